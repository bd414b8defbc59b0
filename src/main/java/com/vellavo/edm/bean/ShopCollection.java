/*
 * Plain holder for one saved-shop entry: the collection, shop and user ids, the shop name, start
 * price, opening hours, comments, fee and distance. Every field is a String with a plain getter
 * and setter, so prices and distance stay unparsed and nothing here validates them.
 */
package com.vellavo.edm.bean;

/**
 * Does not implement Serializable, unlike OrderShopcart, so instances cannot go through Java
 * serialization as they stand.
 */
public class ShopCollection {
	private String collid; // 收藏 id
	private String shopid; // 店铺ID
	private String userid; // 邮箱
	private String shopname; // 店铺名称
	private String startprice; // 起送金额
	private String openinghours; // 营业时间
	private String comments; // 评论
	private String peiprice; // 配送费
	private String distance; // 距离

	public String getCollid() {
		return collid;
	}

	public void setCollid(String collid) {
		this.collid = collid;
	}

	public String getShopid() {
		return shopid;
	}

	public void setShopid(String shopid) {
		this.shopid = shopid;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getShopname() {
		return shopname;
	}

	public void setShopname(String shopname) {
		this.shopname = shopname;
	}

	public String getStartprice() {
		return startprice;
	}

	public void setStartprice(String startprice) {
		this.startprice = startprice;
	}

	public String getOpeninghours() {
		return openinghours;
	}

	public void setOpeninghours(String openinghours) {
		this.openinghours = openinghours;
	}

	public String getComments() {
		return comments;
	}

	public void setComments(String comments) {
		this.comments = comments;
	}

	public String getPeiprice() {
		return peiprice;
	}

	public void setPeiprice(String peiprice) {
		this.peiprice = peiprice;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

}
