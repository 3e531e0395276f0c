/*
 * Maps a tab model to the Swing panel built for it by testing its class in a fixed order; a null
 * model or one of any other class raises InvalidParameterException.
 */
package com.alnelix.cpm.tab;

import java.security.InvalidParameterException;

import javax.swing.JPanel;

public class Tab {
	private Tab() {
	}

	/**
	 * Creates the panel that matches the type of the given tab model.
	 */
	public static JPanel generateTab(Object model) {
		if (model == null) {
			throw new InvalidParameterException("model can not be null.");
		}
		if (model instanceof ClasspathTabModel) {
			return new ClasspathTab((ClasspathTabModel) model);
		}
		if (model instanceof PathTabModel) {
			return new PathTab((PathTabModel) model);
		}
		if (model instanceof ProjectPropertiesTabModel) {
			return new ProjectPropertiesTab((ProjectPropertiesTabModel)model);
		}
		// The message here is only the class name of the unmatched model.
		throw new InvalidParameterException(model.getClass().getName());
	}
}
