/*
 * Swing panel for editing an ordered list of classpath entries held by a ClasspathTabModel. The
 * model builds the table that the grid shows. Each button handler edits that table first, then
 * copies its rows back into the model with populateFrom, then refreshes the one-line preview from
 * the model's joined path. The handlers share the model, the table model and the widgets, so those
 * three steps must keep that order. The inherit check box only flips the model's flag and leaves
 * the table and the preview alone.
 */
package com.alnelix.cpm.tab;

import com.alnelix.cpm.Manager;

import java.io.File;
import java.io.Serializable;

import javax.swing.JFileChooser;
import javax.swing.table.DefaultTableModel;

public class ClasspathTab
    extends javax.swing.JPanel
{
  /**
   * The table the grid shows, built once by the model in initComponents. The handlers edit this
   * table and never the model's list directly.
   */
  DefaultTableModel tableModel = null;
  /**
   * Holds the entries and the inherit flag. It is read while the form is built and rewritten after
   * every edit to the table.
   */
  ClasspathTabModel model = null;

  /** Creates new form ClasspathTab */
  public ClasspathTab()
  {
    // The no-argument form starts with an empty entry list and the inherit flag off.
    this.model = new ClasspathTabModel();

    initComponents();
  }

  public ClasspathTab(ClasspathTabModel model)
  {
    // The model must be set before initComponents, which reads its flag, its table and its joined
    // path.
    this.model = model;

    initComponents();
  }

  /** This method is called from within the constructor to
   * initialize the form.
   */
  private void initComponents()//GEN-BEGIN:initComponents
  {
    jFileChooser = new javax.swing.JFileChooser();
    jScrollPane1 = new javax.swing.JScrollPane();
    classes = new javax.swing.JTable();
    jPanel1 = new javax.swing.JPanel();
    add = new javax.swing.JButton();
    remove = new javax.swing.JButton();
    inherit = new javax.swing.JCheckBox();
    // The box starts from the model's flag. No listener is attached yet, so this does not write
    // back to the model.
    inherit.setSelected(model.isInherit());
    up = new javax.swing.JButton();
    down = new javax.swing.JButton();
    jScrollPane2 = new javax.swing.JScrollPane();
    preview = new javax.swing.JTextArea();

    // The filter shows directories and names ending in .jar or .zip. The suffix match is
    // case-sensitive, so a name ending in .JAR is hidden.
    jFileChooser.setFileFilter(new ThisFileFilter(this));
    jFileChooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);

    setLayout(new java.awt.BorderLayout());

    classes.setBorder(new javax.swing.border.BevelBorder(javax.swing.border.BevelBorder.RAISED));
    // Kept in tableModel so that the handlers edit the very rows the grid displays.
    classes.setModel(tableModel = model.getTableModel());

    jScrollPane1.setViewportView(classes);

    add(jScrollPane1, java.awt.BorderLayout.CENTER);

    add.setMnemonic('a');
    add.setText(Manager.instance.bundle.getString("com.alnelix.cpm.tab.ClasspathTab.add"));
    add.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(java.awt.event.ActionEvent evt)
      {
        addActionPerformed(evt);
      }
    });

    jPanel1.add(add);

    remove.setMnemonic('r');
    remove.setText(Manager.instance.bundle.getString("com.alnelix.cpm.tab.ClasspathTab.remove"));
    remove.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(java.awt.event.ActionEvent evt)
      {
        removeActionPerformed(evt);
      }
    });

    jPanel1.add(remove);

    inherit.setMnemonic('i');
    inherit.setText(Manager.instance.bundle.getString("com.alnelix.cpm.tab.ClasspathTab.inherit"));
    inherit.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(java.awt.event.ActionEvent evt)
      {
        inheritActionPerformed(evt);
      }
    });

    jPanel1.add(inherit);

    up.setIcon(new javax.swing.ImageIcon(getClass().getResource("/images/util/icons/up.gif")));
    up.setMnemonic('u');
    up.setToolTipText(Manager.instance.bundle.getString("com.alnelix.cpm.tab.ClasspathTab.up.tooltip"));
    up.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(java.awt.event.ActionEvent evt)
      {
        upActionPerformed(evt);
      }
    });

    jPanel1.add(up);

    down.setIcon(new javax.swing.ImageIcon(getClass().getResource("/images/util/icons/down.gif")));
    down.setMnemonic('d');
    down.setToolTipText(Manager.instance.bundle.getString("com.alnelix.cpm.tab.ClasspathTab.down.tooltip"));
    down.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(java.awt.event.ActionEvent evt)
      {
        downActionPerformed(evt);
      }
    });

    jPanel1.add(down);

    add(jPanel1, java.awt.BorderLayout.NORTH);

    // A single row that scrolls sideways only, so a long joined path stays on one line.
    jScrollPane2.setHorizontalScrollBarPolicy(javax.swing.JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
    jScrollPane2.setVerticalScrollBarPolicy(javax.swing.JScrollPane.VERTICAL_SCROLLBAR_NEVER);

    preview.setEditable(false);
    preview.setRows(1);
    // A tab built again for a project starts with the model's joined path.
    preview.setText(model.toString());

    jScrollPane2.setViewportView(preview);

    add(jScrollPane2, java.awt.BorderLayout.SOUTH);

  }//GEN-END:initComponents

  private void inheritActionPerformed(java.awt.event.ActionEvent evt)
  {//GEN-FIRST:event_inheritActionPerformed
    // Only the flag changes. The preview shows just the joined entries, so it is not refreshed
    // here.
    this.model.setInherit(inherit.isSelected());
  }//GEN-LAST:event_inheritActionPerformed

  private void downActionPerformed(java.awt.event.ActionEvent evt)
  {//GEN-FIRST:event_downActionPerformed
    // -1 means that no row is selected.
    int selected = classes.getSelectedRow();

    if(selected != -1)
    {
      int rows = tableModel.getRowCount();

      // The last row cannot move down. With 3 rows and row 2 selected, 3 < 3 fails and nothing
      // happens.
      if((selected + 1) < rows)
      {
        Object data = tableModel.getValueAt(selected, 0);
        int    nextRow = selected + 1;

        // Removing the row and inserting it again at selected + 1 swaps it with the row below. For
        // rows a, b, c with a selected, removal leaves b, c, and insertion at 1 gives b, a, c.
        tableModel.removeRow(selected);
        tableModel.insertRow(nextRow, new Object[]{data});
        // Selecting the moved row again lets repeated clicks keep moving the same entry.
        classes.getSelectionModel().setSelectionInterval(nextRow, nextRow);

        // The new order is copied into the model first, because the preview is rebuilt from the
        // model.
        model.populateFrom(tableModel);
        preview.setText(model.toString());
      }
    }
  }//GEN-LAST:event_downActionPerformed

  private void upActionPerformed(java.awt.event.ActionEvent evt)
  {//GEN-FIRST:event_upActionPerformed
    int selected = classes.getSelectedRow();

    // This test turns away both no selection (-1) and the first row (0), which has nothing above
    // it.
    if(selected > 0)
    {
      Object data     = tableModel.getValueAt(selected, 0);
      int    previous = selected - 1;

      // The same swap as moving down. For a, b, c with c selected, removal leaves a, b, and
      // insertion at 1 gives a, c, b.
      tableModel.removeRow(selected);
      tableModel.insertRow(previous, new Object[]{data});
      classes.getSelectionModel().setSelectionInterval(previous, previous);

      model.populateFrom(tableModel);
      preview.setText(model.toString());
    }
  }//GEN-LAST:event_upActionPerformed

  private void removeActionPerformed(java.awt.event.ActionEvent evt)
  {//GEN-FIRST:event_removeActionPerformed
    int row = classes.getSelectedRow();

    if(row != -1)
    {
      // Only the selected row is dropped. The model is then rebuilt from the rows that remain.
      tableModel.removeRow(row);

      model.populateFrom(tableModel);
      preview.setText(model.toString());
    }
  }//GEN-LAST:event_removeActionPerformed

  private void addActionPerformed(java.awt.event.ActionEvent evt)
  {//GEN-FIRST:event_addActionPerformed
    // Only an approved choice adds a row. Cancel or an error falls through to the empty default.
    switch(jFileChooser.showOpenDialog(this))
    {
      case JFileChooser.APPROVE_OPTION:
      {
        File f = jFileChooser.getSelectedFile();

        // The absolute path is appended as the last entry. Choosing the same file twice gives two
        // rows.
        tableModel.addRow(new Object[]{f.getAbsolutePath()});
        model.populateFrom(tableModel);

        preview.setText(model.toString());
        break;
      }
      default:
      {
      }
    }
  }//GEN-LAST:event_addActionPerformed

  /**
   * Chooser filter that shows directories plus .jar and .zip files, with its description taken
   * from the resource bundle.
   */
  private static class ThisFileFilter
    extends javax.swing.filechooser.FileFilter
    implements Serializable
  {
    private String description;
    private final ClasspathTab tab;

    private ThisFileFilter(ClasspathTab tab)
    {
      this.tab = tab;

      this.description =
          Manager.instance.bundle.getString("com.alnelix.cpm.tab.ClasspathTab.file.descripion");
    }

    public boolean accept(File f)
    {
      return (f.isDirectory() ||
              (f.getName().endsWith(".jar")) ||
              (f.getName().endsWith(".zip")));
    }

    public String getDescription()
    {
      return this.description;
    }
  }


  // Variables declaration - do not modify//GEN-BEGIN:variables
  private javax.swing.JCheckBox inherit;
  private javax.swing.JPanel jPanel1;
  private javax.swing.JScrollPane jScrollPane2;
  private javax.swing.JScrollPane jScrollPane1;
  private javax.swing.JTable classes;
  private javax.swing.JButton down;
  private javax.swing.JButton add;
  private javax.swing.JButton up;
  /**
   * Transient, so serializing the panel leaves the chooser out.
   */
  private transient javax.swing.JFileChooser jFileChooser;
  private javax.swing.JTextArea preview;
  private javax.swing.JButton remove;
  // End of variables declaration//GEN-END:variables

}
