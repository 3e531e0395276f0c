/*
 * Exposes a Project hierarchy to Swing as a TreeModel and delegates child queries to Project.
 * Project calls fireChange whenever its children change. The listener list is transient and is
 * recreated on deserialization, so a loaded tree starts with no listeners. The tree also holds the
 * file name it is associated with.
 */
package com.alnelix.cpm;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

public class ProjectTree implements TreeModel, Serializable
{
   private transient Vector treeListeners = new Vector(1);

   private Project root = null;
   private String fileName;

   public ProjectTree(String name)
   {
      root = new Project(name);
   }

   public ProjectTree(Project root)
   {
      this.root = root;
   }

   public Object getChild(Object root, int index)
   {
      return ((Project)root).getSubProject(index);
   }

   public int getChildCount(Object root)
   {
      return (root == null ? 0 : ((Project)root).getChildCount());
   }

   public void setFileName(String fileName)
   {
      this.fileName = fileName;
   }

   public String getFileName()
   {
      return fileName;
   }

   public int getIndexOfChild(Object root, Object child)
   {
      // Scans the children in order with equals. Project shows no equals override, so only the
      // same instance matches. A miss or a null child gives -1.
      if(child == null) return -1;

      Project projectRoot = (Project)root;
      Project childProject = (Project)child;

      for(int cntr = 0; cntr < projectRoot.getChildCount(); cntr++)
         if(childProject.equals(projectRoot.getSubProject(cntr))) return cntr;

      return -1;
   }

   public boolean isLeaf(Object o)
   {
      // A null node counts as a leaf.
      return (o == null ? true : ((Project)o).getChildCount() == 0);
   }

   public Object getRoot()
   {
      return root;
   }

   public void addTreeModelListener(TreeModelListener l)
   {
      treeListeners.add(l);
   }

   /**
    * Every change is reported as treeStructureChanged, so views rebuild the whole subtree under
    * the event's path.
    */
   public void fireChange(TreeModelEvent tme)
   {
      Enumeration en = treeListeners.elements();

      while(en.hasMoreElements())
      {
         ((TreeModelListener)en.nextElement()).treeStructureChanged(tme);
      }
   }

   public void removeTreeModelListener(TreeModelListener l)
   {
      treeListeners.remove(l);
   }

   public void valueForPathChanged(TreePath treePath, Object oldValue){}

   private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException
   {
      in.defaultReadObject();
      // defaultReadObject leaves the transient listener field null, and addTreeModelListener would
      // then fail on it.
      treeListeners = new Vector(1);
   }
}
