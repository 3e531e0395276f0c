package com.alnelix.go;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

import org.xml.sax.Attributes;

/**
 * Handles the <code>&lt;java main="..."/&gt;</code> tag: runs the main method of the class it names,
 * with no arguments.
 */
public class MainAction extends DefaultAction {

   /*  --------------------------------------------------- [ Static Members ] */	
   public static final String JAVA = "java";	
   /**
    * Go does not register this action by default; a document must load it with an action tag.
    */
   public static final String MAIN    = "main";

   public String[] getCharacterTagNames() {
       return null;
   }
	
/**
 * Copies the URL to the file byte by byte, unchanged; CopyAction logs the URL and calls this.
 */
public static void getHTTP(URL from,File to) throws MalformedURLException, IOException {
	FileOutputStream writer = null;
	InputStream stream = null;
	try {
		writer = new FileOutputStream(to);
		stream = from.openStream();
		int c = 0;
		while ((c = stream.read()) != -1) {
			writer.write(c);
		}
	} finally {
		try {
			if (writer != null) {
				writer.flush();
				writer.close();
			}
		} finally {
			if (stream != null) {
				stream.close();
			}
		}
	}
}
	
	
	

   public String[] getTagNames() {
       return new String[] { JAVA };
   }

   public void end(String container,String tagName, String name,String text) throws ActionException {
   }


   public void start(String container,String tagName, Attributes attributes) throws ActionException {
   		// Any failure, including one thrown by main, becomes an ActionException.
   		String main = attributes.getValue(MAIN);
   		if (JAVA.equalsIgnoreCase(tagName)) {
   			try {
   				Class.forName(main).getMethod(MAIN,new Class[] {String[].class}).invoke(null,new Object[] {new String[0]});
   			} catch(Exception e) {
   				throw new ActionException(e);
   			}
   		}
 
   }
}
