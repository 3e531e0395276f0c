package com.alnelix.go;

/**
 * Thrown by an action when its tag fails. Go applies the tag's exception attribute to it.
 *
 * @see com.alnelix.go.Action
 */
public class ActionException extends Exception {

	public ActionException(String message) {
		super(message);
	}

	public ActionException(Exception cause) {
		super(cause);
	}

	public ActionException(String message,Exception cause) {
		super(message,cause);
	}
}
