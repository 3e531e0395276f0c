/*
 * Builds the main Swing window: a split pane with the project tree on the left and tabs for the
 * selected project on the right, a status field along the bottom, and File, Edit and Help menus.
 * main must call Manager.init before initComponents, because initComponents reads Manager.instance
 * for the status field and the resource bundle. Most menu handlers hand the work to
 * Manager.instance. File New and Open swap in a tree and call setActiveComponents. When a node is
 * selected in that tree, it becomes Manager's active node, the tab checkboxes are synced to it,
 * and the tab pane is rebuilt whenever its tabs change.
 */
package com.alnelix.cpm;

import com.alnelix.cpm.export.Exporter;
import com.alnelix.cpm.tab.Tab;
import com.alnelix.cpm.tab.TabModel;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.Iterator;

import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTree;
import javax.swing.border.BevelBorder;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.filechooser.FileFilter;

/**
 * The main frame; it keeps the menu widgets as fields and sends their actions either to Manager or
 * to the private handlers below.
 */
public class JMain extends JFrame {

  private JMenu file;
  private JMenuItem fileExit;
  private JSeparator jSeparator3;
  private JSeparator jSeparator2;
  private JSeparator jSeparator1;
  private JFileChooser openFileChooser;
  private JMenuItem fileSaveAs;
  private JMenuItem editPaste;
  private JMenuItem fileOpen;
  private JMenuItem editFind;
  private JSplitPane splitPane;
  private JFileChooser saveFileChooser;
  private JMenuItem editCopy;
  private JMenuItem fileSaveAsBash;
  private JMenuBar menu;
  private JMenuItem fileSave;
  private JMenuItem editCut;
  private JMenuItem editDelete;
  private JMenuItem fileSaveAsCmd;
  private JMenuItem helpAbout;
  private JMenuItem editReplace;
  private JMenu edit;
  private JMenuItem fileNew;
  private JMenu help;

  /**
   * Creates the choosers, split pane and menus; Manager.instance must already exist, since labels,
   * titles and the status field all come from it.
   */
  private void initComponents() {

    this.openFileChooser = new JFileChooser();
    this.saveFileChooser = new JFileChooser();
    this.splitPane = new JSplitPane();

    // The status field belongs to Manager, so every Manager.status message shows up along the
    // bottom of this frame.
    getContentPane().add(Manager.instance.getStatusComponent(), BorderLayout.SOUTH);
    menu = new JMenuBar();
    file = new JMenu();
    fileNew = new JMenuItem();
    fileOpen = new JMenuItem();
    fileSave = new JMenuItem();
    fileSaveAs = new JMenuItem();
    this.jSeparator1 = new JSeparator();
    fileSaveAsCmd = new JMenuItem();
    fileSaveAsBash = new JMenuItem();
    this.jSeparator3 = new JSeparator();
    fileExit = new JMenuItem();

    edit = new JMenu();
    editCut = new JMenuItem();
    editCopy = new JMenuItem();
    editPaste = new JMenuItem();
    editDelete = new JMenuItem();
    this.jSeparator2 = new JSeparator();
    editFind = new JMenuItem();
    editReplace = new JMenuItem();

    help = new JMenu();
    helpAbout = new JMenuItem();

    this.openFileChooser.setDialogTitle(Manager.instance.bundle.getString("dialog.open"));
    // The filter lists directories and ".cpm" files; each chooser gets its own filter object.
    this.openFileChooser.setFileFilter(new ThisFileFilter(this));

    this.saveFileChooser.setDialogTitle(Manager.instance.bundle.getString("dialog.open"));
    this.saveFileChooser.setDialogType(JFileChooser.SAVE_DIALOG);
    this.saveFileChooser.setFileFilter(new ThisFileFilter(this));

    // Closing the window exits the JVM in two ways: the default close operation, and the listener
    // below that calls exitForm.
    setDefaultCloseOperation(EXIT_ON_CLOSE);
    setTitle(Manager.instance.bundle.getString("cpm.frame.title"));
    addWindowListener(new WindowAdapter() {

      public void windowClosing(WindowEvent evt) {
        exitForm(evt);
      }
    });

    this.splitPane.setBorder(new BevelBorder(BevelBorder.RAISED));
    this.splitPane.setDividerSize(8);
    // A weight of 0.2 gives the tree a fifth of any extra width; widening the frame by 100 px adds
    // 20 px to the tree and 80 px to the tabs.
    this.splitPane.setResizeWeight(0.2);
    getContentPane().add(this.splitPane, BorderLayout.CENTER);

    file.setText(Manager.instance.bundle.getString("menu.file"));

    fileNew.setText(Manager.instance.bundle.getString("menu.file.new"));
    // Icons are loaded from the classpath, so the images must be packaged under
    // /images/util/icons.
    fileNew.setIcon(new ImageIcon(getClass().getResource("/images/util/icons/new.gif")));
    fileNew.addActionListener(new ActionListener() {

      public void actionPerformed(ActionEvent evt) {
        fileNewActionPerformed(evt);
      }
    });
    file.add(fileNew);

    fileOpen.setText(Manager.instance.bundle.getString("menu.file.open"));
    fileOpen.setIcon(new ImageIcon(getClass().getResource("/images/util/icons/open.gif")));
    fileOpen.addActionListener(new ActionListener() {

      public void actionPerformed(ActionEvent evt) {
        fileOpenActionPerformed(evt);
      }
    });
    file.add(fileOpen);

    fileSave.setText(Manager.instance.bundle.getString("menu.file.save"));
    fileSave.setIcon(new ImageIcon(getClass().getResource("/images/util/icons/save.gif")));
    fileSave.addActionListener(new ActionListener() {

      public void actionPerformed(ActionEvent evt) {
        fileSaveActionPerformed(evt);
      }
    });
    file.add(fileSave);

    fileSaveAs.setText(Manager.instance.bundle.getString("menu.file.save.as"));
    fileSaveAs.addActionListener(new ActionListener() {

      public void actionPerformed(ActionEvent evt) {
        fileSaveAsActionPerformed(evt);
      }
    });
    file.add(fileSaveAs);
    file.add(this.jSeparator1);

    fileSaveAsCmd.setText(Manager.instance.bundle.getString("menu.file.save.as.cmd"));
    fileSaveAsCmd.addActionListener(new ActionListener() {

      public void actionPerformed(ActionEvent evt) {
        fileSaveAsCmdActionPerformed(evt);
      }
    });
    file.add(fileSaveAsCmd);

    fileSaveAsBash.setText(Manager.instance.bundle.getString("menu.file.save.as.bash"));
    fileSaveAsBash.setToolTipText("null");
    fileSaveAsBash.addActionListener(new ActionListener() {

      public void actionPerformed(ActionEvent evt) {
        fileSaveAsBashActionPerformed(evt);
      }
    });
    file.add(fileSaveAsBash);
    file.add(this.jSeparator3);

    fileExit.setText(Manager.instance.bundle.getString("menu.file.exit"));
    fileExit.setIcon(new ImageIcon(getClass().getResource("/images/util/icons/filler.gif")));
    fileExit.addActionListener(new ActionListener() {

      public void actionPerformed(ActionEvent evt) {
        fileExitActionPerformed(evt);
      }
    });
    file.add(fileExit);
    menu.add(file);

    edit.setText(Manager.instance.bundle.getString("menu.edit"));

    editCut.setText(Manager.instance.bundle.getString("menu.edit.cut"));
    editCut.setIcon(new ImageIcon(getClass().getResource("/images/util/icons/cut.gif")));
    editCut.addActionListener(new ActionListener() {

      public void actionPerformed(ActionEvent evt) {
        // The Cut, Copy, Paste and Delete items call Manager directly; they all act on Manager's
        // active node, which the tree selection listener sets.
        Manager.instance.cut();
      }
    });
    edit.add(editCut);

    editCopy.setText(Manager.instance.bundle.getString("menu.edit.copy"));
    editCopy.setIcon(new ImageIcon(getClass().getResource("/images/util/icons/copy.gif")));
    editCopy.addActionListener(new ActionListener() {

      public void actionPerformed(ActionEvent evt) {
        Manager.instance.copy();
      }
    });
    edit.add(editCopy);

    editPaste.setText(Manager.instance.bundle.getString("menu.edit.paste"));
    editPaste.setIcon(new ImageIcon(getClass().getResource("/images/util/icons/paste.gif")));
    editPaste.addActionListener(new ActionListener() {

      public void actionPerformed(ActionEvent evt) {
        Manager.instance.paste();
      }
    });
    edit.add(editPaste);

    editDelete.setText(Manager.instance.bundle.getString("menu.edit.delete"));
    editDelete.setIcon(new ImageIcon(getClass().getResource("/images/util/icons/delete.gif")));
    editDelete.addActionListener(new ActionListener() {

      public void actionPerformed(ActionEvent evt) {
        Manager.instance.delete();
      }
    });
    edit.add(editDelete);
    edit.add(this.jSeparator2);

    editFind.setText(Manager.instance.bundle.getString("menu.edit.find"));
    editFind.setIcon(new ImageIcon(getClass().getResource("/images/util/icons/find.gif")));
    editFind.addActionListener(new ActionListener() {

      public void actionPerformed(ActionEvent evt) {
        editFindActionPerformed(evt);
      }
    });
    edit.add(editFind);

    editReplace.setText(Manager.instance.bundle.getString("menu.edit.replace"));
    editReplace.setIcon(new ImageIcon(getClass().getResource("/images/util/icons/filler.gif")));
    editReplace.addActionListener(new ActionListener() {

      public void actionPerformed(ActionEvent evt) {
        editReplaceActionPerformed(evt);
      }
    });
    edit.add(editReplace);
    menu.add(edit);

    help.setText(Manager.instance.bundle.getString("menu.help"));

    helpAbout.setText(Manager.instance.bundle.getString("menu.help.about"));
    helpAbout.setIcon(new ImageIcon(getClass().getResource("/images/util/icons/help.gif")));
    helpAbout.addActionListener(new ActionListener() {

      public void actionPerformed(ActionEvent evt) {
        helpAboutActionPerformed(evt);
      }
    });
    help.add(helpAbout);
    menu.add(help);

    setJMenuBar(menu);
  }

  /**
   * A null result means the dialog was cancelled. An empty string is still passed on, and Manager
   * then looks for a project with an empty name.
   */
  private void editFindActionPerformed(ActionEvent evt) {
    String name = JOptionPane.showInputDialog(this, Manager.instance.bundle.getString("edit.find.name"));
    if (name != null) {
      Manager.instance.find(name);
    }
  }

  private void editReplaceActionPerformed(ActionEvent evt) {
    String text = JOptionPane.showInputDialog(this, Manager.instance.bundle.getString("edit.replace.text"));
    if (text != null) {
      // If the second dialog is cancelled, the replacement is null, and Manager.replace ignores
      // that, as it also ignores empty search text.
      Manager.instance.replace(text, JOptionPane.showInputDialog(this, Manager.instance.bundle.getString("edit.replace.with")));
    }
  }

  private void fileSaveAsBashActionPerformed(ActionEvent e) {
    // Passes the active node, an XML resource from the export package and a fixed output file to
    // Exporter.
    new Exporter().export(Manager.instance.getActiveNode(), "com/alnelix/cpm/export/bash.xml", "C:/bin/set.sh");
  }

  private void fileSaveAsCmdActionPerformed(ActionEvent evt) {
    // Uses Exporter's one-argument export, with only the active node.
    new Exporter().export(Manager.instance.getActiveNode());
  }

  private void fileSaveAsActionPerformed(ActionEvent evt) {
    int returnVal = this.saveFileChooser.showSaveDialog(this);
    // Only APPROVE_OPTION acts; cancel or error leaves the tree and its stored file name
    // unchanged.
    switch (returnVal) {
      case JFileChooser.APPROVE_OPTION:
        File f = saveFileChooser.getSelectedFile();
        Manager.instance.saveAs(f);
        break;
    }
  }

  private void fileSaveActionPerformed(ActionEvent evt) {
    // Manager writes to the stored file name, or builds a default from the root's name if there is
    // none.
    Manager.instance.save();
  }

  /**
   * getNewProject clears Manager's tree and active node and builds a fresh tree;
   * setActiveComponents then shows it and adds the selection listener.
   */
  private void fileNewActionPerformed(ActionEvent evt) {
    JTree tree = Manager.instance.getNewProject();
    splitPane.setLeftComponent(new JScrollPane(tree));
    setActiveComponents();
  }

  private void helpAboutActionPerformed(ActionEvent evt) {
    Manager.instance.showAbout(this);
  }

  /**
   * Shows Manager's current tree on the left and an empty panel on the right, and puts the root's
   * name in the title. The selection listener added here drives everything that follows a click in
   * the tree.
   */
  public void setActiveComponents() {
    JTree tree = Manager.instance.getActiveProject();
    splitPane.setLeftComponent(new JScrollPane(tree));
    tree.addTreeSelectionListener(new TreeSelectionListener() {

      public void valueChanged(TreeSelectionEvent arg0) {
        // If the selection is cleared, for example after the selected node is removed, the
        // previous active node and tabs are kept.
        if (tree.getSelectionModel().isSelectionEmpty()) {
          return;
        }
        // The last element of the selection path is the clicked node; every node in a ProjectTree
        // is cast to Project.
        final Project selected = (Project) tree.getSelectionModel().getSelectionPath().getPath()[tree.getSelectionModel().getSelectionPath().getPath().length - 1];
        Manager.instance.setActiveNode(selected);
        // resetTabs must run after setActiveNode, because it ticks the checkboxes from the active
        // node's tabs.
        Manager.instance.resetTabs();

        final JTabbedPane tabs = new JTabbedPane();
        for (Iterator i = selected.getTabs(); i.hasNext();) {
          // Each tab is wrapped in its own try, so a tab that fails to build is reported in the
          // status field and the remaining tabs are still added.
          try {
            TabModel tab = (TabModel) i.next();
            tabs.add(tab.getName(), Tab.generateTab(tab));
          } catch (Exception e) {
            Manager.instance.status(e.getMessage());
            e.printStackTrace();
          }
        }
        // Clearing the listeners first means only the current selection's listener reacts to tab
        // checkboxes. The new listener captures selected and rebuilds that project's tabs.
        Manager.instance.removeTabsActionListeners();
        Manager.instance.addTabsActionListener(new ActionListener() {

          public void actionPerformed(ActionEvent arg0) {
            JTabbedPane tabs = new JTabbedPane();
            for (Iterator i = selected.getTabs(); i.hasNext();) {
              TabModel tab = (TabModel) i.next();
              tabs.add(tab.getName(), Tab.generateTab(tab));
            }
            splitPane.setRightComponent(tabs);
          }
        });

        splitPane.setRightComponent(tabs);
        // The title gets the TreePath's string form, for example "[setenv, a]" for node a under
        // the root.
        setTitle(Manager.instance.bundle.getString("cpm.frame.title") +
                tree.getSelectionModel().getSelectionPath().toString());
        Manager.instance.status("Opening:  " + tree.getSelectionModel().getSelectionPath().toString());
      }
    });
    splitPane.setRightComponent(new JPanel());
    // Puts the root's name in brackets after the title.
    setTitle(Manager.instance.bundle.getString("cpm.frame.title") + "[" + tree.getModel().getRoot() + "]");
  }

  private void fileOpenActionPerformed(ActionEvent evt) {
    int returnVal = this.openFileChooser.showOpenDialog(this);
    switch (returnVal) {
      case JFileChooser.APPROVE_OPTION:
        File f = openFileChooser.getSelectedFile();
        // Manager replaces its tree only when reading succeeds; otherwise setActiveComponents
        // shows the previous tree again.
        Manager.instance.open(f);
        Manager.instance.getActiveProject();
        setActiveComponents();
        break;
    }
  }

  private void fileExitActionPerformed(ActionEvent evt) {
    System.exit(0);
  }

  /**
   * Exit the Application
   */
  final void exitForm(WindowEvent evt) {
    System.exit(0);
  }

  public static void main(String args[]) {
    JMain f = new JMain();
    // init creates the Manager singleton and its modal RenameDialog owned by this frame; it must
    // run before initComponents.
    Manager.init(f);
    f.initComponents();
    f.setSize(800, 500);
    f.show();
  }

  /**
   * A chooser filter whose description is read from the bundle once, in the constructor.
   */
  private static class ThisFileFilter extends FileFilter {

    private String description;
    private final JMain owner;

    private ThisFileFilter(JMain owner) {
      this.owner = owner;
      description = Manager.instance.bundle.getString("cpm.file.descripion");
    }

    public boolean accept(File f) {
      // Directories are accepted so the user can browse into them; the suffix match is
      // case-sensitive, so "a.CPM" is hidden.
      return (f.isDirectory() || f.getName().endsWith(".cpm"));
    }

    public String getDescription() {
      return description;
    }
  }
}
