/*
 * Handles the loop element of the export template. At its start it writes out the script text
 * gathered so far, so the text before the loop precedes the loop's output. At its end the loop's
 * body text serves as a template, expanded once for each project in the tree, depth first from the
 * root, using constants from the exporter's constants action and from each project's tabs.
 */
package com.alnelix.cpm.export;

import com.alnelix.cpm.Project;
import com.alnelix.cpm.tab.TabModel;
import com.alnelix.go.Action;
import com.alnelix.go.ActionException;
import com.alnelix.go.ConstantsAction;
import com.alnelix.go.Go;

import java.io.IOException;
import java.util.Iterator;
import java.util.StringTokenizer;

import org.xml.sax.Attributes;

public class LoopAction implements Action
{

   public static final String LOOP = "loop";
   private Exporter exporter = null;

   public String[] getCharacterTagNames() { return new String[]{LOOP}; }

   public Action setGo(Go go)
   {
      exporter = (Exporter)go;
      return this;
   }

   public String[] getTagNames() { return new String[]{LOOP}; }

   public void end(String namespaceURI, String sName, String qName, String characters) throws ActionException
   {
      Project root = exporter.getRoot();

      try
      {
         writeProjectLoop(root, characters);

      }catch(IOException e)
      {

         throw new ActionException(e);

      }
   }

   public void finalize(Object o) { }

   public void start(String namespaceURI, String sName, Attributes attrs) throws ActionException
   {
      try
      {
         // Flushes the pending script character data through clearCharacterData before the loop
         // body is collected.
         exporter.writeln(exporter.clearCharacterData(ScriptAction.SCRIPT));
      }catch(Exception e)
      {
         throw new ActionException(e);
      }
   }

   /**
    * For each project: sets the root and project constants, lets each tab add its own, expands and
    * writes the body, clears the tab constants, then recurses into the children in order. This is
    * a preorder walk: root, then A with all of A's descendants, then B.
    */
   public void writeProjectLoop(Project project, String line) throws IOException
   {
      Project root = exporter.getRoot();
      ConstantsAction ca = (ConstantsAction)exporter.getAction(ConstantsAction.CONSTANTS);
      ca.addConstant(Exporter.ROOT_NAME, root.getName());
      ca.addConstant(Exporter.PROJECT_NAME, project.getName());
      ca.addConstant(Exporter.PROJECT_TREE_PATH, project.getTreePath().toString());
      ca.addConstant(Exporter.PROJECT_ABSOLUTE_NAME, project.getAbsoluteName());

      Iterator it = project.getTabs();
      while(it.hasNext())
      {
         TabModel tm = (TabModel)it.next();
         tm.populateConstants(ca, project);
      }

      // StringTokenizer drops empty tokens, so blank lines vanish. A line that still holds "${"
      // after substitution has an unresolved placeholder and is skipped.
      StringTokenizer tokens = new StringTokenizer(ca.getString(line), "\n");
      while(tokens.hasMoreTokens())
      {
         String s = tokens.nextToken();
         if(s != null && s.indexOf("${") == -1)
         {
            exporter.writeln(s);
            exporter.writeln("\n");
         }else
         {
            System.out.println("skipping: "+s);
         }
      }

      // Clearing the tab constants keeps one project's tab values out of the next project's
      // output. The root and project constants are simply overwritten on the next call.
      it = project.getTabs();
      while(it.hasNext())
      {
         TabModel tm = (TabModel)it.next();
         tm.clearConstants(ca);
      }

      int max = project.getChildCount();
      for(int cntr = 0; cntr < max; cntr++)
         writeProjectLoop(project.getSubProject(cntr), line);
   }
}
