/*
 * Holds one shop's cart: shop details, the cart item list, service and time choices, a coupon
 * number and totals, kept as strings or plain references behind getters and setters. Two methods
 * compute from the stored text. getShopDisprice parses goods_total and start_price and hands them
 * to Arith, and satisfyStartPrice parses that result back to decide whether the start price is
 * met. Both totals must hold numeric text before either method is called.
 */
package com.vellavo.edm.bean;

import com.vellavo.edm.util.Arith;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Shopcart implements Serializable {

    private static final long serialVersionUID = 1L;
    private String shopid;
    private String service_time;
    private String opening_hours;
    private String shop_total;
    private String goods_total;
    private String start_price;
    private Transport transport;
    private String mapPosition;
    private String shop_name;
    private String shopOpenStatus;
    /**
     * Starts as an empty list, so getTimeArray returns a list rather than null until it is
     * replaced.
     */
    private List<String> timeArray = new ArrayList<String>();
    private String coupon_no;//优惠券的编号
    private String service_type;//服务类型
    /**
     * Defaults to an empty string, so getRecivetime returns text rather than null when the setter
     * was never called.
     */
    private String recivetime = "";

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
     * Declared without a value, so getCartItems returns null until setCartItems runs.
     */
    private List<CartItem> cartItems;

    public List<CartItem> getCartItems() {
        return cartItems;
    }

    public void setCartItems(List<CartItem> cartItems) {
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

    public List<String> getTimeArray() {
        return timeArray;
    }

    public void setTimeArray(List<String> timeArray) {
        this.timeArray = timeArray;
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

    /**
     * 距离起送价还差的金额
     */
    public String getShopDisprice() {
        // Double.parseDouble throws NumberFormatException for non-numeric text and
        // NullPointerException for null, so an unset total fails here.
        double goodTotal = Double.parseDouble(goods_total);
        double startprice = Double.parseDouble(start_price);
        // Start price goes first and goods total second into Arith.sub. The double result is
        // turned into text by concatenation and then passed to Arith.getNewMoneyOne.
        return Arith.getNewMoneyOne(Arith.sub(startprice, goodTotal) + "");
    }

    //判断是否满足起送价格
    public boolean satisfyStartPrice() {
        // Parses the formatted text back to a double, so getShopDisprice must return numeric text.
        // A value of 0 or below gives true: "-5" or "0" returns true and "4.5" returns false.
        double price = Double.parseDouble(getShopDisprice());
        return price <= 0 ? true : false;
    }
}
