/*
 * Manages one open output file for the spool tag: start opens the named file, spool writes text
 * into it, and the end tag or the end-of-file callback closes it. The writer field is the shared
 * state, and a second start while a file is open is refused.
 */
package com.alnelix.go;

import java.io.FileWriter;
import java.io.IOException;

import org.xml.sax.Attributes;

/**
 * Opens a file that text can be spooled into until the tag ends.
 * 
 * <code>&lt;spool file="spool.out"/&gt;</code>
 */
public class SpoolAction extends DefaultAction {

    /*  --------------------------------------------------- [ Static Members ] */
    public static final String SPOOL = "spool";
    public static final String FILE = "file";
    /*  --------------------------------------------------------- [ Members ] */
    private FileWriter writer = null;
    /**
     * Holds the last file attribute for toString; the default shows only until the first start.
     */
    private String fileName   = "spool.out";

    public String[] getCharacterTagNames() {
        return null;
    }

    public String[] getTagNames() {
        return new String[]{SPOOL};
    }

    public void end(String container, String tagName, String name, String text) throws ActionException {
        if (writer != null) {
            try {
                writer.close();
                writer = null;
            } catch (Exception e) {
                throw new ActionException(e);
            }
        }
    }

    public void finalize(Object data) {
        if (writer != null) {
            try {
                writer.close();
                writer = null;
            } catch (Exception e) {
            }
        }
    }

    /**
     * Only valid between start and end; with no open writer this throws NullPointerException.
     */
    public void spool(String text) throws IOException {
        System.out.print("spooling..");
        writer.write(text);
        System.out.println(".complete");
    }

    public void start(String container, String tagName, Attributes attributes) throws ActionException {
        // Set before the open check, so a refused second start still changes the name toString
        // reports.
        fileName = attributes.getValue(FILE);
        if (writer == null) {
            try {
                writer = new FileWriter(fileName);
				return;
            } catch (Exception e) {
                throw new ActionException(e);
            }
        } else {
            throw new ActionException("Only one spool can be opened at a time!");
        }
    }

    public String toString() {
        return SPOOL + ", file=" + fileName;
    }
}
