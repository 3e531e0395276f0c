/*
 * Drives CPM's real window from JUnit: JMain.main is started once, and every test then works on
 * the Manager's active project tree through menu items picked by position, the private node popup
 * read by reflection, and direct model calls. The frame is kept in a static field, and setUp
 * clicks File > New before each test, so each one starts from a fresh root named setenv with no
 * children. Actions that open a modal dialog are clicked on a separate thread while the test
 * thread polls for the dialog, fills it, hides it and joins the clicking thread. The tests depend
 * on the order of menus and items, since they are addressed by index.
 */
package com.alnelix.cpm;

import com.alnelix.cpm.tab.ClasspathTabModel;
import com.alnelix.cpm.tab.PathTabModel;
import com.alnelix.cpm.tab.ProjectPropertiesTabModel;
import com.alnelix.cpm.tab.Tab;
import com.alnelix.cpm.tab.TabTableModel;
import com.alnelix.go.ConstantsAction;

import java.awt.Frame;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Field;

import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTree;

import junit.framework.Assert;
import junit.framework.TestCase;

/**
 * CPM's window started by JMain.main, driven through its menu items and the node popup.
 */
public class TestCPM extends TestCase {
	/**
	 * The class name is the key that addTab, getTab and containsTab use for a Classpath tab.
	 */
	static final String CLASSPATH = ClasspathTabModel.class.getName();
	/**
	 * Shared by all test methods so the window is built once per JVM rather than once per test.
	 */
	static JMain frame = null;

	public TestCPM(String method) {
		super(method);
	}

	public void setUp() {
		// Stays null until a JMain is found, so main runs again on the next setUp if no JMain
		// frame turned up.
		if (frame == null) {
			JMain.main(new String[0]);
			// main returns no reference to its window, so all frames are scanned; where several
			// JMain frames exist, the last one found is kept.
			for (Frame f : Frame.getFrames()) {
				if (f instanceof JMain) {
					frame = (JMain)f;
				}
			}
		}
		// File > New
		menu(0,0);
	}

	/**
	 * Both indexes are zero-based positions, so reordering the menu bar changes which action a
	 * test clicks; doClick fires the action listeners on the calling thread.
	 */
	static void menu(int menu,int item) {
		frame.getJMenuBar().getMenu(menu).getItem(item).doClick();
	}

	/**
	 * Asks the Manager each time rather than caching, so after File > New or open it returns the
	 * tree that replaced the old one.
	 */
	static JTree tree() {
		return Manager.instance.getActiveProject();
	}

	static Project root() {
		return (Project)tree().getModel().getRoot();
	}

	/** Selects a project the way a click on its row does. */
	static void select(Project project) {
		tree().setSelectionPath(project.getTreePath());
	}

	/** An item of the node popup: 0 Create, 1 Delete, 2 Rename, 4 Tabs. */
	static Object popup(int index) throws Exception {
		// nodePopup is private in Manager, so it is read by reflection; renaming that field makes
		// every popup test fail with NoSuchFieldException.
		Field field = Manager.class.getDeclaredField("nodePopup");
		field.setAccessible(true);
		// The index is a component position within the popup, not a count of menu items.
		return ((JPopupMenu)field.get(Manager.instance)).getComponent(index);
	}

	/** Waits for a showing window of that type, e.g. the modal dialog another thread opened. */
	static Window showing(Class type) throws Exception {
		// Polls every 20 ms for up to 500 rounds, so a window has about ten seconds to appear
		// before the test fails.
		for (int i = 0; i < 500; i++) {
			Thread.sleep(20);
			for (Window window : Window.getWindows()) {
				// isShowing skips windows that were hidden but never disposed, such as dialogs
				// left over from earlier tests.
				if (type.isInstance(window) && window.isShowing()) {
					return window;
				}
			}
		}
		throw new AssertionError("No " + type.getName() + " was shown.");
	}

	/**
	 * Builds a one-column table with one row per entry, in the form populateFrom takes.
	 */
	static TabTableModel table(String... entries) {
		TabTableModel table = new TabTableModel("entries");
		for (String entry : entries) {
			table.addRow(new Object[] {entry});
		}
		return table;
	}

	public void testNew() {
		// Only the fresh project made by File > New in setUp exists at this point, and the title
		// ends with its name in brackets.
		Assert.assertEquals("setenv",root().getName());
		Assert.assertTrue(frame.getTitle().endsWith("[setenv]"));
	}

	public void testCreateAndDelete() throws Exception {
		select(root());
		final JMenuItem create = (JMenuItem)popup(0);
		// The click runs on its own thread so the test thread stays free to find and fill the
		// dialog while the create action waits on it.
		Thread click = new Thread(() -> create.doClick());
		click.start();
		RenameDialog dialog = (RenameDialog)showing(RenameDialog.class);
		dialog.setNewName("child");
		// Hiding the dialog lets the create action go on with the typed name; the join then makes
		// sure the child exists before the assertions run.
		dialog.setVisible(false);
		click.join();
		Assert.assertEquals(1,tree().getModel().getChildCount(root()));
		Project child = root().getSubProject(0);
		// The absolute name joins the names from the root down with dots: setenv and child give
		// setenv.child.
		Assert.assertEquals("setenv.child",child.getAbsoluteName());

		select(child);
		((JMenuItem)popup(1)).doClick();
		// Delete acts on the selected child, which leaves the root with no children.
		Assert.assertEquals(0,tree().getModel().getChildCount(root()));
	}

	public void testAbout() throws Exception {
		// Help > About
		Thread click = new Thread(() -> menu(2,0));
		click.start();
		javax.swing.JDialog about = (javax.swing.JDialog)showing(javax.swing.JDialog.class);
		Assert.assertEquals("About CPM",about.getTitle());
		about.setVisible(false);
		click.join();
	}

	public void testRenameDialogMain() throws Exception {
		// Kept so it can be put back once RenameDialog.main has ended, because later tests keep
		// using this window's manager.
		Manager manager = Manager.instance;
		Thread main = new Thread(() -> RenameDialog.main(new String[0]));
		main.start();
		RenameDialog dialog = (RenameDialog)showing(RenameDialog.class);
		// Closing the window acts as Cancel, and main ends with its frame disposed.
		dialog.setNewName("zz");
		// Sends the same event a click on the window's close box would.
		dialog.dispatchEvent(new WindowEvent(dialog,WindowEvent.WINDOW_CLOSING));
		main.join();
		Manager.instance = manager;
		// An empty name after closing shows that the typed text was dropped.
		Assert.assertEquals("",dialog.getNewName());
		// The frame main made to own the dialog is no longer displayable, so it was disposed.
		Assert.assertFalse(dialog.getOwner().isDisplayable());
	}

	public void testTabs() throws Exception {
		select(root());
		// Item 4 of the popup is the Tabs submenu, and its first item toggles the Classpath tab.
		JMenuItem classpath = ((javax.swing.JMenu)popup(4)).getItem(0);
		classpath.doClick();
		Assert.assertTrue(root().containsTab(CLASSPATH));
		// The tabbed pane is the right side of the split pane that is the content pane's second
		// component.
		JTabbedPane tabs = (JTabbedPane)((JSplitPane)frame.getContentPane().getComponent(1)).getRightComponent();
		Assert.assertEquals("Classpath",tabs.getTitleAt(0));
		// The same item clicked a second time removes the tab it added.
		classpath.doClick();
		Assert.assertFalse(root().containsTab(CLASSPATH));
		tabs = (JTabbedPane)((JSplitPane)frame.getContentPane().getComponent(1)).getRightComponent();
		Assert.assertEquals(0,tabs.getTabCount());
	}

	public void testInherit() {
		Project root = root();
		Project child = new Project("child");
		root.addSubProject(child);
		// Both the parent and the child get a Classpath tab, since inheriting draws on the
		// parent's entries.
		root.addTab(CLASSPATH);
		child.addTab(CLASSPATH);
		((ClasspathTabModel)root.getTab(CLASSPATH)).populateFrom(table("p.jar"));
		ClasspathTabModel model = (ClasspathTabModel)child.getTab(CLASSPATH);
		model.populateFrom(table("c.jar","d.jar"));
		ConstantsAction constants = new ConstantsAction();
		// Each entry is followed by a semicolon, so the child's own table gives c.jar;d.jar;.
		model.populateConstants(constants,child);
		Assert.assertEquals("c.jar;d.jar;",constants.getValue(ClasspathTabModel.PATH));
		model.setInherit(true);
		model.populateConstants(constants,child);
		// With inherit on, the parent's entries come first: p.jar; is placed before c.jar;d.jar;.
		Assert.assertEquals("p.jar;c.jar;d.jar;",constants.getValue(ClasspathTabModel.PATH));
		((ClasspathTabModel)root.getTab(CLASSPATH)).setInherit(true);
		model.populateConstants(constants,child);
		// Once the root inherits too, the chain goes past the root and %CLASSPATH%; comes first.
		Assert.assertEquals("%CLASSPATH%;p.jar;c.jar;d.jar;",constants.getValue(ClasspathTabModel.PATH));

		PathTabModel path = new PathTabModel();
		path.populateFrom(table("bin","tools"));
		// A Path tab attached to no project still fills constants, putting its own entries in PATH
		// and an empty string in INHERIT.
		path.populateConstants(constants,child);
		Assert.assertEquals("bin;tools;",constants.getValue(PathTabModel.PATH));
		Assert.assertEquals("",constants.getValue(PathTabModel.INHERIT));
		path.setInherit(true);
		path.populateConstants(constants,child);
		// Inheriting puts %PATH%; into INHERIT rather than into PATH itself.
		Assert.assertEquals("%PATH%;",constants.getValue(PathTabModel.INHERIT));
	}

	public void testCutAndPaste() {
		Project a = new Project("a");
		Project b = new Project("b");
		root().addSubProject(a);
		root().addSubProject(b);
		select(a);
		// Edit > Cut, then Edit > Paste into b
		menu(1,0);
		// Cut takes a out of the tree at once, leaving only b.
		Assert.assertEquals(1,root().getChildCount());
		select(b);
		// Item 2 of Edit pastes under the selected node, so a ends up as setenv.b.a.
		menu(1,2);
		Assert.assertEquals("setenv.b.a",b.getSubProject(0).getAbsoluteName());
	}

	public void testCopyAndPasteTwice() {
		Project a = new Project("a");
		root().addSubProject(a);
		a.addTab(CLASSPATH);
		((ClasspathTabModel)a.getTab(CLASSPATH)).populateFrom(table("a.jar"));
		select(a);
		// Edit > Copy, then Edit > Paste twice into the root
		menu(1,1);
		select(root());
		// Two pastes come from a single copy.
		menu(1,2);
		menu(1,2);
		// The original a and its two pasted copies.
		Assert.assertEquals(3,root().getChildCount());
		Project first = root().getSubProject(1);
		Project second = root().getSubProject(2);
		Assert.assertEquals("a.jar;",((ClasspathTabModel)second.getTab(CLASSPATH)).getPath());
		// Renaming and refilling the first copy must leave the second copy and the original alone,
		// so each paste copies the tab tables as well as the names.
		first.setName("changed");
		((ClasspathTabModel)first.getTab(CLASSPATH)).populateFrom(table("b.jar"));
		Assert.assertEquals("a",second.getName());
		Assert.assertEquals("a.jar;",((ClasspathTabModel)second.getTab(CLASSPATH)).getPath());
		Assert.assertEquals("a.jar;",((ClasspathTabModel)a.getTab(CLASSPATH)).getPath());
	}

	public void testEditDelete() {
		Project a = new Project("a");
		root().addSubProject(a);
		select(a);
		// Item 3 of Edit deletes the selected node.
		menu(1,3);
		Assert.assertEquals(0,root().getChildCount());
		// The root is not deleted.
		select(root());
		// Deleting the root leaves it in place, still active and with its name.
		menu(1,3);
		Assert.assertSame(root(),Manager.instance.getActiveNode());
		Assert.assertEquals("setenv",root().getName());
	}

	public void testFindAndReplace() {
		Project a = new Project("a");
		Project b = new Project("b");
		root().addSubProject(a);
		a.addSubProject(b);
		// b sits below a, so find also searches beneath the root's children.
		Manager.instance.find("b");
		Assert.assertSame(b,Manager.instance.getActiveNode());
		Manager.instance.find("none");
		// When nothing matches, the status line ends with the text that was searched for.
		Assert.assertTrue(((javax.swing.JTextField)Manager.instance.getStatusComponent()).getText().endsWith("none"));

		b.setName("ab");
		// Replace works on parts of each name: a becomes x and ab becomes xb; setenv holds no a,
		// so it is unchanged.
		Manager.instance.replace("a","x");
		Assert.assertEquals("x",a.getName());
		Assert.assertEquals("xb",b.getName());
		Assert.assertEquals("setenv",root().getName());
	}

	/** The description and scriptlets areas of a Properties tab. */
	static JTextArea[] areas(JPanel tab) {
		// Scroll panes are taken in the tab's component order: the first holds the description and
		// the second the scriptlets.
		JTextArea[] areas = new JTextArea[2];
		int found = 0;
		for (java.awt.Component component : tab.getComponents()) {
			if (component instanceof JScrollPane) {
				areas[found++] = (JTextArea)((JScrollPane)component).getViewport().getView();
			}
		}
		return areas;
	}

	public void testPropertiesKept() {
		ProjectPropertiesTabModel model = new ProjectPropertiesTabModel();
		JTextArea[] areas = areas(Tab.generateTab(model));
		// Text set in the areas reaches the model with no separate save step, as the next two
		// assertions show.
		areas[0].setText("About it");
		areas[1].setText("echo one\necho two");
		Assert.assertEquals("About it",model.getDescription());
		Assert.assertEquals("echo one\necho two",model.getScriptlets());
		// The tab built again for the project shows them.
		Assert.assertEquals("echo one\necho two",areas(Tab.generateTab(model))[1].getText());
	}

	public void testSaveAndOpen() throws Exception {
		Project root = root();
		root.addSubProject(new Project("child"));
		root.getSubProject(0).addTab(CLASSPATH);
		((ClasspathTabModel)root.getSubProject(0).getTab(CLASSPATH)).populateFrom(table("a.jar","b.jar"));
		// The target directory has to exist before saveAs can write here.
		File file = new File("target/test.cpm");
		// saveAs also records this file, which is why File > Save later writes back to it.
		Manager.instance.saveAs(file);

		// No project of the replaced tree stays the active one.
		select(root.getSubProject(0));
		Manager.instance.open(file);
		// Opening leaves no active node, even though a child of the old tree was selected.
		Assert.assertNull(Manager.instance.getActiveNode());
		frame.setActiveComponents();
		Project child = root().getSubProject(0);
		Assert.assertEquals("child",child.getName());
		ClasspathTabModel classpath = (ClasspathTabModel)child.getTab(CLASSPATH);
		// The two entries read back come out joined with a semicolon after each.
		Assert.assertEquals("a.jar;b.jar;",classpath.getPath());
		// The tab built again shows the joined path on its preview line.
		JScrollPane preview = (JScrollPane)Tab.generateTab(classpath).getComponent(2);
		Assert.assertEquals("a.jar;b.jar;",((JTextArea)preview.getViewport().getView()).getText());

		// File > Save writes back to the file opened.
		child.setName("saved");
		// Item 2 of File is Save.
		menu(0,2);
		Manager.instance.open(file);
		Assert.assertEquals("saved",root().getSubProject(0).getName());

		// A file that holds no project is refused, and the status line says so.
		JTree tree = tree();
		// Overwrites the saved file with a serialized File, which is a valid object stream that
		// holds no project.
		ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file));
		out.writeObject(new File("other"));
		out.close();
		// On refusal, open returns the tree that was already active.
		Assert.assertSame(tree,Manager.instance.open(file));
		Assert.assertTrue(((JTextField)Manager.instance.getStatusComponent()).getText().contains("REJECTED"));

		// A tree model read back from its bytes takes a view.
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		out = new ObjectOutputStream(bytes);
		out.writeObject(tree.getModel());
		out.close();
		// The test passes when this runs without an exception: the model read back from its bytes
		// is cast to ProjectTree and shown in a new JTree.
		new JTree((ProjectTree)new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject());
	}
}
