/*
 * Shows one order named by the "orderid" extra, and lets the user hurry it or pay for it. onCreate
 * fetches the order. showOrder stores it, fills the header, goods rows, amounts and address, and
 * then asks for the status. onResume repeats that status request once an order has been stored.
 * showStatus turns the status flag into lit progress dots and decides whether the pay button is
 * visible. Paying goes to Alipay or WeChat according to the stored order's payment type. All
 * requests go through http(), which turns alternating name and value arguments into POST
 * parameters.
 */
package com.vellavo.edm.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ab.network.toolbox.AuthFailureError;
import com.ab.network.toolbox.Request;
import com.ab.network.toolbox.Response;
import com.ab.network.toolbox.VolleyError;
import com.ab.util.AbToastUtil;
import com.ab.view.ioc.AbIocView;
import com.alibaba.fastjson.JSON;
import com.alipay.android.msp.demo.PayResult;
import com.alipay.sdk.app.PayTask;
import com.garreno.android.wxpay.WechatPayUtil;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.vellavo.edm.bean.Constant;
import com.vellavo.edm.bean.EdmApplication;
import com.vellavo.edm.bean.OrderCartItem;
import com.vellavo.edm.bean.OrderShopcart;
import com.vellavo.edm.common.AppManager;
import com.vellavo.edm.util.AlipayUtil;
import com.vellavo.edm.util.MyRequest;
import com.vellavo.edm.util.StringUtil;
import com.alrelio.activitynew.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 订单详情: the order's progress (orderstatus part from /order/orderStatus, with 催单 and 去支付 for an
 * unpaid order) above its goods, amounts, address and payment (order_detail_page part from
 * /order/orderInfo). Extra "orderid".
 */
public class FindOrderDetailsActivity extends BaseActivity implements View.OnClickListener {
	@AbIocView(id = R.id.ordergood_list)
	LinearLayout ordergood_list;
	@AbIocView(id = R.id.myOrderDetail_shop_icon)
	ImageView myOrderDetail_shop_icon;
	@AbIocView(id = R.id.imgbtn_cui)
	View imgbtn_cui;
	@AbIocView(id = R.id.order_button_pay)
	View order_button_pay;
	@AbIocView(id = R.id.title_msg)
	TextView title_msg;
	@AbIocView(id = R.id.title_return)
	ImageView title_return;
	private String orderid;
	/**
	 * Null until orderinfo answers. onResume uses it to tell whether the first load has finished,
	 * and the payment methods read the total and shop name from it.
	 */
	private OrderShopcart order;
	private final IWXAPI msgApi = WXAPIFactory.createWXAPI(this, null);
	/** 进度点: 提交, 商家确认, 配送中, 货已到点, 完成 */
	private static final int[] STATUS_IMG = { R.id.status_img1, R.id.status_img2,
			R.id.status_img3, R.id.status_img4, R.id.status_img5 };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.orderdetail);
		orderid = getIntent().getStringExtra("orderid");
		title_msg.setText("订单详情");
		title_return.setOnClickListener(this);
		imgbtn_cui.setOnClickListener(this);
		order_button_pay.setOnClickListener(this);
		// sendReq in weixin() goes through this registered api.
		msgApi.registerApp("YOUR_WECHAT_APP_ID");
		http(new Constant().orderinfo, new Response.Listener<String>() {
			@Override
			public void onResponse(String data) {
				if (!TextUtils.isEmpty(data)) {
					// An empty body leaves order null and the screen without any status.
					showOrder(JSON.parseObject(data, OrderShopcart.class));
				}
			}
		}, "orderid", orderid);
	}

	/**
	 * The status is asked again each time the screen shows again, e.g. back from paying.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// On the first resume the order has not arrived yet. showOrder asks for the status itself
		// once it has, so this check avoids a request before then.
		if (order != null) {
			loadStatus();
		}
	}

	private void loadStatus() {
		http(new Constant().orderstatus, new Response.Listener<String>() {
			@Override
			public void onResponse(String flag) {
				showStatus(flag);
			}
		}, "orderid", orderid);
	}

	/**
	 * Posts the name/value pairs to url; orderInfo answers the order as JSON, orderStatus its flag,
	 * cuiOrder a status word, weixin.do the prepay XML.
	 */
	private void http(String url, Response.Listener<String> listener, final String... params) {
		MyRequest request = new MyRequest(Request.Method.POST, url, listener, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				AbToastUtil.showToast(FindOrderDetailsActivity.this, R.string.network_error);
			}
		}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				ArrayMap<String, String> map = new ArrayMap<String, String>();
				// params alternate name and value. For example ("orderid", "42") gives
				// {orderid=42}. A repeated name keeps its last value.
				for (int i = 0; i < params.length; i += 2) {
					map.put(params[i], params[i + 1]);
				}
				return map;
			}
		};
		// With caching off, a status check after paying returns the server's current answer rather
		// than a stored one.
		request.setShouldCache(false);
		EdmApplication.getRequestQueue().add(request);
	}

	/** The progress dots and status texts; 去支付 only while the order waits for its payment. */
	private void showStatus(String flag) {
		// Any flag not listed here, including null, keeps step 1, so only the first dot lights.
		// Example: flag "7" gives step 4, so dots 1 to 4 use dot1 and dot 5 uses dot2.
		int step = 1;
		if ("3".equals(flag) || "6".equals(flag)) {
			step = 2;
		} else if ("1".equals(flag)) {
			step = 3;
		} else if ("7".equals(flag)) {
			step = 4;
		} else if ("2".equals(flag) || "4".equals(flag)) {
			step = 5;
		}
		for (int i = 0; i < STATUS_IMG.length; i++) {
			((ImageView) findViewById(STATUS_IMG[i])).setImageResource(i < step ? R.drawable.dot1 : R.drawable.dot2);
		}
		setText(R.id.status_txt1, StringUtil.getOrderflagName(flag));
		setText(R.id.order_status, StringUtil.getOrderflagName(flag));
		// The pay button shows for flags "5" and "b" and is hidden for every other flag.
		order_button_pay.setVisibility("5".equals(flag) || "b".equals(flag) ? View.VISIBLE : View.GONE);
	}

	private void showOrder(OrderShopcart order) {
		this.order = order;
		ImageLoader.getInstance().displayImage(StringUtil.getShopPicSrc(order.getShopid()), myOrderDetail_shop_icon);
		setText(R.id.order_detail_shop_name, order.getShop_name());
		setText(R.id.order_detail_id, order.getOrderid());
		setText(R.id.order_detail_time, order.getRecivetime());
		// Rows are appended and never cleared. Only the orderinfo listener calls showOrder, once
		// per onCreate.
		for (OrderCartItem item : order.getCartItems()) {
			View row = getLayoutInflater().inflate(R.layout.orderdetailgoods_listview, null);
			ImageLoader.getInstance().displayImage(StringUtil.getCommodityPicSrc(order.getShopid(), item.getCid(), "300"),
					(ImageView) row.findViewById(R.id.myOrderDetailGoods_icon_01));
			((TextView) row.findViewById(R.id.commodityName)).setText(item.getCommodity_name());
			((TextView) row.findViewById(R.id.commodityNum)).setText("x" + item.getCartNum());
			((TextView) row.findViewById(R.id.commodityTotal)).setText("￥" + item.getSubtotals());
			((TextView) row.findViewById(R.id.package_fee)).setText(item.getPackage_fee());
			ordergood_list.addView(row);
		}
		setText(R.id.order_transportcash, order.getTransport().getTransportcash());
		setText(R.id.order_package_fee, order.getPackage_fee());
		setText(R.id.order_goodstotalcash, order.getGoods_total());
		setText(R.id.order_pmoney, order.getPmoney());
		setText(R.id.order_totalcash, order.getTotal());
		// Location and detail are joined with no separator between them.
		setText(R.id.order_address, order.getAddress().getLocation() + order.getAddress().getAddress_detail());
		setText(R.id.order_phone, order.getAddress().getPhone());
		setText(R.id.order_reciver, order.getAddress().getName());
		setText(R.id.order_pay_type, StringUtil.getOrderPaymenttypeName(order.getPaymenttype()));
		// The status request starts only after order is set, and that also lets onResume's later
		// refreshes pass its null check.
		loadStatus();
	}

	/** 支付宝: the app builds and signs the order itself; PayTask blocks, so it runs on a thread. */
	private void alipay() {
		// Built on the main thread from orderid and the stored total, before the worker thread
		// starts.
		final String orderInfo = AlipayUtil.getInstance().getNewOrderInfo(orderid, order.getTotal());
		new Thread() {
			@Override
			public void run() {
				// pay blocks this worker until Alipay returns its result string.
				final String result = new PayTask(FindOrderDetailsActivity.this).pay(orderInfo);
				// The screen changes below must run on the main thread.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Result status "9000" opens the success screen, and any other status
						// shows 支付失败.
						if ("9000".equals(new PayResult(result).getResultStatus())) {
							startActivity(new Intent(FindOrderDetailsActivity.this, ShopcartOrderSuccessActivity.class));
						} else {
							AbToastUtil.showToast(FindOrderDetailsActivity.this, "支付失败");
						}
					}
				});
			}
		}.start();
	}

	/** 微信: the prepay order from the server, signed here and handed to WeChat; WXPayEntryActivity gets the answer. */
	private void weixin() {
		// Sends the order total, id and shop name. The XML answer fills the PayReq fields.
		http(Constant.ServerName + "/pay/weixin.do", new Response.Listener<String>() {
			@Override
			public void onResponse(String data) {
				Map<String, String> xml = WechatPayUtil.decodeXml(data);
				PayReq req = new PayReq();
				req.appId = xml.get("appid");
				req.partnerId = xml.get("partnerid");
				req.prepayId = xml.get("prepay_id");
				req.packageValue = xml.get("package");
				req.nonceStr = xml.get("nonce_str");
				req.timeStamp = xml.get("timestamp");
				// The sign covers these six pairs in name order. Their names differ from the XML
				// keys: noncestr and prepayid here against nonce_str and prepay_id there.
				List<NameValuePair> signParams = new ArrayList<NameValuePair>();
				signParams.add(new BasicNameValuePair("appid", req.appId));
				signParams.add(new BasicNameValuePair("noncestr", req.nonceStr));
				signParams.add(new BasicNameValuePair("package", req.packageValue));
				signParams.add(new BasicNameValuePair("partnerid", req.partnerId));
				signParams.add(new BasicNameValuePair("prepayid", req.prepayId));
				signParams.add(new BasicNameValuePair("timestamp", req.timeStamp));
				req.sign = WechatPayUtil.genAppSign(signParams);
				// No result comes back to this method. When the user returns, onResume's status
				// refresh shows the new state.
				msgApi.sendReq(req);
			}
		}, "total_fee", order.getTotal(), "out_trade_noes", orderid, "order_body", order.getShop_name());
	}

	/**
	 * id must name a TextView in the orderdetail layout.
	 */
	private void setText(int id, String text) {
		((TextView) findViewById(id)).setText(text);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_return:
			AppManager.getAppManager().finishActivity();
			break;
		case R.id.imgbtn_cui:
			// 催单
			http(new Constant().orderCuiUrl, new Response.Listener<String>() {
				@Override
				public void onResponse(String data) {
					// Only the exact body "success" counts as success. Anything else, including an
					// empty body, shows the failure toast.
					AbToastUtil.showToast(FindOrderDetailsActivity.this,
							"success".equals(data) ? "催单成功,商家会尽快为您配送" : "催单失败,请稍后再试");
				}
			}, "orderid", orderid);
			break;
		case R.id.order_button_pay:
			// 按下单时选的方式付款
			if ("5".equals(order.getPaymenttype())) {
				alipay();
			} else {
				weixin();
			}
			break;
		default:
			break;
		}
	}
}
