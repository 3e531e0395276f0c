/*
 * Swing form for a project's directory, description and scriptlets, backed by a
 * ProjectPropertiesTabModel. The directory field cannot be typed into. It changes only through a
 * directory chooser, which writes the choice to both the field and the model. Given a model, the
 * constructor fills the fields from it after the form is built, then attaches one listener that
 * copies both text areas into the model on each edit.
 */
package com.alnelix.cpm.tab;

import com.alnelix.cpm.Manager;

import java.io.File;

import javax.swing.JFileChooser;

public class ProjectPropertiesTab
    extends javax.swing.JPanel
{
  /**
   * Receives the directory from the chooser button and both text areas from the document listener.
   */
  private ProjectPropertiesTabModel model = null;

  /** Creates new form ProjectPropertiesTab */
  public ProjectPropertiesTab()
  {
    this.model = new ProjectPropertiesTabModel();
    this.initComponents();
  }

  /**
   * Only this constructor shows the model's path, description and scriptlets, and keeps their
   * edits in the model. The no-argument form leaves the fields empty.
   */
  public ProjectPropertiesTab(ProjectPropertiesTabModel model)
  {
    this.model = model;
    this.initComponents();

    // This must run after initComponents, which creates the path field and the text areas.
    this.path.setText(this.model.getPath());
    this.description.setText(this.model.getDescription());
    this.scripts.setText(this.model.getScriptlets());

    // Every edit of the text areas is kept in the model, which is saved and exported.
    javax.swing.event.DocumentListener keep = new javax.swing.event.DocumentListener()
    {
      public void insertUpdate(javax.swing.event.DocumentEvent evt)
      {
        // Insert and remove both go through changedUpdate, so each edit copies both areas, not
        // only the one that changed.
        changedUpdate(evt);
      }

      public void removeUpdate(javax.swing.event.DocumentEvent evt)
      {
        changedUpdate(evt);
      }

      public void changedUpdate(javax.swing.event.DocumentEvent evt)
      {
        ProjectPropertiesTab.this.model.setDescription(description.getText());
        ProjectPropertiesTab.this.model.setScriptlets(scripts.getText());
      }
    };
    // The listener is attached only after both areas are filled. Each setText fires document
    // events, and filling the description while the listener was present would copy the
    // still-empty scripts area into the model, losing the scriptlets before they are read.
    this.description.getDocument().addDocumentListener(keep);
    this.scripts.getDocument().addDocumentListener(keep);
  }

  /** This method is called from within the constructor to
   * initialize the form.
   */
  private void initComponents() //GEN-BEGIN:initComponents
  {
    jFileChooser1 = new javax.swing.JFileChooser();
    path = new javax.swing.JTextField();
    pathButton = new javax.swing.JButton();
    jLabel1 = new javax.swing.JLabel();
    jLabel2 = new javax.swing.JLabel();
    jScrollPane1 = new javax.swing.JScrollPane();
    description = new javax.swing.JTextArea();
    jLabel3 = new javax.swing.JLabel();
    jScrollPane2 = new javax.swing.JScrollPane();
    scripts = new javax.swing.JTextArea();

    // Only directories can be picked for the project path.
    jFileChooser1.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);

    setLayout(new java.awt.GridBagLayout());

    // Disabled, so the directory can come only from the chooser button.
    path.setEnabled(false);
    java.awt.GridBagConstraints gridBagConstraints1 = new java.awt.GridBagConstraints();
    // Row 0 holds the label in column 1, the field in column 2 and the button in column 3. The
    // field takes most of the spare width through its 0.6 weight.
    gridBagConstraints1.gridx = 2;
    gridBagConstraints1.gridy = 0;
    gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
    gridBagConstraints1.ipadx = 2;
    gridBagConstraints1.ipady = 2;
    gridBagConstraints1.weightx = 0.6;
    add(path, gridBagConstraints1);

    pathButton.setText("...");
    pathButton.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(java.awt.event.ActionEvent evt)
      {
        pathButtonActionPerformed(evt);
      }
    });

    java.awt.GridBagConstraints gridBagConstraints3 = new java.awt.GridBagConstraints();
    gridBagConstraints3.gridx = 3;
    gridBagConstraints3.gridy = 0;
    gridBagConstraints3.ipadx = 2;
    gridBagConstraints3.ipady = 2;
    add(pathButton, gridBagConstraints3);

    jLabel1.setText(Manager.instance.bundle.getString(
        "com.alnelix.cpm.tab.ProjectPropertiesTab.project.path"));
    jLabel1.setToolTipText("");
    java.awt.GridBagConstraints gridBagConstraints4 = new java.awt.GridBagConstraints();
    gridBagConstraints4.gridx = 1;
    gridBagConstraints4.gridy = 0;
    gridBagConstraints4.ipadx = 2;
    gridBagConstraints4.ipady = 2;
    add(jLabel1, gridBagConstraints4);

    jLabel2.setText(Manager.instance.bundle.getString(
        "com.alnelix.cpm.tab.ProjectPropertiesTab.project.description"));
    java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.gridx = 1;
    gridBagConstraints.gridy = 1;
    add(jLabel2, gridBagConstraints);

    jScrollPane1.setVerticalScrollBarPolicy(javax.swing.JScrollPane.
                                            VERTICAL_SCROLLBAR_ALWAYS);
    jScrollPane1.setViewportView(description);

    java.awt.GridBagConstraints gridBagConstraints2 = new java.awt.GridBagConstraints();
    gridBagConstraints2.gridx = 2;
    gridBagConstraints2.gridy = 1;
    // The description area spans columns 2 and 3 and fills in both directions.
    gridBagConstraints2.gridwidth = 2;
    gridBagConstraints2.fill = java.awt.GridBagConstraints.BOTH;
    gridBagConstraints2.weightx = 0.2;
    gridBagConstraints2.weighty = 0.2;
    add(jScrollPane1, gridBagConstraints2);

    jLabel3.setText(Manager.instance.bundle.getString(
        "com.alnelix.cpm.tab.ProjectPropertiesTab.project.scriptlets"));
    java.awt.GridBagConstraints gridBagConstraints5 = new java.awt.GridBagConstraints();
    gridBagConstraints5.gridx = 1;
    gridBagConstraints5.gridy = 2;
    add(jLabel3, gridBagConstraints5);

    jScrollPane2.setVerticalScrollBarPolicy(javax.swing.JScrollPane.
                                            VERTICAL_SCROLLBAR_ALWAYS);
    jScrollPane2.setViewportView(scripts);

    java.awt.GridBagConstraints gridBagConstraints6 = new java.awt.GridBagConstraints();
    gridBagConstraints6.gridx = 2;
    gridBagConstraints6.gridy = 2;
    gridBagConstraints6.gridwidth = 2;
    gridBagConstraints6.fill = java.awt.GridBagConstraints.BOTH;
    // The scriptlets area has vertical weight only, and it fills the width that its two columns
    // get from the rows above.
    gridBagConstraints6.weighty = 0.2;
    add(jScrollPane2, gridBagConstraints6);

  }//GEN-END:initComponents

  private void pathButtonActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_pathButtonActionPerformed
  {
    switch(this.jFileChooser1.showOpenDialog(this))
    {
      case JFileChooser.APPROVE_OPTION:
      {
        File file = jFileChooser1.getSelectedFile();

        // On approval the field shows the absolute path, and the model then takes that same text
        // from the field. Cancel leaves both the field and the model unchanged.
        this.path.setText(file.getAbsolutePath());

        this.model.setPath(this.path.getText());
        break;
      }
      default:
      {
        // Nothing.
      }
    }
  }//GEN-LAST:event_pathButtonActionPerformed

  // Variables declaration - do not modify//GEN-BEGIN:variables
  private javax.swing.JTextArea description;
  private javax.swing.JFileChooser jFileChooser1;
  private javax.swing.JButton pathButton;
  private javax.swing.JScrollPane jScrollPane2;
  private javax.swing.JScrollPane jScrollPane1;
  private javax.swing.JTextField path;
  private javax.swing.JLabel jLabel3;
  private javax.swing.JTextArea scripts;
  private javax.swing.JLabel jLabel2;
  private javax.swing.JLabel jLabel1;
  // End of variables declaration//GEN-END:variables

}
