/*
 * Tests how a tag's exception attribute changes what happens when an action fails, by loading an
 * extra configuration over the one set up before each test and checking the constants it leaves.
 */
package com.alnelix.go;

import junit.framework.Assert;
import junit.framework.Test;
import junit.framework.TestSuite;
import junit.textui.TestRunner;

public class TestGo extends TestAction {
	
	public TestGo(String method) {
		super(method);
	}
	
	public String config01 = "com/alnelix/go/TestGo01.xml";
	public String config02 = "com/alnelix/go/TestGo02.xml";
	public String config03 = "com/alnelix/go/TestGo03.xml";

	public static void main(String[] args) {
		TestRunner.run(suite());
	}

	
	public void testIgnoreException() throws Exception {
		go.loadDocument(config01);
		// key01 starts as Value01 from the base configuration; NewValue01 shows tags after the
		// ignored failure still ran.
		Assert.assertEquals("Exception was not ignored, new constant does not exists.","NewValue01",((ConstantsAction)go.getAction(ConstantsAction.CONSTANTS)).getValue("key01"));
	}
	
	public void testCatchException() throws Exception {
		go.loadDocument(config02);
		// Passes only if key01 keeps the base Value01, so the new value was never applied.
		Assert.assertEquals("Exception was not cought, new constant exists.","Value01",((ConstantsAction)go.getAction(ConstantsAction.CONSTANTS)).getValue("key01"));
	}
	
	public void testGoesOnAfterCatch() throws Exception {
		// The levels skipped by the caught failure end, so the tags after them run again.
		go.loadDocument(config02);
		Assert.assertEquals("Tags after a caught exception were skipped.","after",((ConstantsAction)go.getAction(ConstantsAction.CONSTANTS)).getValue("key03"));
	}
	
	public void testThrowException() throws Exception {
		try {
			// A failure handled as throw reaches the top level and leaves loadDocument as an
			// exception.
			go.loadDocument(config03);
			Assert.fail("An exception should have been thrown.");
		} catch(Exception e) {
			
		}
	}
	
	
	
	public static Test suite() {
		return new TestSuite(TestGo.class);
	}	
}
