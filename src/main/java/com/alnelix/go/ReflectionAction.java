/*
 * Builds and configures objects from configuration tags by reflection. An object tag instantiates
 * a class, stores it under its name and makes it the current object; set tags then call a
 * one-argument String setter on that current object with their text after constant substitution. A
 * runnable tag instantiates a class and runs it at once. The object and method fields carry state
 * between tags, so a set applies to the latest object.
 */
package com.alnelix.go;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;

import org.xml.sax.Attributes;

/**
 * 
 * <code>&lt;object class="com.MyObject" name="id"&gt;
 *				&lt;set name="Value"&gt;k1&lt;/set&gt;
 *		  &lt;/object&gt;</code>
 * <br><br>
 * <code>&lt;runnable name="com.MyRunnable"/&gt;</code>
 */

public class ReflectionAction extends DefaultAction {
	public static final String SET       = "set";
	public static final String NAME      = "name";
	public static final String RUNNABLE  = "runnable";
	public static final String OBJECT    = "object";
  	public static final String CLASS     = "class";

	/**
	 * Current target of set tags, replaced by each object tag and by setObject or clearObject.
	 */
	private Object object = null;
	/**
	 * Property name from the latest set start tag, read by the matching end.
	 */
	private String method = null;
	private HashMap objects = new HashMap();
	
	
	public Object getObject(String id) {
		return objects.get(id);
	}
	
	public Iterator getKeys() {
		return objects.keySet().iterator();
	}
	
	public String[] getCharacterTagNames() {
		return new String[] {SET};
	}

	public void setObject(Object object) {
		this.object = object;
	}
	
	public Object getObject() {
		return this.object;
	}
	
	public String[] getTagNames() {
		return new String[] {SET,RUNNABLE,OBJECT};
	}
	
	
	public Object clearObject() {
		Object old  = this.object;
		this.object = null;
		return old;
	}
	
	
	public void end(String container, String tagName, String name, String text) throws ActionException {
		// Looks up the constants action by its tag name so ${...} placeholders in the set text are
		// replaced.
		ConstantsAction constants = (ConstantsAction)go.getAction(ConstantsAction.CONSTANTS);
		if (SET.equalsIgnoreCase(tagName)) {
			try {
				String data = constants.getString(text);
				// Only one-argument String setters match. For example, set with name "Value" calls
				// setValue with the substituted text.
				Method setMethod = object.getClass().getMethod("set" + method,new Class[] {String.class}); 
				setMethod.invoke(object,new String[] {data});
			} catch(Exception e) {
				
				// A setter failure, or a set with no object before it, is only logged and
				// processing continues.
				go.log(e.getMessage());
			}   	
		}	
	}
	
	
	public void start(String container,String tagName,Attributes attributes) throws ActionException {
		if (SET.equalsIgnoreCase(tagName)) {
			method = attributes.getValue(NAME); 	
			return;
		}
		
		if (OBJECT.equalsIgnoreCase(tagName)) {
			String id = attributes.getValue(NAME);
			String className = attributes.getValue(CLASS);
			try {
				object = Class.forName(className).newInstance();
				// Uses the public no-argument constructor; a repeated name replaces the earlier
				// object in the map.
				objects.put(id,object);
			} catch(Exception e) {
				throw new ActionException(e);
			}
			return;
		}
		
		if (RUNNABLE.equalsIgnoreCase(tagName)) {
			try {
				Runnable run = (Runnable)Class.forName(attributes.getValue(NAME)).newInstance(); 
				run.run();
			} catch(Exception e) {
				throw new ActionException(e);
			}
		}
	}
}
