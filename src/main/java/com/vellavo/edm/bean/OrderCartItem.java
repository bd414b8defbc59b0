/*
 * Serializable holder for one line of a cart or order. It carries the item name, two spec choices,
 * quantity, price, subtotal and package fee, the discount and activity, and string ids such as
 * cid, aid, specid, orderid, recid and shopid. It has no logic, so nothing here checks the values
 * or links them to each other.
 */
package com.vellavo.edm.bean;

import java.io.Serializable;

public class OrderCartItem implements Serializable {
	/**
	 * Fixed serial version, so stored or passed instances still deserialize after compatible
	 * changes such as added fields. Changing a field's type would make older serialized data fail
	 * to load.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Serializing an item with a non-null activity needs Activity to be serializable too, or it
	 * throws NotSerializableException.
	 */
	private Activity activity;
	private String subtotals;
	/**
	 * The quantity is the only int here, while price and subtotals are strings, so any arithmetic
	 * on them needs parsing.
	 */
	private int cartNum;
	private String price;
	private String cid;
	private String aid;
	private String introduction;
	private String unit_name;
	private String spec_name;
	private String spec_name2;
	private String specid;
	private String specid2;
	private String commodity_name;
	private String package_fee;
	/**
	 * Defaults to 0.0 when never set.
	 */
	private double discount;// 折扣
	private String discountContent;// 折扣信息
	private String key;

	private String orderid;
	private String recid;
	private String shopid;
	private String present;

	public double getDiscount() {
		return discount;
	}

	public void setDiscount(double discount) {
		this.discount = discount;
	}

	public String getDiscountContent() {
		return discountContent;
	}

	public void setDiscountContent(String discountContent) {
		this.discountContent = discountContent;
	}

	public String getAid() {
		return aid;
	}

	public void setAid(String aid) {
		this.aid = aid;
	}

	public Activity getActivity() {
		return activity;
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	/**
	 * Leaves every field at its default: null for the strings and the activity, and zero for
	 * cartNum and discount.
	 */
	public OrderCartItem() {
	}

	/**
	 * Sets only the quantity and price; every other field stays null or zero.
	 */
	public OrderCartItem(int cartNum, String price) {
		this.cartNum = cartNum;
		this.price = price;
	}

	public String getCid() {
		return cid;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}

	public int getCartNum() {
		return cartNum;
	}

	public void setCartNum(int cartNum) {
		this.cartNum = cartNum;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getSpecid() {
		return specid;
	}

	public void setSpecid(String specid) {
		this.specid = specid;
	}

	public String getSpecid2() {
		return specid2;
	}

	public void setSpecid2(String specid2) {
		this.specid2 = specid2;
	}

	public String getSpec_name() {
		return spec_name;
	}

	public void setSpec_name(String spec_name) {
		this.spec_name = spec_name;
	}

	public String getSpec_name2() {
		return spec_name2;
	}

	public void setSpec_name2(String spec_name2) {
		this.spec_name2 = spec_name2;
	}

	public String getSubtotals() {
		return subtotals;
	}

	public void setSubtotals(String subtotals) {
		this.subtotals = subtotals;
	}

	public String getCommodity_name() {
		return commodity_name;
	}

	public void setCommodity_name(String commodity_name) {
		this.commodity_name = commodity_name;
	}

	public String getPackage_fee() {
		return package_fee;
	}

	public void setPackage_fee(String package_fee) {
		this.package_fee = package_fee;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getUnit_name() {
		return unit_name;
	}

	public void setUnit_name(String unit_name) {
		this.unit_name = unit_name;
	}

	public String getIntroduction() {
		return introduction;
	}

	public void setIntroduction(String introduction) {
		this.introduction = introduction;
	}

	public String getPresent() {
		return present;
	}

	public void setPresent(String present) {
		this.present = present;
	}

	public String getOrderid() {
		return orderid;
	}

	public void setOrderid(String orderid) {
		this.orderid = orderid;
	}

	public String getRecid() {
		return recid;
	}

	public void setRecid(String recid) {
		this.recid = recid;
	}

	public String getShopid() {
		return shopid;
	}

	public void setShopid(String shopid) {
		this.shopid = shopid;
	}

}
