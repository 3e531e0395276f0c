/*
 * A small dialog with a label, a text field and OK and Cancel buttons, whose text comes from
 * Manager.instance.bundle. Manager.instance must therefore exist before construction. The caller
 * fills the field with setNewName, shows the dialog and then reads getNewName. OK and Enter only
 * hide the dialog and keep the text, while Cancel and closing the window clear the field, so the
 * caller can tell a cancel from a submit.
 */
package com.alnelix.cpm;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class RenameDialog extends JDialog
{

   private JButton cancel;
   private JLabel label;
   private JButton submit;
   private JTextField newName;

   public RenameDialog(Frame parent, boolean modal)
   {
      super(parent, modal);
      initComponents();
   }

   private void initComponents()
   {
      newName = new JTextField();
      cancel = new JButton();
      submit = new JButton();
      label = new JLabel();

      // The label sits at column 0 of row 0 and the field spans columns 1 to 4. Row 1 puts OK at
      // column 1, anchored east, and Cancel at column 2, anchored west, so the buttons meet in the
      // middle.
      getContentPane().setLayout(new GridBagLayout());

      setTitle(Manager.instance.bundle.getString("rename.title"));
      setResizable(false);
      addWindowListener(new WindowAdapter()
        {
           public void windowClosing(WindowEvent evt)
           {
              closeDialog(evt);
           }
        });

      // Pressing Enter in the field does the same as OK.
      newName.addActionListener(new ActionListener()
        {
           public void actionPerformed(ActionEvent evt)
           {
              submitActionPerformed(evt);
           }
        });

      GridBagConstraints gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 1;
      gridBagConstraints.gridy = 0;
      gridBagConstraints.gridwidth = 4;
      gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
      gridBagConstraints.insets = new Insets(3, 3, 3, 3);
      getContentPane().add(newName, gridBagConstraints);

      cancel.setText(Manager.instance.bundle.getString("dialog.cancel"));
      cancel.addActionListener(new ActionListener()
        {
           public void actionPerformed(ActionEvent evt)
           {
              cancelActionPerformed(evt);
           }
        });

      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 2;
      gridBagConstraints.gridy = 1;
      gridBagConstraints.anchor = GridBagConstraints.WEST;
      gridBagConstraints.insets = new Insets(3, 3, 3, 3);
      getContentPane().add(cancel, gridBagConstraints);

      submit.setText(Manager.instance.bundle.getString("dialog.ok"));
      submit.addActionListener(new ActionListener()
        {
           public void actionPerformed(ActionEvent evt)
           {
              submitActionPerformed(evt);
           }
        });

      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 1;
      gridBagConstraints.gridy = 1;
      gridBagConstraints.anchor = GridBagConstraints.EAST;
      gridBagConstraints.insets = new Insets(3, 3, 3, 3);
      getContentPane().add(submit, gridBagConstraints);

      label.setText(Manager.instance.bundle.getString("rename.rename"));

      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 0;
      gridBagConstraints.gridy = 0;
      gridBagConstraints.insets = new Insets(3, 3, 3, 3);
      getContentPane().add(label, gridBagConstraints);

      // pack sizes the window to the components' preferred sizes. Because the dialog is not
      // resizable, that size stays.
      pack();
   }

   private void submitActionPerformed(ActionEvent evt)
   {
      // Hides without disposing, so the entered text can still be read and the dialog reused.
      setVisible(false);
   }

   private void cancelActionPerformed(ActionEvent evt)
   {
      // Clearing the field is what marks the result as cancelled for a caller of getNewName.
      newName.setText(null);
      setVisible(false);
   }

   /** Closes the dialog */
   final void closeDialog(WindowEvent evt)
   {
      // Unlike Cancel, closing the window also disposes the dialog.
      newName.setText(null);
      setVisible(false);
      dispose();
   }

   public String getNewName()
   {
      return newName.getText();
   }

   public void setNewName(String text)
   {
      newName.setText(text);
   }

   /**
    * Manual run: the manager is initialised with the owner frame first because the dialog reads
    * its bundle. The modal show blocks until the dialog is hidden, and then the frame is disposed.
    */
   public static void main(String args[])
   {
      JFrame owner = new JFrame();
      Manager.init(owner);
      RenameDialog d = new RenameDialog(owner, true);
      d.show();
      owner.dispose();
   }
}
