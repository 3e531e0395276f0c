/*
 * Holds the ordered system path entries and an inherit flag for the path tab. It converts between
 * that list and a one-column table, and writes the joined path and an inheritance marker into the
 * constants. populateConstants does not use its project argument, so only this model's own entries
 * and flag are written.
 */
package com.alnelix.cpm.tab;

import com.alnelix.cpm.Manager;
import com.alnelix.cpm.Project;
import com.alnelix.go.ConstantsAction;

import java.io.Serializable;
import java.util.Vector;

import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

public class PathTabModel
    implements Serializable, TabModel
{
  public static final String INHERIT = "system.path.inherit";

  public static final String PATH = "system.path";

  private String name = Manager.instance.bundle.getString("com.alnelix.cpm.tab.PathTab.title");
  private String title = Manager.instance.bundle.getString("com.alnelix.cpm.tab.PathTab.grid.title");
  /**
   * Path entries in table row order.
   */
  private Vector data;

  private boolean inherit;

  public PathTabModel()
  {
    this.data = new Vector();
  }

  public void setInherit(boolean inherit)
  {
    this.inherit = inherit;
  }

  public boolean isInherit()
  {
    return (this.inherit);
  }

  public String getName()
  {
    return (this.name);
  }

  /**
   * Each entry gets a trailing semicolon. Entries a and b give "a;b;", and no entries give an
   * empty string.
   */
  public String getPath()
  {
    StringBuffer buff = new StringBuffer();

    int size = data.size();

    for (int i = 0; i < size; i++)
    {
      buff.append(data.get(i)).append(";");
    }

    return buff.toString();
  }

  public DefaultTableModel getTableModel()
  {
    // A fresh table on every call, so table edits come back only through populateFrom.
    DefaultTableModel table = new TabTableModel(this.title);
    int size = data.size();

    for (int i = 0; i < size; i++)
    {
      table.addRow(new Object[]
                   {
                   data.get(i)});
    }

    return table;
  }

  public void clearConstants(ConstantsAction constants)
  {
    constants.removeConstant(PATH);
    constants.removeConstant(INHERIT);
  }

  public void populateConstants(ConstantsAction constants, Project p)
  {
    constants.addConstant(PATH, getPath());
    // With inherit on, INHERIT holds "%PATH%;", otherwise an empty string. PATH is the same joined
    // list either way, for example "a;b;".
    constants.addConstant(INHERIT, this.isInherit() ? "%PATH%;" : "");
  }

  public void populateFrom(TableModel table)
  {
    // The list is cleared first so that it mirrors the table's column 0 in row order, with nothing
    // left from before.
    this.data.clear();

    int size = table.getRowCount();

    for (int i = 0; i < size; i++)
    {
      this.data.add(table.getValueAt(i, 0));
    }
  }

  public String toString()
  {
    return this.getPath();
  }
}
