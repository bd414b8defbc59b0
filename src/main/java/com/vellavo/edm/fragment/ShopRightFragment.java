/*
 * Shows one shop's details and lets the user add it to or remove it from favorites. On first
 * visibility it POSTs the shop id and the user's map point, parses the JSON reply into a ShopInfo,
 * and fills the inflated views plus a start-price label that lives in the host activity's layout.
 * The collection button's label is the only record of favorite state: onClick reads it to choose
 * between the favorite and cancel requests, and the handlers of those two requests rewrite it. A
 * user counts as logged in when the "user" preferences hold a non-empty "username", and users who
 * are not logged in are sent to LoginActivity.
 */
package com.vellavo.edm.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ab.network.toolbox.AuthFailureError;
import com.ab.network.toolbox.DefaultRetryPolicy;
import com.ab.network.toolbox.Request;
import com.ab.network.toolbox.Response;
import com.ab.network.toolbox.VolleyError;
import com.ab.util.AbToastUtil;
import com.alibaba.fastjson.JSON;
import com.vellavo.edm.bean.Constant;
import com.vellavo.edm.bean.EdmApplication;
import com.vellavo.edm.bean.LocationProvider;
import com.vellavo.edm.bean.ShopInfo;
import com.vellavo.edm.ui.LoginActivity;
import com.vellavo.edm.ui.ShopCommodityActivity;
import com.vellavo.edm.util.MyRequest;
import com.vellavo.edm.util.StringUtil;
import com.alrelio.activitynew.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.socialize.utils.Log;

import java.util.Map;

public class ShopRightFragment extends BaseLazyFragment implements View.OnClickListener {

	private Button collectionBtn;
	private ImageView shopImage;
	private TextView shopName, shopStatus, distance, transportFee, openTime;
	/**
	 * Set in onAttach, which the framework calls before onCreate, so onCreate can already read a
	 * view and preferences from it.
	 */
	private ShopCommodityActivity activity;
	/**
	 * startPriceBottom belongs to the host activity's layout, not this fragment's, and is looked
	 * up in onCreate.
	 */
	private TextView startPrice, startPriceBottom;
	private TextView shopNoticeTitle, shopNotice;
	private ImageLoader imageloader;
	private String shopid;
	private Bundle bundle;
	/**
	 * Last parsed shop reply; null until the shop info request returns a non-empty body.
	 */
	private ShopInfo shopinfo;
	/**
	 * Root view kept across onCreateView calls so the layout is inflated and wired only once.
	 */
	private View homeview;
	private SharedPreferences user;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		bundle = getArguments();
		// Precondition: the arguments must hold "shopid", which every request here sends as the
		// shop key.
		shopid = bundle.getString("shopid");
		imageloader = ImageLoader.getInstance();
		// The activity's content view must already contain R.id.startPrice, or this stays null
		// when the info reply later writes to it.
		startPriceBottom = (TextView) activity.findViewById(R.id.startPrice);
		user = activity.getSharedPreferences("user", Context.MODE_APPEND);
	}

	@Override
	public void onStop() {
		super.onStop();
		// Only the shop info request carries this tag, so favorite and cancel requests still
		// complete after the fragment stops.
		EdmApplication.getRequestQueue().cancelAll("shopinfo");
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = (ShopCommodityActivity) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// On later calls the cached view is returned unchanged, keeping the texts the info reply
		// already filled in.
		if (homeview == null) {
			homeview = inflater.inflate(R.layout.shoprightfra, null);
			initView();
		}
		return homeview;
	}

	/**
	 * Removes the shop from favorites. A reply of exactly "1" sets the label back to "收藏"; any
	 * other reply keeps "取消收藏", so the next tap sends the cancel again.
	 */
	private void httpcancel() {
		MyRequest mrequest = new MyRequest(Request.Method.POST,
				new Constant().cancelshopcollect, new Response.Listener<String>() {

					@Override
					public void onResponse(String result) {
						if (TextUtils.equals(result, "1")) {
							AbToastUtil.showToast(activity, "取消成功");
							collectionBtn.setText("收藏");
						} else {
							AbToastUtil.showToast(activity, "取消失败");
							collectionBtn.setText("取消收藏");
						}
					}

				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						AbToastUtil.showToast(activity, R.string.network_error);
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new ArrayMap<String, String>();
				map.put("shopId", shopid);
				return map;
			}
		};
		mrequest.setShouldCache(false);
		EdmApplication.getRequestQueue().add(mrequest);
	}

	/**
	 * Adds the shop to favorites. Replies "1" and "2" both set the label to "取消收藏", so the next
	 * tap sends a cancel; any other reply resets it to "收藏".
	 */
	private void httplove() {
		// 没登录先去登录，不发收藏请求
		if (!islogin()) {
			toLogin();
			return;
		}
		String username = user.getString("username", "");
		Log.i("username ------------>", username);
		MyRequest mrequest = new MyRequest(Request.Method.POST,
				new Constant().collectshop, new Response.Listener<String>() {

					@Override
					public void onResponse(String responsedata) {
						// Login is checked again when the reply arrives, so the label changes only
						// while a username is still stored.
						if (islogin()) {
							Log.i("shoucangdata----------->", responsedata);
							if (TextUtils.equals("1", responsedata)) {
								AbToastUtil.showToast(activity, "收藏成功");
								collectionBtn.setText("取消收藏");
							} else if (TextUtils.equals("2", responsedata)) {
								AbToastUtil.showToast(activity, "已收藏");
								collectionBtn.setText("取消收藏");
							} else {
								AbToastUtil.showToast(activity, "收藏失败");
								collectionBtn.setText("收藏");
							}
						} else {
							toLogin();
						}
					}

				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						AbToastUtil.showToast(activity, R.string.network_error);
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new ArrayMap<String, String>();
				map.put("shopId", shopid);
				return map;
			}
		};
		mrequest.setShouldCache(false);
		EdmApplication.getRequestQueue().add(mrequest);
	}

	private void initView() {
		startPrice = (TextView) homeview.findViewById(R.id.startPrice);
		shopImage = (ImageView) homeview.findViewById(R.id.shopImage);
		shopName = (TextView) homeview.findViewById(R.id.shopName);
		collectionBtn = (Button) homeview.findViewById(R.id.collectionBtn);
		collectionBtn.setOnClickListener(this);
		shopStatus = (TextView) homeview.findViewById(R.id.shopStatus);
		distance = (TextView) homeview.findViewById(R.id.distance);
		transportFee = (TextView) homeview.findViewById(R.id.transportFee);
		openTime = (TextView) homeview.findViewById(R.id.openTime);
		shopNoticeTitle = (TextView) homeview.findViewById(R.id.shopNoticeTitle);
		shopNotice = (TextView) homeview.findViewById(R.id.shopNotice);
	}

	@Override
	public void onFirstUserVisible() {
		super.onFirstUserVisible();
		// The shop info is fetched from this callback rather than from onCreateView, so the
		// request waits for the base class's first-visible signal.
		http();
	}

	private void http() {
		MyRequest mrequest = new MyRequest(Request.Method.POST, new Constant().shopinfo,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String responsedata) {
						Log.i("shopInfo================>", responsedata);
						// An empty reply leaves every view untouched.
						if (!TextUtils.isEmpty(responsedata)) {
							shopinfo = JSON.parseObject(responsedata,
									ShopInfo.class);
							imageloader.displayImage(
									shopinfo.getImageUrl(),
									shopImage);
							shopName.setText(StringUtil.notnull(shopinfo
									.getShopName()));
							// Status "0" and "1" each get their own drawable and text; any other
							// value, including null, shows the closed drawable with
							// getOpenTime("2").
							if (TextUtils.equals("0",
									shopinfo.getShopOpenStatus())) {
								shopStatus
										.setBackgroundResource(R.drawable.shop_status_open);
								shopStatus.setText(Constant
										.getOpenTime("0"));
							} else if (TextUtils.equals("1",
									shopinfo.getShopOpenStatus())) {
								shopStatus
										.setBackgroundResource(R.drawable.shop_status_yuyue);
								shopStatus.setText(Constant
										.getOpenTime("1"));
							} else {
								shopStatus
										.setBackgroundResource(R.drawable.shop_status_close);
								shopStatus.setText(Constant
										.getOpenTime("2"));
							}

							// Only a true flag changes the label; false keeps whatever the button
							// shows, which is the layout's text on first load.
							if (shopinfo.isCollectBoolean()) {
								collectionBtn.setText("取消收藏");
							}

							// Expects the reply to include a transport object; concatenating with
							// "" turns the distance value into text.
							distance.setText(StringUtil
									.notnull(shopinfo
											.getTransport()
											.getDistance()
											+ ""));
							startPrice.setText(StringUtil
									.notnull(shopinfo.getStartPrice()));
							// The same start price is written twice: bare in this fragment and
							// with the "元起送" suffix in the activity's bottom label.
							startPriceBottom.setText(StringUtil
									.notnull(shopinfo.getStartPrice())
									+ "元起送");
							transportFee.setText(StringUtil
									.notnull(shopinfo
											.getTransport()
											.getTransportcash()));

							openTime.setText(StringUtil
									.notnull(shopinfo
											.getOpeningHours()));
							shopNoticeTitle.setText(StringUtil
									.notnull(shopinfo.getTitle()));
							shopNotice.setText(StringUtil
									.notnull(shopinfo.getShopnotice()));
						}
					}

				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						AbToastUtil.showToast(activity, R.string.network_error);
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new ArrayMap<String, String>();
				// The key here is lowercase "shopid", while both favorite requests send "shopId";
				// the two spellings are separate keys.
				map.put("shopid", shopid);
				// Read when the queue asks for the request body, so the location at send time is
				// used.
				map.put("user_mappoint",
						LocationProvider.getInstance(activity)
								.getLocation().getUserMappoint());
				return map;
			}
		};
		// This tag is what the cancelAll in onStop matches.
		mrequest.setTag("shopinfo");
		mrequest.setShouldCache(false);
		// 20-second initial timeout, one retry, backoff multiplier 1.0.
		mrequest.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0f));
		EdmApplication.getRequestQueue().add(mrequest);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.collectionBtn:
			// The choice rests on the exact label text, so changing any label string in the
			// handlers changes which request a tap sends.
			String text = collectionBtn.getText().toString().trim();
			if (TextUtils.equals(text, "取消收藏")) {
				// 取消收藏
				httpcancel();
			} else {
				// 收藏
				httplove();
			}
			break;
		}
	}

	private boolean islogin() {
		// The stored username is only tested for being non-empty.
		String username = user.getString("username", "");
		if (!TextUtils.isEmpty(username)) {
			return true;
		} else {
			return false;
		}
	}

	private void toLogin() {
		Intent intent = new Intent(activity, LoginActivity.class);
		startActivity(intent);
	}
}
