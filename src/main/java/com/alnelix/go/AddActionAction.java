/*
 * Registers further actions while a configuration is read: an action or try tag names a class,
 * which is instantiated by reflection and added to the owning Go.
 */
package com.alnelix.go;

import org.xml.sax.Attributes;

/**
 * <code>&lt;action class="com.alnelix.go.SimpleAction"/&gt;</code>
 * <br><br>
 * This will load a class that implements com.alnelix.go.Action.
 */

public class AddActionAction extends DefaultAction {
	public static final String TRY      = "try"; 
	public static final String ACTION   = "action";
	public static final String CLASS    = "class";

	public String[] getCharacterTagNames() {
		return null;
	}

	public String[] getTagNames() {
		return new String[] {ACTION,TRY};
	}

	public void end(String container,String tagName, String name,String text) throws ActionException {
		;
	}

	public void finalize(Object data) {

	}

	public void start(String container,String tagName, Attributes attributes) throws ActionException {
		try {
			// Needs a public no-argument constructor; a missing class attribute, an unknown class
			// or one not implementing Action all end as an ActionException.
			Action action = (Action)Class.forName(attributes.getValue(CLASS)).newInstance();
			go.addAction(action);
		} catch(Exception e) {
			throw new ActionException(e);
		}
	}
}
