/*
 * Runs each tag of Go through a small XML document written under target and loaded by a fresh Go
 * made in setUp. The Runnable classes nested here are loaded by name from those documents and
 * reach back through the static go field to use the spool, constants and JDBC actions, and they
 * leave their results in the static runs and rows, which setUp clears. Tests that may block load
 * on another thread: testWait watches for the loader to park, and loadWithin turns a hang into a
 * failure after ten seconds.
 */
package com.alnelix.go;

import com.alnelix.go.beaner.BeanerAction;
import com.alnelix.go.ext.JDBCAction;

import java.io.File;
import java.io.FileWriter;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.ResultSet;
import java.util.Vector;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javax.tools.ToolProvider;

import com.sun.net.httpserver.HttpServer;

import junit.framework.Assert;
import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestSuite;
import junit.textui.TestRunner;

/**
 * Each tag of Go run from a small document, as Go.main runs one.
 */
public class TestActions extends TestCase {
	/**
	 * Static so the Runnables that documents load by class name can reach the Go that is running
	 * them; setUp replaces it before each test.
	 */
	static Go go = null;
	static int runs = 0;
	static Vector rows = new Vector();

	public TestActions(String method) {
		super(method);
	}

	public void setUp() {
		go = new Go();
		runs = 0;
		rows.clear();
	}

	/** Counts its runs, as a runnable and through its main. */
	public static class Count implements Runnable {
		public void run() {
			// Counts once for each run, whether Go calls run directly or goes through main.
			runs++;
		}

		public static void main(String[] args) {
			new Count().run();
		}
	}

	/** Writes into the open spool. */
	public static class Spool implements Runnable {
		public void run() {
			// Checked exceptions are wrapped, since run can't throw them.
			try {
				((SpoolAction)go.getAction(SpoolAction.SPOOL)).spool("spooled text");
			} catch(Exception e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** Reads the first column of the query constant over the connection named db. */
	public static class Rows implements Runnable {
		public void run() {
			try {
				// The query comes from a constant tag, and the connection from a jdbc tag, both
				// earlier in the same document, so the tags must come before the runnable tag.
				String query = ((ConstantsAction)go.getAction(ConstantsAction.CONSTANTS)).getValue("query");
				ResultSet result = ((JDBCAction)go.getAction(JDBCAction.JDBC)).getConnection("db").createStatement().executeQuery(query);
				while (result.next()) {
					rows.add(result.getString(1));
				}
			} catch(Exception e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** Writes a file under target/ and returns its path. */
	public static String write(String name,String text) throws Exception {
		// The path is relative to the working directory, and target has to exist already.
		File file = new File("target",name);
		FileWriter writer = new FileWriter(file);
		writer.write(text);
		// Closed before returning so the text is on disk before Go reads the file.
		writer.close();
		return file.getPath();
	}

	static void load(String name,String xml) throws Exception {
		// The name gets .xml added, so the file always ends in .xml.
		go.loadDocument(write(name + ".xml",xml));
	}

	/** Reads a file under target/. */
	public static String read(String name) throws Exception {
		// Files.readString decodes the bytes as UTF-8.
		return Files.readString(Path.of("target",name));
	}

	/** Loads the document on another thread; one that has not ended in ten seconds fails. */
	static void loadWithin(String name,String xml) throws Exception {
		// Runs on the common pool; get throws TimeoutException after ten seconds, and a failure
		// inside the load arrives wrapped in an ExecutionException.
		CompletableFuture.runAsync(() -> {
			try {
				load(name,xml);
			} catch(Exception e) {
				throw new RuntimeException(e);
			}
		}).get(10,TimeUnit.SECONDS);
	}

	ConstantsAction constants() {
		return (ConstantsAction)go.getAction(ConstantsAction.CONSTANTS);
	}

	public void testInclude() throws Exception {
		load("include","<go><include file=\"com/alnelix/go/TestAction01.xml\"/></go>");
		Assert.assertEquals("Value01",constants().getValue("key01"));
	}

	public void testCopy() throws Exception {
		// Port 0 lets the system pick a free port, which is read back when the URL is built.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1",0),0);
		server.createContext("/",exchange -> {
			// A UTF-8 body with an accented letter, so the check shows the copy kept the bytes as
			// sent.
			byte[] body = "served text \u00e9".getBytes("UTF-8");
			exchange.sendResponseHeaders(200,body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		try {
			load("copy","<go><copy from=\"http://127.0.0.1:" + server.getAddress().getPort() + "/a.txt\" to=\"target/copied.txt\"/></go>");
		} finally {
			// Stopped in finally so a failed load doesn't leave the server running.
			server.stop(0);
		}
		Assert.assertEquals("served text \u00e9",read("copied.txt"));
	}

	public void testRunnable() throws Exception {
		// The dollar sign is the binary name of a nested class, which is what loading by class
		// name needs.
		load("runnable","<go><runnable name=\"com.alnelix.go.TestActions$Count\"/></go>");
		Assert.assertEquals(1,runs);
	}

	public void testWait() throws Exception {
		final String doc = write("wait.xml","<go><wait/><constant id=\"key\">after wait</constant></go>");
		Thread thread = new Thread(() -> {
			try {
				go.loadDocument(doc);
			} catch(Exception e) {
				e.printStackTrace();
			}
		});
		thread.start();
		// Polls until the loader thread parks, which here means the wait tag is holding it.
		while (thread.getState() != Thread.State.WAITING) {
			Thread.sleep(10);
		}
		// The constant after the wait tag must not be set while the thread is parked.
		Assert.assertNull("The document went on before resume.",constants().getValue("key"));
		((WaitAction)go.getAction(WaitAction.WAIT)).resume();
		// A join with a ten-second limit, so a wait that never ends doesn't hold up the test run.
		thread.join(10000);
		Assert.assertEquals("after wait",constants().getValue("key"));
		// A resume that comes before the wait is kept.
		((WaitAction)go.getAction(WaitAction.WAIT)).resume();
		// If the early resume were lost, the wait would block forever; the timeout in loadWithin
		// turns that into a failure.
		loadWithin("wait2","<go><wait/><constant id=\"key\">kept</constant></go>");
		Assert.assertEquals("kept",constants().getValue("key"));
	}

	public void testJDBC() throws Exception {
		load("jdbc","<go><jdbc name=\"db\" driver=\"org.h2.Driver\" url=\"jdbc:h2:mem:jdbc\"/>"
			+ "<sql>create table t(a varchar(10))</sql><sql>insert into t values('one')</sql>"
			+ "<constant id=\"query\">select a from t</constant>"
			+ "<runnable name=\"com.alnelix.go.TestActions$Rows\"/></go>");
		// Vector.toString lists the collected rows in brackets.
		Assert.assertEquals("[one]",rows.toString());
	}

	public void testJava() throws Exception {
		// The action tag loads MainAction first, which gives the java tag that follows something
		// to run; it calls the class's main.
		load("java","<go><action class=\"com.alnelix.go.MainAction\"/><java main=\"com.alnelix.go.TestActions$Count\"/></go>");
		Assert.assertEquals(1,runs);
		try {
			// No such class, and no exception attribute to handle it.
			load("java2","<go><java main=\"no.such.Main\"/></go>");
			// Assert.fail throws an Error, which the catch of Exception below does not swallow, so
			// the test fails if the load succeeds.
			Assert.fail("A missing main class was not reported.");
		} catch(Exception e) {
		}
	}

	public void testSpool() throws Exception {
		// The spool action is loaded by the document's action tag.
		load("spool","<go><action class=\"com.alnelix.go.SpoolAction\"/><spool file=\"target/spool.out\">"
			+ "<runnable name=\"com.alnelix.go.TestActions$Spool\"/></spool></go>");
		Assert.assertEquals("spooled text",read("spool.out"));
		try {
			// A spool opened inside another spool must make the load fail.
			load("spool2","<go><spool file=\"target/outer.out\"><spool file=\"target/inner.out\"/></spool></go>");
			Assert.fail("A second spool was opened.");
		} catch(Exception e) {
		}
		// The inner spool's file is never created.
		Assert.assertFalse(new File("target/inner.out").exists());
	}

	public void testBean() throws Exception {
		// The template's ${package} and ${className} placeholders and its <<<<section>>>> markers
		// are what the bean tag fills in.
		write("bean.template","package ${package};\npublic class ${className} {\n<<<<dirty>>>>\n<<<<static>>>>\n"
			+ "<<<<vars>>>>\n<<<<constructor>>>>\n<<<<methods>>>>\n<<<<toString>>>>\n<<<<java>>>>\n}\n");
		load("bean","<go><action class=\"com.alnelix.go.beaner.BeanerAction\"/></go>");
		((BeanerAction)go.getAction("bean")).setDestinationDir("target");
		// The second bean names a template that doesn't exist; it produces no file, and the load
		// still returns normally.
		load("bean2","<go><bean template=\"target/bean.template\" package=\"beans\" className=\"Sample\">"
			+ "<field name=\"Count\" access=\"getset\" type=\"int\" default=\"5\"/>"
			+ "<field name=\"Title\" access=\"get\" type=\"String\"/>"
			+ "<java>public int twice() { return count * 2; }</java></bean>"
			+ "<bean template=\"target/none.template\" package=\"beans\" className=\"None\"/></go>");
		String source = read("beans/Sample.java");
		// The field name Count becomes count in the source; getset gives a getter and a setter,
		// while get gives only a getter.
		Assert.assertTrue(source, source.contains("private int count = 5;") && source.contains("public int getCount()")
			&& source.contains("public void setCount( int count )") && source.contains("public String getTitle()")
			&& !source.contains("setTitle") && source.contains("return count * 2;"));
		// The system compiler returns 0 on success, and null streams send its messages to the
		// console.
		Assert.assertEquals("The generated bean does not compile.",0,ToolProvider.getSystemJavaCompiler().run(null,null,null,"target/beans/Sample.java"));
		Assert.assertFalse(new File("target/beans/None.java").exists());
	}

	public void testLoader() throws Exception {
		// b has an empty price, which shows up later as -1 through coalesce.
		write("items.csv","name,price\na,1.5\nb,\nc,2\n");
		write("tabs.txt","code\tqty\nx\t3\n");
		// Loaded on another thread so a load that hangs fails after ten seconds instead of
		// blocking the suite.
		loadWithin("loader","<go><action class=\"com.alnelix.go.ext.LoaderAction\"/>"
			+ "<jdbc name=\"db\" driver=\"org.h2.Driver\" url=\"jdbc:h2:mem:loader\"/>"
			+ "<sql>create table item(name varchar(10), price double)</sql>"
			+ "<loader input=\"target/items.csv\" table=\"item\" delim=\",\" ignore=\"0\">"
			+ "<column type=\"String\" name=\"name\" pk=\"true\"/><column type=\"Double\" name=\"price\"/></loader>"
			// Its own columns, none of them a pk, and a tab between the fields.
			+ "<sql>create table tab(code varchar(10), qty double)</sql><loader input=\"target/tabs.txt\" table=\"tab\" delim=\"&#9;\">"
			+ "<column type=\"String\" name=\"code\"/><column type=\"Double\" name=\"qty\"/></loader>"
			// No such table: each line fails, and the load still ends.
			+ "<loader input=\"target/tabs.txt\" table=\"none\" delim=\",\"><column type=\"String\" name=\"code\"/></loader>"
			+ "<sql>create table job(sql varchar(60))</sql><sql>insert into job values('update item set price = ? + 7 where name = ''c''')</sql>"
			+ "<updateByRow>select sql from job</updateByRow>"
			+ "<constant id=\"query\">select name || '=' || coalesce(price, -1) from item union all select code || '=' || qty from tab order by 1</constant>"
			+ "<runnable name=\"com.alnelix.go.TestActions$Rows\"/></go>");
		// Rows come sorted by the order by 1 in the query, with items and tab rows mixed together.
		Assert.assertEquals("[a=1.5, b=-1.0, c=7.0, x=3.0]",rows.toString());
	}

	public void testLogger() throws Exception {
		GoLoggerPanel panel = new GoLoggerPanel();
		go.setLogger(panel);
		load("logger","<go><unknown/></go>");
		// An unknown tag is reported to the logger that was set, here a panel whose log the test
		// reads.
		Assert.assertTrue(panel.log.toString().contains("No Start Action Tag Found: unknown"));
	}

	public static void main(String[] args) {
		// Lets the suite run from the command line with the text runner.
		TestRunner.run(suite());
	}

	public static Test suite() {
		return new TestSuite(TestActions.class);
	}
}
