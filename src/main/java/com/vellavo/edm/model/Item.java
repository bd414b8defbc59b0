package com.vellavo.edm.model;

/**
 * A row of a sectioned list. A row that is not enabled cannot be clicked.
 */
public abstract class Item {
	/**
	 * Public so that subclasses set it directly; ItemAdapter.isEnabled returns it.
	 */
	public boolean enabled = true;
}
