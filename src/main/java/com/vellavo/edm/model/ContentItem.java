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
	 * A saved address: its location is built from the street text, the "lat,lng" point and the
	 * 省市区 text, which also names the city, as a map pick does.
	 */
	public ContentItem(String text, String map_postion, String area) {
		super(text, map_postion, toLocation(text, map_postion, area));
	}

	private static Location toLocation(String street, String map_postion, String area) {
		// Expects "lat,lng"; for example "31.2,121.5" gives lat 31.2 and lng 121.5. Text without a
		// comma throws here.
		String[] point = map_postion.split(",");
		Location location = new Location();
		location.setStreet(street);
		location.setAddress(area);
		// The name gets the whole 省市区 text, since a saved address carries no separate city.
		location.setName(area);
		location.setLat(Double.parseDouble(point[0]));
		location.setLgt(Double.parseDouble(point[1]));
		return location;
	}
}
