// Stand-in for Baidu's ReverseGeoCodeResult: the address of a point, taken from the nearest gazetteer place.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

public class ReverseGeoCodeResult extends SearchResult {
	private final AddressComponent mAddress = new AddressComponent();
	private final LatLng mLocation;

	/**
	 * error always stays NO_ERROR here, while the real result carries server-side failures in it.
	 */
	ReverseGeoCodeResult(LatLng location, String[] place) {
		mLocation = location;
		mAddress.province = place[2];
		mAddress.city = place[3];
		mAddress.district = place[4];
		mAddress.street = place[5];
		mAddress.streetNumber = place[6];
	}

	public AddressComponent getAddressDetail() {
		return mAddress;
	}

	public LatLng getLocation() {
		return mLocation;
	}

	public static class AddressComponent {
		public String province;
		public String city;
		public String district;
		public String street;
		public String streetNumber;
	}
}
