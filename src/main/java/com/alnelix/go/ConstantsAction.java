package com.alnelix.go;

import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;

import org.xml.sax.Attributes;

/**
 * This generates a table of constants that can be used by the other
 * actions to generate dynamic information.
 *
 * A constants action can be defined by several ways.
 * 
 * <code>
 * &lt;constants&gt;
 *     &lt;constant id="file"&gt;args[0]&lt;/constant&gt;
 *     &lt;constant id="project.dir"&gt;c:\develepment\go&lt;/constant&gt;
 *     &lt;constant id="project.name"&gt;go&lt;/constant&gt;
 * &lt;/constants&gt;
 * </code> 
 *
 * @see com.alnelix.go.Go
 * @see com.alnelix.go.ConstantsAction 
 */

public class ConstantsAction extends  DefaultAction {
	
   /*  --------------------------------------------------- [ Static Members ] */   
   public static final String CONSTANTS   = "constants";
   public static final String CONSTANTCDATA    = "constant";
   public static final String ID          = "id";
	
	
	
   /*  ---------------------------------------------------------- [ Members ] */	
   private String id           = null;
   /**
    * Keys are stored wrapped as ${key}, so getString can replace that exact form inside text.
    */
   private Hashtable constants = new Hashtable();
	
	
   /*  ----------------------------------------------------------  [ Methods ] */
	
   /**
    * Adds a "date" constant holding the current date.
    */
   public ConstantsAction() {
   	// Every new instance starts with a date constant, usable as ${date}; clear removes it along
   	// with the rest.
   	this.addConstant("date",new Date().toString());
   }

   /**
	* Clear all keys and values
	*/
   public void clear() {
	   constants.clear();
	}
	
	
	/**
	 * A call-back to signal the end of the file
	 * @see com.alnelix.go.Action
	 */
	public void finalize(Object data) {
	
	}
		
	/**
	 * Return the tags represented
	 * @see com.alnelix.go.Action
	 */
	public String[] getTagNames() {
		return new String[] {CONSTANTS,CONSTANTCDATA};
	}
	
	/**
	 * Generates the values of this constants object based on tags.
	 * <br><br>
	 * <i>&lt;constants key="value"&gt;</i> Each attribute becomes a constant.
	 * <br><br>
	 * <i>&lt;constants&gt;&lt;constant id="test01"&gt;</i> This will create a value easily.
	 * @see com.alnelix.go.Action
	 */
	public void start(
		String container,
		String tagName,
		Attributes attributes)
		throws ActionException {
		if (CONSTANTS.equalsIgnoreCase(tagName)) {
			int length = attributes.getLength();
			for (int i=0;i<length;i++) {
                
				// Each attribute of the constants tag becomes a constant named by its local name,
				// overwriting any existing value.
				addConstant(attributes.getLocalName(i),attributes.getValue(i));
			}
			return;
		}
		
		if (CONSTANTCDATA.equalsIgnoreCase(tagName)) {
			// Kept until the matching end tag, which stores the collected text under this id.
			id = attributes.getValue(ID);
			return;
		}
	}
	
	


   /**
    * Remove previously added constant
    *
    * @see com.alnelix.go.ConstantsAction#addConstant(String,String)
    */
   public String removeConstant(String key) {
	  return (String)constants.remove("${" + key + "}");
   }
	

   /**
	 * Add a constant to the ConstantsAction Object
	 *
	 * @see com.alnelix.go.ConstantsAction#removeConstant(String)
	 */
	public String addConstant(String key,String name) {
   	 // For key "project.name" the stored key is "${project.name}". Hashtable rejects null values,
   	 // so name must not be null.
   	 constants.put("${" + key + "}",name); 
   	 return name;		
	}

	/**
	 * Given a string identifier, return a string value.
	 *
	 * @see com.alnelix.go.ConstantsAction#removeConstant(String)
	 * @see com.alnelix.go.ConstantsAction#addConstant(String,String)
	 */
	public String getValue(String key) {
		// Wrapped the same way as in addConstant so lookups match stored keys.
		key = "${" + key + "}";
		return (String)constants.get(key);	
	}
	
	
	/**
	 * Returns true if the constant exists.
	 *
	 * @see com.alnelix.go.ConstantsAction#removeConstant(String)
	 * @see com.alnelix.go.ConstantsAction#addConstant(String,String)
	 */
	public boolean hasConstant(String key) {
		key = "${" + key + "}";
		return constants.containsKey(key);
	}

	/**
	 * Returns true if all the constant exists.
	 *
	 * @see com.alnelix.go.ConstantsAction#removeConstant(String)
	 * @see com.alnelix.go.ConstantsAction#addConstant(String,String)
	 */
	public boolean hasAllConstants(String[] args) {
		// An empty array returns true.
		for (int i=0;i<args.length;i++) {
					if (!hasConstant(args[i])) {
						return false;
					} 
		}
		return true;
	}
		
		
    
	/**
	 * IF YOU USE THIS METHOD THE RESULTS OF YOUR SEARCH 
	 * WILL BE DIFFERENT BECAUSE THIS WILL REPLACE ANY INSTANCE 
	 * OF IT, INCLUDING THE INSTANCE OF A CONSTANT.  
	 * THAT IS THE POINT.
	 */
	public String getString(String string) {
		// null passes through unchanged.
		if (string == null) {
			return string;
		}
		
		StringBuffer buffer = new StringBuffer(string);
	  	Enumeration keys    = constants.keys();
		while(keys.hasMoreElements()) {
			String key = (String)keys.nextElement();
			int loc = 0;
			// Replaces every occurrence of this key before moving on. With key01=Value01, "[
			// ${key01} ]" becomes "[ Value01 ]". The search goes on after each value put in, so a
			// value holding its own key is not expanded again. Hashtable gives no fixed key order,
			// so a value containing another ${key} is expanded only if that key comes later.
			while ( (loc = buffer.toString().indexOf(key,loc)) >= 0) {
				buffer.replace(loc,loc + key.length(),(String)constants.get(key));
				loc += ((String)constants.get(key)).length();
			}
		}
		return buffer.toString();
	}
	

	/**
	 * This action collects character data only for the <constant> tag.
	 * @see com.alnelix.go.Action
	 */
	public String[] getCharacterTagNames() {
		return new String[] {CONSTANTCDATA};
	}

	/**
	 * This overriden method handels the <constant> tag. 
	 */
	public void end(
		String container,
		String tagName,
		String contentName,
		String text)
		throws ActionException {
		if (CONSTANTCDATA.equalsIgnoreCase(tagName)) {
			// Stores the character data under the id saved by start.
			addConstant(id,text);
		}
		
	}
	
	 public String toString() {
			return "constants: " + constants.keySet();
		 }
	
	
		

}
