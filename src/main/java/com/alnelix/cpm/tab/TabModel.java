package com.alnelix.cpm.tab;

import com.alnelix.cpm.Project;
import com.alnelix.go.ConstantsAction;

/** 
 * The TabModel is the model of a tab for generating
 * user interface.
 * @see com.alnelix.cpm.Project
 */

public interface TabModel {
	/** 
	 * Returns a string identifing the tab model.
	 */
	public String getName();
	/** 
	 * Handles all possible ConstantsAction addConstant
	 * calls.  The job of this method is to place all
	 * data that this object can produce back into
	 * the ConstantsAction object.
	 *
	 * @see com.alnelix.cpm.tab.Tab
	 */
	public void populateConstants(ConstantsAction constants,Project project);
	
	/** 
	 * Handles all possible ConstantsAction addConstant
	 * calls that this Tablet can result in.
	 * The job of this method is to remove all data
	 * that this object can produce and remove it from
	 * the ConstantsAction object.
	 *
	 * @see com.alnelix.cpm.tab.Tab
	 */
	public void clearConstants(ConstantsAction constants);
}
