package com.vellavo.edm.ui;

import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ab.network.toolbox.AuthFailureError;
import com.ab.network.toolbox.Response;
import com.ab.network.toolbox.VolleyError;
import com.ab.util.AbToastUtil;
import com.ab.view.ioc.AbIocView;
import com.alibaba.fastjson.JSON;
import com.vellavo.edm.bean.Constant;
import com.vellavo.edm.bean.EdmApplication;
import com.vellavo.edm.bean.OrderCartItem;
import com.vellavo.edm.bean.OrderShopcart;
import com.vellavo.edm.common.AppManager;
import com.vellavo.edm.util.MyRequest;
import com.vellavo.edm.util.StringUtil;
import com.alrelio.activitynew.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Map;

/**
 * 订单详情: the order's progress (orderstatus part, with 催单) above its goods, amounts, address and
 * payment (order_detail_page part). Extra "orderid".
 */
public class FindOrderDetailsActivity extends BaseActivity implements View.OnClickListener {
	@AbIocView(id = R.id.ordergood_list)
	LinearLayout ordergood_list;
	@AbIocView(id = R.id.myOrderDetail_shop_icon)
	ImageView myOrderDetail_shop_icon;
	@AbIocView(id = R.id.imgbtn_cui)
	View imgbtn_cui;
	@AbIocView(id = R.id.title_msg)
	TextView title_msg;
	@AbIocView(id = R.id.title_return)
	ImageView title_return;
	private String orderid;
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
		http(new Constant().orderinfo, new Response.Listener<String>() {
			@Override
			public void onResponse(String data) {
				if (!TextUtils.isEmpty(data)) {
					showOrder(JSON.parseObject(data, OrderShopcart.class));
				}
			}
		});
	}

	/**
	 * Posts orderid to url; orderInfo answers the order as JSON, cuiOrder a status word.
	 */
	private void http(String url, Response.Listener<String> listener) {
		MyRequest request = new MyRequest(1, url, listener, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				AbToastUtil.showToast(FindOrderDetailsActivity.this, R.string.network_error);
			}
		}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				ArrayMap<String, String> map = new ArrayMap<String, String>();
				map.put("orderid", orderid);
				return map;
			}
		};
		request.setShouldCache(false);
		EdmApplication.getRequestQueue().add(request);
	}

	private void showOrder(OrderShopcart order) {
		String flag = order.getFlag();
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
		ImageLoader.getInstance().displayImage(StringUtil.getShopPicSrc(order.getShopid()), myOrderDetail_shop_icon);
		setText(R.id.order_detail_shop_name, order.getShop_name());
		setText(R.id.order_detail_id, order.getOrderid());
		setText(R.id.order_detail_time, order.getRecivetime());
		setText(R.id.order_status, StringUtil.getOrderflagName(flag));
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
		setText(R.id.order_address, order.getAddress().getLocation() + order.getAddress().getAddress_detail());
		setText(R.id.order_phone, order.getAddress().getPhone());
		setText(R.id.order_reciver, order.getAddress().getName());
		setText(R.id.order_pay_type, StringUtil.getOrderPaymenttypeName(order.getPaymenttype()));
	}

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
					AbToastUtil.showToast(FindOrderDetailsActivity.this,
							"success".equals(data) ? "催单成功,商家会尽快为您配送" : "催单失败,请稍后再试");
				}
			});
			break;
		default:
			break;
		}
	}
}
