package com.vellavo.edm.bean;

import java.io.Serializable;

/**
 * Delivery of a shop to the user's point. transportcash "99999" means out of range.
 */
public class Transport implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * "99999" marks an out-of-range point, so compare the text before treating it as a fee.
	 */
	private String transportcash;	// 配送费
	private String distance;	// 距离 km
	private boolean enable;	// 是否在配送范围内

	public String getTransportcash() {
		return transportcash;
	}

	public void setTransportcash(String transportcash) {
		this.transportcash = transportcash;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public boolean isEnable() {
		return enable;
	}

	public void setEnable(boolean enable) {
		this.enable = enable;
	}
}
