/*
 * Holds an ordered classpath list and an inherit flag. It gives the tab a fresh one-column table
 * of the list and takes edits back from a table. It also writes the joined path into the
 * constants, prepending the entries of each ancestor project while the model last reached has
 * inherit on.
 */
package com.alnelix.cpm.tab;

import com.alnelix.cpm.Manager;
import com.alnelix.cpm.Project;
import com.alnelix.go.ConstantsAction;

import java.io.Serializable;
import java.util.Vector;

import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

public class ClasspathTabModel
  implements Serializable, TabModel
{
  public static final String INHERIT = "classpath.path.inherit";
  public static final String PATH = "classpath.path";

  private String name = Manager.instance.bundle.getString("com.alnelix.cpm.tab.ClasspathTab.title");
  private String title = Manager.instance.bundle.getString("com.alnelix.cpm.tab.ClasspathTab.grid.title");
  /**
   * Path entries in order, one per table row.
   */
  private Vector data;

  private boolean inherit;

  public ClasspathTabModel()
  {
    this.data = new Vector();
  }

  public void setInherit(boolean inherit)
  {
    this.inherit = inherit;
  }

  public boolean isInherit()
  {
    return(this.inherit);
  }

  public String getName()
  {
    return(this.name);
  }

  /**
   * Each entry is followed by a semicolon, so entries a and b give "a;b;". An empty list gives an
   * empty string.
   */
  public String getPath()
  {
    StringBuffer buff = new StringBuffer();

    int size = data.size();

    for(int i=0; i < size; i++)
      buff.append(data.get(i)).append(";");

    return buff.toString();
  }

  public DefaultTableModel getTableModel()
  {
    // A new table is built on each call, so edits to it reach this model only through
    // populateFrom.
    DefaultTableModel table = new TabTableModel(this.title);
    int size = data.size();

    for(int i=0; i < size; i++)
      table.addRow(new Object[]{data.get(i)});

    return table;
  }

  public void clearConstants(ConstantsAction constants)
  {
    constants.removeConstant(PATH);
    constants.removeConstant(INHERIT);
  }

  public void populateConstants(ConstantsAction constants, Project project)
  {
    if(project == null)
      return;

    // The project's own classpath model, looked up by this class's name. Without one, the path
    // starts empty and the loop adds nothing.
    ClasspathTabModel model = (ClasspathTabModel)project.getTab(getClass().getName());
    StringBuffer path = new StringBuffer(model == null ? "" : model.getPath());

    // Prepend the classpaths of inheriting ancestors, ending with the system classpath
    Project parent;
    // Example: project P holds p.jar with inherit on, and its parent Q holds q.jar. With Q's
    // inherit off the result is "q.jar;p.jar;". With Q's inherit on and no parent above Q,
    // "%CLASSPATH%;" goes in front, giving "%CLASSPATH%;q.jar;p.jar;". An ancestor without a model
    // stops further additions.
    for(Project p=project; p != null; p = parent)
    {
      System.out.println(p);

      parent = p.getParent();

      if(model != null)
      {
        if(!model.isInherit())
        {
          System.out.println("Breaking... " + p);
          break;
        }
        else if(parent != null)
        {
          model = (ClasspathTabModel)parent.getTab(getClass().getName());

          if(model != null)
            path.insert(0, model.getPath());

        }
        else
          path.insert(0, "%CLASSPATH%;");
      }
    }

    // A null project returns earlier and adds nothing.
    constants.addConstant(PATH, path.toString());
  }

  public void populateFrom(TableModel table)
  {
    // Clearing first makes the list match the table's column 0 exactly, in row order.
    this.data.clear();

    int size = table.getRowCount();

    for(int i=0; i < size; i++)
      this.data.add(table.getValueAt(i, 0));
  }

  public String toString()
  {
    return this.getPath();
  }
}
