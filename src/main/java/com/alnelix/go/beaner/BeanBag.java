package com.alnelix.go.beaner;

import java.io.File;
import java.util.Enumeration;
import java.util.Vector;

/**
 * A helper object to hold all fields for javabean construction
 *
 */
public class BeanBag
{
    /**
     * Fields are read directly by BeanerAction in the same package.
     */
    protected String className  	= null;   // class name
    protected String destdir  	= null;   // destination directory
    protected String packageName    = null;   // package name
    protected String template    	= null;   // template
    protected Vector methods     	= null;   // methods
    /**
     * Collects java tag text across calls; it is written out once, at the java token.
     */
    private StringBuffer sb          = new StringBuffer("");

    /**
     * Class constructor
     */
    public BeanBag( String template, String packageName, String className, String destdir )
    {
        // A null destdir becomes empty, so the source directory then starts at the separator.
        this.destdir	 = destdir == null ? "": destdir;
        this.template    = template;
        this.packageName = packageName;
        this.className   = className;
        // Insertion order sets the order of constructor parameters, constants, fields and
        // accessors.
        this.methods     = new Vector();
    }

    /**
     * Returns all generated code
     */
    public String getJavaCode() { return sb.toString();}

    /**
     * Returns all fields
     */
    public Enumeration getMethods(){ return methods.elements();}

    /**
     * Returns the fully qualified source directory
     */
    public String getSourceDirectory()
    {
        // Example: destdir "." and package "com.alnelix.go" give "./com/alnelix/go" on Unix. packageName
        // must be non-null.
        return new StringBuffer(destdir).append(File.separatorChar)
                             .append(packageName.replace('.',File.separatorChar)).toString();
    }

    /**
     * Returns the fully qualified source file
     */
    public String getSourceFile()
    {
        // Example: adds className "Sample" to give "./com/alnelix/go/Sample.java".
        return new StringBuffer(getSourceDirectory()).append(File.separatorChar)
                             .append(className).append(".java").toString();
    }

    /**
     * Stores a bean bag method for generation
     */
    public void addBeanBagMethod(BeanBagMethod method) { methods.add(method); }

    /**
     * Stores java source to append to the java source
     */
    public void addJavaCode(String javaCode) { sb.append(javaCode); }

   /**
    * represent field
    */
    public String toString()
    {
    	return new StringBuffer().append("methods = ").append(methods)
                            .append(" template = ").append(template)
                            .append(" packageName = ").append(packageName)
                            .append(" className   = ").append(className).toString();
    }

}
