package com.vellavo.edm.listener;

/**
 * EventBus event: the user chose a delivery point (street and "lat,lng" map point).
 */
public class OnNearListener {
	private String street;
	/**
	 * The same "lat,lng" form as Location.getUserMappoint; split it at the comma to read it.
	 */
	private String map_postion;

	public String getStreet() {
		return street;
	}

	public void setStreet(String street) {
		this.street = street;
	}

	public String getMap_postion() {
		return map_postion;
	}

	public void setMap_postion(String map_postion) {
		this.map_postion = map_postion;
	}
}
