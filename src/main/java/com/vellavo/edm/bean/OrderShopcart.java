/*
 * Serializable holder for one shop's order as it is built and submitted. It carries the cart
 * lines, delivery address, service type and time, coupon, activity and discount details, payment
 * choice, transport and totals. It has no logic beyond getters and setters. Most values are
 * strings, discount is a double, and the cart lines are a list of OrderCartItem. Some fields are
 * declared between the accessors, which does not change behaviour.
 */
package com.vellavo.edm.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class OrderShopcart implements Serializable {
	/**
	 * Fixed serial version. For a filled cart to serialize, Address, Transport, Activity and
	 * OrderCartItem must also be serializable.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Starts null, unlike timeArray, so callers must set it before iterating.
	 */
	private List<OrderCartItem> cartItems;
	private String shopid;
	private String opening_hours;
	private String shop_total;
	private String goods_total;
	private Address address;
	private String coupon_no;
	private String service_type;// 1,外卖,2堂食, 3自取,4店配
	private String service_time;
	/**
	 * Starts as an empty string rather than null, so callers can compare it or append to it
	 * without a null check until a setter stores null.
	 */
	private String recivetime = "";
	/**
	 * Starts as an empty ArrayList. setTimeArray may replace it with any list, including null, and
	 * the getter returns the same list object, so a caller's changes show up here.
	 */
	private List<String> timeArray=new ArrayList<String>();

	public List<String> getTimeArray() {
		return timeArray;
	}

	public void setTimeArray(List<String> timeArray) {
		this.timeArray = timeArray;
	}

	/**
	 * coupon_amount and coupon_no are separate strings, and nothing here keeps them consistent.
	 */
	private String coupon_amount;
	private String userid;
	private String pmoney;
	private String total; // 共支付
	private String orderid;
	private String pay; // 支付方式
	private String shop_type;
	private String flag;// 是否正在营业 1 是，0不是 详情是否有效

	private String paymenttype;
	private String city_code;
	private String waterid;
	private Transport transport;
	private String aid;
	private String pos;// 0，正常显示 1,活动信息
	private Activity activity;// 点单享优惠
	private String package_fee;
	private String activity_amount;//活动优惠省的钱
	
	public String getActivity_amount() {
		return activity_amount;
	}

	public void setActivity_amount(String activity_amount) {
		this.activity_amount = activity_amount;
	}

	public Activity getActivity() {
		return activity;
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	/**
	 * Defaults to 0.0 when never set, so a zero here cannot be told apart from no discount.
	 */
	private double discount;// 折扣

	public double getDiscount() {
		return discount;
	}

	public void setDiscount(double discount) {
		this.discount = discount;
	}

	private String discountContent;// 折扣信息

	private String start_price;
	private String shop_name;
	private String mapPosition;
	private String shopOpenStatus;

	public String getAid() {
		return aid;
	}

	public void setAid(String aid) {
		this.aid = aid;
	}

	public String getDiscountContent() {
		return discountContent;
	}

	public void setDiscountContent(String discountContent) {
		this.discountContent = discountContent;
	}

	public String getStart_price() {
		return start_price;
	}

	public void setStart_price(String start_price) {
		this.start_price = start_price;
	}

	public String getShop_name() {
		return shop_name;
	}

	public void setShop_name(String shop_name) {
		this.shop_name = shop_name;
	}

	public String getMapPosition() {
		return mapPosition;
	}

	public void setMapPosition(String mapPosition) {
		this.mapPosition = mapPosition;
	}

	public String getShopOpenStatus() {
		return shopOpenStatus;
	}

	public void setShopOpenStatus(String shopOpenStatus) {
		this.shopOpenStatus = shopOpenStatus;
	}

	public Transport getTransport() {
		return transport;
	}

	public void setTransport(Transport transport) {
		this.transport = transport;
	}

	/**
	 * Returns the stored list itself, so edits made through it change this cart.
	 */
	public List<OrderCartItem> getCartItems() {
		return cartItems;
	}

	/**
	 * Stores the caller's list without copying, so later changes the caller makes to it are seen
	 * here.
	 */
	public void setCartItems(List<OrderCartItem> cartItems) {
		this.cartItems = cartItems;
	}

	public String getShopid() {
		return shopid;
	}

	public void setShopid(String shopid) {
		this.shopid = shopid;
	}

	public String getOpening_hours() {
		return opening_hours;
	}

	public void setOpening_hours(String opening_hours) {
		this.opening_hours = opening_hours;
	}

	public String getShop_total() {
		return shop_total;
	}

	public void setShop_total(String shop_total) {
		this.shop_total = shop_total;
	}

	public String getGoods_total() {
		return goods_total;
	}

	public void setGoods_total(String goods_total) {
		this.goods_total = goods_total;
	}

	public Address getAddress() {
		return address;
	}

	public void setAddress(Address address) {
		this.address = address;
	}

	public String getCoupon_no() {
		return coupon_no;
	}

	public void setCoupon_no(String coupon_no) {
		this.coupon_no = coupon_no;
	}

	public String getService_type() {
		return service_type;
	}

	public void setService_type(String service_type) {
		this.service_type = service_type;
	}

	public String getService_time() {
		return service_time;
	}

	public void setService_time(String service_time) {
		this.service_time = service_time;
	}

	public String getRecivetime() {
		return recivetime;
	}

	public void setRecivetime(String recivetime) {
		this.recivetime = recivetime;
	}

	public String getCoupon_amount() {
		return coupon_amount;
	}

	public void setCoupon_amount(String coupon_amount) {
		this.coupon_amount = coupon_amount;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getPmoney() {
		return pmoney;
	}

	public void setPmoney(String pmoney) {
		this.pmoney = pmoney;
	}

	public String getTotal() {
		return total;
	}

	public void setTotal(String total) {
		this.total = total;
	}

	public String getOrderid() {
		return orderid;
	}

	public void setOrderid(String orderid) {
		this.orderid = orderid;
	}

	public String getPay() {
		return pay;
	}

	public void setPay(String pay) {
		this.pay = pay;
	}

	public String getShop_type() {
		return shop_type;
	}

	public void setShop_type(String shop_type) {
		this.shop_type = shop_type;
	}

	public String getFlag() {
		return flag;
	}

	public String getPos() {
		return pos;
	}

	public void setPos(String pos) {
		this.pos = pos;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public String getPaymenttype() {
		return paymenttype;
	}

	public void setPaymenttype(String paymenttype) {
		this.paymenttype = paymenttype;
	}

	public String getCity_code() {
		return city_code;
	}

	public void setCity_code(String city_code) {
		this.city_code = city_code;
	}

	public String getWaterid() {
		return waterid;
	}

	public void setWaterid(String waterid) {
		this.waterid = waterid;
	}

	public String getPackage_fee() {
		return package_fee;
	}

	public void setPackage_fee(String package_fee) {
		this.package_fee = package_fee;
	}
}
