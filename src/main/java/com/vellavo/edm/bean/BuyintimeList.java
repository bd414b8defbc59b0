/*
 * Carries one entry of a timed-sale listing as a plain mutable bean. It holds identifiers for the
 * shop, activity and commodity, along with display text, prices, counts and three time strings.
 * Every accessor reads or writes its field directly, with no validation, parsing or derived
 * values, so whoever fills the object must keep the counts and times consistent. It implements
 * Serializable so instances can pass through Java serialization.
 */
package com.vellavo.edm.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the class structure. Adding, removing
 * or retyping a field changes it, and data serialized under the earlier shape can then no longer
 * be read back.
 */
public class BuyintimeList implements Serializable {

	private String seckill_spec;
	/**
	 * seckill_choose_total and seckill_selectNum are strings, unlike the int counts below, so any
	 * arithmetic on them needs the caller to parse them first.
	 */
	private String seckill_choose_total;
	private String seckill_selectNum;
	/**
	 * The three time fields are kept as raw strings. Nothing here parses or compares them, so
	 * their format is whatever the filling code supplies.
	 */
	private String seckill_start_time;	//开始时间
	private String seckill_end_time;	//结束时间
	private String server_time;	//服务器时间
	/**
	 * Primitive counts default to 0 when never set, so an unset total cannot be told apart from a
	 * real zero.
	 */
	private int seckill_total;
	private int seckill_num;
	private String seckill_shopid;	//店铺ID
	private String seckill_aid;	//活动ID
	private String seckill_cid;	//商品ID
	private String seckill_shopname;	//商品所属店铺
	private String seckill_commodity_name;	//商品名称
	private String seckill_distance;	//距离
	private String seckill_transportcash;	//配送费用
	/**
	 * This is stored independently of seckill_total and seckill_num; no setter updates it when
	 * those change.
	 */
	private int seckill_remainnum;	//剩余数量
	/**
	 * Prices use boxed Float, so they stay null until set, and unboxing an unset value into a
	 * float throws NullPointerException.
	 */
	private Float seckill_now_price;	//秒杀价
	private Float seckill_old_price;	//原价
	private String seckill_pic;	//图片连接
	private String seckill_activities_name;
	
	public String getSeckill_spec() {
		return seckill_spec;
	}
	public void setSeckill_spec(String seckill_spec) {
		this.seckill_spec = seckill_spec;
	}
	public String getSeckill_choose_total() {
		return seckill_choose_total;
	}
	public void setSeckill_choose_total(String seckill_choose_total) {
		this.seckill_choose_total = seckill_choose_total;
	}
	public String getSeckill_selectNum() {
		return seckill_selectNum;
	}
	public void setSeckill_selectNum(String seckill_selectNum) {
		this.seckill_selectNum = seckill_selectNum;
	}
	public String getSeckill_activities_name() {
		return seckill_activities_name;
	}
	public void setSeckill_activities_name(String seckill_activities_name) {
		this.seckill_activities_name = seckill_activities_name;
	}
	public String getSeckill_start_time() {
		return seckill_start_time;
	}
	public void setSeckill_start_time(String seckill_start_time) {
		this.seckill_start_time = seckill_start_time;
	}
	public String getSeckill_end_time() {
		return seckill_end_time;
	}
	public void setSeckill_end_time(String seckill_end_time) {
		this.seckill_end_time = seckill_end_time;
	}
	public String getServer_time() {
		return server_time;
	}
	public void setServer_time(String server_time) {
		this.server_time = server_time;
	}
	public int getSeckill_total() {
		return seckill_total;
	}
	public void setSeckill_total(int seckill_total) {
		this.seckill_total = seckill_total;
	}
	public int getSeckill_num() {
		return seckill_num;
	}
	public void setSeckill_num(int seckill_num) {
		this.seckill_num = seckill_num;
	}
	public String getSeckill_shopid() {
		return seckill_shopid;
	}
	public void setSeckill_shopid(String seckill_shopid) {
		this.seckill_shopid = seckill_shopid;
	}
	public String getSeckill_aid() {
		return seckill_aid;
	}
	public void setSeckill_aid(String seckill_aid) {
		this.seckill_aid = seckill_aid;
	}
	public String getSeckill_cid() {
		return seckill_cid;
	}
	public void setSeckill_cid(String seckill_cid) {
		this.seckill_cid = seckill_cid;
	}
	public String getSeckill_shopname() {
		return seckill_shopname;
	}
	public void setSeckill_shopname(String seckill_shopname) {
		this.seckill_shopname = seckill_shopname;
	}
	public String getSeckill_commodity_name() {
		return seckill_commodity_name;
	}
	public void setSeckill_commodity_name(String seckill_commodity_name) {
		this.seckill_commodity_name = seckill_commodity_name;
	}
	public String getSeckill_distance() {
		return seckill_distance;
	}
	public void setSeckill_distance(String seckill_distance) {
		this.seckill_distance = seckill_distance;
	}
	public String getSeckill_transportcash() {
		return seckill_transportcash;
	}
	public void setSeckill_transportcash(String seckill_transportcash) {
		this.seckill_transportcash = seckill_transportcash;
	}
	public int getSeckill_remainnum() {
		return seckill_remainnum;
	}
	public void setSeckill_remainnum(int seckill_remainnum) {
		this.seckill_remainnum = seckill_remainnum;
	}
	/**
	 * This returns the stored reference itself, which may be null.
	 */
	public Float getSeckill_now_price() {
		return seckill_now_price;
	}
	public void setSeckill_now_price(Float seckill_now_price) {
		this.seckill_now_price = seckill_now_price;
	}
	public Float getSeckill_old_price() {
		return seckill_old_price;
	}
	public void setSeckill_old_price(Float seckill_old_price) {
		this.seckill_old_price = seckill_old_price;
	}
	public String getSeckill_pic() {
		return seckill_pic;
	}
	public void setSeckill_pic(String seckill_pic) {
		this.seckill_pic = seckill_pic;
	}
	
}
