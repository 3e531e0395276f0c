/*
 * Loads rows of a delimited text file into a database table through the default JDBCAction
 * connection. A loader tag sets the file, table, delimiter and number of skipped lines and clears
 * the column list; each nested column tag then appends a Column in order. When the loader tag
 * ends, an INSERT statement with one placeholder per column is built and run() binds each line's
 * fields to it. An updateByRow tag instead runs a query whose rows hold SQL statements and
 * executes each of them. Errors in both paths are logged rather than thrown.
 */
package com.alnelix.go.ext;

import com.alnelix.go.ActionException;
import com.alnelix.go.ConstantsAction;
import com.alnelix.go.DefaultAction;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.LineNumberReader;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

import org.xml.sax.Attributes;

public class LoaderAction extends DefaultAction {
    public final static String LOADER   = "loader";
    public final static String TYPE     = "type";
    public final static String DELIM    = "delim";
    public final static String IGNORE   = "ignore";
    public final static String TABLE   = "table";
    public final static String INPUT    = "input";
    public final static String COLUMN   = "column";
    public final static String PK       = "pk";
    public final static String NAME     = "name";
    public final static String DRIVING  = "updateByRow";

    // a class to represent a table column
    private class Column {
        private int index;
        private String defaultValue;
        private String name;
        private String type;
        private boolean pk;
        public Column(int index, String type, String name, boolean pk) {
            this.index = index;
            this.type  = type;
            this.name = name;
            this.pk =pk;
        }
        public void setDefaultValue(String defaultVal) {
         defaultValue=defaultVal;
        }
        public String getDefaultValue() {
          return defaultValue;
        }

        public String getName() {
            return name;
        }

        public void setPk(boolean pk) {
            this.pk = pk;
        }
        public boolean isPk() {
            return pk;
        }
        public String getType() {
            return type;
        }
        public String toString() {
            return name;
        }
    }
    private String delim = null;
    /**
     * Default input path, replaced by the input attribute of each loader tag.
     */
    private String file = "data.csv";

    private String table = null;

    /**
     * Rebuilt on every loader end tag; run() prepares this text once per input line.
     */
    private StringBuffer insert = new StringBuffer();
    
    // store the update procedure here
    private StringBuffer update = new StringBuffer();

    /**
     * Columns in declaration order; position n in this list is parameter n of the insert
     * statement.
     */
    private Vector columns = new Vector();
    /**
     * Kept across loader tags, so a later loader without an ignore attribute reuses the earlier
     * value.
     */
    private int ignore = 0;

    

    public String[] getCharacterTagNames() {
        return new String[] {COLUMN, DRIVING};
    }

    public String[] getTagNames() {
        return new String[] {LOADER, COLUMN, DRIVING};
    }

    public void end(String uri, String tag, String qName, String chars) throws ActionException {
        ConstantsAction constants = (ConstantsAction) go.getAction(ConstantsAction.CONSTANTS);
        // The text of every closing tag is first resolved through ConstantsAction.
        chars = constants.getString(chars);
        if (LOADER.equalsIgnoreCase(tag)) {

            StringBuffer values = new StringBuffer();
            StringBuffer where = new StringBuffer();

            // reset some variables
            insert.replace(0, insert.length(), "");
            update.replace(0, update.length(),"");

            // Example: columns id (pk) and name in table t give INSERT INTO t ( id, name) VALUES (
            // ?, ? ) and UPDATE t SET id = ?, name = ? WHERE id = ?.
            update.append("UPDATE ").append(table).append(" SET \n");
            insert.append("INSERT INTO ").append(table).append(" ( \n");

            // cycle through columns and create the sql string
            for (Enumeration e = columns.elements(); e.hasMoreElements();) {
                Column col = (Column) e.nextElement();
                update.append(col.getName()).append(" = ?");
                insert.append(col.getName());
                values.append("?");
                // Separators go only between entries, so the last column gets none.
                if (e.hasMoreElements()) {
                    values.append(", ");
                    insert.append(", ");
                    update.append(", ");

                }
                if (col.isPk()) {
                    where.append(col.getName()).append(" = ?, ");

                }
            }
            insert.append(") VALUES (\n").append(values).append("\n)");
            // Cuts the trailing ", " from the where list. Without a pk column there is no where.
            if (where.length() > 0) {
                update.append(" WHERE ").append(where.substring(0, where.length()-2)).append("\n");
            }

            // procedure setup, now run
            try {
                // run() prepares the insert text built above, so it has to come after the loop.
                run();
            }
            catch (Exception e2) {
                go.log(e2.getMessage());
            }
        }
        else if (DRIVING.equalsIgnoreCase(tag)) {
            try {
                // The text of the updateByRow tag is the driving query.
                driving(chars);
            }
            catch (Exception e) {
                go.log(e.getMessage());
            }
        }

    }

    /**
     * Runs the given query and, for each returned row, prepares the statement in that row's sql
     * column and binds the row's zero-based position as parameter 1, so the first statement gets 0
     * and the next gets 1. A statement that fails is logged with its text and the loop continues.
     */
    public void driving(String driving) throws SQLException {
        Connection conn = ((JDBCAction)go.getAction(JDBCAction.JDBC)).getConnection();
        String sql = driving;
        PreparedStatement pre1 = null;
        ResultSet res1 = null;

        try {
            pre1 = conn.prepareStatement(sql);
            res1  = pre1.executeQuery();
            int count = 0;
            while (res1.next()) {
                PreparedStatement pre2  = null;
                try {
                    sql    = res1.getString("sql");
                    pre2 = conn.prepareStatement(sql);
                    pre2.setInt(1,count);
                    pre2.executeUpdate();
                }
                catch (SQLException e) {
                    go.log(e.getMessage());
                    go.log(sql);
                }
                finally {
                    if (pre2 != null) {
                        pre2.close();
                    }
                }
                count++;
            }
            // Logs the last statement text read, or the driving query itself when it returned no
            // rows.
            go.log("Complete: " + sql);
            
        }
        finally {
            if (res1 != null) {
                res1.close();
            }
            if (pre1 != null) {
                pre1.close();
            }
        }

    }

    public void finalize(Object object) {

    } //end finalize

    /**
     * Reads the input file line by line and, after the skipped lines, executes the insert
     * statement once per line. A failure on one line is logged and the next line is read.
     */
    public void run() throws IOException, SQLException {
        //cycle through rows
        int cols = columns.size();
        Connection conn = ((JDBCAction)go.getAction(JDBCAction.JDBC)).getConnection();
        FileReader reader = null;
        try {
            int row = 0;

            reader = new FileReader(new File(file));
            LineNumberReader aReader = new LineNumberReader(reader);
            // ignore rows
            for (; (aReader.ready() && ignore >= row); row++) {
                aReader.readLine();
            }

            while (aReader.ready()) {
                PreparedStatement pre  = null;
                try {
                    int col = 1;
                    // read a line, first, so a statement that fails still moves on to the next
                    String line = aReader.readLine();
                    pre = conn.prepareStatement(insert.toString());
                    int count = columns.size();
                    for (int jj = 1; jj <= count; jj++) {
                        // Every parameter starts as SQL NULL, so NULL is inserted for a column
                        // with no data on the line, a column of another type, or a value that
                        // cannot be parsed.
                        pre.setNull(jj, java.sql.Types.NUMERIC);
                    }
                    // With returnDelims true each delimiter comes back as its own token; with
                    // delim "," the line a,,3 yields a , , 3, so a binds column 1, the two
                    // delimiters move to column 3, 3 binds column 3 and column 2 stays NULL.
                    StringTokenizer st = new StringTokenizer(line, delim, true);

                    // create an insert statement and add string data
                    while (st.hasMoreTokens()) {
                        try {

                            // pick out the token; a delimiter moves to the next column
                            String token = st.nextToken();
                            String colData = token.trim();
                            if (token.equals(delim))
                            {
                                col++;
                                continue;
                            }

                            // guard against improper logic
                          if (col <= cols) {
                            try {
                                Column column = (Column) columns.get(col - 1);
                                if ("String".equals(column.getType())) {
                                    pre.setString(col, colData);
                                }
                                if ("Double".equals(column.getType())) {
                                    // A non-numeric value throws NumberFormatException, which the
                                    // catch below logs, and the column stays NULL.
                                    pre.setDouble(col, new Double(colData).doubleValue());
                                }
                            }
                            catch (java.lang.ArrayIndexOutOfBoundsException e2) {
                                go.log(e2.getMessage());
                            }
                          } //test for column count to avoid index out of bounds
                        }
                        catch (Exception dataErr) {
                            go.log(dataErr.getMessage());
                        }
                        }
                    // The insert runs even when some fields failed to bind.
                    pre.executeUpdate();
                }
                catch (SQLException e) {
                    go.log(e.getMessage());
                }
                finally {
                    if (pre != null) {
                        pre.close();
                    }
                }
                row++; //increment and loop
            }
        }

        finally {
           if (reader != null) {
               reader.close();
           }
        }
    }


    public void start(String uri, String tag, Attributes map)
               throws ActionException {
        //if we have a column specified,
        // add it to the array to be used later
        if (COLUMN.equalsIgnoreCase(tag)) {
            String type        = map.getValue(TYPE);
            String columnName  = map.getValue(NAME);
                   String pk        = map.getValue(PK);
            // The index is one-based, which matches the insert's parameter number.
            columns.add(new Column(columns.size() + 1,
                                   type,
                                   columnName,                                   
                                   TRUE.equalsIgnoreCase(pk)));
        }
        else if (LOADER.equalsIgnoreCase(tag)) {
            // Each loader has its own column tags.
            columns.clear();
            file  = map.getValue(INPUT);
            table = map.getValue(TABLE);
            delim = map.getValue(DELIM);
            String ig= map.getValue(IGNORE);
            if (ig != null) {
                // A non-numeric ignore value throws NumberFormatException out of start.
                ignore = Integer.parseInt(ig);

            }

        }
    }


  
}
