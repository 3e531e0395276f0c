package com.alnelix.go;

import junit.framework.TestCase;

/**
 * Base test case that loads a Go configuration before each test.
 */

public class TestAction extends TestCase {
	public Go go = null; 
	public String config = "com/alnelix/go/TestAction01.xml";

	public TestAction(String methodname) {
		super(methodname);
	}
	
public void setUp() throws Exception {
	go = new Go();
	// Each test starts from a fresh Go that has already loaded config.
	go.loadDocument(config);
}




}
