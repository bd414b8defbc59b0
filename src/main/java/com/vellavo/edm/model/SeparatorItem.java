package com.vellavo.edm.model;

/**
 * A section header (separator_item_view); it cannot be clicked.
 */
public class SeparatorItem extends TextItem {

	public SeparatorItem(String text) {
		// No map point or location, since a header is never a place to pick.
		super(text, null, null);
		enabled = false;
	}
}
