package com.alnelix.cpm.tab;

import com.alnelix.cpm.Manager;
import com.alnelix.cpm.Project;
import com.alnelix.go.ConstantsAction;

import java.io.Serializable;

/**
 * Supplies the project's name, directory, drive and scriptlets as constants, and keeps its
 * description.
 */
public class ProjectPropertiesTabModel
    implements Serializable, TabModel
{
  private static final String NAME = "properties.name";
  private static final String DRIVE = "properties.drive";
  private static final String PATH = "properties.path";
  private static final String SCRIPTLETS = "properties.scriptlets";

  private String name =
      Manager.instance.bundle.getString("com.alnelix.cpm.tab.ProjectPropertiesTab.title");
  private String path;
  private String description = "";
  private String scriptlets = "";

  public ProjectPropertiesTabModel()
  {
  }

  public String getName()
  {
    return (this.name);
  }

  public void setPath(String p)
  {
    this.path = p;
  }

  public String getPath()
  {
    return (this.path);
  }

  public void setDescription(String description)
  {
    this.description = description;
  }

  public String getDescription()
  {
    return (this.description);
  }

  public void setScriptlets(String scriptlets)
  {
    this.scriptlets = scriptlets;
  }

  public String getScriptlets()
  {
    return (this.scriptlets);
  }

  public void clearConstants(ConstantsAction constants)
  {
    constants.removeConstant(SCRIPTLETS);
    constants.removeConstant(NAME);
    constants.removeConstant(PATH);
    constants.removeConstant(DRIVE);
  }

  public void populateConstants(ConstantsAction constants, Project project)
  {
    // NAME is the tab title read from the resource bundle.
    constants.addConstant(NAME, getName());
    constants.addConstant(SCRIPTLETS, getScriptlets());
    // DRIVE is the first two characters of the path, e.g. "C:\work" gives "C:"; a shorter path has
    // none. Without a chosen directory neither is added, so the export leaves out the lines that
    // use them.
    if(getPath() != null)
    {
      constants.addConstant(PATH, getPath());
      if(getPath().length() > 1)
        constants.addConstant(DRIVE, getPath().substring(0, 2));
    }
  }
}
