/*
 * Combines shop data and commodity data in one serializable bean, with a flag marking which kind
 * an instance represents. Shop fields include opening hours, start price, map position, score,
 * nested transport and shop-info objects, notice, status, image, title and a collected flag.
 * Commodity fields mirror Commodity and sit alongside a nested Commodity reference. Accessors
 * store and return values directly, so the nested objects and the spec list are shared with
 * whoever set them.
 */
package com.vellavo.edm.bean;

import java.io.Serializable;
import java.util.List;

public class HighShopCommodity implements Serializable{

	/**
	 * This is fixed at 1 and also exposed through the static getSerialversionuid. Serializing an
	 * instance writes the nested Transport, ShopInfo, Commodity and every CommodityDetails in
	 * specList, so each of those must be serializable when set.
	 */
	private static final long serialVersionUID = 1L;
	//商户
	private String shopid;
	private String shopName;
	private String openingHours;
	private String startPrice;
	private String mapPosition;
	/**
	 * The float score defaults to 0.0 when never set, unlike the string fields, which stay null.
	 */
	private float comments;
	private  Transport transport;	//配送
	private ShopInfo shopInfo;	// 商户信息
	private String shopnotice;
	private String shopOpenStatus;
	private String imageUrl;
	private String title;
	/**
	 * This flag is written by both setShop and setIsShop and read by isShop. It stays false until
	 * either setter changes it.
	 */
	private boolean isShop;
	private boolean collectBoolean;

	//商品
	private Commodity commodity;
	private String cid;	//商品ID
	private String commodity_typeid;	//商品类型ID
	private String commodity_name;	//商品名称
	private String sales;	//销售量
	private String packageFee;	//包装费
	private String minprice;	//最低价格
	private String unit_name;	//单位
	private String commodityTypeName;
	private List<CommodityDetails> specList;
	/**
	 * This is kept apart from specList and is false by default; nothing here derives it from the
	 * list.
	 */
	private boolean hasSpecMore;

	public ShopInfo getShopInfo() {
		return shopInfo;
	}
	public void setShopInfo(ShopInfo shopInfo) {
		this.shopInfo = shopInfo;
	}
	public Commodity getCommodity() {
		return commodity;
	}
	public void setCommodity(Commodity commodity) {
		this.commodity = commodity;
	}
	/**
	 * This static accessor returns the fixed version value and does not depend on any instance.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	/**
	 * This has the same effect as setIsShop; both write isShop.
	 */
	public void setShop(boolean isShop) {
		this.isShop = isShop;
	}
	public boolean isShop() {
		return isShop;
	}
	public void setIsShop(boolean isShop) {
		this.isShop = isShop;
	}
	public String getShopid() {
		return shopid;
	}
	public void setShopid(String shopid) {
		this.shopid = shopid;
	}
	public String getShopName() {
		return shopName;
	}
	public void setShopName(String shopName) {
		this.shopName = shopName;
	}
	public String getOpeningHours() {
		return openingHours;
	}
	public void setOpeningHours(String openingHours) {
		this.openingHours = openingHours;
	}
	public String getStartPrice() {
		return startPrice;
	}
	public void setStartPrice(String startPrice) {
		this.startPrice = startPrice;
	}
	public String getMapPosition() {
		return mapPosition;
	}
	public void setMapPosition(String mapPosition) {
		this.mapPosition = mapPosition;
	}
	public float getComments() {
		return comments;
	}
	public void setComments(float comments) {
		this.comments = comments;
	}
	public Transport getTransport() {
		return transport;
	}
	public void setTransport(Transport transport) {
		this.transport = transport;
	}
	public String getShopnotice() {
		return shopnotice;
	}
	public void setShopnotice(String shopnotice) {
		this.shopnotice = shopnotice;
	}
	public String getShopOpenStatus() {
		return shopOpenStatus;
	}
	public void setShopOpenStatus(String shopOpenStatus) {
		this.shopOpenStatus = shopOpenStatus;
	}
	public String getImageUrl() {
		return imageUrl;
	}
	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public boolean isCollectBoolean() {
		return collectBoolean;
	}
	public void setCollectBoolean(boolean collectBoolean) {
		this.collectBoolean = collectBoolean;
	}
	public String getCid() {
		return cid;
	}
	public void setCid(String cid) {
		this.cid = cid;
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

}
