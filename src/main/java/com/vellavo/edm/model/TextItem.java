package com.vellavo.edm.model;

import com.vellavo.edm.bean.Location;

/**
 * A row showing a text; an address row also carries its map point ("lat,lng") and location.
 */
public abstract class TextItem extends Item {
	private String text;
	private String map_postion;
	private Location location;

	public TextItem(String text, String map_postion, Location location) {
		this.text = text;
		// Null for headers; an address row keeps the point text and its parsed Location together.
		this.map_postion = map_postion;
		this.location = location;
	}

	public String getText() {
		return text;
	}

	public String getMap_postion() {
		return map_postion;
	}

	public Location getLocation() {
		return location;
	}
}
