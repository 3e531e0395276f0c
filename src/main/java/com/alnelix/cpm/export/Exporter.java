/*
 * Writes a script file for a project tree from a Go template. export stores the root, registers
 * the loop and script actions, opens the output writer and then has loadDocument process the
 * template. While the template is read, the actions call getRoot and writeln to produce the
 * output. Errors are reported to the manager's status, and the writer is closed in every case.
 */
package com.alnelix.cpm.export;

import com.alnelix.cpm.Manager;
import com.alnelix.cpm.Project;
import com.alnelix.go.Go;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.ObjectInputStream;

public class Exporter extends Go
{
   public static String ROOT_NAME = "root.name";
   public static String PROJECT_NAME = "project.name";
   public static String PROJECT_ABSOLUTE_NAME = "project.absoluteName";
   public static String PROJECT_TREE_PATH = "project.treePath";

   private FileWriter fileWriter = null;

   private Project root;

   public void export(Project root)
   {
      // Uses a fixed template resource and output path.
      export(root, "com/alnelix/cpm/export/windows.xml", "C:/bin/set.cmd");
   }

   /**
    * Writes the script of the project and its sub-projects into file from the Go template.
    */
   public void export(Project root, String template, String file)
   {
      this.root = root;
      // The actions must be registered before loadDocument, or the template's loop and script tags
      // would find no handler.
      init();

      try
      {
         fileWriter = new FileWriter(file);
         loadDocument(template);

      }catch(Exception e)
      {
         e.printStackTrace();
         Manager.instance.status(e.getMessage());
      }finally
      {
         try
         {
            fileWriter.close();

         }catch(Exception e)
         {
            Manager.instance.status(e.getMessage());
         }
      }
   }

   public void init()
   {
      addAction(new LoopAction().setGo(this));
      addAction(new ScriptAction().setGo(this));
   }

   public static void main(String[] args)
   {
      // The object filter is set before readObject so that it governs what the stream may build.
      try(FileInputStream fis = new FileInputStream(new File("C:/setenv.cpm")); ObjectInputStream ois = new ObjectInputStream(fis))
      {
         ois.setObjectInputFilter(Manager.PROJECT_FILE);
         Project root = (Project)ois.readObject();

         new Exporter().export(root);
      }catch(Exception e)
      {
         e.printStackTrace();
      }
   }

   public Project getRoot() { return root; }

   /**
    * Writes the text exactly as given with no line separator, so callers add "\n" themselves.
    */
   public void writeln(String line) throws IOException
   {
      fileWriter.write(line);
   }
}
