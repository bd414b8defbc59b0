/*
 * Runs a shop search screen with suggestions and a paged result list. Each non-empty edit of the
 * search box posts the text and turns the returned JSON array of strings into the box's dropdown.
 * Tapping title_click or pulling down resets page and list, then posts a nearby-shop query with
 * the typed name, page number, user map point and a city id. Pulling up increments page and posts
 * the same query. Pages are appended to list, which backs a single CommonAdapter. Each request
 * carries a tag that onStop cancels.
 */
package com.vellavo.edm.ui;

import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.ab.network.toolbox.AuthFailureError;
import com.ab.network.toolbox.Request;
import com.ab.network.toolbox.Response;
import com.ab.network.toolbox.VolleyError;
import com.ab.util.AbToastUtil;
import com.ab.util.AbWifiUtil;
import com.ab.view.ioc.AbIocView;
import com.ab.view.pullview.AbPullToRefreshView;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.vellavo.edm.adapter.CommonAdapter;
import com.vellavo.edm.adapter.ViewHolder;
import com.vellavo.edm.bean.Constant;
import com.vellavo.edm.bean.EdmApplication;
import com.vellavo.edm.bean.LocationProvider;
import com.vellavo.edm.bean.ShopInfo;
import com.vellavo.edm.common.AppManager;
import com.vellavo.edm.util.MyRequest;
import com.alrelio.activitynew.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SearchShopActivity extends BaseActivity implements View.OnClickListener,AbPullToRefreshView.OnHeaderRefreshListener, AbPullToRefreshView.OnFooterLoadListener {
	@AbIocView(id=R.id.title_click)ImageView title_click;
	
	@AbIocView(id=R.id.tabhost)TabHost tabHost;
	@AbIocView(id=R.id.searchtext)AutoCompleteTextView searchtext;
	@AbIocView(id = R.id.conditionMenu) LinearLayout conditionMenu;
	@AbIocView(id = R.id.title_return) ImageView title_return;
	
	@AbIocView(id = R.id.tab1)TextView tab1;
	@AbIocView(id = R.id.tab2)TextView tab2;
	@AbIocView(id = R.id.tab3)TextView tab3;
	//上下拉刷新控件
	@AbIocView(id = R.id.mPullRefreshView)AbPullToRefreshView mPullRefreshView;
	private LayoutInflater layoutinflat;
	@AbIocView(id = R.id.searchListView)ListView shoplistview;
	/**
	 * Holds only the most recently parsed page; list is the adapter's backing data and accumulates
	 * every page.
	 */
	private List<ShopInfo> shopList;
	private CommonAdapter<ShopInfo> shopadapter;
	private ArrayAdapter<String> poiadapter;
	private LocationProvider provider;
	private View nodataView;//无搜索数据时
	/**
	 * Stays null until a response shows that all results are loaded; set again each time that
	 * happens.
	 */
	private View footer;//没有更多的页脚
	//当前第几页
		private int page = 1;
		//定义存放商铺的list
		private ArrayList<ShopInfo> list = new ArrayList<ShopInfo>();
	@Override
	protected void onStop() {
		super.onStop();
		// Cancels every tag this screen uses, so no queued response runs its listener against
		// views after the screen stops.
		EdmApplication.getRequestQueue().cancelAll("http3");
		EdmApplication.getRequestQueue().cancelAll("http2");
		EdmApplication.getRequestQueue().cancelAll("searchShopname");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search);
		provider = LocationProvider.getInstance(this);
		
		title_click.setOnClickListener(this);
		
		title_return.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AppManager.getAppManager().finishActivity();
			}
		});
		//初始化LayoutInflater
		layoutinflat=getLayoutInflater();
		
		//初始化菜单
		initTab();
		//设置刷新监听事件
		mPullRefreshView.setOnHeaderRefreshListener(this);
		mPullRefreshView.setOnFooterLoadListener(this);
		mPullRefreshView.getHeaderView().setHeaderProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));
		mPullRefreshView.getFooterView().setFooterProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));
		
		//输入搜索框里面内容发生改变时的监听
		searchtext.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Each keystroke that leaves text sends its own suggestion request; clearing the
				// box sends none and keeps the old suggestions.
				if (!TextUtils.isEmpty(s.toString())) {
					http(s.toString());
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		
		nodataView = findViewById(R.id.nodata);
	}
	

	
	/** 初始化菜单 */
	private void initTab() {
		// TabHost.setup() must run before addTab when the TabHost is not hosted by a TabActivity.
		tabHost.setup();
		View taTab1 = layoutinflat.inflate(R.layout.shop_commodity_tab1, null);
		View taTab2 = layoutinflat.inflate(R.layout.shop_commodity_tab2, null);
		View taTab3 = layoutinflat.inflate(R.layout.shop_commodity_tab3, null);
		tabHost.addTab(tabHost.newTabSpec("tab1").setIndicator(taTab1).setContent(R.id.tab1));
		tabHost.addTab(tabHost.newTabSpec("tab2").setIndicator(taTab2).setContent(R.id.tab2));
		tabHost.addTab(tabHost.newTabSpec("tab3").setIndicator(taTab3).setContent(R.id.tab3));
		// Clicking the first indicator switches to tab 0 only if another tab is current, so a
		// repeat click does nothing.
		tabHost.getTabWidget().getChildAt(0).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// 第0个标签被点击时触发此事件
				if (tabHost.getCurrentTab()!=0) {
					tabHost.setCurrentTab(0);
				}
			}
		});
	}
	//点击事件
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_click:
			// 新的搜索和下拉刷新一样从第一页重新载入
			onHeaderRefresh(mPullRefreshView);
		default:
			break;
		}
	}
	
	
	
	//商品分类列表
		private void http3(){
			MyRequest stringRequest = new MyRequest(Request.Method.POST, new Constant().shopcommodytype, new Response.Listener<String>() {

				@Override
				public void onResponse(String data) {
					
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
				}
			}){
				@Override
				protected Map<String, String> getParams()throws AuthFailureError {
					Map<String,String> params = new ArrayMap<String, String>();
					return params;
				}
			};
			// This request sends empty parameters and ignores both response and error; the tag
			// lets onStop cancel it.
			stringRequest.setTag("http3");
			EdmApplication.getRequestQueue().add(stringRequest);
		}
		
	//附近商家接口
    private void http2(){
		MyRequest stringRequest = new MyRequest(Request.Method.POST, new Constant().nearShop, new Response.Listener<String>() {

			@Override
			public void onResponse(String data) {
				JSONObject jsonObject = JSONObject.parseObject(data);
				// total is the server's full match count, not this page's size; 0 shows the empty
				// view and leaves list and adapter untouched.
				int num = jsonObject.getIntValue("total");
				if (num == 0) {
					nodataView.setVisibility(View.VISIBLE);
				} else {
					nodataView.setVisibility(View.GONE);
					//显示菜单
					conditionMenu.setVisibility(View.VISIBLE);
					shopList = JSONArray.parseArray(jsonObject.getString("results"), ShopInfo.class);
					// Appends rather than replaces, so page 2 follows page 1; only onHeaderRefresh
					// clears list.
					list.addAll(shopList);
					// The adapter is built once over list and so sees later appends; afterwards
					// only notifyDataSetChanged is needed.
					if (shopadapter==null) {
						shopadapter = new CommonAdapter<ShopInfo>(SearchShopActivity.this,list,R.layout.shop_list_item) {
							@Override
							public void convert(ViewHolder helper,ShopInfo item) {
								helper.setImageByUrl(R.id.shopImage, item.getImageUrl());
								helper.setText(R.id.shopName, item.getShopName());
								helper.setText(R.id.startPrice,"¥"+item.getStartPrice());
								helper.setText(R.id.sales, item.getSales()+"");
								helper.setText(R.id.transportFee, item.getTransport().getTransportcash());
								// Status "0" and "1" get their own drawable and open-time text;
								// any other value, including null, falls to the closed drawable
								// with getOpenTime("2").
								if (TextUtils.equals("0", item.getShopOpenStatus())) {
									helper.setImageResourceTextView(R.id.shopStatus,R.drawable.shop_status_open);
									helper.setText(R.id.shopStatus, Constant.getOpenTime("0"));
								}else if (TextUtils.equals("1", item.getShopOpenStatus())) {
									helper.setImageResourceTextView(R.id.shopStatus,R.drawable.shop_status_yuyue);
									helper.setText(R.id.shopStatus, Constant.getOpenTime("1"));
								}else {
									helper.setImageResourceTextView(R.id.shopStatus,R.drawable.shop_status_close);
									helper.setText(R.id.shopStatus, Constant.getOpenTime("2"));
								}
								helper.setText(R.id.shopDistance, String.valueOf(item.getTransport().getDistance())+"km");
							}
						};
						shoplistview.setAdapter(shopadapter);
					}else{
						shopadapter.notifyDataSetChanged();
					}
					// Paging ends when the rows shown equal total. For example, with total 25 and
					// pages of 10, 10 and 5 rows, count reaches 25 after the third page. The
					// no-more footer is then added and pull-up is disabled.
					if (num==shopadapter.getCount()) {
						footer= layoutinflat.inflate(R.layout.list_footer_nomore, null);
						shoplistview.addFooterView(footer);
						mPullRefreshView.setLoadMoreEnable(false);
					}
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				try {
					// Any exception thrown while showing the error message is ignored.
					AbToastUtil.showToast(SearchShopActivity.this, error.getMessage());
				} catch (Exception e) {
				}
			}
		}){
			@Override
			protected Map<String, String> getParams()throws AuthFailureError {
				Map<String,String> params = new ArrayMap<String, String>();
				// getParams runs when the request is sent, so it reads the box text and page at
				// that moment, not when http2 was called.
				params.put("shopName", searchtext.getText().toString());
				params.put("page", String.valueOf(page));
				params.put("user_mappoint", LocationProvider.getInstance(SearchShopActivity.this).getLocation().getUserMappoint());
				String cityname = provider.getLocation().getName();
				String cityid = "";
				// The city id comes from the location name's prefix: names starting with 南通 give
				// "3206", names starting with 常州 give "3204", and any other name gives an empty
				// id.
				if (cityname.startsWith("南通")) {
					cityid = "3206";
				}else if (cityname.startsWith("常州")) {
					cityid = "3204";
				}
				params.put("cityid", cityid);
				return params;
			}		
		};
		stringRequest.setTag("http2");
		// Caching is off so a repeated page query always reaches the server.
		stringRequest.setShouldCache(false);
		EdmApplication.getRequestQueue().add(stringRequest);
	}
	
    //搜索商家名称
	private void http(final String shopName){
		MyRequest stringRequest = new MyRequest(Request.Method.POST, new Constant().searchShopname, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				if (!TextUtils.isEmpty(response)) {
					// A new ArrayAdapter replaces the old one on every response, so the dropdown
					// shows only the latest suggestions; an empty body leaves them as they were.
					List<String> list=JSONArray.parseArray(response, String.class);
					poiadapter=new ArrayAdapter<String>(SearchShopActivity.this, android.R.layout.simple_list_item_1,list);
					searchtext.setAdapter(poiadapter);
					poiadapter.notifyDataSetChanged();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// Failures show a fixed network-error string rather than the error's own message.
				AbToastUtil.showToast(SearchShopActivity.this, R.string.network_error);
			}
		}){
			@Override
			protected Map<String, String> getParams()throws AuthFailureError {
				Map<String,String> params = new ArrayMap<String, String>();
				// shopName is the text captured when the request was built, so a slow reply can
				// show suggestions for older text.
				params.put("shopName", shopName);
				return params;
			}
		};
		stringRequest.setShouldCache(false);
		stringRequest.setTag("searchShopname");
		EdmApplication.getRequestQueue().add(stringRequest);
	}

	/**
	 * 下拉刷新
	 */
	@Override
	public void onHeaderRefresh(AbPullToRefreshView view) {
		//判断是否有网络
		if (!AbWifiUtil.isConnectivity(this)) {
			// Without connectivity, page, list and the footer stay as they were, and only a toast
			// appears.
			AbToastUtil.showToast(this, "请链接网络");
		}else{
			// Page and list are reset together before reloading, so the first page is not added
			// after stale rows; the footer of the last result goes and more pages can load again.
			page=1;
			list.clear();
			if (shopadapter != null) {
				shopadapter.notifyDataSetChanged();
			}
			shoplistview.removeFooterView(footer);
			mPullRefreshView.setLoadMoreEnable(true);
			//重新加载数据
			http2();
			//更新完后调用该方法结束刷新
			mPullRefreshView.onHeaderRefreshFinish();
		}
	}
	
	/**
	 * 加载下一页
	 */
	@Override
	public void onFooterLoad(AbPullToRefreshView view) {
		//判断是否有网络
		if (!AbWifiUtil.isConnectivity(this)) {
			// page is not incremented here, so the next successful pull-up requests the same page
			// it would have requested.
			AbToastUtil.showToast(this, "请链接网络");
		}else{
			// Incremented before http2 so that getParams sends the next page number; a failed
			// request still leaves page advanced.
			page++;
			// Load-more finishes before the request is even queued; the new rows appear later,
			// when the response is appended to list.
			mPullRefreshView.onFooterLoadFinish();
			//http请求	
			http2();
		}
	}
	
	
}
