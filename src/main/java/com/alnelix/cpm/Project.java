/*
 * A node in a tree of named projects. Each node keeps an ordered list of child projects, a link
 * back to its parent, and a map of tab objects keyed by class name and built by reflection. The
 * path and name methods walk the parent links up to the root. Adding or removing a child fires a
 * structure-change event on the tree model of the manager's active project, so Manager.instance
 * must be set up before either call.
 */
package com.alnelix.cpm;

import com.alnelix.cpm.tab.TabModel;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.event.TreeModelEvent;
import javax.swing.tree.TreePath;

public class Project implements Serializable
{

   private HashMap tabs = new HashMap();
   private Project parent = null;

   private String name;
   private Vector subProjects = null;

   public Project(String name)
   {
      System.out.println("new Project("+name+")");
      this.name = name;
   }

   /**
    * TreePath.toString gives "[root, sub, leaf]". Splitting on brackets and spaces leaves
    * "root,sub,leaf", and the commas become dots: "root.sub.leaf". A lone root "root" gets a comma
    * appended and ends up as "root.". Spaces inside names are lost.
    */
   public String getAbsoluteName()
   {
      StringBuffer name = new StringBuffer();
      StringTokenizer tokens = new StringTokenizer(getTreePath().toString(), "[ ]");
      while(tokens.hasMoreTokens()) name.append(tokens.nextToken());
      if(name.toString().indexOf(',') == -1) name.append(',');
      return name.toString().replace(',', '.');
   }

   public int getChildCount()
   {
      return (subProjects == null ? 0 : subProjects.size());
   }

   public void setName(String name) { this.name = name; }
   public String getName() { return name; }

   public Project getParent()
   {
      return parent;
   }

   /**
    * An index outside 0..size-1 returns null rather than throwing.
    */
   public Project getSubProject(int index)
   {
      if(subProjects.size() > index && index >= 0)
         return (Project)subProjects.get(index);

      return null;
   }

   public TabModel getTab(String className)
   {
      return (TabModel)tabs.get(className);
   }
   
   public Iterator getTabs()
   {
      return tabs.values().iterator();
   }

   /**
    * Collects this node and its ancestors leaf first, then fills the array from the end so that
    * index 0 is the root. For leaf, mid, root: s=3, leaf goes to slot 2, mid to 1 and root to 0.
    */
   public TreePath getTreePath()
   {
      Vector v = new Vector();

      Project next = this;
      while(next != null)
      {
         v.add(next);
         next = next.parent;
      }

      int s = v.size();
      Object[] projects = new Object[s];

      Enumeration en = v.elements();

      while(en.hasMoreElements())
      {
         Project p = (Project)en.nextElement();
         s--;
         if(s >= 0)
            projects[s] = p;
      }

      return new TreePath(projects);
   }

   public void addSubProject(Project p)
   {
      if(subProjects == null)
         subProjects = new Vector();

      // The parent link is set before the event fires, so listeners see the child already
      // attached. The event's path is this node's path.
      p.parent = this;
      subProjects.add(p);

      ((ProjectTree)Manager.instance.getActiveProject().getModel()).fireChange(new TreeModelEvent(p, getTreePath()));
   }

   public void addTab(String className)
   {
      System.out.println("addTab("+className+")");
      try
      {

         // Builds the tab with its no-argument constructor. A second add under the same class name
         // replaces the earlier tab. On failure the message goes to the status and the map is left
         // unchanged.
         tabs.put(className, Class.forName(className).newInstance());

      }catch(Exception e)
      {
         Manager.instance.status(e.getMessage());
      }
   }
   
   public boolean containsTab(String className)
   {
      return tabs.containsKey(className);
   }

   public void removeFromParent()
   {
      parent.removeSubProject(this);
   }

   public void removeSubProject(Project p)
   {
      if(subProjects == null)
         subProjects = new Vector();

      TreeModelEvent tme = new TreeModelEvent(p, getTreePath());

      // A project that is not in the list leaves the list unchanged, but the event still fires.
      subProjects.remove(p);

      ((ProjectTree)Manager.instance.getActiveProject().getModel()).fireChange(tme);
   }

   public void removeTab(String className)
   {
      tabs.remove(className);
   }

   public String toString()
   {
      return getName();
   }

}
