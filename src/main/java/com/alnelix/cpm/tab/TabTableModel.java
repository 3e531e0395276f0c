package com.alnelix.cpm.tab;

import javax.swing.table.DefaultTableModel;

/**
 * A single-column, read-only model to be used with the java swing components.
 * The column header is the title given to the constructor.
 *  
 * @see com.alnelix.cpm.Project
 */

public class TabTableModel extends DefaultTableModel {

	private String title = null;

	public TabTableModel(String title) {
		this.title = title;
	}

	/**
	 * Every cell is read-only, whatever row or column is asked for.
	 */
	public boolean isCellEditable(int x, int y) {
		return false;
	}

	public int getColumnCount() {
		return 1;
	}

	/**
	 * The same title is returned for any column index.
	 */
	public String getColumnName(int columnIndex) {
		return title;
	}

}
