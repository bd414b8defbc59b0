// Stand-in for the EdmAppServer backend (port 9080, /EdmAppServer) and its file server (port 9333) on the host edm.host (127.0.0.1), in memory, seeded from edmserver/seed.json.
package edmserver;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

public class EdmServer implements HttpHandler {

	static final String HOST = System.getProperty("edm.host", "127.0.0.1");
	public static final String FILE = "http://" + HOST + ":9333";
	static final String[] DIST = {"全部距离", "3公里内", "5公里内", "10公里内"};
	static final int[] LIMIT = {0, 3, 5, 10};
	static final String[] SORT = {"默认排序", "销量最高", "起送价最低", "评分最高", "距离最近"};

	//种子数据与状态，测试可直接读取
	public static Seed seed;
	public static final Map<String, Shop> shops = new LinkedHashMap<String, Shop>();
	public static final Map<String, Good> goods = new HashMap<String, Good>();
	public static final Map<String, User> users = new LinkedHashMap<String, User>();
	public static final Map<String, Coupon> coupons = new LinkedHashMap<String, Coupon>();
	public static final List<Address> addresses = new ArrayList<Address>();
	public static final List<Msg> messages = new ArrayList<Msg>();
	public static final List<Coll> colls = new ArrayList<Coll>();
	public static final List<Order> orders = new ArrayList<Order>();
	static final Map<String, Sess> sessions = new HashMap<String, Sess>();
	/** 测试用：为true时应用服务器对每个请求都答500，如同出了故障 */
	public static volatile boolean down;
	static final Map<String, String> sms = new HashMap<String, String>();
	static String captcha;
	static byte[] apk;
	static int seq = 100, orderSeq;
	static final Random rnd = new Random();

	public static class Seed {
		public String version;
		public List<City> cities;
		public List<Type> types;
		public List<Shop> shops;
		public List<Ad> ads;
		public List<Seckill> seckills;
		public List<User> users;
		public List<Coupon> coupons;
		public List<Address> addresses;
		public List<Msg> messages;
	}
	public static class City { public String cityid, city_name, center_point, bounds_point, points; }
	public static class Type { public String id, name, flag; }
	public static class Ad { public String city, pic, type, link, name; }
	public static class Shop {
		public String id, name, type, status, start, fee = "0", hours, title, notice;
		public double lat, lng, range = 5, comments;
		public int sales;
		public List<Menu> menu;
	}
	public static class Menu { public String type; public List<Good> goods; String typeId; }
	public static class Good {
		public String cid, name, unit, pack = "0", specs;
		public int sales;
		Shop shop;
		String typeId;
		List<Spec> specList = new ArrayList<Spec>();
	}
	static class Spec {
		String id, name, price;
		List<Spec> subs = new ArrayList<Spec>();
		Spec(String id, String name, String price) { this.id = id; this.name = name; this.price = price; }
	}
	public static class Seckill {
		public String aid, cid, name, start, end;
		public double now;
		public int total, limit, sold;
		public Set<String> buyers = new HashSet<String>();
		String day;
	}
	public static class User { public String phone, password, nickname, sex, birthday; public boolean black; }
	public static class Coupon { public String coupon_no, owner, amount, endtime, state = "0"; }
	public static class Address { public String address_id, owner, name, phone, location, address_detail, is_default, user_mappoint; }
	public static class Msg { public String noticeid, owner, title, content, inserttime; }
	public static class Coll { public String collid, owner, shopid; }
	public static class Order {
		public String orderid, userid, shopid, shop_name, order_time, flag, paymenttype, goods_total, package_fee, transportcash,
				coupon_no, coupon_amount = "0", pay, service_type, service_time, recivetime, order_address, order_phone, order_name, prepay_id;
		public List<JSONObject> cartItems = new ArrayList<JSONObject>();
	}
	static class Sess { String user, captcha, smsPhone, sms, verified; long smsTime; int fails; }
	static class Line { Good g; Spec a, b; int n; double price; }

	/** 启动两个端口（每个JVM只启动一次） */
	public static synchronized void start() {
		if (seed != null) return;
		try {
			System.setProperty("java.awt.headless", "true");
			load();
			final HttpServer app = HttpServer.create(new InetSocketAddress(HOST, 9080), 0);
			app.createContext("/EdmAppServer/", new EdmServer());
			final HttpServer file = HttpServer.create(new InetSocketAddress(HOST, 9333), 0);
			file.createContext("/", new EdmServer());
			//从守护线程启动，服务线程随之为守护线程，不挡JVM退出
			Thread t = new Thread() {
				@Override
				public void run() {
					app.start();
					file.start();
				}
			};
			t.setDaemon(true);
			t.start();
			t.join();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** 最后一次发给该手机的短信验证码 */
	public static String lastSms(String phone) {
		return sms.get(phone);
	}

	/** 最后一次生成的图片验证码 */
	public static String lastCaptcha() {
		return captcha;
	}

	static void load() throws IOException {
		seed = JSON.parseObject(new String(read(EdmServer.class.getResourceAsStream("seed.json")), "UTF-8"), Seed.class);
		for (Shop s : seed.shops) {
			shops.put(s.id, s);
			for (Menu m : s.menu) {
				m.typeId = String.valueOf(++seq);
				for (Good g : m.goods) {
					g.shop = s;
					g.typeId = m.typeId;
					//规格写法："标准:15"、"小碗:12|大碗:15"、"热:大杯=4,小杯=3|冷:..."
					String[] l1 = g.specs.split("\\|");
					for (int i = 0; i < l1.length; i++) {
						String[] nv = l1[i].split(":");
						Spec a = new Spec(String.valueOf(i + 1), nv[0], null);
						if (nv[1].contains("=")) {
							String[] l2 = nv[1].split(",");
							for (int j = 0; j < l2.length; j++) {
								String[] x = l2[j].split("=");
								a.subs.add(new Spec(String.valueOf(j + 1), x[0], x[1]));
							}
						} else {
							a.subs.add(new Spec("0", "", nv[1]));
						}
						a.price = a.subs.get(0).price;
						g.specList.add(a);
					}
					goods.put(g.cid, g);
				}
			}
		}
		for (User u : seed.users) users.put(u.phone, u);
		for (Coupon c : seed.coupons) coupons.put(c.coupon_no, c);
		for (Address a : seed.addresses) {
			a.address_id = String.valueOf(++seq);
			addresses.add(a);
		}
		for (Msg m : seed.messages) message(m.owner, m.title, m.content);
		// The update package is only a zip holding assets/version.txt with the seed version, not
		// an installable APK as the real file server serves.
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		ZipOutputStream z = new ZipOutputStream(b);
		z.putNextEntry(new ZipEntry("assets/version.txt"));
		z.write(seed.version.getBytes("UTF-8"));
		z.close();
		apk = b.toByteArray();
	}

	@Override
	public void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			if ("/".equals(ex.getHttpContext().getPath())) {
				file(ex, path);
				return;
			}
			if (down) {
				send(ex, 500, "text/plain;charset=UTF-8", new byte[0]);
				return;
			}
			Map<String, String> p = new HashMap<String, String>();
			form(ex.getRequestURI().getRawQuery(), p);
			form(new String(read(ex.getRequestBody()), "UTF-8"), p);
			//会话：取请求带回的JSESSIONID，没有则新建并Set-Cookie
			Sess s = null;
			List<String> ck = ex.getRequestHeaders().get("Cookie");
			if (ck != null)
				for (String c : ck)
					for (String kv : c.split(";"))
						if (s == null && kv.trim().startsWith("JSESSIONID="))
							s = sessions.get(kv.trim().substring(11));
			if (s == null) {
				String id = UUID.randomUUID().toString().replace("-", "");
				s = new Sess();
				sessions.put(id, s);
				ex.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + id + "; Path=/");
			}
			Object r = api(path.substring("/EdmAppServer".length()), p, s);
			if (r == null) {
				send(ex, 404, "text/plain;charset=UTF-8", new byte[0]);
			} else if (r instanceof byte[]) {
				send(ex, 200, "image/png", (byte[]) r);
			} else {
				String t = (String) r;
				send(ex, 200, (t.startsWith("{") || t.startsWith("[") ? "application/json" : t.startsWith("<xml") ? "text/xml" : "text/plain")
						+ ";charset=UTF-8", t.getBytes("UTF-8"));
			}
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "text/plain;charset=UTF-8", String.valueOf(e).getBytes("UTF-8"));
		}
	}

	//文件服务器：商户/商品图片、广告图、广告网页、更新包
	static void file(HttpExchange ex, String path) throws IOException {
		String[] seg = path.split("/");
		if (path.equals("/app/android/edd/current/edm.apk")) {
			send(ex, 200, "application/vnd.android.package-archive", apk);
			return;
		}
		if (seg.length > 3 && "pic20131229".equals(seg[1]) && shops.containsKey(seg[2]) && path.endsWith(".jpg")) {
			// Every matching .jpg path gets a generated solid-colour PNG, sent as image/png,
			// rather than the stored picture of the real file server.
			send(ex, 200, "image/png", png(path, 120, 120, null));
			return;
		}
		for (Ad a : seed.ads) {
			if (path.equals(a.pic)) {
				send(ex, 200, "image/png", png(path, 480, 200, null));
				return;
			}
			if (path.equals(a.link)) {
				// An ad link gives a bare page with only the ad's name as title and heading.
				send(ex, 200, "text/html;charset=UTF-8", ("<html><head><meta charset=\"UTF-8\"><title>" + a.name + "</title></head><body><h3>"
						+ a.name + "</h3></body></html>").getBytes("UTF-8"));
				return;
			}
		}
		send(ex, 404, "text/plain;charset=UTF-8", new byte[0]);
	}

	Object api(String path, Map<String, String> p, Sess s) throws Exception {
		User u = s.user == null ? null : users.get(s.user);
		double[] pt = point(p.containsKey("user_mappoint") ? p.get("user_mappoint")
				: p.containsKey("usermappoint") ? p.get("usermappoint") : p.get("seckill_user_mappoint"));
		int pageNum = num(p, "pageNum");
		JSONArray a = new JSONArray();
		switch (path) {
		// ---- 首页 ----
		case "/index/loadIndex":
			for (Ad ad : seed.ads)
				if (ad.city.length() == 0 || ad.city.equals(str(p, "cityid")))
					a.add(o("imageUrl", FILE + ad.pic, "link_type", ad.type, "link", ad.link.startsWith("/") ? FILE + ad.link : ad.link,
							"shopname", ad.name));
			return o("home_ad", a).toJSONString();
		case "/home/shopTypeClient":
			for (Type t : seed.types)
				a.add(o("tpId", Integer.parseInt(t.id), "typeText", t.name, "typeFlag", t.flag, "typeImg", "images/type/" + t.flag + ".png"));
			return o("shopTypeList", a).toJSONString();
		case "/search/shopConditionTypeList":
			a.add(o("typeid", "0", "typeName", "全部分类"));
			for (Type t : seed.types)
				a.add(o("typeid", t.id, "typeName", t.name));
			return o("type1", a, "type2", DIST, "type3", SORT).toJSONString();
		case "/search/searchShop": {
			List<Shop> l = new ArrayList<Shop>();
			String c = str(p, "cityid"), t = str(p, "typeid");
			int d = num(p, "distanceType");
			for (Shop sh : shops.values())
				if (sh.id.startsWith(c) && (t.length() == 0 || "0".equals(t) || t.equals(sh.type)) && sh.name.contains(str(p, "shopName"))
						&& (d <= 0 || d >= LIMIT.length || pt == null || dist(sh, pt) <= LIMIT[d]))
					l.add(sh);
			final int by = num(p, "by");
			final double[] fp = pt;
			Collections.sort(l, new Comparator<Shop>() {
				@Override
				public int compare(Shop x, Shop y) {
					switch (by) {
					case 1: return y.sales - x.sales;
					case 2: return Double.compare(dbl(x.start), dbl(y.start));
					case 3: return Double.compare(y.comments, x.comments);
					case 4: return fp == null ? 0 : Double.compare(dist(x, fp), dist(y, fp));
					default: return 0;
					}
				}
			});
			int from = (Math.max(1, num(p, "page")) - 1) * 10;
			for (int i = from; i < l.size() && i < from + 10; i++)
				a.add(shop(l.get(i), pt, u));
			return o("total", l.size(), "results", a).toJSONString();
		}
		case "/search/searchShopName":
			for (Shop sh : shops.values())
				if (str(p, "shopName").length() > 0 && sh.name.contains(str(p, "shopName")))
					a.add(sh.name);
			return a.toJSONString();
		case "/search/searchHighShop":
			//全城购：店铺行后跟它的商品行
			for (Shop sh : shops.values()) {
				if (!"6".equals(sh.type) || !sh.id.startsWith(str(p, "cityid"))) continue;
				JSONObject info = shop(sh, pt, u);
				a.add(o("shop", true, "shopid", sh.id, "shopName", sh.name, "shopInfo", info, "startPrice", sh.start, "shopOpenStatus", sh.status,
						"imageUrl", info.get("imageUrl"), "transport", transport(sh, pt)));
				for (Menu m : sh.menu)
					for (Good g : m.goods) {
						JSONObject c = good(g);
						a.add(o("shop", false, "shopid", sh.id, "cid", g.cid, "commodity_typeid", g.typeId, "commodity_name", g.name,
								"sales", c.get("sales"), "minprice", c.get("minprice"), "unit_name", g.unit, "imageUrl", c.get("imageUrl"),
								"hasSpecMore", c.get("hasSpecMore"), "transport", transport(sh, pt), "shopOpenStatus", sh.status, "commodity", c));
					}
			}
			return a.toJSONString();
		// ---- 商户与商品 ----
		case "/shop/shopInfo": {
			Shop sh = shops.get(p.get("shopid"));
			return sh == null ? "" : shop(sh, pt, u).toJSONString();
		}
		case "/shop/shopCommodityType": {
			Shop sh = shops.get(p.get("shopid"));
			if (sh == null) return "[]";
			a.add(o("typeId", "0", "typeName", "全部商品"));
			for (Menu m : sh.menu)
				a.add(o("typeId", m.typeId, "typeName", m.type));
			return a.toJSONString();
		}
		case "/shop/shopAllCommodityList": {
			Shop sh = shops.get(p.get("shopid"));
			if (sh == null) return "[]";
			for (Menu m : sh.menu) {
				JSONArray l = new JSONArray();
				for (Good g : m.goods)
					l.add(good(g));
				a.add(o("typeId", m.typeId, "typeName", m.type, "comlist", l));
			}
			return a.toJSONString();
		}
		case "/shop/shopTotal": {
			double sum = 0;
			if (!"0".equals(str(p, "shopJsonObject"))) {
				JSONObject byCid = JSON.parseObject(p.get("shopJsonObject"));
				for (String cid : byCid.keySet())
					for (String key : byCid.getJSONObject(cid).keySet()) {
						Line l = line(key, byCid.getJSONObject(cid).getIntValue(key));
						if (l != null) sum += l.price * l.n;
					}
			}
			return m(sum);
		}
		// ---- 购物车与订单 ----
		case "/shopcart/loadShopcart":
			return cart(p.get("shopcart"), pt, false).toJSONString();
		case "/shopcart/goSettle": {
			JSONObject r = cart(p.get("shopcart"), pt, true);
			if (u != null) {
				Address ad = null;
				for (Address x : addresses)
					if (x.owner.equals(u.phone) && (x.address_id.equals(p.get("addressid")) || ad == null && "1".equals(x.is_default)))
						ad = x;
				r.put("user_address", ad);
				for (Coupon c : coupons.values())
					if (usable(u, c.coupon_no) != null)
						a.add(c);
			}
			r.put("coupons", a);
			return r.toJSONString();
		}
		case "/shopcart/searchCouponAmount": {
			Coupon c = usable(u, p.get("coupon_no"));
			return c == null ? "" : c.amount;
		}
		case "/shopcart/submitOrder":
			return submit(u, p, pt).toJSONString();
		case "/pay/weixin.do": {
			long fen = Math.round(dbl(p.get("total_fee")) * 100);
			String prepay = "wx" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + Integer.toHexString(rnd.nextInt());
			for (Order o : orders)
				if (u != null && o.userid.equals(u.phone) && ("," + p.get("out_trade_noes") + ",").contains("," + o.orderid + ","))
					o.prepay_id = prepay;
			// The prepay answer is made up locally with fixed ids and a random prepay_id, while a
			// real prepay_id can only come from WeChat Pay.
			return "<xml><return_code>SUCCESS</return_code><appid>wxedm000000000000</appid><partnerid>1220000000</partnerid><prepay_id>" + prepay
					+ "</prepay_id><package>Sign=WXPay</package><nonce_str>" + Long.toHexString(rnd.nextLong()) + "</nonce_str><timestamp>"
					+ System.currentTimeMillis() / 1000 + "</timestamp><total_fee>" + fen + "</total_fee></xml>";
		}
		case "/order/orderList": {
			//c=进行中，2=已结款，9=取消
			List<Order> l = new ArrayList<Order>();
			String st = str(p, "order_status");
			for (int i = orders.size() - 1; i >= 0; i--) {
				Order o = orders.get(i);
				if (u != null && o.userid.equals(u.phone) && ("c".equals(st) ? !"2".equals(o.flag) && !"9".equals(o.flag) : st.equals(o.flag)))
					l.add(o);
			}
			for (Order o : page(l, pageNum))
				a.add(o("order_id", o.orderid, "order_time", o.order_time, "order_shop_id", o.shopid, "order_shop_name", o.shop_name,
						"order_price", o.pay, "order_status", o.flag, "order_pay_type", o.paymenttype, "order_shop_icon", FILE + "/pic20131229/"
								+ o.shopid + "/" + o.shopid + ".jpg"));
			return a.toJSONString();
		}
		case "/order/orderInfo": {
			Order o = order(u, p.get("orderid"));
			if (o == null) return "";
			JSONObject r = (JSONObject) JSON.toJSON(o);
			r.put("total", o.pay);
			r.put("pmoney", o.coupon_amount);
			r.put("transport", o("transportcash", o.transportcash));
			r.put("address", o("name", o.order_name, "phone", o.order_phone, "location", o.order_address, "address_detail", ""));
			return r.toJSONString();
		}
		case "/order/orderStatus": {
			Order o = order(u, p.get("orderid"));
			return o == null ? "error" : o.flag;
		}
		case "/order/cuiOrder": {
			Order o = order(u, p.get("orderid"));
			if (o == null || "2".equals(o.flag) || "8".equals(o.flag) || "9".equals(o.flag)) return "error";
			message(u.phone, "催单提醒", "已为您催促" + o.shop_name + "尽快处理订单" + o.orderid);
			return "success";
		}
		// ---- 优惠券 ----
		case "/coupon/couponList": {
			List<Coupon> l = new ArrayList<Coupon>();
			for (Coupon c : coupons.values())
				if (u != null && c.owner.equals(u.phone) && state(c).equals(str(p, "state")))
					l.add(c);
			return JSON.toJSONString(page(l, pageNum));
		}
		case "/coupon/presentCoupon": {
			Coupon c = usable(u, p.get("coupon_no"));
			String to = str(p, "sendPhone");
			if (u == null) return "error";
			if (to.length() == 0) return "coupon_error";
			if (c == null) return "amount_error";
			if (to.equals(u.phone)) return "sendphone_userid_error";
			if (!users.containsKey(to)) return "countSendPhone_error";
			c.owner = to;
			message(to, "收到优惠券", u.phone + "转赠给您一张" + c.amount + "元优惠券（" + c.coupon_no + "）");
			return "success";
		}
		// ---- 秒杀 ----
		case "/seckill/listSeckilltoday":
		case "/seckill/listSeckilltomorrow": {
			List<Seckill> l = page(seed.seckills, pageNum);
			for (Seckill k : l)
				a.add(seckill(k, path.endsWith("today") ? 0 : 1, pt));
			return a.toJSONString();
		}
		case "/seckill/findSeckillByAid":
			for (Seckill k : seed.seckills)
				if (k.aid.equals(p.containsKey("seckill_aid") ? p.get("seckill_aid") : p.get("aid")))
					a.add(seckill(k, 0, pt));
			return a.toJSONString();
		case "/seckill/getServertime":
			return time("yyyy-MM-dd HH:mm:ss", 0);
		case "/seckill/submitSeckillOrder":
			return seckillOrder(u, p, pt);
		// ---- 消息 ----
		case "/message/showmessage": {
			List<Msg> l = new ArrayList<Msg>();
			for (int i = messages.size() - 1; i >= 0; i--)
				if (u != null && messages.get(i).owner.equals(u.phone))
					l.add(messages.get(i));
			return JSON.toJSONString(page(l, pageNum));
		}
		case "/message/delmsgbyid":
			for (Iterator<Msg> i = messages.iterator(); i.hasNext();) {
				Msg m = i.next();
				if (u != null && m.owner.equals(u.phone) && m.noticeid.equals(p.get("noticeid"))) {
					i.remove();
					return "success";
				}
			}
			return "error";
		// ---- 地址 ----
		case "/address/addressList":
			if (u == null) return "notlogin";
			for (Address x : addresses)
				if (x.owner.equals(u.phone))
					a.add("1".equals(x.is_default) ? 0 : a.size(), x);
			return a.toJSONString();
		case "/address/searchAddressById": {
			Address x = address(u, p.get("address_id"));
			return x == null ? "" : JSON.toJSONString(x);
		}
		case "/address/deleteAddress":
			return address(u, p.get("address_id")) != null && addresses.remove(address(u, p.get("address_id"))) ? "success" : "error";
		case "/address/saveAddress":
		case "/address/updateAddress": {
			if (u == null) return "notlogin";
			Address x = path.endsWith("saveAddress") ? new Address() : address(u, p.get("address_id"));
			if (x == null) return "error";
			if (x.owner == null) {
				x.owner = u.phone;
				x.address_id = String.valueOf(++seq);
				addresses.add(x);
			}
			for (String k : new String[] {"name", "phone", "location", "address_detail", "is_default", "user_mappoint"})
				if (p.containsKey(k)) Address.class.getField(k).set(x, p.get(k));
			if ("1".equals(x.is_default))
				for (Address z : addresses)
					if (z != x && z.owner.equals(u.phone)) z.is_default = "0";
			return "success";
		}
		// ---- 收藏 ----
		case "/shopcollection/searchshopcolls": {
			List<Coll> l = new ArrayList<Coll>();
			for (Coll c : colls)
				if (u != null && c.owner.equals(u.phone)) l.add(c);
			for (Coll c : page(l, pageNum)) {
				Shop sh = shops.get(c.shopid);
				a.add(o("collid", c.collid, "shopid", sh.id, "userid", c.owner, "shopname", sh.name, "startprice", sh.start, "openinghours", sh.status,
						"comments", String.valueOf(sh.comments), "peiprice", sh.fee, "distance", pt == null ? "0" : f1(dist(sh, pt))));
			}
			return a.toJSONString();
		}
		case "/shopcollection/cancelhopcolls":
			for (Coll c : colls)
				if (u != null && c.owner.equals(u.phone) && c.collid.equals(p.get("collid")))
					return colls.remove(c) ? "1" : "0";
			return "0";
		case "/shopcollection/collectShop": {
			if (u == null || !shops.containsKey(p.get("shopId"))) return "0";
			if (coll(u, p.get("shopId")) != null) return "2";
			Coll c = new Coll();
			c.collid = String.valueOf(++seq);
			c.owner = u.phone;
			c.shopid = p.get("shopId");
			colls.add(c);
			return "1";
		}
		case "/shopcollection/cancelCollectShop":
			return coll(u, p.get("shopId")) != null && colls.remove(coll(u, p.get("shopId"))) ? "1" : "0";
		// ---- 地图与版本 ----
		case "/location/getMapPoints":
			for (City ci : seed.cities)
				if (ci.cityid.equals(p.get("cityid")))
					return JSON.toJSONString(ci);
			return "";
		case "/user/checkVersion":
			return seed.version + "-" + f1(apk.length / 1024.0) + "K";
		default:
			if (path.startsWith("/user/")) return user(path.substring(6), p, s, u);
			for (Type t : seed.types)
				if (path.equals("/images/type/" + t.flag + ".png"))
					return png(path, 64, 64, null);
			return null;
		}
	}

	//账号：登录、验证码、注册、找回密码
	Object user(String path, Map<String, String> p, Sess s, User u) throws IOException {
		String id = str(p, "userid");
		User who = users.get(id);
		switch (path) {
		case "login": {
			//连续错三次后需要图片验证码
			boolean needCode = s.fails >= 3;
			if (needCode && str(p, "authCode").isEmpty()) return "error_yz";
			boolean codeOk = str(p, "authCode").equalsIgnoreCase(s.captcha);
			if (needCode) s.captcha = null;
			if (needCode && !codeOk) return "error_authcode";
			User n = users.get(str(p, "name"));
			if (n == null || !n.password.equals(p.get("password")))
				return ++s.fails >= 3 ? "error_yz" : "error";
			if (n.black) return "black";
			s.fails = 0;
			s.user = n.phone;
			return "success";
		}
		case "authCode":
			s.captcha = captcha = String.valueOf(1000 + rnd.nextInt(9000));
			return png("captcha", 80, 30, s.captcha);
		case "searchUserInfo":
			return u == null ? "notlogin" : o("userid", u.phone, "nickname", u.nickname, "sex", u.sex, "birthday", u.birthday).toJSONString();
		case "clearLogin":
			s.user = null;
			return "success";
		case "RegSendSms":
			if (who != null) return "error_user_exist";
			if (id.length() != 11) return "error";
			// No SMS is sent; the code is only kept in the map, where tests read it through
			// lastSms.
			sms.put(id, String.valueOf(100000 + rnd.nextInt(900000)));
			return "success";
		case "register":
			if (who != null) return "error_user_exist";
			if (sms.get(id) == null || !sms.get(id).equals(p.get("authCode"))) return "error_authcode";
			if (str(p, "password").length() == 0) return "error";
			who = new User();
			who.phone = id;
			who.password = p.get("password");
			who.nickname = "用户" + id.substring(7);
			users.put(id, who);
			message(id, "注册成功", "欢迎注册，祝您购物愉快！");
			return "success";
		case "findpassword": {
			boolean codeOk = str(p, "authCode").equalsIgnoreCase(s.captcha);
			s.captcha = null;
			if (id.length() == 0) return "error";
			if (!codeOk) return "error_authcode";
			return who == null ? "error_notexist" : "success";
		}
		case "sendSms":
			if (who == null) return "error";
			s.smsPhone = id;
			s.sms = String.valueOf(100000 + rnd.nextInt(900000));
			s.smsTime = System.currentTimeMillis();
			sms.put(id, s.sms);
			return "success";
		case "VerifyIdentity":
			//验证码10分钟内有效
			if (s.sms == null || System.currentTimeMillis() - s.smsTime > 600000) return "error";
			if (!s.sms.equals(p.get("authCode"))) return "error_authcode";
			s.verified = s.smsPhone;
			s.sms = null;
			return "success";
		case "restorePassword":
			if (who == null || !id.equals(s.verified) || str(p, "password").length() == 0) return "error";
			who.password = p.get("password");
			s.verified = null;
			return "success";
		default:
			return null;
		}
	}

	//购物车：按自己的价格算每家店的商品合计、配送费和总计；settle时只留可下单的店
	static JSONObject cart(String json, double[] pt, boolean settle) {
		JSONArray list = new JSONArray();
		double total = 0;
		JSONObject cart = json == null ? new JSONObject() : JSON.parseObject(json, Feature.OrderedField);
		for (String sid : cart.keySet()) {
			Shop sh = shops.get(sid);
			if (sh == null) continue;
			JSONArray items = new JSONArray();
			double sum = 0, pack = 0;
			JSONObject byCid = cart.getJSONObject(sid);
			for (String cid : byCid.keySet())
				for (String key : byCid.getJSONObject(cid).keySet()) {
					Line l = line(key, byCid.getJSONObject(cid).getIntValue(key));
					if (l == null || l.g.shop != sh || l.n <= 0) continue;
					items.add(item(l, key));
					sum += l.price * l.n;
					pack += dbl(l.g.pack) * l.n;
				}
			if (items.isEmpty() || settle && (!enabled(sh, pt) || "2".equals(sh.status) || sum < dbl(sh.start))) continue;
			double shopTotal = sum + pack + dbl(sh.fee);
			JSONObject o = o("shopid", sh.id, "shop_name", sh.name, "start_price", sh.start, "shopOpenStatus", sh.status, "opening_hours", sh.hours,
					"transport", transport(sh, pt), "goods_total", m(sum), "cartItems", items);
			if (settle) {
				o.put("package_fee", m(pack));
				o.put("pay", m(shopTotal));
				o.put("pmoney", "0");
				o.put("timeArray", slots(sh));
			} else {
				o.put("shop_total", m(shopTotal));
			}
			total += shopTotal;
			list.add(o);
		}
		return o("total", m(total), "shopcarts", list);
	}

	//提交订单：每家店一单，先全部校验再落单
	static JSONObject submit(User u, Map<String, String> p, double[] pt) {
		if (u == null) return o("error", "请先登录");
		JSONObject qty = JSON.parseObject(p.get("cartMap"));
		List<Order> made = new ArrayList<Order>();
		Set<String> used = new HashSet<String>();
		double all = 0;
		boolean online = "8".equals(p.get("paymenttype")) || "5".equals(p.get("paymenttype"));
		for (Object x : JSON.parseArray(p.get("submitShopcarts"))) {
			JSONObject sub = (JSONObject) x;
			Shop sh = shops.get(sub.getString("shopid"));
			if (sh == null) return o("error", "商家不存在");
			if ("2".equals(sh.status)) return o("error", sh.name + "已休息");
			if (!enabled(sh, pt)) return o("error", sh.name + "超出配送范围");
			Order o = new Order();
			double sum = 0, pack = 0, off = 0;
			for (Object k : sub.getJSONArray("cartItems")) {
				String key = ((JSONObject) k).getString("key");
				Line l = line(key, qty.getIntValue(key));
				if (l == null || l.g.shop != sh || l.n <= 0) continue;
				o.cartItems.add(item(l, key));
				sum += l.price * l.n;
				pack += dbl(l.g.pack) * l.n;
			}
			if (o.cartItems.isEmpty()) return o("error", sh.name + "没有可下单的商品");
			if (sum < dbl(sh.start)) return o("error", sh.name + "未达到起送价");
			String no = sub.getString("coupon_no");
			if (no != null && no.length() > 0) {
				Coupon c = usable(u, no);
				if (c == null || !used.add(no) || dbl(c.amount) > sum + pack + dbl(sh.fee)) return o("error", "优惠券" + no + "不可用");
				off = dbl(c.amount);
				o.coupon_no = no;
				o.coupon_amount = c.amount;
			}
			o.shopid = sh.id;
			o.shop_name = sh.name;
			o.goods_total = m(sum);
			o.package_fee = m(pack);
			o.transportcash = sh.fee;
			o.pay = m(sum + pack + dbl(sh.fee) - off);
			o.paymenttype = p.get("paymenttype");
			o.flag = online ? "b" : "1".equals(sh.status) ? "6" : "0";
			o.service_type = sub.getString("service_type");
			o.service_time = sub.getString("service_time");
			o.recivetime = sub.getString("recivetime");
			all += sum + pack + dbl(sh.fee) - off;
			made.add(o);
		}
		if (made.isEmpty()) return o("error", "购物车为空");
		JSONArray shopList = new JSONArray();
		StringBuilder ids = new StringBuilder();
		for (Order o : made) {
			newOrder(o, u, p.get("order_address"), p.get("phone"), p.get("name"));
			if (o.coupon_no != null) coupons.get(o.coupon_no).state = "1";
			shopList.add(o.shopid);
			ids.append(ids.length() > 0 ? "," : "").append(o.orderid);
		}
		return o("shopList", shopList, "pay", BigDecimal.valueOf(all).setScale(2, RoundingMode.HALF_UP).toPlainString(), "orderids", ids.toString());
	}

	static String seckillOrder(User u, Map<String, String> p, double[] pt) {
		if (u == null) return "nologin";
		Seckill k = null;
		for (Seckill x : seed.seckills)
			if (x.aid.equals(p.get("seckill_aid"))) k = x;
		String hm = time("HH:mm", 0);
		if (k == null || hm.compareTo(k.start) < 0 || hm.compareTo(k.end) > 0) return "overtime";
		sold(k);
		int n = num(p, "seckill_num");
		if (k.buyers.contains(u.phone)) return "alreadybuy";
		if (n < 1 || n > k.limit || k.sold + n > k.total) return "notenough";
		Good g = goods.get(k.cid);
		Order o = new Order();
		o.shopid = g.shop.id;
		o.shop_name = g.shop.name;
		o.cartItems.add(o("cid", g.cid, "key", g.cid + "_1_" + g.specList.get(0).subs.get(0).id, "commodity_name", g.name, "spec_name",
				g.specList.get(0).name, "price", m(k.now), "cartNum", n, "subtotals", m(k.now * n), "package_fee", "0"));
		o.goods_total = m(k.now * n);
		o.package_fee = "0";
		o.transportcash = g.shop.fee;
		o.pay = m(k.now * n + dbl(g.shop.fee));
		o.paymenttype = "1";
		o.flag = "0";
		o.service_type = "1";
		o.recivetime = p.get("seckill_beizhuText");
		k.sold += n;
		k.buyers.add(u.phone);
		newOrder(o, u, p.get("seckill_order_address"), p.get("seckill_phone"), p.get("seckill_username"));
		return "success";
	}

	static void newOrder(Order o, User u, String address, String phone, String name) {
		long now = System.currentTimeMillis();
		o.orderid = time("yyyyMMdd", 0) + String.format("%04d", ++orderSeq);
		o.userid = u.phone;
		o.order_time = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(now));
		o.order_address = address;
		o.order_phone = phone;
		o.order_name = name;
		orders.add(o);
		message(u.phone, "订单已提交", "您在" + o.shop_name + "的订单" + o.orderid + "已提交，应付¥" + o.pay);
	}

	static JSONObject seckill(Seckill k, int day, double[] pt) {
		Good g = goods.get(k.cid);
		String d = time("yyyy-MM-dd", day);
		return o("seckill_aid", k.aid, "seckill_cid", k.cid, "seckill_shopid", g.shop.id, "seckill_shopname", g.shop.name,
				"seckill_commodity_name", g.name, "seckill_activities_name", k.name, "seckill_distance", pt == null ? "0" : f1(dist(g.shop, pt)),
				"seckill_transportcash", enabled(g.shop, pt) ? g.shop.fee : "99999", "seckill_now_price", k.now, "seckill_old_price",
				dbl(good(g).getString("minprice")), "seckill_total", k.total, "seckill_remainnum", day == 0 ? k.total - sold(k) : k.total,
				"seckill_num", k.limit, "seckill_start_time", d + " " + k.start + ":00", "seckill_end_time", d + " " + k.end + ":00",
				"server_time", time("yyyy-MM-dd HH:mm:ss", 0), "seckill_pic", good(g).get("imageUrl"), "seckill_spec", g.specList.get(0).name);
	}

	//秒杀库存和限购按天重置
	static int sold(Seckill k) {
		String today = time("yyyy-MM-dd", 0);
		if (!today.equals(k.day)) {
			k.day = today;
			k.sold = 0;
			k.buyers.clear();
		}
		return k.sold;
	}

	static JSONObject shop(Shop sh, double[] pt, User u) {
		return o("shopid", sh.id, "shopName", sh.name, "openingHours", sh.hours, "startPrice", sh.start, "mapPosition", sh.lat + "," + sh.lng,
				"shopnotice", sh.notice, "shopOpenStatus", sh.status, "imageUrl", FILE + "/pic20131229/" + sh.id + "/" + sh.id + ".jpg",
				"title", sh.title, "activities_name", "", "comments", sh.comments, "sales", sh.sales, "collectBoolean", coll(u, sh.id) != null,
				"transport", transport(sh, pt));
	}

	static JSONObject good(Good g) {
		JSONArray l1 = new JSONArray();
		double min = Double.MAX_VALUE;
		for (Spec a : g.specList) {
			JSONArray l2 = new JSONArray();
			for (Spec b : a.subs) {
				l2.add(o("specId", b.id, "specName", b.name, "salePrice", b.price));
				min = Math.min(min, dbl(b.price));
			}
			l1.add(o("specId", a.id, "specName", a.name, "salePrice", a.price, "specList2", l2));
		}
		return o("cid", g.cid, "shopid", g.shop.id, "commodity_typeid", g.typeId, "commodity_name", g.name, "sales", String.valueOf(g.sales),
				"packageFee", g.pack, "minprice", m(min), "unit_name", g.unit, "imageUrl", FILE + "/pic20131229/" + g.shop.id + "/commodity/"
						+ g.cid + "_1_300.jpg", "comments", g.shop.comments, "hasSpecMore", l1.size() > 1 || g.specList.get(0).subs.size() > 1,
				"specList", l1);
	}

	static JSONObject transport(Shop sh, double[] pt) {
		return o("transportcash", sh.fee, "distance", pt == null ? "0" : f1(dist(sh, pt)), "enable", enabled(sh, pt));
	}

	static JSONObject item(Line l, String key) {
		return o("cid", l.g.cid, "key", key, "specid", l.a.id, "specid2", l.b.id, "spec_name", l.a.name, "spec_name2", l.b.name,
				"commodity_name", l.g.name, "unit_name", l.g.unit, "price", l.b.price, "cartNum", l.n, "package_fee", l.g.pack,
				"subtotals", m(l.price * l.n), "shopid", l.g.shop.id);
	}

	//购物车键 cid_规格1_规格2
	static Line line(String key, int n) {
		String[] k = key.split("_");
		Line l = new Line();
		l.g = k.length == 3 ? goods.get(k[0]) : null;
		if (l.g == null) return null;
		for (Spec a : l.g.specList)
			if (a.id.equals(k[1]))
				for (Spec b : a.subs)
					if (b.id.equals(k[2])) {
						l.a = a;
						l.b = b;
					}
		l.n = n;
		l.price = l.b == null ? 0 : dbl(l.b.price);
		return l.b == null ? null : l;
	}

	//可配送时段："1"为立即配送，其余为半小时一段；今天已无时段时给出营业时间内的全部时段
	static JSONArray slots(Shop sh) {
		JSONArray a = new JSONArray();
		if ("0".equals(sh.status)) a.add("1");
		String[] h = sh.hours.split("-");
		int open = mins(h[0]), close = mins(h[1]);
		Calendar c = Calendar.getInstance();
		int t = Math.max(open, (c.get(Calendar.HOUR_OF_DAY) * 60 + c.get(Calendar.MINUTE)) / 30 * 30 + 60);
		if (t + 30 > close) t = open;
		for (; t + 30 <= close; t += 30)
			a.add(hm(t) + "-" + hm(t + 30));
		return a;
	}

	static Coupon usable(User u, String no) {
		Coupon c = no == null ? null : coupons.get(no);
		return u != null && c != null && c.owner.equals(u.phone) && "0".equals(state(c)) ? c : null;
	}

	//0未使用 1已使用 3已过期
	static String state(Coupon c) {
		if ("0".equals(c.state) && c.endtime.compareTo(time("yyyy-MM-dd", 0)) < 0) c.state = "3";
		return c.state;
	}

	static Order order(User u, String id) {
		for (Order o : orders)
			if (u != null && o.userid.equals(u.phone) && o.orderid.equals(id)) return o;
		return null;
	}

	static Address address(User u, String id) {
		for (Address x : addresses)
			if (u != null && x.owner.equals(u.phone) && x.address_id.equals(id)) return x;
		return null;
	}

	static Coll coll(User u, String shopid) {
		for (Coll c : colls)
			if (u != null && c.owner.equals(u.phone) && c.shopid.equals(shopid)) return c;
		return null;
	}

	static void message(String owner, String title, String content) {
		Msg m = new Msg();
		m.noticeid = String.valueOf(++seq);
		m.owner = owner;
		m.title = title;
		m.content = content;
		m.inserttime = time("yyyy-MM-dd HH:mm:ss", 0);
		messages.add(m);
	}

	//pageNum是行偏移：1、11、21……
	static <T> List<T> page(List<T> l, int pageNum) {
		int from = Math.min(l.size(), Math.max(0, pageNum - 1));
		return new ArrayList<T>(l.subList(from, Math.min(l.size(), from + 10)));
	}

	//配送范围：在城市服务区多边形内且不超过店铺配送半径
	static boolean enabled(Shop sh, double[] p) {
		if (p == null || dist(sh, p) > sh.range) return false;
		for (City c : seed.cities)
			if (c.cityid.startsWith(sh.id.substring(0, 4)))
				for (String poly : c.points.split(":")) {
					String[] v = poly.split("-");
					boolean in = false;
					for (int i = 0, j = v.length - 1; i < v.length; j = i++) {
						double[] a = point(v[i]), b = point(v[j]);
						if ((a[0] > p[0]) != (b[0] > p[0]) && p[1] < (b[1] - a[1]) * (p[0] - a[0]) / (b[0] - a[0]) + a[1]) in = !in;
					}
					if (in) return true;
				}
		return false;
	}

	static double dist(Shop s, double[] p) {
		double r = Math.PI / 180, a = Math.sin((p[0] - s.lat) * r / 2), b = Math.sin((p[1] - s.lng) * r / 2);
		return 12742 * Math.asin(Math.sqrt(a * a + Math.cos(s.lat * r) * Math.cos(p[0] * r) * b * b));
	}

	//"lat,lng"，两者任一顺序（首值大于90视为经度在前）
	static double[] point(String s) {
		try {
			String[] a = s.split(",");
			double x = Double.parseDouble(a[0].trim()), y = Double.parseDouble(a[1].trim());
			return x > 90 ? new double[] {y, x} : new double[] {x, y};
		} catch (Exception e) {
			return null;
		}
	}

	//纯色PNG；code不为空时画上七段数字（验证码）
	static byte[] png(String key, int w, int h, String code) throws IOException {
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(code == null ? Color.getHSBColor((key.hashCode() & 0xff) / 255f, 0.45f, 0.9f) : Color.WHITE);
		g.fillRect(0, 0, w, h);
		g.setColor(Color.DARK_GRAY);
		int[][] seg = {{0, 0, 12, 2}, {10, 0, 2, 10}, {10, 10, 2, 10}, {0, 18, 12, 2}, {0, 10, 2, 10}, {0, 0, 2, 10}, {0, 9, 12, 2}};
		int[] bits = {0x3F, 0x06, 0x5B, 0x4F, 0x66, 0x6D, 0x7D, 0x07, 0x7F, 0x6F};
		for (int i = 0; code != null && i < code.length(); i++)
			for (int k = 0; k < 7; k++)
				if ((bits[code.charAt(i) - '0'] >> k & 1) != 0)
					g.fillRect(8 + i * 17 + seg[k][0], 5 + seg[k][1], seg[k][2], seg[k][3]);
		g.dispose();
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		ImageIO.write(img, "png", b);
		return b.toByteArray();
	}

	static JSONObject o(Object... kv) {
		JSONObject o = new JSONObject(true);
		for (int i = 0; i < kv.length; i += 2)
			o.put((String) kv[i], kv[i + 1]);
		return o;
	}

	static String m(double d) {
		return BigDecimal.valueOf(d).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
	}

	static String f1(double d) {
		return BigDecimal.valueOf(d).setScale(1, RoundingMode.HALF_UP).toPlainString();
	}

	static double dbl(String s) {
		return Double.parseDouble(s);
	}

	static String str(Map<String, String> p, String k) {
		return p.get(k) == null ? "" : p.get(k);
	}

	static int num(Map<String, String> p, String k) {
		try {
			return Integer.parseInt(p.get(k).trim());
		} catch (Exception e) {
			return 0;
		}
	}

	static int mins(String hm) {
		String[] a = hm.split(":");
		return Integer.parseInt(a[0]) * 60 + Integer.parseInt(a[1]);
	}

	static String hm(int t) {
		return String.format("%02d:%02d", t / 60, t % 60);
	}

	static String time(String pattern, int days) {
		return new SimpleDateFormat(pattern).format(new Date(System.currentTimeMillis() + days * 86400000L));
	}

	static void form(String s, Map<String, String> m) throws IOException {
		if (s == null || s.length() == 0) return;
		for (String kv : s.split("&")) {
			int i = kv.indexOf('=');
			if (i > 0) m.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
		}
	}

	static byte[] read(InputStream in) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) > 0;)
			b.write(buf, 0, n);
		in.close();
		return b.toByteArray();
	}

	static void send(HttpExchange ex, int code, String type, byte[] b) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, b.length == 0 ? -1 : b.length);
		ex.getResponseBody().write(b);
		ex.close();
	}
}
