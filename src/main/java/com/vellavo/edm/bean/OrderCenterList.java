/*
 * Plain holder for one row of an order list: the order's time, id, price, status and payment type,
 * and the shop's id, name and icon. Every value is a String with a plain getter and setter, so
 * nothing is parsed or checked here.
 */
package com.vellavo.edm.bean;

/**
 * Unlike the cart beans, this class does not implement Serializable, so it cannot go through Java
 * serialization as it stands.
 */
public class OrderCenterList {
	private String order_time;
	private String order_id;
	private String order_shop_icon;
	private String order_shop_name;
	private String order_price;
	private String order_status;
	private String order_pay_type;
	private String order_shop_id;

	public String getOrder_time() {
		return order_time;
	}

	public void setOrder_time(String order_time) {
		this.order_time = order_time;
	}

	public String getOrder_id() {
		return order_id;
	}

	public void setOrder_id(String order_id) {
		this.order_id = order_id;
	}

	public String getOrder_shop_icon() {
		return order_shop_icon;
	}

	public void setOrder_shop_icon(String order_shop_icon) {
		this.order_shop_icon = order_shop_icon;
	}

	public String getOrder_shop_name() {
		return order_shop_name;
	}

	public void setOrder_shop_name(String order_shop_name) {
		this.order_shop_name = order_shop_name;
	}

	public String getOrder_price() {
		return order_price;
	}

	public void setOrder_price(String order_price) {
		this.order_price = order_price;
	}

	public String getOrder_status() {
		return order_status;
	}

	public void setOrder_status(String order_status) {
		this.order_status = order_status;
	}

	public String getOrder_pay_type() {
		return order_pay_type;
	}

	public void setOrder_pay_type(String order_pay_type) {
		this.order_pay_type = order_pay_type;
	}

	public String getOrder_shop_id() {
		return order_shop_id;
	}

	public void setOrder_shop_id(String order_shop_id) {
		this.order_shop_id = order_shop_id;
	}

}
