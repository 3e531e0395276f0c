package com.alnelix.go.beaner;

/**
 * A JavaBean helper object
 */
public class BeanBagMethod
{
    // This object represents a getter or a setter in a java bean
    protected String access       = null;     // get or set or both
    /**
     * Null means the generated declaration gets no initializer.
     */
    protected String defaultValue = null;
    protected String name         = null;     // name
    protected String type         = null;     // type

    /**
     * Class constructor
     */
    public BeanBagMethod( String name, String access, String type, String defaultValue )
    {
        this.name = name;
        // Access is matched by substring, so "getset" yields both a getter and a setter. It must
        // be non-null.
        this.access = access;
        this.type = type;
        this.defaultValue = defaultValue;
    }
    
    /**
     * Returns truth that this methods is a get method
     */
    public boolean isGetMethod() { return access.indexOf("get") >= 0 ? true : false; }
    
    /**
     * Returns truth that this method is a set method
     */
     public boolean isSetMethod() { return access.indexOf("set") >= 0 ? true : false; }
     
    /**
     * Returns the name of the variable in java code
     */
     public String getVarName() 
     { 
     	// Lowercases only the first character: "SampleInt" gives "sampleInt". Name must be
     	// non-empty.
     	return new StringBuffer().append(name.substring(0,1).toLowerCase())
     							 .append(name.substring(1,name.length()))
     							 .toString();
     }

   /**
    * represent field
    */
    public String toString()
    {
    	return new StringBuffer().append("name = ").append(name)
                            .append(" access = ").append(access)
                            .append(" type = ").append(type).toString();
    }
}
