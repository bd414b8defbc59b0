package com.vellavo.edm.bean;

import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;

/**
 * The current position or the chosen delivery point. Recent points are kept as JSON, so every
 * stored field has a getter and a setter; the texts are never null.
 */
public class Location {
	private double lat;	// 纬度
	private double lgt;	// 经度
	private String street = "";	// 街道+门牌号
	private String address = "";	// 省+市+区
	private String name = "";	// 城市名
	/**
	 * Null unless a saved address was chosen; a reverse geocode leaves it untouched.
	 */
	private String address_id;	// 选中的常用地址id

	public double getLat() {
		return lat;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public double getLgt() {
		return lgt;
	}

	public void setLgt(double lgt) {
		this.lgt = lgt;
	}

	public String getStreet() {
		return street;
	}

	public void setStreet(String street) {
		this.street = street;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAddress_id() {
		return address_id;
	}

	public void setAddress_id(String address_id) {
		this.address_id = address_id;
	}

	/**
	 * The point as the server takes it: "lat,lng".
	 */
	public String getUserMappoint() {
		// Uses Java's default double form. For example lat 31.2 and lgt 121.5 give "31.2,121.5",
		// which ContentItem splits back at the comma.
		return lat + "," + lgt;
	}

	/**
	 * Takes street, address and city from a reverse geocode; a failed one (null) changes nothing.
	 */
	public void setReverseGeoCodeResult(ReverseGeoCodeResult result) {
		if (result != null) {
			// Street and number are joined with no separator.
			street = result.getAddressDetail().street
					+ result.getAddressDetail().streetNumber;
			address = result.getAddressDetail().province
					+ result.getAddressDetail().city
					+ result.getAddressDetail().district;
			name = result.getAddressDetail().city;
		}
	}
}
