/*
 * Holds the data for one shop as mutable properties, filled field by field through plain getter
 * and setter pairs with no checks or conversions. Prices, hours and the map position are kept as
 * text, comments as a float and sales as an int, so any parsing is left to callers. Only the
 * commodity list starts with a value; every other object field stays null until its setter runs.
 */
package com.vellavo.edm.bean;

import java.util.ArrayList;
import java.util.List;

public class ShopInfo {
	private String shopid;
	private String shopName;
	private String openingHours;
	private String startPrice;
	private String mapPosition;
	private float comments;
	private Transport transport;
	private String shopnotice;
	private String shopOpenStatus;
	/**
	 * Has no access modifier, so classes in the same package can reach it directly. It starts as
	 * an empty ArrayList, so getCommodityList returns an empty list rather than null until the
	 * list is replaced.
	 */
	List<CommodityType> commodityList = new ArrayList<CommodityType>();
	private String imageUrl;
    private int sales;
    private boolean collectBoolean;//收藏与否
    private String title;
    
    private String activities_name;//活动
	
	

    public List<CommodityType> getCommodityList() {
		return commodityList;
	}

	/**
	 * Stores the caller's list reference itself rather than a copy, so later changes made through
	 * either reference are seen by both.
	 */
	public void setCommodityList(List<CommodityType> commodityList) {
		this.commodityList = commodityList;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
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

    public int getSales() {
        return sales;
    }

    public void setSales(int sales) {
        this.sales = sales;
    }

    public boolean isCollectBoolean() {
        return collectBoolean;
    }

    public void setCollectBoolean(boolean collectBoolean) {
        this.collectBoolean = collectBoolean;
    }

	public String getActivities_name() {
		return activities_name;
	}

	public void setActivities_name(String activities_name) {
		this.activities_name = activities_name;
	}
    
    

}
