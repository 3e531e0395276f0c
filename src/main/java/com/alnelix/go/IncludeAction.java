/*
 * Lets one Go configuration pull in another: the include tag's file attribute goes to the owning
 * Go's loadDocument during start, so that file's tags are handled before the including document
 * continues.
 */
package com.alnelix.go;

import org.xml.sax.Attributes;

/**
 * <em>Go</em> is a recursive action intepreter. This allows include action to work.
 * 
 * <code>&lt;include file="config.xml"/&gt;</code>
 */
public class IncludeAction extends DefaultAction {

   /*  --------------------------------------------------- [ Static Members ] */	
   public static final String INCLUDE = "include";	
   public static final String FILE    = "file";

   public String[] getCharacterTagNames() {
       return null;
   }

   public String[] getTagNames() {
       return new String[] { INCLUDE };
   }

   public void end(String container,String tagName, String name,String text) throws ActionException {
   }

   public void finalize(Object data) {
   }

   public void start(String container,String tagName, Attributes attributes) throws ActionException {
   		try {
   			go.loadDocument(attributes.getValue(FILE));
   		} catch(Exception e) {
   			// A failed load becomes an ActionException, which Go handles by the tag's exception
   			// setting.
   			throw new ActionException(e);
   		}
       
   }
}
