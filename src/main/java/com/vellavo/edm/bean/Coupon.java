/*
 * Coupon data as the server sends it: number, amount and expiry are kept as raw strings, with no
 * parsing or checks.
 */
package com.vellavo.edm.bean;

/**
 * A coupon of the user.
 */
public class Coupon {
	private String coupon_no;	// 优惠券号
	private String amount;	// 金额
	private String endtime;	// 到期时间

	public String getCoupon_no() {
		return coupon_no;
	}

	public void setCoupon_no(String coupon_no) {
		this.coupon_no = coupon_no;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getEndtime() {
		return endtime;
	}

	public void setEndtime(String endtime) {
		this.endtime = endtime;
	}
}
