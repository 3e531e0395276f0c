package com.alnelix.go;

import com.alnelix.go.ext.JDBCAction;
import com.alnelix.util.xml.DefaultContentHandler;

import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * <em>Go</em> is a simple Java build tool.  Just give <em>Go</em>
 * a configuration file and it will perform actions
 * on your behalf.
 * <br><br>
 * Each tag is handed to the action registered for its name.
 * A tag may carry an <code>exception</code> attribute with the value
 * <code>ignore</code>, <code>catch</code> or <code>throw</code>
 * to control how a failing action is handled.
 */

public class Go extends DefaultContentHandler {
	
	private static final String ROOT     		    = "go";
	private static final String EXCEPTION     	    = "exception";
	
	/**
	 * One entry per open element: its name, its exception attribute, and whether its actions are
	 * passed over.
	 */
	private class LevelInfo {
		public String exception = null;
		public String name      = null;
		public boolean skip     = false;
		
		public LevelInfo(String name,String exception,boolean skip) {
			this.skip = skip;
			this.name = name;
			this.exception = exception;
		}

		public String toString() {
			return name + "[" + skip + "]";
		}
		
		
	}
		
	/**
	 * Stack of LevelInfo. Index 0 is a root sentinel, so lastElement always has an entry;
	 * startElement pushes and endElement pops.
	 */
	Vector path = new Vector();
	private int maxPathSize = 0;
	private Hashtable actions = new Hashtable();

    /** The Go Logger */
    private GoLogger logger = new GoLogger() {
        
        public void log(String path,String entry){
            System.out.println(new Date() + " " + Go.this.path + " " + entry);
        }
    };
    

 	public Go() {
		// Root sentinel set to throw, so a failure that no level handles ends the parse.
		path.add(new LevelInfo("","throw",false));
		// Order matters: a later action claiming the same tag name replaces an earlier one.
		addAction(new ConstantsAction());
		addAction(new IncludeAction());
		addAction(new AddActionAction());
		addAction(new CopyAction());
		addAction(new ReflectionAction());
		addAction(new WaitAction());
		addAction(new JDBCAction());
		
	
	}
	
	
	public Action getAction(String tagName) {
		return (Action)actions.get(tagName);
	}
	
	public void setLogger(GoLogger logger){
        if (logger != null) {
            this.logger = logger;	
        }
    }
	
	
	/**
	 * An action is mapped to by its tag name.
	 */
	public void addAction(Action action) {
		action.setGo(this);
		String[] elements = action.getTagNames();
		if (elements != null) {
			for (int i=0;i<elements.length;i++) {
				if (elements[i].length() > maxPathSize) {
					maxPathSize = elements[i].length();
				}
				// A later action replaces any earlier one registered for the same tag name.
				actions.put(elements[i],action);
			}
		}
		String[] characters = action.getCharacterTagNames();
		if (characters == null) {
			return;
		}
		
		for (int i=0;i<characters.length;i++) {
			super.addValidElement(characters[i]);
			
		}
	}
	

	
	public void endDocument() throws SAXException {
		super.endDocument();
		Enumeration elements = actions.elements();
		while(elements.hasMoreElements()) {
			((Action)elements.nextElement()).finalize(this);
		}
	}
		

		
	public void endElement(String container, String name, String contentName) throws SAXException {
        // Pops the entry pushed in startElement, skipped or not; this is the ending element's own.
        LevelInfo lastElement = (LevelInfo)path.remove(path.size() - 1);
		super.endElement(container,name,contentName);
		
		if (lastElement.skip) {
			return;
		}
		
		// Get the Action based on the element name and process.
		Action action = getAction(name);
		if (action != null) {
			try {
				// Failures in end are only logged; the exception attribute applies to start alone.
				action.end(container,name,contentName,super.getCharacterData(name));
			} catch(Exception e) {
				log(e.getMessage());
			}
			
		} else {
			if (!ROOT.equalsIgnoreCase(name)) {
				log("No End Action Tag Found: " + name);
			}
		}
	}
	
	

	
	/*
	 * Log some stuff
	 */
	 public void log(String msg) { 
		 // The innermost open tag is passed to the logger as the phase.
		 String path = this.path.size() > 0 ? this.path.get(this.path.size() - 1).toString() : ""; 
         logger.log(path,msg);
	 }
	
	/*
	 * The main method that runs the interpreter.
	 */

	public static void main(String[] args) {
		try {
			Go go = new Go();
			// args[0] is the configuration document; without it the exception is printed.
			go.loadDocument(args[0]);	
		} catch(Exception e) {
			e.printStackTrace();	
		}
		
	}
	
	public void startDocument() throws SAXException {
		super.startDocument();	
		Enumeration elements = actions.elements();
		while(elements.hasMoreElements()) {
			Action action    = (Action)elements.nextElement();
			String[] strings = action.getCharacterTagNames();
			if (strings != null) {
				for (int i=0;i<strings.length;i++) {
					super.addValidElement(strings[i]);
				}
			}
		}
	}
	

	/**
	 * Walks outward from the failing level. ignore and catch stop here. throw, or no attribute,
	 * marks the level skipped and defers to the enclosing one; at index 1 or below the parse ends
	 * with SAXException.
	 */
	public void handleException(Exception e,int index) throws Exception {
		LevelInfo info = (LevelInfo)path.elementAt(index);
		if ("ignore".equals(info.exception)) {
			// Ignore: processing continues as if nothing happened.
			return;
		}

		if ((info.exception == null) || ("throw".equals(info.exception))) {
			if (index <= 1) {
				// Top level reached: rethrow.
				throw new SAXException(e);
			} else {
				// Skip this level and pass the exception to the enclosing one.
				info.skip = true;
				handleException(e,index - 1);
			}		
		}
		if ("catch".equals(info.exception)) {
			// Catch means safely clean and continue
			return;
		}

	}
	
					
	/*
	 * A Tag has started.
	 */
	
	 public void startElement(String container, String name, String contentName, Attributes attributes) throws SAXException {
         LevelInfo lastElement = (LevelInfo)path.lastElement();		 
		 // A child inherits skip from its parent, so everything under a skipped element is passed
		 // over.
		 LevelInfo current = new LevelInfo(name,attributes.getValue(EXCEPTION),lastElement.skip);
		 path.add(current);
        super.startElement(container,name,contentName,attributes);
        // The entry is pushed even when skipped, so endElement still finds one for this element.
        if (lastElement.skip) {
			return;
        }
		// Get the Action based on the element name and process.
		Action action = getAction(name);
		if (action != null) {
			try {
				action.start(container,name,attributes);
			} catch(Exception e) {
				try {
					// path.size() - 1 is the index of the entry just pushed.
					handleException(e,path.size() - 1);
				} catch(Exception se) {
					throw new SAXException(se);
				}
				
			}
		} else {
			if (!ROOT.equalsIgnoreCase(name)) {
				log("No Start Action Tag Found: " + name);
			}
		}
	}

}
