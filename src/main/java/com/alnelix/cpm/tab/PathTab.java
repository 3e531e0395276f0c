/*
 * Swing panel for editing the ordered system path entries kept in a PathTabModel, with add,
 * remove, move-up and move-down buttons, an inherit check box and a one-line preview. The grid
 * displays a table obtained from the model. Every button handler changes that table, then rebuilds
 * the model from it with populateFrom, then resets the preview from the model's string form. This
 * order keeps the grid, the model and the preview in step. The check box writes only the model's
 * inherit flag.
 */
package com.alnelix.cpm.tab;

import com.alnelix.cpm.Manager;

import java.io.File;
import java.io.Serializable;

import javax.swing.JFileChooser;
import javax.swing.table.DefaultTableModel;

public class PathTab
    extends javax.swing.JPanel
{
  /**
   * The grid's table, taken from the model once during initComponents. All edits are made here and
   * then copied into the model.
   */
  DefaultTableModel tableModel = null;
  /**
   * Source of the starting rows and flag, and the target of every edit.
   */
  PathTabModel model = null;

  /** Creates new form PathTab */
  public PathTab()
  {
    // Without an argument the panel starts with a new, empty model.
    this.model = new PathTabModel();

    initComponents();
  }

  public PathTab(PathTabModel model)
  {
    // Assigned before initComponents because that method reads the flag, the table and the path
    // from the model.
    this.model = model;

    initComponents();
  }

  /** This method is called from within the constructor to
   * initialize the form.
   */
  private void initComponents() //GEN-BEGIN:initComponents
  {
    jFileChooser = new javax.swing.JFileChooser();
    jScrollPane1 = new javax.swing.JScrollPane();
    classes = new javax.swing.JTable();
    jPanel1 = new javax.swing.JPanel();
    add = new javax.swing.JButton();
    remove = new javax.swing.JButton();
    inherit = new javax.swing.JCheckBox();
    // Initialised from the model before any listener is added, so the model is not written to
    // here.
    inherit.setSelected(model.isInherit());
    up = new javax.swing.JButton();
    down = new javax.swing.JButton();
    jScrollPane2 = new javax.swing.JScrollPane();
    preview = new javax.swing.JTextArea();

    // The chooser lists directories and files whose names end in .jar or .zip, matched
    // case-sensitively.
    jFileChooser.setFileFilter(new ThisFileFilter(this));
    jFileChooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);

    setLayout(new java.awt.BorderLayout());

    classes.setBorder(new javax.swing.border.BevelBorder(javax.swing.border.
        BevelBorder.RAISED));
    // The same object is stored in tableModel, so the handlers change exactly what the grid shows.
    classes.setModel(tableModel = model.getTableModel());

    jScrollPane1.setViewportView(classes);

    add(jScrollPane1, java.awt.BorderLayout.CENTER);

    add.setMnemonic('a');
    add.setText(Manager.instance.bundle.getString("com.alnelix.cpm.tab.PathTab.add"));
    add.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(java.awt.event.ActionEvent evt)
      {
        addActionPerformed(evt);
      }
    });

    jPanel1.add(add);

    remove.setMnemonic('r');
    remove.setText(Manager.instance.bundle.getString("com.alnelix.cpm.tab.PathTab.remove"));
    remove.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(java.awt.event.ActionEvent evt)
      {
        removeActionPerformed(evt);
      }
    });

    jPanel1.add(remove);

    inherit.setMnemonic('i');
    inherit.setText(Manager.instance.bundle.getString("com.alnelix.cpm.tab.PathTab.inherit"));
    inherit.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(java.awt.event.ActionEvent evt)
      {
        inheritActionPerformed(evt);
      }
    });

    jPanel1.add(inherit);

    up.setIcon(new javax.swing.ImageIcon(getClass().getResource(
        "/images/util/icons/up.gif")));
    up.setMnemonic('u');
    up.setToolTipText(Manager.instance.bundle.getString("com.alnelix.cpm.tab.PathTab.up.tooltip"));
    up.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(java.awt.event.ActionEvent evt)
      {
        upActionPerformed(evt);
      }
    });

    jPanel1.add(up);

    down.setIcon(new javax.swing.ImageIcon(getClass().getResource(
        "/images/util/icons/down.gif")));
    down.setMnemonic('d');
    down.setToolTipText(Manager.instance.bundle.getString("com.alnelix.cpm.tab.PathTab.down.tooltip"));
    down.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(java.awt.event.ActionEvent evt)
      {
        downActionPerformed(evt);
      }
    });

    jPanel1.add(down);

    add(jPanel1, java.awt.BorderLayout.NORTH);

    // One row with a horizontal scroll bar only, which keeps a long joined path on a single line.
    jScrollPane2.setHorizontalScrollBarPolicy(
        javax.swing.JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
    jScrollPane2.setVerticalScrollBarPolicy(javax.swing.JScrollPane.
                                            VERTICAL_SCROLLBAR_NEVER);

    preview.setEditable(false);
    preview.setRows(1);
    // The preview starts from the model, so a tab built again shows the joined path.
    preview.setText(model.toString());

    jScrollPane2.setViewportView(preview);

    add(jScrollPane2, java.awt.BorderLayout.SOUTH);

  }//GEN-END:initComponents

  private void inheritActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_inheritActionPerformed
  {
    // The flag is not part of the preview text, so the preview is left as it is.
    this.model.setInherit(inherit.isSelected());
  }//GEN-LAST:event_inheritActionPerformed

  private void downActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_downActionPerformed
  {
    // getSelectedRow gives -1 when nothing is selected.
    int selected = classes.getSelectedRow();

    if(selected != -1)
    {
      int rows = tableModel.getRowCount();

      // The bottom row stays put. With 4 rows and row 3 selected, 4 < 4 is false.
      if( (selected + 1) < rows)
      {
        Object data = tableModel.getValueAt(selected, 0);
        int nextRow = selected + 1;

        // Remove then insert at selected + 1 swaps the row with the one beneath it. For x, y, z
        // with y selected, this gives x, z, y.
        tableModel.removeRow(selected);
        tableModel.insertRow(nextRow, new Object[]
                             {
                             data});
        // Keeping the moved row selected lets the user press the button again to move it further.
        classes.getSelectionModel().setSelectionInterval(nextRow, nextRow);

        // The model must take the new order before the preview reads it.
        model.populateFrom(tableModel);
        preview.setText(model.toString());
      }
    }
  }//GEN-LAST:event_downActionPerformed

  private void upActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_upActionPerformed
  {
    int selected = classes.getSelectedRow();

    // Skips both the no-selection value -1 and the top row 0.
    if(selected > 0)
    {
      Object data = tableModel.getValueAt(selected, 0);
      int previous = selected - 1;

      // Remove then insert at selected - 1 swaps the row with the one above it. For x, y, z with z
      // selected, this gives x, z, y.
      tableModel.removeRow(selected);
      tableModel.insertRow(previous, new Object[]
                           {
                           data});
      classes.getSelectionModel().setSelectionInterval(previous, previous);

      model.populateFrom(tableModel);
      preview.setText(model.toString());
    }
  }//GEN-LAST:event_upActionPerformed

  private void removeActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_removeActionPerformed
  {
    int row = classes.getSelectedRow();

    if(row != -1)
    {
      // Only the selected row is deleted. The model is then rebuilt from the remaining rows.
      tableModel.removeRow(row);

      model.populateFrom(tableModel);
      preview.setText(model.toString());
    }
  }//GEN-LAST:event_removeActionPerformed

  private void addActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_addActionPerformed
  {
    // Rows are added only on approval. Cancel or an error reaches the empty default and changes
    // nothing.
    switch(jFileChooser.showOpenDialog(this))
    {
      case JFileChooser.APPROVE_OPTION:
        {
          File f = jFileChooser.getSelectedFile();

          // The chosen file or directory is appended as an absolute path at the end. Picking the
          // same entry again adds a second row.
          tableModel.addRow(new Object[]
                            {
                            f.getAbsolutePath()});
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
   * Chooser filter for directories and .jar or .zip files, described by a bundle string.
   */
  private static class ThisFileFilter
      extends javax.swing.filechooser.FileFilter
      implements Serializable
  {
    private String description;
    private final PathTab tab;

    private ThisFileFilter(PathTab tab)
    {
      this.tab = tab;

      this.description =
          Manager.instance.bundle.getString("com.alnelix.cpm.tab.PathTab.file.descripion");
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
   * Marked transient, so the chooser is not serialized with the panel.
   */
  private transient javax.swing.JFileChooser jFileChooser;
  private javax.swing.JTextArea preview;
  private javax.swing.JButton remove;
  // End of variables declaration//GEN-END:variables

}
