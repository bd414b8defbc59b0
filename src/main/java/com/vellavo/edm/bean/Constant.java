/*
 * Gathers the client's server addresses, request endpoint strings and code tables in one place.
 * The host comes from the edm.host system property with a fallback. The static server, file-server
 * and download addresses are built from it once, when the class loads. The endpoint strings are
 * instance fields, so callers read them through a Constant object. The nested interfaces hold
 * fixed codes for load direction, link kinds, service kinds, payment methods and opening status,
 * and getOpenTime turns the opening-status codes into display labels.
 */
package com.vellavo.edm.bean;

public class Constant {

	public static final String    DESCRIPTOR = "com.umeng.share";

	public static final String    SESSION_USER = "userid";
	public static final String    LastLoginUser = "last_loginuser";
	public static final String    ERROR="error";
	public static final String    Activity = "activity";
	public static final String    HomeActivity = "HomeActivity";
	public static final String    ShopcartActivity = "ShopcartActivity";
	/**
	 * The property is read once during class initialization, so setting edm.host after Constant is
	 * first used has no effect on any of the derived addresses.
	 */
	public static final String    HOST = System.getProperty("edm.host", "203.0.113.10");	//服务器地址
	public static final String    ServerName = "http://" + HOST + ":9080/EdmAppServer";
	public static final String    FileServerName = "http://" + HOST + ":9333";
	/**
	 * This depends on FileServerName being initialized first. Static fields initialize in
	 * declaration order, so these declarations must keep their order.
	 */
	public static final String    DownloadServerName = FileServerName + "/app/android/edd/current/";
	public static final String    HIGH_SHOP_URL=ServerName+"/search/searchHighShop";	//全城购

	/**
	 * These are instance fields, not static, so each new Constant gets its own copies built from
	 * ServerName. Because they are public and non-final, any holder can reassign them.
	 */
	public String    LoadIndex=ServerName+"/index/loadIndex";	//主页面
	public String    getMapPoints=ServerName+"/location/getMapPoints";	//地图点

	public String    nearShop=ServerName+"/search/searchShop";				//附近商户搜索
	public String    searchShopname=ServerName+"/search/searchShopName";	//按名称搜索商户
	public String    shopcommodytype=ServerName+"/shop/shopCommodityType";	//商户商品类别列表
	public String    shopcommoditylist=ServerName+"/shop/shopAllCommodityList";	//商户全部商品列表

	public String    shopinfo=ServerName+"/shop/shopInfo";	//商户信息


	public String    addresslist=ServerName+"/address/addressList";	//地址列表
	public String    Login=ServerName+"/user/login";	//登录
	public String    checkVersion=ServerName+"/user/checkVersion";	//检查版本更新
	public String    myinfo=ServerName+"/user/searchUserInfo";	//用户信息查询
	public String    logout=ServerName+"/user/clearLogin";	//退出
	public String    regsendsms=ServerName+"/user/RegSendSms";	//注册获取验证码
	public String    regiest=ServerName+"/user/register";	//注册

	public String    orderlist=ServerName+"/order/orderList";	//订单
	public String    	couponlist=ServerName+"/coupon/couponList";	//优惠券列表
	public String    	orderinfo=ServerName+"/order/orderInfo";	//订单info

	public String    couponpresenter=ServerName+"/coupon/presentCoupon";	//赠送优惠券
	public String    seckilltoday=ServerName+"/seckill/listSeckilltoday";	//今日秒杀
	public String    seckilltow=ServerName+"/seckill/listSeckilltomorrow";	//明日秒杀

	public String    showmessage=ServerName+"/message/showmessage";	//获取通知
	public String    delmessage=ServerName+"/message/delmsgbyid";	//删除消息

	public String    orderstatus=ServerName+"/order/orderStatus";	//订单状态
	public String    saveaddress=ServerName+"/address/saveAddress";	//保存地址
	public String    deladdress=ServerName+"/address/deleteAddress";	//删除地址
	public String    infoaddress=ServerName+"/address/searchAddressById";	//查询地址
	public String    editaddress=ServerName+"/address/updateAddress";	//更新地址

	public String    getservertime=ServerName+"/seckill/getServertime";	//服务器时间
	public String    getseckillid=ServerName+"/seckill/findSeckillByAid";	//按活动ID查询秒杀
	public String    authcode=ServerName+"/user/authCode";	//验证码
	public String    findpassword=ServerName+"/user/findpassword";	//找回密码
	public String    sendsms=ServerName+"/user/sendSms";	//发送短信
	public String    verify=ServerName+"/user/VerifyIdentity";	//身份验证
	public String    restorepassword=ServerName+"/user/restorePassworld";	//重置密码

	public String    searchshopcollection=ServerName+"/shopcollection/searchshopcolls";	//查询收藏商户
	public String    cancelshopcoll=ServerName+"/shopcollection/cancelhopcolls";

	public String    laodshopcart=ServerName+"/shopcart/loadShopcart";	//加载购物车
	public String    goSettle=ServerName+"/shopcart/goSettle";	//去结算
	public String    shoptotal=ServerName+"/shop/shopTotal";	//购物车合计
	public String    cancelshopcollect=ServerName+"/shopcollection/cancelCollectShop";	//取消收藏
	public String    collectshop=ServerName+"/shopcollection/collectShop";	//收藏商户
	public String    couponamountUrl=ServerName+"/shopcart/searchCouponAmount";	//优惠券金额
	public String    submitorderUrl=ServerName+"/shopcart/submitOrder";	//提交订单
	/**
	 * This is built from the same path as goSettle. The two are separate strings, so changing one
	 * leaves the other as it is.
	 */
	public String    loadOrderUrl=ServerName+"/shopcart/goSettle";	//加载订单
	public String    orderCuiUrl=ServerName+"/order/cuiOrder";	//催单

	/**
	 * Interface fields are implicitly public static final, so these codes are compile-time
	 * constants read as Constant.LoadDataType.LoadData and similar.
	 */
	public interface LoadDataType{
		public int LoadData = 0;	//下拉获取新数据
		public int LoadMoreData = 1;	//上拉获取更多数据
	}

	public interface LinkType{
		public String WEBLINK = "0";	//web链接
		public String SHOPLINK = "1";	//商户链接
		public String SHOPTYPELINK = "2";	//符合条件的商户列表链接
		public String SECKILL = "9";	//秒杀
	}


	public interface ServiceType{
		public String NORMAL = "1";
		public String YUYUE = "4";	// 预约
		public String DINGZUO = "7";	// 订座
	}

	/**
	 * Each display name is paired with a one-character code further down, and the trailing note on
	 * each name gives the code it matches. For example, ZHIPAY pairs with ZHIPAYCODE, "5".
	 */
	public interface PayMentType{
		public String ONLINEPAY = "在线支付";		//a
		public String CASHPAY = "货到付款";		//1
		public String POSPAY = "货到刷卡-其它卡";	//3
		public String ZHIPAY = "支付宝支付";		//5
		public String CHINAPAY = "中行支付";		//9
		public String FUPAY = "福卡支付";		//6
		public String NONGPAY = "农行支付";		//2
		public String JIANPAY = "建行支付";		//4
		public String JIAOPAY = "交行支付";		//0
		public String DIANNEIPAY = "店内支付";	//7
		public String WECHATPAY = "微信支付";		//8
		public String ZHONGXINPAY = "中信支付";	//d
		public String GUANGFAPAY = "广发支付";	//b
		public String POSPAYGUANGFA = "货到刷卡-广发卡";	//c

		public String ONLINEPAYCODE = "a";		//a
		public String CASHPAYCODE = "1";		//1
		public String POSCODE = "3";	//3
		public String ZHIPAYCODE = "5";		//5
		public String CHINAPAYCODE = "9";		//9
		public String FUPAYCODE = "6";		//6
		public String NONGPAYCODE = "2";		//2
		public String JIANPAYCODE = "4";		//4
		public String JIAOPAYCODE = "0";		//0
		public String DIANNEIPAYCODE = "7";	//7
		public String WECHATPAYCODE = "8";		//8
		public String ZHONGXINPAYCODE = "d";	//d
		public String GUANGFAPAYCODE = "b";	//b
		public String POSCODEGUANGFA = "c";	//c
	}

	/**
	 * Maps an opening-status code to a label: "1" gives 预约, "2" gives 休息, and anything else,
	 * including "0" or an unknown code, gives 营业. A null argument throws NullPointerException
	 * because equals is called on it.
	 */
	public static String getOpenTime(String Open){
		if(Open.equals(OpenTime.YUYUE))
			return "预约";
		else if(Open.equals(OpenTime.CLOSE))
			return "休息";
		else
			return "营业";
	}
	public interface OpenTime{
		String OPEN="0",YUYUE="1",CLOSE="2";
	}

	/**
	 * This holds the package file name; nothing in this class joins it to DownloadServerName.
	 */
	public final static String apkName = "edm.apk";
}
