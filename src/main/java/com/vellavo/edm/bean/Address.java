/*
 * Plain data for one saved address, filled by fastjson from the server's JSON in
 * AddressListActivity. The field and setter names follow the server's keys, and the same keys are
 * posted back when an address is saved.
 */
package com.vellavo.edm.bean;

import java.io.Serializable;

/**
 * A saved delivery address of the user.
 */
public class Address implements Serializable {
	/**
	 * Serializable so an Address can travel in an Intent or a Bundle.
	 */
	private static final long serialVersionUID = 1L;
	private String address_id;	// 地址id
	private String name;	// 收货人
	private String phone;	// 电话
	private String location;	// 所在位置
	private String address_detail;	// 详细地址
	/**
	 * Any value but "1", null included, leaves the address not default.
	 */
	private String is_default;	// "1"为默认地址
	private String user_mappoint;	// 坐标 "lat,lng"

	public String getAddress_id() {
		return address_id;
	}

	public void setAddress_id(String address_id) {
		this.address_id = address_id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getAddress_detail() {
		return address_detail;
	}

	public void setAddress_detail(String address_detail) {
		this.address_detail = address_detail;
	}

	public String getIs_default() {
		return is_default;
	}

	public void setIs_default(String is_default) {
		this.is_default = is_default;
	}

	public String getUser_mappoint() {
		return user_mappoint;
	}

	public void setUser_mappoint(String user_mappoint) {
		this.user_mappoint = user_mappoint;
	}
}
