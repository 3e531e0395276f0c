/*
 * Handles the copy tag by downloading a URL into a local file: the from attribute is parsed as a
 * URL, and only http ones are logged through Go and passed to MainAction's byte-by-byte copy.
 */
package com.alnelix.go;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import org.xml.sax.Attributes;

/**
 * <code>&lt;copy from="url" to="filename"/&gt;</code>
 * <br><br>
 * Only http sources are copied.
 */

public class CopyAction extends DefaultAction {
	public static final String COPY = "copy";
	public static final String FROM = "from";
	public static final String TO   = "to";
	


	public void start(String container,String tagName,Attributes attributes) throws ActionException {
		if (COPY.equalsIgnoreCase(tagName)) {
			try {
				URL from   = new URL(attributes.getValue(FROM)); 
				File to   = new File(attributes.getValue(TO)); 	
				// Any other protocol, https included, is skipped without writing a file.
				if ("http".equalsIgnoreCase(from.getProtocol())) {
					getHTTP(from,to);
				}  
		    } catch (Exception e) {
				// A missing or malformed from URL and any I/O failure during the copy surface as
				// ActionException.
				throw new ActionException(e);	    	
			}
		}
		
	}

	

	public void finalize(Object data) {
		;
	}

	public String[] getTagNames() {
		return new String[] {COPY};
	}

	public void end(String container,String tagName,String contentName,String text) throws ActionException {
	}

	public String[] getCharacterTagNames() {
		return null;
	}
    
	
	public void getHTTP(URL from,File to) throws MalformedURLException, IOException {
		go.log(from.toString());
		MainAction.getHTTP(from,to);
	}
	
	

}
