/*
 * Holds the shared state of the application in a singleton, instance: the project tree, the active
 * project node, a serialized clipboard, the status field and the node popup menu with its tab
 * checkboxes. init must run once before any other use; it creates the instance, builds the popup,
 * and adds one tab checkbox for each TabModel class named by consecutive bundle keys. JMain's
 * menus and tree listener call into it. Edits act on the active node that JMain sets, then tell
 * the tree through ProjectTree.fireChange, expansion or a new selection. Projects are saved and
 * loaded with Java serialization, and reading a file is limited by PROJECT_FILE.
 */
package com.alnelix.cpm;

import com.alnelix.cpm.tab.TabModel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.util.Enumeration;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.event.TreeModelEvent;
import javax.swing.tree.TreePath;

@SuppressWarnings("serial")
public class Manager extends JPanel {

  /**
   * One checkbox per tab class, in bundle order; resetTabs ticks them to match the active node.
   */
  private Vector tabMenuItems = new Vector(2);
  /**
   * Listeners called in turn by tabsChanged when a tab checkbox is toggled.
   */
  private Vector tabListeners = new Vector(1);
  /**
   * Stays null until init runs.
   */
  public static Manager instance = null;
  /** The classes that a project file holds; reading one refuses any other. */
  public static final ObjectInputFilter PROJECT_FILE = ObjectInputFilter.Config.createFilter("com.alnelix.cpm.**;java.util.HashMap;java.util.Map$Entry;java.util.Vector;java.lang.*;!*");

  public ResourceBundle bundle = ResourceBundle.getBundle("com.alnelix.cpm.resources");

  /**
   * The current project tree; getNewProject and a successful open replace it.
   */
  JTree tree;
  /** The tree that the popup's mouse listener was added to. */
  private JTree popupTree;
  /**
   * The active node; it is reset to null whenever the tree is replaced, because the old node is
   * not in the new tree.
   */
  private Project currentNode;
  /** The project kept by Edit > Copy and Cut, serialized; each paste reads a new copy of it. */
  private byte[] clipboard = null;
  private RenameDialog renameDialog = null;
  private JMenu tabs;
  private JSeparator jSeparator1;
  private JTextField status;
  private JMenuItem nodePopupRename;
  private JMenuItem nodePopupCreate;
  private JMenuItem nodePopupDelete;
  private JPopupMenu nodePopup;

  /**
   * Reads class names from keys popup.node.tabs.model0, model1 and so on. getString throws at the
   * first missing index, which ends the loop. With model0 and model1 present, two checkboxes are
   * added and model2 ends the loop. If model0 is missing, ERROR.00001 is shown. Any other
   * exception stops the loop but keeps the items already added.
   */
  public static void init(Frame owner) {
    Manager.instance = new Manager();
    Manager.instance.initComponents();
    Manager.instance.renameDialog = new RenameDialog(owner, true);

    try {
      int i = 0;
      do {
        // this will throw an exception when the index is invalid...
        String tabClass = Manager.instance.bundle.getString("popup.node.tabs.model" + i);
        // An instance is created only to read the name used as the checkbox label.
        TabModel tabModel = (TabModel) Class.forName(tabClass).newInstance();
        final JCheckBoxMenuItem tabItem = new JCheckBoxMenuItem(tabModel.getName());
        Manager.instance.tabMenuItems.add(tabItem);
        // The action command holds the class name, which resetTabs reads back through containsTab.
        tabItem.setActionCommand(tabClass);
        tabItem.addActionListener(new ActionListener() {

          public void actionPerformed(ActionEvent e) {
            // Acts on whichever node is active at click time; the checkbox state after the click
            // decides between add and remove, and tabsChanged makes JMain rebuild the tab pane.
            Project project = Manager.instance.getActiveNode();
            if (tabItem.isSelected()) {
              project.addTab(tabClass);
              Manager.instance.tabsChanged(new ActionEvent(tabClass, 1, "add"));
            } else {
              project.removeTab(tabClass);
              Manager.instance.tabsChanged(new ActionEvent(tabClass, 1, "remove"));
            }
          }
        });
        Manager.instance.tabs.add(tabItem);
        i++;
      } while (true);
    } catch (MissingResourceException mre) {
      // we can ignore the case when we reach the end of the tabs...
      System.out.println(mre.getMessage());
      if (Manager.instance.tabMenuItems.size() == 0) {
        Manager.instance.status("ERROR.00001: " + Manager.instance.bundle.getString("ERROR.00001"));
      }
    } catch (Exception e) {
      Manager.instance.status(e.getMessage());
    }
  }

  /**
   * Builds the popup in the order create, delete, rename, separator, tabs menu; showPopup relies
   * on delete being at index 1.
   */
  private void initComponents() {

    this.nodePopup = new JPopupMenu();
    this.nodePopupCreate = new JMenuItem();
    this.nodePopupDelete = new JMenuItem();
    this.nodePopupRename = new JMenuItem();
    this.jSeparator1 = new JSeparator();
    this.tabs = new JMenu();
    this.status = new JTextField();

    this.nodePopupCreate.setText(this.bundle.getString("popup.node.create"));
    this.nodePopupCreate.addActionListener(new ActionListener() {

      public void actionPerformed(ActionEvent evt) {
        Manager.this.nodePopupCreateActionPerformed(evt);
      }
    });
    this.nodePopup.add(this.nodePopupCreate);

    this.nodePopupDelete.setText(this.bundle.getString("popup.node.delete"));
    this.nodePopupDelete.addActionListener(new ActionListener() {

      public void actionPerformed(ActionEvent evt) {
        Manager.this.nodePopupDeleteActionPerformed(evt);
      }
    });
    this.nodePopup.add(this.nodePopupDelete);

    this.nodePopupRename.setText(this.bundle.getString("popup.node.rename"));
    this.nodePopupRename.addActionListener(new ActionListener() {

      public void actionPerformed(ActionEvent evt) {
        Manager.this.nodePopupRenameActionPerformed(evt);
      }
    });
    this.nodePopup.add(this.nodePopupRename);
    this.nodePopup.add(this.jSeparator1);

    this.tabs.setText(this.bundle.getString("popup.node.tabs"));
    this.nodePopup.add(this.tabs);

    // The status field is disabled so the user cannot type into it.
    this.status.setEnabled(false);

    setLayout(new BorderLayout(5, 5));
  }

  private void nodePopupRenameActionPerformed(ActionEvent evt) {
    // The dialog is modal, so setVisible blocks until it closes; a null or empty name leaves the
    // node unchanged.
    this.renameDialog.setNewName(this.getActiveNode().getName());
    this.renameDialog.setVisible(true);
    if (this.renameDialog.getNewName() != null && this.renameDialog.getNewName().length() > 0) {
      this.getActiveNode().setName(this.renameDialog.getNewName());
      ((ProjectTree) this.tree.getModel()).fireChange(new TreeModelEvent(this.getActiveNode(), this.getActiveNode().getTreePath()));
    }
  }

  private void nodePopupDeleteActionPerformed(ActionEvent evt) {
    delete();
  }

  /**
   * Removes the selected project from its parent, which is selected then; the root stays.
   */
  public void delete() {
    Project node = getActiveNode();
    if (node != null && node.getParent() != null) {
      node.removeFromParent();
      tree.setSelectionPath(node.getParent().getTreePath());
    }
  }

  /**
   * Serializes the whole subtree, so each later paste gets a deep copy that is independent of the
   * source. With no active node, the clipboard is left as it was.
   */
  public void copy() {
    if (getActiveNode() == null) {
      return;
    }
    try {
      ByteArrayOutputStream bytes = new ByteArrayOutputStream();
      ObjectOutput os = new ObjectOutputStream(bytes);
      os.writeObject(getActiveNode());
      os.flush();
      clipboard = bytes.toByteArray();
    } catch (IOException ioe) {
      status(ioe.getMessage());
    }
  }

  public void cut() {
    // Copy runs before delete so the clipboard holds the node; on the root, the copy happens but
    // delete does nothing.
    copy();
    delete();
  }

  /**
   * Adds a new copy of the kept project as a sub-project of the selected one.
   */
  public void paste() {
    Project activeNode = getActiveNode();
    if (clipboard == null || activeNode == null) {
      return;
    }
    try {
      // Each paste reads a fresh object graph, so repeated pastes never share nodes.
      ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(clipboard));
      activeNode.addSubProject((Project) ois.readObject());
      tree.expandPath(activeNode.getTreePath());
    } catch (Exception e) {
      status(e.getMessage());
    }
  }

  /**
   * Selects the first project of that name, the root first and then each sub-tree in order.
   */
  public void find(String name) {
    // The search is depth-first in preorder: for root "a" with children "b" (whose child is "c")
    // and "c", the "c" under "b" is found first.
    Project found = find((Project) tree.getModel().getRoot(), name);
    if (found == null) {
      status(bundle.getString("edit.find.none") + name);
    } else {
      tree.setSelectionPath(found.getTreePath());
    }
  }

  private Project find(Project project, String name) {
    // The name must match exactly, including case.
    if (project.getName().equals(name)) {
      return project;
    }
    for (int i = 0; i < project.getChildCount(); i++) {
      Project found = find(project.getSubProject(i), name);
      if (found != null) {
        return found;
      }
    }
    return null;
  }

  /**
   * Replaces the text in the name of every project of the tree.
   */
  public void replace(String text, String replacement) {
    // Empty text is ignored, because indexOf("") is 0 for every name and String.replace would
    // insert the replacement between every character.
    if (text != null && text.length() > 0 && replacement != null) {
      replace((Project) tree.getModel().getRoot(), text, replacement);
    }
  }

  private void replace(Project project, String text, String replacement) {
    if (project.getName().indexOf(text) >= 0) {
      // String.replace replaces every occurrence: "abab" with "ab" replaced by "x" becomes "xx".
      project.setName(project.getName().replace(text, replacement));
      ((ProjectTree) tree.getModel()).fireChange(new TreeModelEvent(project, project.getTreePath()));
    }
    for (int i = 0; i < project.getChildCount(); i++) {
      replace(project.getSubProject(i), text, replacement);
    }
  }

  private void nodePopupCreateActionPerformed(ActionEvent evt) {
    // The dialog is filled with the active node's name; if a non-empty name is entered, a new
    // child with that name is added and the parent is expanded to show it.
    this.renameDialog.setNewName(this.getActiveNode().getName());
    this.renameDialog.setVisible(true);
    if (this.renameDialog.getNewName() != null && this.renameDialog.getNewName().length() > 0) {
      Project activeNode = this.getActiveNode();
      activeNode.addSubProject(new Project(this.renameDialog.getNewName()));
      tree.expandPath(activeNode.getTreePath());
      tree.fireTreeExpanded(activeNode.getTreePath());
    }
  }

  public JTree getNewProject() {
    // With the tree cleared, getActiveProject builds a fresh ProjectTree whose root is named
    // "setenv".
    this.tree = null;
    this.currentNode = null;
    return getActiveProject();
  }

  public void status(String str) {
    this.status.setText(str);
  }

  public Component getStatusComponent() {
    return this.status;
  }

  public JTree getActiveProject() {
    if (this.tree == null) {
      this.tree = new JTree(new ProjectTree("setenv"));
    }
    // popupTree records which tree already has the mouse listener, so each tree instance gets it
    // only once, while a new tree from open or getNewProject gets its own.
    if (this.tree == this.popupTree) {
      return this.tree;
    }
    this.popupTree = this.tree;
    tree.addMouseListener(new MouseAdapter() {

      public void mousePressed(MouseEvent e) {
        int selRow = tree.getRowForLocation(e.getX(), e.getY());
        TreePath selPath = tree.getPathForLocation(e.getX(), e.getY());
        // -1 means the press was not on any row.
        if (selRow != -1) {
          Object[] objs = selPath.getPath();
          Project project = (Project) objs[objs.length - 1];
          // The modifiers must equal BUTTON3_MASK exactly, so a right-click with modifier keys
          // held opens nothing. The popup also opens only for the node that is already active.
          if (e.getModifiers() == MouseEvent.BUTTON3_MASK) {
            if (project.equals(Manager.instance.getActiveNode())) {
              // The level is the node's depth, 0 for the root.
              Manager.instance.showPopup(e.getComponent(), e, objs.length - 1);
            }
          }
        }
      }
    });
    return this.tree;
  }

  public void save() {
    File f = null;
    ProjectTree model = (ProjectTree) getActiveProject().getModel();
    if (model.getFileName() != null) {
      f = new File(model.getFileName());
    } else {
      // With no stored file, the name is built from the root, for example root "setenv" gives
      // setenv.cpm.
      f = new File("C:/" + ((Project) model.getRoot()).getName() + ".cpm");
    }
    saveAs(f);
  }

  public void saveAs(File f) {
    Object root = this.tree.getModel().getRoot();
    // Writes the whole tree from its root; the file name is recorded only after a successful
    // write, so on failure the old name stays.
    try (FileOutputStream fos = new FileOutputStream(f); ObjectOutput os = new ObjectOutputStream(fos)) {
      os.writeObject(root);
      os.flush();
      ((ProjectTree) this.tree.getModel()).setFileName(f.getPath());
    } catch (IOException ioe) {
      Manager.instance.status(ioe.getMessage());
    }
  }

  public JTree open(File f) {
    if (f.exists()) {
      try (FileInputStream fis = new FileInputStream(f); ObjectInputStream ois = new ObjectInputStream(fis)) {
        // The filter must be set before readObject; classes it rejects make the read fail with an
        // IOException.
        ois.setObjectInputFilter(PROJECT_FILE);
        // On any failure the tree and active node stay as they were; the method returns the
        // current tree either way.
        Project newRoot = (Project) ois.readObject();
        tree = new JTree(new ProjectTree(newRoot));
        this.currentNode = null;
        ((ProjectTree) tree.getModel()).setFileName(f.getPath());
        validate();
      } catch (IOException ioe) {
        status("IOException: " + ioe.getMessage());
      } catch (ClassNotFoundException cnfe) {
        status("Class not found: " + cnfe.getMessage());
      }
    } else {
      status("No such file: " + f);
    }
    return this.tree;
  }

  public void showAbout(Component c) {
    // The icon is looked up through the class of the given component.
    JOptionPane.showMessageDialog(c,
            Manager.instance.bundle.getString("about.msg"),
            Manager.instance.bundle.getString("about.title"),
            JOptionPane.INFORMATION_MESSAGE,
            new ImageIcon(c.getClass().getResource("/images/cpm/icons/cpm.jpg")));
  }

  public void showPopup(Component c, MouseEvent e, int level) {
    // the delete entry is disabled on the root node
    if (level == 0) {
      this.nodePopup.getComponent(1).setEnabled(false);
    } else {
      this.nodePopup.getComponent(1).setEnabled(true);
    }
    // The popup opens 10 px to the right of the click.
    this.nodePopup.show(c, e.getX() + 10, e.getY());
  }

  public Project getActiveNode() {
    return this.currentNode;
  }

  public void setActiveNode(Project project) {
    currentNode = project;
  }

  public void tabsChanged(ActionEvent e) {
    // Calls each listener in the order it was added.
    Enumeration enumer = this.tabListeners.elements();
    while (enumer.hasMoreElements()) {
      ((ActionListener) enumer.nextElement()).actionPerformed(e);
    }
  }

  public void addTabsActionListener(ActionListener l) {
    this.tabListeners.add(l);
  }

  public void removeTabsActionListener(ActionListener l) {
    this.tabListeners.remove(l);
  }

  public void removeTabsActionListeners() {
    this.tabListeners.removeAllElements();
  }

  /**
   * Ticks each checkbox whose tab class the active node contains; currentNode must be set first.
   */
  public void resetTabs() {
    Enumeration enumer = this.tabMenuItems.elements();
    while (enumer.hasMoreElements()) {
      JCheckBoxMenuItem tabItem = (JCheckBoxMenuItem) enumer.nextElement();
      tabItem.setSelected(currentNode.containsTab(tabItem.getActionCommand()));
    }
  }
}
