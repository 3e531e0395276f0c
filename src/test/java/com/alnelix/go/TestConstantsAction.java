/*
 * Tests constant lookup and placeholder substitution against the configuration the base test loads
 * before each test, reaching the constants action through its tag name.
 */
package com.alnelix.go;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import junit.framework.Assert;
import junit.framework.Test;
import junit.framework.TestSuite;
import junit.textui.TestRunner;

public class TestConstantsAction extends TestAction {
	
	public TestConstantsAction(String method) {
		super(method);	
	}
	
	
	public static void main(String[] args) {
		TestRunner.run(suite());
	}

	
	public void testGetConstant1() throws Exception {
		// Checks a value set through a constant element's text.
		Assert.assertEquals("<constant> tag returned wrong value.","Value01",((ConstantsAction)go.getAction(ConstantsAction.CONSTANTS)).getValue("key01"));
	}
	
	public void testGetConstant2() throws Exception {
		// Checks a value set as an attribute of the constants element.
		Assert.assertEquals("<constants> tag returned wrong value.","Value02",((ConstantsAction)go.getAction(ConstantsAction.CONSTANTS)).getValue("key02"));
	}
	
	
	public void testGetString1() throws Exception {
		Assert.assertEquals("getString() returned the wrong value.","[ Value01 ]",((ConstantsAction)go.getAction(ConstantsAction.CONSTANTS)).getString("[ ${key01} ]"));
	}
	
	public void testGetString2() throws Exception {
		Assert.assertEquals("getString() returned the wrong value.","[ Value02 ]",((ConstantsAction)go.getAction(ConstantsAction.CONSTANTS)).getString("[ ${key02} ]"));
		// A value that holds its own key is put in once, and in no more than ten seconds.
		((ConstantsAction)go.getAction(ConstantsAction.CONSTANTS)).addConstant("key03","${key03}/bin");
		// The worker thread and timed get turn a looping replacement into a TimeoutException
		// instead of a hung run; the search resumes past the inserted text, so ${key03} stays
		// literal in the result.
		Assert.assertEquals("${key03}/bin",CompletableFuture.supplyAsync(() -> ((ConstantsAction)go.getAction(ConstantsAction.CONSTANTS)).getString("${key03}")).get(10,TimeUnit.SECONDS));
	}
	
	
	
	
	public static Test suite() {
		return new TestSuite(TestConstantsAction.class);
	}	
}
