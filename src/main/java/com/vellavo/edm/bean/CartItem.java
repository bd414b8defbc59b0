/*
 * Holds one line of a shopping cart as a serializable bean: commodity id, quantity, price and
 * subtotal strings, up to two spec ids with their names, package fee, name and a key. Accessors
 * only store and return values. Nothing here computes the subtotal or checks it against price and
 * quantity.
 */
package com.vellavo.edm.bean;

import java.io.Serializable;

public class CartItem implements Serializable {

	/**
	 * This is fixed at 1, so serialized forms stay readable after compatible field changes; it
	 * must be changed by hand when a change is not compatible.
	 */
	private static final long serialVersionUID = 1L;
	private String cid;
	/**
	 * The int quantity defaults to 0, while price and subtotal are strings that callers must parse
	 * for any arithmetic.
	 */
	private int cartNum;	//数量
	private String price;	//价格
	private String specid;
	private String specid2;
	private String spec_name;
	private String spec_name2;
	private String subtotals;	//小计
	private String commodity_name;
	private String package_fee;	//包装费
	private String key;
	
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
	
}
