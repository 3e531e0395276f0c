/*
 * Turns bean, field and java tags into generated JavaBean source files. During parsing, start()
 * adds a BeanBag for each bean tag and attaches one BeanBagMethod per field tag to the most recent
 * bag. end() appends java tag text to that bag, and when the bean tag closes it calls
 * generateBeanSource. generateBeanSource copies the template line by line, resolving constants,
 * and swaps each marker line for code built from the bag's fields. The constants action is looked
 * up again on every start() and shared with generation. A bean tag must open before its field and
 * java tags, and the destination must be set before the bean tag starts.
 */
package com.alnelix.go.beaner;

import com.alnelix.go.ActionException;
import com.alnelix.go.ConstantsAction;
import com.alnelix.go.DefaultAction;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.LineNumberReader;
import java.util.Enumeration;
import java.util.Vector;

import org.xml.sax.Attributes;

/**
 * The BeanerAction is used to build java beans based on configuration
 * elements as well as generate any additional java code required.
 * <br><br>
 * A bean tag names a template, a package and a class name; its field tags
 * describe the bean properties and an optional java tag holds additional code.
 * The template is the java boilerplate code into which the code constructed
 * from the fields configuration is merged. Lines of the template containing the
 * tokens <code>&lt;&lt;&lt;&lt;dirty&gt;&gt;&gt;&gt;</code>, <code>&lt;&lt;&lt;&lt;constructor&gt;&gt;&gt;&gt;</code>, <code>&lt;&lt;&lt;&lt;static&gt;&gt;&gt;&gt;</code>,
 * <code>&lt;&lt;&lt;&lt;vars&gt;&gt;&gt;&gt;</code>, <code>&lt;&lt;&lt;&lt;toString&gt;&gt;&gt;&gt;</code>, <code>&lt;&lt;&lt;&lt;methods&gt;&gt;&gt;&gt;</code>, and <code>&lt;&lt;&lt;&lt;java&gt;&gt;&gt;&gt;</code>
 * are replaced by generated code.
 */
public class BeanerAction extends DefaultAction
{
    // constants to be used in this class
    private static final String CONSTANTS  = "constants";
	/**
	 * Matched case-insensitively in both start() and end(); its close is what triggers file
	 * generation.
	 */
	private static final String BEAN = "bean";
    
    /**
     * The package and className values are also registered as constants, so template lines and the
     * constructor marker can refer to them by these same names.
     */
    private static final String ATT_TEMPLATE = "template";
	private static final String ATT_PACKAGE = "package";
	private static final String ATT_CLASS_NAME = "className";
	
	/**
	 * A field's name, access and type are each registered as a constant under their attribute
	 * name, so the latest field's values are visible to later constant lookups.
	 */
	private static final String FIELD = "field";
    private static final String ATT_NAME = "name";
	private static final String ATT_ACCESS = "access";
	private static final String ATT_TYPE = "type";
	private static final String ATT_DEFAULT = "default";
    private static final String ATT_SECURITY = "security";
	
    private static final String JAVA   = "java";
    /**
     * Indentation unit for generated code; nested statements use two of these.
     */
    private static String TAB     = "  ";
    private static String NEW_LINE= "\n";
    /**
     * Copied into each BeanBag when its bean tag starts, so calling setDestinationDir later does
     * not move bags that already exist.
     */
    protected String destdir      = ".";
    /**
     * Reassigned on every start() call; generateBeanSource relies on it, which holds because a
     * bean tag's start always runs before its end.
     */
    private ConstantsAction constants = null;
    /**
     * Bags are only ever added, never removed, and lastElement is the bean being parsed. A field
     * or java tag seen before any bean tag makes Vector.lastElement throw NoSuchElementException.
     */
    private Vector beanBags = new Vector();



 /**
  * Returns all tags that contain character data that is to be processed by this class.
  *
  * @see com.alnelix.go.DefaultAction#getCharacterTagNames()
  */
    public String[] getCharacterTagNames() { return new String[] { JAVA }; }
    
    /**
     * Sets the default destination.
     */
    public void setDestinationDir(String dir) { this.destdir = dir; }


 /**
  * Returns tag names understood by this action.
  *
  * @see com.alnelix.go.DefaultAction#getTagNames()
  */
   public String[] getTagNames() { return new String[] { BEAN, FIELD, JAVA }; }


 /**
  * Ends the tags understood by this action.
  * Generates the source after receiving the end bean tag.
  *
  * @see com.alnelix.go.DefaultAction#end(String,String,String,String)
  */
    public void end(String uri, String localName, String qName, String characters) throws ActionException 
    {
        // An IOException from generation, such as a missing template, is printed rather than
        // rethrown, so parsing goes on to later beans.
        if( localName.equalsIgnoreCase(BEAN) )
        {
            try{ generateBeanSource((BeanBag)beanBags.lastElement()); } 
            catch(IOException e) { e.printStackTrace(); }
        }
        else if( localName.equalsIgnoreCase(JAVA) )
        {
            // A java tag with no text gives null characters and adds nothing; several java tags in
            // one bean are concatenated in order.
            if( characters != null )
            {
                ((BeanBag)beanBags.lastElement()).addJavaCode(characters);
            }
        }
    }

    /**
     * End: finalize
     * @see com.alnelix.go.DefaultAction#finalize(Object)
     */
    public void finalize(Object obj) {}

 /**
  * Generates the source file for the given bean bag
  */
    public void generateBeanSource(BeanBag obj) throws IOException
    {
        // Both slash styles are normalized to the platform separator only for this log message;
        // the file itself is opened with the unconverted path.
        go.log("Generating: " + obj.getSourceFile().replace('/',File.separatorChar).replace('\\',File.separatorChar));
        FileReader    fr = null;
        FileWriter    fw = null;
        // Becomes 1 once the dirty marker is read. Lines are handled in template order, so only
        // constructor and methods markers that come after the dirty marker emit dirtyMap.put
        // calls.
        int dirtyFlag = 0;

        // make sure the file exists
        File templateFile = new File(obj.template);
        // The template is checked before any directory or output file is created, so a missing
        // template leaves no empty source file behind.
        if( !templateFile.exists())
        {
            throw new IOException(new StringBuffer("Cannot locate template: ").append(obj.template).toString());
        }
        try
        {
            fr = new FileReader(templateFile);
            LineNumberReader lnr = new LineNumberReader(fr);

            // make the new directory
            new File( obj.getSourceDirectory() ).mkdirs();

            // write the new file
            File nf = new File( obj.getSourceFile() );
            // FileWriter truncates any existing file, so an earlier generated version of the bean
            // is overwritten.
            fw = new FileWriter(nf);

            // build source
            while (lnr.ready())
            {
                // replace constants
                String line = constants.getString(lnr.readLine());

                // Each line has already passed through constants.getString, so markers are matched
                // after substitution. Only the first marker tested is acted on, and any other text
                // on a marker line is dropped.
                if( line.indexOf("<<<<dirty>>>>") >= 0 )
                {
                    dirtyFlag = 1;
                    StringBuffer sb = new StringBuffer();
                    // The dirty marker line is replaced by a single HashMap field declaration.
                    sb.append(TAB).append("private java.util.HashMap dirtyMap = new java.util.HashMap();").append(NEW_LINE);
                    fw.write(sb.toString());
                }
                else 
                if( line.indexOf("<<<<constructor>>>>") >= 0 )
                {
                    StringBuffer sb = new StringBuffer();
                    Enumeration e = obj.getMethods();

                    // construct class constructor

                    // javadoc
                    sb.append(TAB).append("/** Creates a new ").append(constants.getValue("className")).append(NEW_LINE);
                    sb.append(TAB).append("*/").append(NEW_LINE);
                    // The class name is read back from the className constant set at bean start,
                    // rather than from obj.className.
                    sb.append(TAB).append("public ").append(constants.getValue("className")).append("( ");

                    // build parameters
                    while( e.hasMoreElements() )
                    {
                        BeanBagMethod f = (BeanBagMethod)e.nextElement();
                        sb.append(f.type).append(" ")
                          .append(f.getVarName());
                        // Commas go only between parameters. For fields Name of type String and
                        // Count of type int, this yields "( String name, int count)"; with no
                        // fields it yields "( )".
                        if( e.hasMoreElements() ) { sb.append(", "); }
                    }
                    sb.append(")").append(NEW_LINE);
                    sb.append(TAB).append("{").append(NEW_LINE);

                    // assign vars
                    e = obj.getMethods();
                    while(e.hasMoreElements())
                    {
                        BeanBagMethod f = (BeanBagMethod)e.nextElement();

                        // construct the bean property
                        sb.append(TAB).append(TAB).append("this.").append(f.getVarName()).append(" = ").append(f.getVarName()).append(";").append(NEW_LINE);
                        // When the dirty marker came earlier, each constructor argument is also
                        // recorded in dirtyMap under its variable name.
                        if( dirtyFlag > 0)
                        {
                            sb.append(TAB).append(TAB).append("dirtyMap.put(\"").append(f.getVarName()).append("\",").append(f.getVarName()).append(");").append(NEW_LINE);
                        }
                    }
                    sb.append(TAB).append("}").append(NEW_LINE);

                    // write the string buffer to the file
                    fw.write(sb.toString());
                }
                else 
                if( line.indexOf("<<<<static>>>>") >= 0 )
                {
                    StringBuffer sb = new StringBuffer();
                    Enumeration e = obj.getMethods();

                    // constants
                    while( e.hasMoreElements() )
                    {
                        BeanBagMethod f = (BeanBagMethod)e.nextElement();
                        // The buffer is cleared for each field, so each constant line is written
                        // on its own.
                        sb.delete(0, sb.length());
                        // The constant's name is the field name upper-cased and its value is the
                        // variable name; for field SampleInt this gives SAMPLEINT = "sampleInt".
                        sb.append(TAB).append("public static final String ").append(f.name.toUpperCase())
                          .append(" = \"").append(f.getVarName()).append("\";");
                        sb.append(NEW_LINE);
                        fw.write(sb.toString());
                    }
                }
                else 
                if( line.indexOf("<<<<vars>>>>") >= 0 )
                {
                    StringBuffer sb = new StringBuffer();
                    Enumeration e = obj.getMethods();

                    // instance variables
                    while( e.hasMoreElements() )
                    {
                        BeanBagMethod f = (BeanBagMethod)e.nextElement();
                        sb.delete(0, sb.length());
                        sb.append(TAB).append("private ").append(f.type).append(" ").append(f.getVarName());
                        // Without a default, the declaration ends right after the variable name,
                        // for example "private Date sampleDate;".
                        if( f.defaultValue != null )
                        {
                            // Both simple and qualified type names match. A String default is
                            // wrapped in quotes, so default abc gives = "abc". Types not listed
                            // here, such as Date, get the default text inserted as-is, so it must
                            // be a valid Java expression.
                            if( "java.lang.String".equals(f.type) || "String".equals(f.type) )
                            {
                                sb.append(" = \"").append(f.defaultValue).append("\"");
                            }
                            else if( "java.lang.Integer".equals(f.type) || "Integer".equals(f.type))
                            {
                                sb.append(" = new Integer(").append(f.defaultValue).append(");");
                            }
                            else if( "java.lang.Long".equals(f.type) || "Long".equals(f.type))
                            {
                                sb.append(" = new Long(").append(f.defaultValue).append(");");
                            }
                            else if( "int".equals(f.type))
                            {
                                // An int default is appended bare, so default 5 gives "private int
                                // count = 5;".
                                sb.append(" = ")
                                  .append(f.defaultValue);
                            }
                            else
                            {
                                sb.append(" = ")
                                  .append(f.defaultValue)
                                  .append(";");
                            }
                        }
                        sb.append(";").append(NEW_LINE);

                        fw.write(sb.toString());
                    }
                }
                else if( line.indexOf("<<<<toString>>>>") >= 0 )
                {
                    StringBuffer sb = new StringBuffer();
                    Enumeration e = obj.getMethods();

                    // construct the bean property
                     sb.append(TAB).append("/** Getter for this Object").append(NEW_LINE);
                     sb.append(TAB).append(" *").append(NEW_LINE);
                     sb.append(TAB).append(" *  @return the value of this Object").append(NEW_LINE);
                     sb.append(TAB).append(" */").append(NEW_LINE);
                     sb.append(TAB).append("public String toString()").append(NEW_LINE);
                     sb.append(TAB).append("{").append(NEW_LINE);
                     // The generated toString starts from super.toString and adds one line per
                     // field: the field name as written, a tab, then the value, in field order.
                     sb.append(TAB).append(TAB).append("StringBuffer sb = new StringBuffer(super.toString()).append(\"\\n\");").append(NEW_LINE);
                     while( e.hasMoreElements() )
                     {
                        BeanBagMethod f = (BeanBagMethod)e.nextElement();
                        sb.append(TAB).append(TAB).append("sb.append(\"").append(f.name).append("\")").append(".append(\"\\t\")");
                        sb.append(".append(").append(f.getVarName()).append(").append(\"\\n\");").append(NEW_LINE);
                     }
                     sb.append(TAB).append(TAB).append("return sb.toString();").append(NEW_LINE);
                     sb.append(TAB).append("}").append(NEW_LINE);

                    fw.write(sb.toString());
                    fw.write(NEW_LINE);
                }
                else
                if( line.indexOf("<<<<methods>>>>") >= 0 )
                {
                    StringBuffer sb = new StringBuffer();
                    Enumeration e = obj.getMethods();

                    // build methods
                    while(e.hasMoreElements())
                    {
                        BeanBagMethod f = (BeanBagMethod)e.nextElement();
                        // Access is tested by substring, so a value such as "getset" produces both
                        // a getter and a setter, while one containing neither produces no
                        // accessor.
                        if( f.isGetMethod() )
                        {
                            // write get method
                            sb.delete(0,sb.length());

                            // construct the bean property
                            sb.append(TAB).append("/** Getter for ").append(f.name).append(NEW_LINE);
                            sb.append(TAB).append(" *").append(NEW_LINE);
                            sb.append(TAB).append(" *  @return the value of ").append(f.name).append(NEW_LINE);
                            sb.append(TAB).append(" */").append(NEW_LINE);
                            // Accessor names use the field name exactly as given, while the
                            // variable lowercases only its first letter; name SampleInt gives
                            // getSampleInt returning sampleInt.
                            sb.append(TAB).append("public ").append(f.type).append(" get").append(f.name).append("()").append(NEW_LINE);
                            sb.append(TAB).append("{").append(NEW_LINE);
                            sb.append(TAB).append(TAB).append("return ").append(f.getVarName()).append(";").append(NEW_LINE);
                            sb.append(TAB).append("}").append(NEW_LINE);
                            sb.append(NEW_LINE);

                            fw.write(sb.toString());
                        }
                        if( f.isSetMethod())
                        {
                            // write set method
                            sb.delete(0,sb.length());

                            sb.append(TAB).append("/** Setter for ").append(f.name).append(NEW_LINE);
                            sb.append(TAB).append(" *").append(NEW_LINE);
                            sb.append(TAB).append(" *  @param ").append(f.getVarName()).append(NEW_LINE);
                            sb.append(TAB).append(" */").append(NEW_LINE);
                            sb.append(TAB).append("public void set").append(f.name).append("( ").append(f.type)
                              .append(" ").append(f.getVarName()).append(" )").append(NEW_LINE);
                            sb.append(TAB).append("{").append(NEW_LINE);
                            sb.append(TAB).append(TAB).append("this.").append(f.getVarName()).append(" = ").append(f.getVarName()).append(";").append(NEW_LINE);

                            if( dirtyFlag > 0 )
                            {
                                // When the dirty marker precedes the methods marker, each setter
                                // also records the new value in dirtyMap.
                                sb.append(TAB).append("  dirtyMap.put(\"").append(f.getVarName()).append("\",").append(f.getVarName()).append(");").append(NEW_LINE);
                            }
                            sb.append(TAB).append("}").append(NEW_LINE);
                            sb.append(NEW_LINE);

                            fw.write(sb.toString());
                        }
                    }
                }
                else if( line.indexOf("<<<<java>>>>") >= 0 )
                {
                    // additional java code
                    fw.write(constants.getString(obj.getJavaCode()));
                    // The java tag code was passed through constants.getString as well, so it may
                    // use the same constants as the template.
                    fw.write(NEW_LINE);
                }
                else { fw.write(line); fw.write(NEW_LINE); }
            }
        }
        finally
        {
     	    // Both streams are closed in finally, so they are released even when writing fails
     	    // partway.
     	    if( fr != null ) { fr.close(); }
     	    if( fw != null ) { fw.close(); }
        }
    }

    /**
     * Stores generations that are being setup while in parse mode
     *
     * @see com.alnelix.go.DefaultAction#start(String,String,Attributes)
     */
    public void start(String uri,String localName,Attributes attributes) throws ActionException
    {
        // find the constants action used to resolve values
        constants = (ConstantsAction)go.getAction(CONSTANTS);

        // A java tag start does nothing here; its text arrives later through end().
        if( localName.equalsIgnoreCase(BEAN) )
        {
	        // The template path is resolved through the constants but not registered as one.
	        String template    = constants.getString(attributes.getValue(ATT_TEMPLATE));
            // The value returned by addConstant becomes the package name, which BeanBag later
            // turns into the directory path.
            String packageName = constants.addConstant(ATT_PACKAGE,constants.getString(attributes.getValue(ATT_PACKAGE)));
            String className   = constants.addConstant(ATT_CLASS_NAME,constants.getString(attributes.getValue(ATT_CLASS_NAME)));

            beanBags.add(new BeanBag(template,packageName,className,destdir));
        }
        else if( localName.equalsIgnoreCase(FIELD) )
        {
        	String name = constants.addConstant(ATT_NAME,constants.getString(attributes.getValue(ATT_NAME)));
       		String access = constants.addConstant(ATT_ACCESS,constants.getString(attributes.getValue(ATT_ACCESS)));
       		String type = constants.addConstant(ATT_TYPE,constants.getString(attributes.getValue(ATT_TYPE)));
       		// The default value is resolved through the constants but, unlike the other field
       		// attributes, not registered as a constant.
       		String defaultValue = constants.getString(attributes.getValue(ATT_DEFAULT));
            ((BeanBag)beanBags.lastElement()).addBeanBagMethod(new BeanBagMethod(name,access,type,defaultValue));
        }
    }

    public String toString()
    {
    	return "beaner";
    }
}
