/*
 * Keeps a shopping cart as nested JSON, in the shape shopid → cid → key → quantity, stored in
 * shared preferences. The storage key is "shopcart" plus the stored user id, or plain "shopcart"
 * when no user id is stored. Every public read or write first reloads saveCtx and shopJsonMap
 * through setShopMapFromSharedPreferences, so it works on the current user's stored cart. Every
 * write serialises the whole map back under saveCtx. getInstance creates one instance lazily and
 * keeps the first Context it was given.
 */
package com.vellavo.edm.util;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.vellavo.edm.bean.ShopcartCommodity;

import java.io.Serializable;

public class ShopcartUtil implements Serializable{
	private static final long serialVersionUID = 1L;
	/**
	 * Preference key of the cart in use; recomputed on each reload and also overwritten by
	 * shopcartToUserShopcart.
	 */
	private String saveCtx;
	/**
	 * In-memory copy of the cart, replaced by a new object on each reload, so an object returned
	 * earlier by getShopcart stops tracking later changes.
	 */
	private JSONObject shopJsonMap;
	private Context ct;
	private static ShopcartUtil instance;
	private ShopcartUtil(){}
	private ShopcartUtil(Context ct) {
		this.ct=ct;
		setShopMapFromSharedPreferences();
	}
	
	//从手机存储取出数据并存入到 Map集合
	private void setShopMapFromSharedPreferences() {
		// The user id is read on every reload, so the cart follows login and logout without a new
		// instance; user id "42" gives the key "shopcart42".
		String userid=Help.getSharedPreferences(ct,"userid");
		if(Help.isBlank(userid)){
			saveCtx="shopcart";
		}else{
			saveCtx="shopcart"+userid;
		}
		
		String jsonString=Help.getSharedPreferences(ct,saveCtx);
		// A blank or missing stored string yields an empty object, so shopJsonMap is never null
		// after a reload.
		if(Help.isBlank(jsonString)){
			shopJsonMap=new JSONObject();
		}else{
			shopJsonMap=JSONObject.parseObject(Help.getSharedPreferences(ct,saveCtx));
		}
	}
	/**
	 * Synchronized so that concurrent first calls create a single instance; the Context passed to
	 * later calls is ignored.
	 */
	public synchronized static ShopcartUtil getInstance(Context ct){
		if(null == instance){
			instance=new ShopcartUtil(ct);
		}
		return instance;
	}
	
	/**
	 *shopcart保存到当前登录用户的购物车里面
	 * */
	public void shopcartToUserShopcart() {
		// Copies the anonymous cart stored under "shopcart" to the current user's key, replacing
		// whatever that key held, and leaves saveCtx pointing at the user's key. If nothing is
		// stored under "shopcart", an empty cart is written.
		saveCtx="shopcart";
		shopJsonMap=JSONObject.parseObject(Help.getSharedPreferences(ct,saveCtx));
		if(shopJsonMap==null){
			shopJsonMap=new JSONObject();
		}
		String userid=Help.getSharedPreferences(ct,"userid");
		saveCtx="shopcart"+userid;
		Help.saveSharedPreferences(ct, saveCtx, JSON.toJSONString(shopJsonMap));
	}
	
	/**
	 *保存商品进入手机购物车,数据结构是 {shopid:{cid: {key: number}}}
	 * */
	public void updateShopcartItemNum(ShopcartCommodity shopcartCommodity,int number){
		String key=shopcartCommodity.getKey();
		String shopid=shopcartCommodity.getShopid();
		String cid=shopcartCommodity.getCid();
		// The cart is reloaded before the change, so the update lands in the current user's stored
		// cart rather than in an older copy.
		setShopMapFromSharedPreferences();
		//判断map集合是否含有该商品所属店铺的id
		JSONObject shopItem,numMap;
		if(shopJsonMap.containsKey(shopid)){
			shopItem=shopJsonMap.getJSONObject(shopid);
			if(shopItem.containsKey(cid)){
				numMap=shopItem.getJSONObject(cid);
			}else{
				numMap=new JSONObject();
			}
		}else{
			shopItem=new JSONObject();
			numMap=new JSONObject();
		}
		// The quantity is always written and the containers are put back into the map, so new shop
		// and cid objects get attached; for zero the entry is removed again below.
		numMap.put(key, number);
		shopItem.put(shopcartCommodity.getCid(), numMap);
		shopJsonMap.put(shopid, shopItem);
		// Zero removes the key and prunes empty levels: removing the only key of the only cid of
		// shop "s1" leaves no "s1" entry at all. Any other number, negative ones included, is
		// stored as given.
		if(number==0){
			numMap.remove(key);
			if(numMap.size()==0){
				shopItem.remove(shopcartCommodity.getCid());
			}
			if(shopItem.size()>0){
				shopJsonMap.put(shopid, shopItem);
			}else{
				shopJsonMap.remove(shopid);
			}
		}
		Help.saveSharedPreferences(ct, saveCtx, JSON.toJSONString(shopJsonMap));
	}
	
	/**
	 *根据shopid删除购物车里的该商品所属的商店 
	 * */
	public void removeShopItem(String shopid) {
		// A missing shopid leaves the map unchanged, but it is still written back.
		setShopMapFromSharedPreferences();
		if(shopJsonMap.containsKey(shopid)){
			shopJsonMap.remove(shopid);
		}
		Help.saveSharedPreferences(ct, saveCtx, JSON.toJSONString(shopJsonMap));
	}

	/**
	 *获取购物车中当前商品数量 
	 * */
	public int getCartNumByCid(ShopcartCommodity shopcartCommodity){
		String shopid=shopcartCommodity.getShopid();
		String cid=shopcartCommodity.getCid();
		setShopMapFromSharedPreferences();
		JSONObject shopItem=shopJsonMap.getJSONObject(shopid);
		if(shopItem==null){
			return 0;
		}
		JSONObject numMap=shopItem.getJSONObject(cid);
		int cartNum=0;
		if(numMap!=null){
			// Sums every key's quantity under this cid, so {k1:2, k2:3} gives 5.
			for(String key : numMap.keySet()){
				cartNum+=numMap.getInteger(key);
			}
		}
		return cartNum;
	}
	/**
	 *获取购物车中当前商品数量 
	 * */
	public int getCartNumByKey(ShopcartCommodity shopcartCommodity){
		String shopid=shopcartCommodity.getShopid();
		String cid=shopcartCommodity.getCid();
		String key=shopcartCommodity.getKey();
		setShopMapFromSharedPreferences();
		JSONObject shopItem=shopJsonMap.getJSONObject(shopid);
		if(shopItem==null){
			return 0;
		}
		JSONObject numMap=shopItem.getJSONObject(cid);
		// Returns the quantity for this exact key, or 0 when the shop, the cid or the key is
		// absent.
		if(numMap!=null&&numMap.containsKey(key)){
			return numMap.getInteger(key);
		}
		return 0;
	}
	/**
	 *获取购物车中该店铺所有商品总和 
	 * */
	public int getShopCartNumByShopid(ShopcartCommodity shopcartCommodity){
		String shopid=shopcartCommodity.getShopid();
		setShopMapFromSharedPreferences();
		JSONObject shopItem=shopJsonMap.getJSONObject(shopid);
		if(shopItem==null){
			return 0;
		}
		int cartNum=0;
		// Sums over every cid and key of the shop, and getIntValue reads a missing value as 0;
		// {c1:{k:2}, c2:{k:1}} gives 3.
		for(String cid:shopItem.keySet()){
			JSONObject cidMap=shopItem.getJSONObject(cid);
			for(String cidKey : cidMap.keySet()){
				cartNum+=cidMap.getIntValue(cidKey);
			}
		}
		return cartNum;
	}
	/**
	 *获取购物车中该店铺所有商品总和 
	 * */
	public int getShopCartNumByShopid(String shopid){
		setShopMapFromSharedPreferences();
		// Same total as the overload that takes a ShopcartCommodity, for callers that only have
		// the shop id.
		JSONObject shopItem=shopJsonMap.getJSONObject(shopid);
		if(shopItem==null){
			return 0;
		}
		int cartNum=0;
		for(String cid:shopItem.keySet()){
			JSONObject cidMap=shopItem.getJSONObject(cid);
			for(String cidKey : cidMap.keySet()){
				cartNum+=cidMap.getIntValue(cidKey);
			}
		}
		return cartNum;
	}

	/**
	 *根据shopid获取购物车里面键值对
	 * */
	public JSONObject getShopItemByShopid(String shopid) {
		setShopMapFromSharedPreferences();
		// Returns the shop's cid map, or null when the shop is absent. Edits to it are not saved,
		// and the next reload drops them.
		return shopJsonMap.getJSONObject(shopid);
	}
	
	/**
	 *获取购物车的内存数据 
	 * */
	public JSONObject getShopcart(){
		setShopMapFromSharedPreferences();
		return shopJsonMap;
	}
}
