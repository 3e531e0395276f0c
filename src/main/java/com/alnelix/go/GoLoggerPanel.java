/*
 * Shows Go log output in a Swing panel: each log call appends one HTML table row of path and
 * message to a growing buffer, then redraws the whole table in a scrolling editor pane.
 */
package com.alnelix.go;

public class GoLoggerPanel extends javax.swing.JPanel implements GoLogger{
    StringBuffer log = new StringBuffer();
    
    /** Creates new form GoLoggerPanel */
    public GoLoggerPanel() {
        initComponents();
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {
        jScrollPane1 = new javax.swing.JScrollPane();
        logPane = new javax.swing.JEditorPane();

        setLayout(new java.awt.BorderLayout());

        // The pane must render HTML so the appended rows show as a table.
        logPane.setContentType("text/html");
        jScrollPane1.setViewportView(logPane);

        add(jScrollPane1, java.awt.BorderLayout.CENTER);

    }
    public void log(String path,String message) {
        log.append("<tr>");
        log.append("  <td><b>").append(path).append("</b></td>");
        log.append("  <td>").append(message).append("</td>");
        log.append("</tr>");
        // The full buffer replaces the pane's text on every call, so earlier rows are redrawn each
        // time.
        logPane.setText("<table border=0>" + log.toString() + "</table>");
    }
    
    
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JEditorPane logPane;

}
