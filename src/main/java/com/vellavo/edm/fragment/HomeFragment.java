/*
 * Builds the home screen from a view inflated once: a header with street text and search, an ad
 * slideshow filled by one POST request, a list of nearby shops filled by another, and two
 * shop-type button panels that swap visibility. onAttach takes the image loader, location provider
 * and handler from the hosting HomeActivity, and both requests read the city and map point from
 * that provider when their parameters are built. EventBus events drive the loading:
 * OnBigBitmpListener fetches ads and shops, while OnNearListener shows a chosen street and fetches
 * shops around its map position. Requests are tagged so onStop can cancel them.
 */
package com.vellavo.edm.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.ab.network.toolbox.AuthFailureError;
import com.ab.network.toolbox.DefaultRetryPolicy;
import com.ab.network.toolbox.Request;
import com.ab.network.toolbox.Response;
import com.ab.network.toolbox.VolleyError;
import com.ab.util.AbToastUtil;
import com.ab.view.sliding.AbSlidingPlayView;
import com.alibaba.fastjson.JSON;
import com.vellavo.edm.adapter.CommonAdapter;
import com.vellavo.edm.adapter.ViewHolder;
import com.vellavo.edm.bean.Constant;
import com.vellavo.edm.bean.EdmApplication;
import com.vellavo.edm.bean.IndexAd;
import com.vellavo.edm.bean.LocationProvider;
import com.vellavo.edm.bean.ShopInfo;
import com.vellavo.edm.listener.OnBigBitmpListener;
import com.vellavo.edm.listener.OnNearListener;
import com.vellavo.edm.ui.BuyintimeActivity;
import com.vellavo.edm.ui.HomeActivity;
import com.vellavo.edm.ui.LocationOneActivity;
import com.vellavo.edm.ui.ShopCommodityActivity;
import com.vellavo.edm.ui.ShopSearchActivity;
import com.vellavo.edm.ui.WebActivity;
import com.vellavo.edm.util.Help;
import com.vellavo.edm.util.MyRequest;
import com.vellavo.edm.view.InScrollListView;
import com.vellavo.edm.view.LoadDialog;
import com.vellavo.edm.view.ShopTypeBtnPanel;
import com.vellavo.edm.view.ShopTypeBtnPanel1;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.alrelio.activitynew.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页frgament
 */
public class HomeFragment extends Fragment implements View.OnClickListener,
		AbSlidingPlayView.AbOnItemClickListener {

	/**
	 * Two alternative shop-type panels; onClick shows one of them and hides the other, each paired
	 * with its own toggle button.
	 */
	ShopTypeBtnPanel BtnPanel;
	ShopTypeBtnPanel1 BtnPanel1;

	private TextView head_distant;
	private ImageView head_search;
	public boolean hasdistance;
	/**
	 * Scratch holder for the last JSON array string taken from a response; all three request
	 * callbacks share it and overwrite it each time.
	 */
	private String json;
	private ImageLoader imageloader;
	public LoadDialog loaddialog;
	private InScrollListView home_list;
	private CommonAdapter<ShopInfo> home_list_adapter;
	private AbSlidingPlayView home_playview;// 幻灯片
	/**
	 * Ads from the last slideshow response, in the same order as the play view's pages, so a page
	 * position indexes this list directly.
	 */
	private List<IndexAd> indexlist;
	private HomeActivity activity;// 获取activity
	private ImageButton btnVisibility,btnVisibility1;
	private View homeview;
	private LocationProvider provider;
	private Handler handler;
	/**
	 * Shops from the latest nearby-shop response; the list adapter is built on this same list, so
	 * a row position indexes it.
	 */
	private List<ShopInfo> shopinfolist;

	@Override
	public void onStop() {
		super.onStop();
		// Cancelling both tags drops pending ad and shop requests, so their callbacks do not touch
		// views or show toasts after the fragment stops.
		EdmApplication.getRequestQueue().cancelAll("home_ad");
		EdmApplication.getRequestQueue().cancelAll("http2");

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Matches the register in onCreate; without it EventBus would keep delivering events to a
		// destroyed fragment.
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Registering here means events can arrive before onCreateView has found head_distant,
		// which the OnNearListener handler needs.
		EventBus.getDefault().register(this);
		// activity is already set here because onAttach runs before onCreate.
		loaddialog = new LoadDialog(activity, "首页加载中");
		loaddialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				EdmApplication.getRequestQueue().cancelAll(this);
			}
		});
	}

	/**
	 * Called by EventBus for each posted OnNearListener: shows its street, then reloads nearby
	 * shops around its map position instead of the provider's stored point.
	 */
	public void onEvent(OnNearListener listener) {
		head_distant.setText(listener.getStreet());
		String map_postion = listener.getMap_postion();
		http2(map_postion);
	}

	/**
	 * An OnBigBitmpListener event reloads both the slideshow and the shop list; each call shows
	 * the loading dialog.
	 */
	public void onEvent(OnBigBitmpListener listener) {
		http();
		http2();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The view is inflated and wired only on the first call and returned as is on later calls,
		// so views, listeners and loaded data survive view recreation.
		if (homeview == null) {
			homeview = inflater.inflate(R.layout.homefra, null);
			initDis();
			initView();

		}

		return homeview;
	}

	private void initDis() {
		try {

			// provider comes from onAttach; reverse-geocoding outcomes go to the activity's
			// handler as message 1 on success and 2 on error, and success also shows the
			// location's street.
			provider.setGeoResultListener(new LocationProvider.GeoResultListener() {
				@Override
				public void onGetReverseGeoCodeSuccess(ReverseGeoCodeResult arg0) {
					handler.sendEmptyMessage(1);
					head_distant.setText(provider.getLocation().getStreet());
				}

				@Override
				public void onGetReverseGeoCodeError() {
					handler.sendEmptyMessage(2);
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void initView() {
		btnVisibility = (ImageButton) homeview.findViewById(R.id.btnVisibility);
		btnVisibility1 = (ImageButton) homeview.findViewById(R.id.btnVisibility1);
		btnVisibility.setOnClickListener(this);
		btnVisibility1.setOnClickListener(this);

		BtnPanel = (ShopTypeBtnPanel) homeview.findViewById(R.id.BtnPanel);
		BtnPanel1 = (ShopTypeBtnPanel1) homeview.findViewById(R.id.BtnPanel1);

		head_distant = (TextView) homeview.findViewById(R.id.head_distant);
		head_distant.setOnClickListener(this);
		home_playview = (AbSlidingPlayView) homeview
				.findViewById(R.id.home_playview);
		home_playview.setNavHorizontalGravity(Gravity.RIGHT);
		home_playview.setOnItemClickListener(this);

		home_list = (InScrollListView) homeview.findViewById(R.id.home_list);
		// position maps straight to shopinfolist because the adapter was built from that list; the
		// shop id and name go to the commodity screen as extras.
		home_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				ShopInfo shopinfo = shopinfolist.get(position);
				Intent intent = new Intent(activity, ShopCommodityActivity.class);
				intent.putExtra("shopid", shopinfo.getShopid());
				intent.putExtra("shopname", shopinfo.getShopName());
				startActivity(intent);
			}

		});
		head_search = (ImageView) homeview.findViewById(R.id.head_search);
		head_search.setOnClickListener(this);
	}

	// 加载首页的数据
	private void http() {
		// The dialog is made cancelable, so the user can close it; closing it runs the dismiss
		// listener set in onCreate.
		loaddialog.show();
		loaddialog.setCancelable(true);
		MyRequest request = new MyRequest(Request.Method.POST,
				new Constant().LoadIndex, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						// An empty body leaves the slideshow as it was; a body without a home_ad
						// string returns early after the exception is printed.
						if (!TextUtils.isEmpty(response)) {
							try {
								JSONObject root = new JSONObject(response);
								json = root.getString("home_ad");
							} catch (JSONException e) {
								e.printStackTrace();
								return;
							}
							indexlist = JSON.parseArray(json, IndexAd.class);
							// Old pages are removed first so a reload does not add duplicates; new
							// pages are added in indexlist order, which onClick(int) relies on.
							home_playview.removeAllViews();
							for (int i = 0; i < indexlist.size(); i++) {
								IndexAd index = indexlist.get(i);
								ImageView homeimageview = (ImageView) activity
										.getLayoutInflater().inflate(
												R.layout.play_view_item, null);
								imageloader.displayImage(
										index.getImageUrl(), homeimageview);
								home_playview.addView(homeimageview);
							}
							home_playview.startPlay();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						AbToastUtil.showToast(activity, R.string.server_error);
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new ArrayMap<String, String>();
				// City id comes from the location name: a name containing 南通 sends 3206, one
				// containing 常州 sends 3204, and any other name sends an empty cityid. A name
				// containing both matches 南通 first.
				String cityname = provider.getLocation().getName();
				String cityid = "";
				if (cityname.startsWith("南通") || cityname.contains("南通")) {
					cityid = "3206";
				} else if (cityname.startsWith("常州") || cityname.contains("常州")) {
					cityid = "3204";
				} 
				map.put("cityid",cityid);
				return map;
			}
		};
		// 开启调度
		request.setTag("home_ad");
		request.setShouldCache(false);
		EdmApplication.getRequestQueue().add(request);
	}

	/**
	 * Loads nearby shops around the provider's stored user map point; the response handling is the
	 * same as in http2(String), which differs only in its map point and city lookup.
	 */
	private void http2() {
		Log.i("TOP10============================", "=======================");
		loaddialog.show();
		Log.i("TOP10============================", "=======================");
		MyRequest request = new MyRequest(Request.Method.POST,
				new Constant().nearShop, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.i("TOP10============================", response);
						// An empty body leaves the list as it was; the dialog is dismissed only
						// after the new adapter has been set.
						if (!TextUtils.isEmpty(response)) {
							try {
								JSONObject root = new JSONObject(response);
								json = root.getString("results");
								shopinfolist = JSON
										.parseArray(json, ShopInfo.class);
								// A new adapter is built for each response over the fresh list,
								// replacing the old rows rather than appending to them.
								home_list_adapter = new CommonAdapter<ShopInfo>(
										activity, shopinfolist,
										R.layout.shop_list_item) {

									@Override
									public void convert(ViewHolder helper,
											ShopInfo item) {
										helper.setImageByUrl(R.id.shopImage,
												item.getImageUrl());
										helper.setText(R.id.shopName,
												item.getShopName());
										helper.setText(R.id.startPrice, "¥"
												+ item.getStartPrice());
										helper.setText(R.id.sales,
												item.getSales() + "");
										helper.setText(R.id.transportFee,item.getTransport().getTransportcash());
										// Status "0" shows the open drawable with
										// getOpenTime("0"), "1" the yuyue drawable with
										// getOpenTime("1"), and any other value, null included
										// since TextUtils.equals accepts null, the close drawable
										// with getOpenTime("2").
										if (TextUtils.equals("0",item.getShopOpenStatus())) {
											helper.setImageResourceTextView(R.id.shopStatus,
													R.drawable.shop_status_open);
											helper.setText(R.id.shopStatus,Constant.getOpenTime("0"));/* get the timeline */
										} else if (TextUtils.equals("1",item.getShopOpenStatus())) {
											helper.setImageResourceTextView(R.id.shopStatus,
													R.drawable.shop_status_yuyue);
											helper.setText(R.id.shopStatus,Constant.getOpenTime("1"));/* get the timeline */
										}
										else {
											helper.setImageResourceTextView(R.id.shopStatus,
													R.drawable.shop_status_close);
											helper.setText(R.id.shopStatus,Constant.getOpenTime("2"));/* get the timeline */
										}
									
										// The distance is printed as given plus a km suffix, so
										// 1.5 becomes "1.5km".
										helper.setText(R.id.shopDistance,
												String.valueOf(item.getTransport().getDistance()) + "km");
									}
								};
								home_list.setAdapter(home_list_adapter);
								loaddialog.dismiss();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.i(">>>>>>>>>>>>>>>>>>>>>>>>", error.toString());
						AbToastUtil.showToast(activity, R.string.network_error);
						loaddialog.dismiss();
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new ArrayMap<String, String>();
				map.put("page", "1");
				// Unlike http2(String), the map point comes from the provider's stored location.
				map.put("user_mappoint", provider.getLocation().getUserMappoint());
				map.put("distanceType", "1");
				map.put("by", "1");
				String cityname = provider.getLocation().getName();
				String cityid = "";
				Log.i("cityname2------------>", cityname);
				if (cityname.startsWith("南通") || cityname.contains("南通")) {
					cityid = "3206";
				} else if (cityname.startsWith("常州") || cityname.contains("常州")) {
					cityid = "3204";
				}
				map.put("cityid",cityid);
				return map;
			}
		};
		request.setTag("http2");
		request.setShouldCache(false);
		// Initial timeout 20000 ms, at most one retry, backoff multiplier 1.0.
		request.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0f));
		EdmApplication.getRequestQueue().add(request);
	}

	/**
	 * Same request as http2() but with the map point passed from an OnNearListener event; it is
	 * final so getParams, which runs later when the queue sends the request, can read it.
	 */
	private void http2(final String map_postion) {
		loaddialog.show();
		MyRequest request = new MyRequest(Request.Method.POST,
				new Constant().nearShop, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						if (!TextUtils.isEmpty(response)) {
							try {
								JSONObject root = new JSONObject(response);
								json = root.getString("results");
								shopinfolist = JSON
										.parseArray(json, ShopInfo.class);
								home_list_adapter = new CommonAdapter<ShopInfo>(
										activity, shopinfolist,
										R.layout.shop_list_item) {

									@Override
									public void convert(ViewHolder helper,
											ShopInfo item) {
										helper.setImageByUrl(R.id.shopImage,
												item.getImageUrl());
										helper.setText(R.id.shopName,
												item.getShopName());
										helper.setText(R.id.startPrice, "¥"
												+ item.getStartPrice());
										helper.setText(R.id.sales,
												item.getSales() + "");
										helper.setText(R.id.transportFee,item.getTransport().getTransportcash());
										if (TextUtils.equals("0",item.getShopOpenStatus())) {
											helper.setImageResourceTextView(R.id.shopStatus,R.drawable.shop_status_open);
											helper.setText(R.id.shopStatus,Constant.getOpenTime("0"));/*get the timeline*/
										} else if (TextUtils.equals("1",item.getShopOpenStatus())) {
											helper.setImageResourceTextView(R.id.shopStatus,
													R.drawable.shop_status_yuyue);
											helper.setText(R.id.shopStatus,Constant.getOpenTime("1"));/*get the timeline*/
										}
										else {
											helper.setImageResourceTextView(R.id.shopStatus,
													R.drawable.shop_status_close);
											helper.setText(R.id.shopStatus,Constant.getOpenTime("2"));/*get the timeline*/
										}
									
										helper.setText(R.id.shopDistance,
												String.valueOf(item.getTransport().getDistance()) + "km");
									}
								};
								home_list.setAdapter(home_list_adapter);
								loaddialog.dismiss();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						AbToastUtil.showToast(activity, R.string.network_error);
						loaddialog.dismiss();
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new ArrayMap<String, String>();
				map.put("page", "1");
				map.put("user_mappoint", map_postion);
				map.put("distanceType", "1");
				map.put("by", "1");
				// The city id is taken first from the name by prefix, then from the address by
				// substring, and an address match overrides the name. Example: name 常州市 with an
				// address containing 南通 sends 3206; a blank name and address send an empty cityid.
				String cityname = provider.getLocation().getName();
				String cityAddress = provider.getLocation().getAddress();
				String cityid = "";
				if (!Help.isBlank(cityname)) {
					if (cityname.startsWith("南通")) {
						cityid = "3206";// 南通
					} else if (cityname.startsWith("常州")){
						cityid = "3204";
					}
				}
				if (!Help.isBlank(cityAddress)) {
					if (cityAddress.contains("南通")) {
						cityid = "3206";// 南通
					} else if (cityAddress.contains("常州")){
						cityid = "3204";
					}
				}
				map.put("cityid",cityid);
				return map;
			}
		};
		request.setTag("http2");
		request.setShouldCache(false);
		request.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0f));
		EdmApplication.getRequestQueue().add(request);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast requires the host to be HomeActivity; any other host throws ClassCastException
		// here. The imageloader, provider and handler are the activity's own objects, shared with
		// this fragment.
		this.activity = (HomeActivity) activity;
		imageloader = this.activity.imageloader;
		provider = this.activity.provider;
		this.handler = this.activity.handler;
	}
	
	@Override
	public void onClick(View v) {
		// The two toggle buttons swap roles: each one hides itself and its panel and shows the
		// other button and panel.
		switch (v.getId()) {
		case R.id.head_distant:
			Intent intent = new Intent(activity, LocationOneActivity.class);
			startActivity(intent);
			break;
		case R.id.head_search:
			Intent search = new Intent(activity, ShopSearchActivity.class);
			startActivity(search);
			break;
		case R.id.btnVisibility:
			btnVisibility.setVisibility(View.GONE);
			btnVisibility1.setVisibility(View.VISIBLE);
			BtnPanel.setVisibility(View.GONE);
			BtnPanel1.setVisibility(View.VISIBLE);
			break;
		case R.id.btnVisibility1:
			btnVisibility.setVisibility(View.VISIBLE);
			btnVisibility1.setVisibility(View.GONE);
			BtnPanel.setVisibility(View.VISIBLE);
			BtnPanel1.setVisibility(View.GONE);
			break;
		}
	}
	/**
	 * Slideshow click. The position indexes indexlist, whose ads are the play view's pages.
	 */
	@Override
	public void onClick(int position) {
		IndexAd index = indexlist.get(position);
		// link_type "0" opens the link in WebActivity with the shop name as title, "9" opens
		// BuyintimeActivity without extras, and any other value treats the link as a shop id for
		// the commodity screen.
		if ("0".equals(index.getLink_type())) {
			Intent intent = new Intent(activity, WebActivity.class);
			intent.putExtra("url", index.getLink());
			intent.putExtra("title", index.getShopname());
			startActivity(intent);
		} else if ("9".equals(index.getLink_type())) {

			Intent intent = new Intent(activity, BuyintimeActivity.class);
			startActivity(intent);
		} else {
			Intent intent = new Intent(activity, ShopCommodityActivity.class);
			intent.putExtra("shopid", index.getLink());
			intent.putExtra("shopname", index.getShopname());
			startActivity(intent);
		}
	}
}
