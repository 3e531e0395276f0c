/*
 * Handles the script element of the export template. When the element ends, it writes the
 * character data collected for it to the exporter's output; its start does nothing.
 */
package com.alnelix.cpm.export;

import com.alnelix.go.Action;
import com.alnelix.go.ActionException;
import com.alnelix.go.Go;

import org.xml.sax.Attributes;

public class ScriptAction implements Action
{

   public static final String SCRIPT = "script";
   private Exporter exporter = null;

   public String[] getCharacterTagNames() { return new String[]{SCRIPT}; }

   public Action setGo(Go go)
   {
      exporter = (Exporter)go;
      return this;
   }

   public String[] getTagNames() { return new String[]{SCRIPT}; }

   public void end(String namespaceURI, String sName, String qName, String characters) throws ActionException
   {
      try
      {
         // Ignores the characters argument and writes whatever clearCharacterData returns for the
         // script tag.
         exporter.writeln(exporter.clearCharacterData(SCRIPT));
      }catch(Exception e)
      {
         throw new ActionException(e);
      }
   }

   public void finalize(Object o) { }

   public void start(String namespaceURI, String sName, Attributes attrs) throws ActionException { }
}
