/*
 * Opens JDBC connections described by jdbc tags and runs the text of sql tags as update
 * statements. start resolves each connection attribute through ConstantsAction, loads the driver
 * class and stores the new connection under its name, and that name becomes the default. end
 * passes the sql text to execute, which runs on the default connection. finalize closes every
 * stored connection. Other actions such as LoaderAction reach the default connection through
 * getConnection().
 */
package com.alnelix.go.ext;

import com.alnelix.go.ActionException;
import com.alnelix.go.ConstantsAction;
import com.alnelix.go.DefaultAction;

import java.util.Enumeration;
import java.util.Hashtable;

import org.xml.sax.Attributes;

public class JDBCAction extends DefaultAction {    
    public final static String JDBC     = "jdbc";
    public final static String NAME     = "name";
    public final static String DRIVER   = "driver";
    public final static String URL      = "url";
    public final static String USERNAME = "username";
    public final static String PASSWORD = "password";
    public final static String SQL      = "sql";

    /**
     * Connections keyed by the name attribute; a repeated name replaces the earlier entry.
     */
    private Hashtable connections= new Hashtable();

    private String driver = null;
    /**
     * Set by each jdbc tag and used by getConnection() without arguments, so sql tags run against
     * the most recently opened connection.
     */
    private String name   = null;
    private String password = null;
    private String url = null;
    private String username = null;

    public String[] getCharacterTagNames() {
        return new String[] {SQL};
    }

    public java.sql.Connection getConnection(String name) {
        return (java.sql.Connection) connections.get(name);
    }

    public java.sql.Connection getConnection() {
        return getConnection(name);
    }

    public String[] getTagNames() {
        return new String[] {JDBC,SQL};
    }

    public void end(String uri, String tag, String qName, String chars)
             throws ActionException {
        // The sql text is sent as written, without the ConstantsAction lookup that the jdbc
        // attributes go through.
        if (SQL.equalsIgnoreCase(tag)) {
            try {
                 execute(chars);
             }
             catch (Exception e) {
                 // Driver and SQL errors are both wrapped, so a failing statement stops processing
                 // with ActionException instead of being logged.
                 throw new ActionException(e);
             }
        }
    }
  
    /**
     * Returns the update count; the finally block closes the statement even when executeUpdate
     * throws.
     */
    public int execute(String sql) throws java.sql.SQLException {
        java.sql.Statement stmt = null;
        try {
           stmt = getConnection().createStatement();
           return stmt.executeUpdate(sql);
        }
        finally {
            if (stmt != null) {
                stmt.close();
            }
        }
    }


    public void finalize(Object keeper) {
       // The finalized flag makes a second call do nothing, so connections are not closed twice.
       if (!finalized) {
            for (Enumeration e = connections.elements(); e.hasMoreElements();) {
               try {
                   go.log("  Closing connection. ");
                   java.sql.Connection conn = (java.sql.Connection) e.nextElement();
                   conn.close();
               }
               catch (Exception e2) {
                   // A close failure is logged and the loop goes on to the remaining connections.
                   go.log(e2.getMessage());
               }
           }
       }

       finalized = true;
       
    } //end finalize


    public void start(String uri, String tag, Attributes map)
               throws ActionException {
        ConstantsAction constants = (ConstantsAction) go.getAction(ConstantsAction.CONSTANTS);
        if (JDBC.equalsIgnoreCase(tag)) {
            name     = constants.getString(map.getValue(NAME));
            driver   = constants.getString(map.getValue(DRIVER));
            url      = constants.getString(map.getValue(URL));
            username = constants.getString(map.getValue(USERNAME));
            password = constants.getString(map.getValue(PASSWORD));
			java.sql.Connection conn = null;
            try {
                Class.forName(driver);

                // Without a username attribute only the URL is used; in both branches the log
                // shows the password as asterisks.
                if (username == null) {
                    conn = java.sql.DriverManager.getConnection(url);
                    go.log("connection created: " + name + "@" + url);
                }
                else {
                    conn = java.sql.DriverManager.getConnection(url, username, password);
                    go.log("connection created: " + name + "/" + "****" + "@" + url);
                }
                if(conn.isClosed()) go.log("its closed!");
                connections.put(name, conn);
            }
            catch (ClassNotFoundException e) {
                throw new ActionException("Can not locate driver: " + driver, e);
            }
            catch (java.sql.SQLException e) {
                throw new ActionException("Error creating connection: "+ name+ "/"+ "****" + "@"+url, e);
            }
        }
    }
  
}
