package com.alnelix.util.factory;

/**
 * An object that the Go tests create and set through object and set tags.
 */
public class TestFactoryObject {
	private String sampleValue = null;

	public String getSampleValue() {
		return sampleValue;
	}

	public void setSampleValue(String sampleValue) {
		this.sampleValue = sampleValue;
	}
}
