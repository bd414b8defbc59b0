/*
 * Static helpers that turn raw values into display text: null-to-empty strings, a mobile number
 * check, picture URLs on the file server, and Chinese labels for freight, order status and payment
 * type codes. The code lookups compare exact strings with the literal on the left, so null or any
 * unrecognised code falls through to an error label.
 */
package com.vellavo.edm.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.vellavo.edm.bean.Constant;

public class StringUtil {

	/**
	 * 空字符串转换
	 */
	
	public static String notnull(String convert) {
		// Null becomes the empty string; any other value is returned unchanged.
		return convert == null ? "" : convert;
	}
	/**
	 * 验证手机号码
	 */
	
	public static boolean isMobileNO(String mobiles){
		// Accepts exactly 11 digits that begin with 13, 15 (third digit not 4), 17 or 18:
		// "13812345678" matches and "15412345678" does not. The argument must not be null.
		Pattern p = Pattern.compile("^((13[0-9])|(15[^4,\\D])|(18[0-9])|(17[0-9]))\\d{8}$");  
		Matcher m = p.matcher(mobiles);
		return m.matches();	  
	}
	
	
	/**
	 *根据cid、shopid获取这个商品图片的url 
	 * */
	public static String getCommodityPicSrc(String shopid,String cid,String size){
		// Builds FileServerName, the fixed picture directory, shopid, "commodity", then
		// cid_1_size.jpg; the image index is always 1.
		return new StringBuilder(Constant.FileServerName)
				.append("/pic20131229/").append(shopid)
				.append("/commodity/").append(cid).append("_").append(1)
				.append("_").append(size).append(".jpg").toString();
	}
	
	/**
	 *获取店铺的头像 
	 * */
	public static String getShopPicSrc(String shopid){
		// The shop id serves as both the directory and the file name, so shop "s1" gives
		// .../s1/s1.jpg.
		return new StringBuilder(Constant.FileServerName)
				.append("/pic20131229/").append(shopid).append("/").append(shopid).append(".jpg").toString();
	}
	
	/**
	 * 转换运费
	 * */
	public static String convertransport(String transport) {
		// Prefixes the freight label and currency sign. Only the exact string "99999" is replaced
		// by the out-of-range text; every other value is shown as given.
		return "运费:¥"+("99999".equals(transport)?"超范围":transport);
	}
	/**
	 * 转换订单状态
	 * */
	public static String getOrderflagName(String flag) {
		String flagName;
		// Codes "0" to "9" plus "a" and "b" each map to one status label.
		if("0".equals(flag)){
			flagName="用户已提交订单,等待商家确认";
		}else if("1".equals(flag)){
			flagName="配送中";
		}else if("2".equals(flag)){
			flagName="已结款";
		}else if("3".equals(flag)){
			flagName="待调度";
		}else if("4".equals(flag)){
			flagName="待结款";
		}else if("5".equals(flag)){
			flagName="待付款";
		}else if("6".equals(flag)){
			flagName="预约";
		}else if("7".equals(flag)){
			flagName="货已到点";
		}else if("8".equals(flag)){
			flagName="退单";
		}else if("9".equals(flag)){
			flagName="取消";
		}else if("a".equals(flag)){
			flagName="隔离";
		}else if("b".equals(flag)){
			flagName="移动手机支付待付款";
		}else{
			flagName="订单状态错误";
		}
		return flagName;
	}
	/**
	 * 转换支付状态
	 * */
	public static String getOrderPaymenttypeName(String type) {
		String paymentTypeName;
		// Payment codes are single characters, digits or letters, each matched exactly; "3" and
		// "6" have no label and give the error text.
		if("1".equals(type)){
			paymentTypeName="现金支付";
		}else if("2".equals(type)){
			paymentTypeName="农行待付款";
		}else if("4".equals(type)){
			paymentTypeName="建行待付款";
		}else if("5".equals(type)){
			paymentTypeName="支付宝待付款";
		}else if("0".equals(type)){
			paymentTypeName="交行待付款";
		}else if("a".equals(type)){
			paymentTypeName="在线支付";
		}else if("9".equals(type)){
			paymentTypeName="中行待付款";
		}else if("7".equals(type)){
			paymentTypeName="店内支付";
		}else if("q".equals(type)){
			paymentTypeName="全能宝支付";
		}else if("8".equals(type)){
			paymentTypeName="微信支付";
		}else{
			paymentTypeName="状态错误";
		}
		return paymentTypeName;
	}
	
}
