/*
 * Represents one commodity as a serializable bean. It holds ids tying it to a shop and a type,
 * plus name, sales, fees, minimum price, unit, type name, a score, an image address and a list of
 * spec details. The accessors copy nothing and validate nothing. setSpecList keeps the caller's
 * list reference, so later changes to that list show through getSpecList.
 */
package com.vellavo.edm.bean;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared, so the derived one shifts with any field change. Serializing an
 * instance also writes every CommodityDetails in specList, so each of those must be serializable.
 */
public class Commodity implements Serializable{
	
	private String cid;	//商品ID
	private String shopid;	//商店ID
	private String commodity_typeid;	//商品类型ID
	private String commodity_name;	//商品名称
	private String sales;	//销售量
	private String packageFee;	//包装费
	private String minprice;	//最低价格
	private String unit_name;	//单位
	private String commodityTypeName;
	/**
	 * The float score defaults to 0.0 when never set.
	 */
	private float comments;	//评分等级
	private List<CommodityDetails> specList;
	/**
	 * This is stored separately from specList and defaults to false; nothing here derives it from
	 * the list's size.
	 */
	private boolean hasSpecMore;
	
	private String imageUrl;	//商品图片
	
	public String getCid() {
		return cid;
	}
	public void setCid(String cid) {
		this.cid = cid;
	}
	public String getShopid() {
		return shopid;
	}
	public void setShopid(String shopid) {
		this.shopid = shopid;
	}
	public String getCommodity_typeid() {
		return commodity_typeid;
	}
	public void setCommodity_typeid(String commodity_typeid) {
		this.commodity_typeid = commodity_typeid;
	}
	public String getCommodity_name() {
		return commodity_name;
	}
	public void setCommodity_name(String commodity_name) {
		this.commodity_name = commodity_name;
	}
	public String getSales() {
		return sales;
	}
	public void setSales(String sales) {
		this.sales = sales;
	}
	public float getComments() {
		return comments;
	}
	public void setComments(float comments) {
		this.comments = comments;
	}
	public String getPackageFee() {
		return packageFee;
	}
	public void setPackageFee(String packageFee) {
		this.packageFee = packageFee;
	}
	public String getMinprice() {
		return minprice;
	}
	public void setMinprice(String minprice) {
		this.minprice = minprice;
	}
	public String getUnit_name() {
		return unit_name;
	}
	public void setUnit_name(String unit_name) {
		this.unit_name = unit_name;
	}
	public String getCommodityTypeName() {
		return commodityTypeName;
	}
	public void setCommodityTypeName(String commodityTypeName) {
		this.commodityTypeName = commodityTypeName;
	}
	public List<CommodityDetails> getSpecList() {
		return specList;
	}
	public void setSpecList(List<CommodityDetails> specList) {
		this.specList = specList;
	}
	public boolean isHasSpecMore() {
		return hasSpecMore;
	}
	public void setHasSpecMore(boolean hasSpecMore) {
		this.hasSpecMore = hasSpecMore;
	}
	public String getImageUrl() {
		return imageUrl;
	}
	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
	
}
