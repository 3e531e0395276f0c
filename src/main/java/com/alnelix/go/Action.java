package com.alnelix.go;

import org.xml.sax.Attributes;

/**
 * An action in <em>Go</em> is meant to read a tag and 
 * perform some sort of operation as a result.
 * <br><br>
 * An action is mapped by tag name and is loaded at startup.  If 
 * there are two or more, the last action to be initialized is the
 * one that is used.
 * The Go will reference the actions via getTagNames().
 *
 * @see com.alnelix.go.Go
 */

public interface Action {
	/*
	 * This string should be used to represent true
	 * when a boolean attribute is passed to an action.
	 */
	public static final String TRUE = "true";
	/*
	 * This string should be used to represent false
	 * when a boolean attribute is passed to an action.
	 */
	public static final String FALSE = "false";
	/*
	 * In most cases when getTagNames() is called, it will request
	 * one. However some actions require multiple tags.
	 */
	public String[] getTagNames();
	/*
	 * Some actions will repersent character data, such as the <constant> tag.
	 * One would implement this Action so the <constant> tag will call methods
	 * in this Action.
	 */
	public String[] getCharacterTagNames();
	/*
	 * This is invoked for a <start'> tag.
	 * this is used for setting attributes or objects...
	 * stuff that comes from attributes.  If the action
	 * does its thing out of the 'start' tag, then
	 * it can be ignored and the 'end' tag action 
	 * can be used.
	 */
	public void start(String container, String tagName, Attributes attributes)
		throws ActionException;
	/*
	 * This is when a </start> tag is found.
	 */
	public void end(
		String container,
		String tagName,
		String contentName,
		String text)
		throws ActionException;

	/*
	* A call-back to signal the end of the file.
	*/
	public void finalize(Object data);
	/*
	 * Set the Go!
	 */
	public Action setGo(Go go);
	
}
