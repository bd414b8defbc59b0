package com.vellavo.edm.model;

import com.vellavo.edm.bean.Location;

/**
 * An address row (content_item_view).
 */
public class ContentItem extends TextItem {

	public ContentItem(String text, String map_postion, Location location) {
		super(text, map_postion, location);
	}

	/**
	 * A saved address: its location is built from the street text and the "lat,lng" point.
	 */
	public ContentItem(String text, String map_postion) {
		super(text, map_postion, toLocation(text, map_postion));
	}

	private static Location toLocation(String street, String map_postion) {
		String[] point = map_postion.split(",");
		Location location = new Location();
		location.setStreet(street);
		location.setLat(Double.parseDouble(point[0]));
		location.setLgt(Double.parseDouble(point[1]));
		return location;
	}
}
