/*
 * Builds the same two-level project in setUp for every test, then runs Exporter.export with a
 * template resource and an output path and checks the script it writes. The cmd tests compare the
 * script's text, the bash test sources the script in a real shell and reads the variables it sets,
 * and the main test runs Exporter in a separate JVM and compares its output with an export done in
 * this process.
 */
package com.alnelix.cpm.export;

import com.alnelix.cpm.Manager;
import com.alnelix.cpm.Project;
import com.alnelix.cpm.tab.ClasspathTabModel;
import com.alnelix.cpm.tab.PathTabModel;
import com.alnelix.cpm.tab.ProjectPropertiesTabModel;
import com.alnelix.cpm.tab.TabTableModel;
import com.alnelix.go.TestActions;

import java.io.File;

import javax.swing.JFrame;

import junit.framework.Assert;
import junit.framework.TestCase;

/**
 * A root "setenv" with Path and Classpath tabs and a sub-project "child" with Classpath and
 * Properties tabs, exported as the menu items export it.
 */
public class TestExporter extends TestCase {
	private Project root = null;
	/**
	 * Absolute so the drive and cd lines the script writes for the child can be predicted.
	 */
	private String dir = new File("target").getAbsolutePath();

	public TestExporter(String method) {
		super(method);
	}

	static TabTableModel table(String entry) {
		TabTableModel table = new TabTableModel("entries");
		table.addRow(new Object[] {entry});
		return table;
	}

	public void setUp() {
		// The Manager is set up only once per JVM; later tests reuse it.
		if (Manager.instance == null) {
			Manager.init(new JFrame());
		}
		// A fresh project tree for each test, so sub-projects added by one test don't show up in
		// the next.
		root = (Project)Manager.instance.getNewProject().getModel().getRoot();
		Project child = new Project("child");
		root.addSubProject(child);
		root.addTab(PathTabModel.class.getName());
		PathTabModel path = (PathTabModel)root.getTab(PathTabModel.class.getName());
		path.populateFrom(table("/opt/tools/bin"));
		// Inherit makes the exported lines add to the variable's existing value rather than
		// replace it.
		path.setInherit(true);
		root.addTab(ClasspathTabModel.class.getName());
		ClasspathTabModel rootClasspath = (ClasspathTabModel)root.getTab(ClasspathTabModel.class.getName());
		rootClasspath.populateFrom(table("r.jar"));
		rootClasspath.setInherit(true);
		child.addTab(ClasspathTabModel.class.getName());
		ClasspathTabModel classpath = (ClasspathTabModel)child.getTab(ClasspathTabModel.class.getName());
		classpath.populateFrom(table("c.jar"));
		classpath.setInherit(true);
		child.addTab(ProjectPropertiesTabModel.class.getName());
		ProjectPropertiesTabModel properties = (ProjectPropertiesTabModel)child.getTab(ProjectPropertiesTabModel.class.getName());
		// The directory the child's section changes to before its scriptlets run.
		properties.setPath(dir);
		properties.setScriptlets("echo one\necho two");
	}

	public void testCmd() throws Exception {
		new Exporter().export(root,"com/alnelix/cpm/export/windows.xml","target/set.cmd");
		String script = TestActions.read("set.cmd");
		// Each project gets a label made from its absolute name, and each section ends with goto
		// end.
		Assert.assertTrue(script,script.contains("\ngoto end\n:setenv.child\n"));
		// The root's section sets PATH before CLASSPATH, and each line starts with the old value
		// because of the inherit flags.
		Assert.assertTrue(script,script.contains(":setenv.\nset PATH=%PATH%;/opt/tools/bin;\nset CLASSPATH=%CLASSPATH%;r.jar;\ngoto end\n"));
		// The child has no Path tab, so no PATH line.
		Assert.assertTrue(script,script.contains(":setenv.child\nset CLASSPATH=%CLASSPATH%;r.jar;c.jar;\n" + dir.substring(0,2) + "\ncd " + dir + "\necho one\necho two\ngoto end\n"));
	}

	public void testNoDirectory() throws Exception {
		Project child = root.getSubProject(0);
		((ProjectPropertiesTabModel)child.getTab(ProjectPropertiesTabModel.class.getName())).setPath(null);
		Project next = new Project("next");
		root.addSubProject(next);
		// A directory too short to have a drive.
		next.addTab(ProjectPropertiesTabModel.class.getName());
		((ProjectPropertiesTabModel)next.getTab(ProjectPropertiesTabModel.class.getName())).setPath("/");
		new Exporter().export(root,"com/alnelix/cpm/export/windows.xml","target/set.cmd");
		String script = TestActions.read("set.cmd");
		// The child with no path gets neither a drive line nor a cd line; a path of / has fewer
		// than two characters, so only its cd line is written.
		Assert.assertTrue(script,script.contains(":setenv.child\nset CLASSPATH=%CLASSPATH%;r.jar;c.jar;\necho one\necho two\ngoto end\n:setenv.next\ncd /\ngoto end\n"));
	}

	public void testBash() throws Exception {
		new Exporter().export(root,"com/alnelix/cpm/export/bash.xml","target/set.sh");
		// Sourcing runs the script in the same shell, so the variables it exports are still there
		// for the echo that follows.
		ProcessBuilder sh = new ProcessBuilder("bash","-c",". ./set.sh setenv.child; echo \"$CLASSPATH\"; pwd");
		sh.directory(new File("target"));
		// A known starting CLASSPATH so the inherited prefix can be checked.
		sh.environment().put("CLASSPATH","/base");
		sh.redirectErrorStream(true);
		Process process = sh.start();
		String out = new String(process.getInputStream().readAllBytes());
		process.waitFor();
		// The scriptlets echo first, then CLASSPATH shows its entries joined by colons, then pwd
		// shows the child's directory.
		Assert.assertEquals("one\ntwo\n/base:r.jar:c.jar\n" + dir + "\n",out);

		sh.command("bash","-c",". ./set.sh setenv.; echo \"$PATH\"; echo \"$CLASSPATH\"");
		process = sh.start();
		out = new String(process.getInputStream().readAllBytes());
		// On bash the inherited value comes first, so PATH ends with :/opt/tools/bin.
		Assert.assertEquals(System.getenv("PATH") + ":/opt/tools/bin\n/base:r.jar\n",out);
	}

	public void testMain() throws Exception {
		// The child JVM runs in target, so C:/ paths resolve beneath it, and the directories have
		// to exist before it starts.
		new File("target/C:/bin").mkdirs();
		Manager.instance.saveAs(new File("target/C:/setenv.cpm"));
		// No arguments are passed, so Exporter.main works from paths of its own, relative to its
		// working directory.
		ProcessBuilder java = new ProcessBuilder(System.getProperty("java.home") + "/bin/java","-cp",System.getProperty("java.class.path"),Exporter.class.getName());
		java.directory(new File("target"));
		java.inheritIO();
		Assert.assertEquals(0,java.start().waitFor());
		new Exporter().export(root,"com/alnelix/cpm/export/windows.xml","target/main.cmd");
		// The script written by main has to match an export of the same tree done in this process.
		Assert.assertEquals(TestActions.read("main.cmd"),TestActions.read("C:/bin/set.cmd"));
	}
}
