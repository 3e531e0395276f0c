/*
 * Tests the reflection action: one case expects a configuration naming an unknown class to fail,
 * the other reads a property set on an object built by the base configuration.
 */
package com.alnelix.go;

import com.alnelix.util.factory.TestFactoryObject;

import junit.framework.Assert;
import junit.framework.Test;
import junit.framework.TestSuite;
import junit.textui.TestRunner;

public class TestReflectionAction extends TestAction {

	private String config1 = "com/alnelix/go/TestReflectionAction01.xml";

	public TestReflectionAction(String methodname) {
		super(methodname);
	}
	
	
	public void testClassNotFoundInConfig() throws Exception {
		try {
			// A fresh Go rather than the one from setUp, so only this configuration is loaded.
			Go go = new Go();
			go.loadDocument(config1);
			Assert.fail("A ClassNotFoundException should have been thrown.");
		} catch(Exception e) {
	
		}
	}
	
	public void testSet() throws Exception {
		String value =  ((TestFactoryObject)((ReflectionAction)go.getAction(ReflectionAction.OBJECT)).getObject("TestFactoryObject01")).getSampleValue();
		Assert.assertEquals("The set does not match.","Some Value",value);
	}
	
	public static void main(String[] args) {
		TestRunner.run(suite());
	}
	
	
	public static Test suite() {
		return new TestSuite(TestReflectionAction.class);
	}	
}
