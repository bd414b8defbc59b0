/*
 * Shows the order center tab for order_status "2" as a pull-to-refresh list, fetching pages with
 * http() from onFirstUserVisible, header refresh and footer load. Responses are parsed as JSON
 * arrays of OrderCenterList and appended to orderList, which a single adapter displays. That
 * adapter is created on the first parsed response and only notified afterwards. A page shorter
 * than 10 items adds a no-more footer and turns off both loading more and pull-to-refresh. Tapping
 * an order row opens FindOrderDetailsActivity with its order id.
 */
package com.vellavo.edm.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ab.network.toolbox.AuthFailureError;
import com.ab.network.toolbox.Request;
import com.ab.network.toolbox.Response;
import com.ab.network.toolbox.VolleyError;
import com.ab.util.AbToastUtil;
import com.ab.util.AbWifiUtil;
import com.ab.view.pullview.AbPullToRefreshView;
import com.alibaba.fastjson.JSON;
import com.vellavo.edm.adapter.CommonAdapter;
import com.vellavo.edm.adapter.ViewHolder;
import com.vellavo.edm.bean.Constant;
import com.vellavo.edm.bean.EdmApplication;
import com.vellavo.edm.bean.OrderCenterList;
import com.vellavo.edm.ui.FindOrderDetailsActivity;
import com.vellavo.edm.ui.OrderCenterActivity;
import com.vellavo.edm.util.MyRequest;
import com.vellavo.edm.util.StringUtil;
import com.alrelio.activitynew.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class OrderTwoFragment extends BaseLazyFragment implements
		AbPullToRefreshView.OnHeaderRefreshListener, AbPullToRefreshView.OnFooterLoadListener {
	/**
	 * Set by the cast in onAttach, which throws ClassCastException for a host that is not
	 * OrderCenterActivity.
	 */
	private OrderCenterActivity activity;
	/**
	 * Last parsed page only; its size decides whether this was the final page.
	 */
	private List<OrderCenterList> list;
	private ListView order_list_two;
	private CommonAdapter<OrderCenterList> listadapter;
	private View homeview;
	private AbPullToRefreshView mPullRefreshView;// 刷新,加载
	/**
	 * Sent as pageNum: 1 at start and after a refresh, plus 10 per footer load, so loads send 1,
	 * 11, 21.
	 */
	private int pageNum = 1;
	/**
	 * Every row shown, in arrival order; row clicks index into it.
	 */
	private ArrayList<OrderCenterList> orderList = new ArrayList<OrderCenterList>();

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = (OrderCenterActivity) activity;
	}

	/**
	 * Queues one uncached POST; orderList and the adapter change only in the listener, after this
	 * method returns.
	 */
	private void http() {
		MyRequest request = new MyRequest(Request.Method.POST, new Constant().orderlist,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String data) {
						// A "notlogin" body is no JSON and is ignored, as in OrderOneFragment.
						if (!TextUtils.isEmpty(data) && !data.equals("notlogin")) {
							list = JSON.parseArray(data, OrderCenterList.class);
							// A page of fewer than 10 items, for example 7, counts as the last
							// one: the footer is added and both pull gestures are turned off by
							// the two setters.
							if (list.size() < 10) {
								View footView = activity.getLayoutInflater()
										.inflate(R.layout.list_footer_nomore,
												null);
								order_list_two.addFooterView(footView);
								mPullRefreshView.setLoadMoreEnable(false);
								mPullRefreshView.setPullRefreshEnable(false);
							}
							// Rows are appended after the footer check, so a short final page
							// still shows its rows, above the footer.
							orderList.addAll(list);
							// The first parsed response creates the adapter over orderList itself;
							// later ones only notify it, since their rows are already in that
							// list.
							if (listadapter == null) {
								listadapter = new CommonAdapter<OrderCenterList>(
										activity, orderList,
										R.layout.order_listview) {
									@Override
									public void convert(ViewHolder helper,
											OrderCenterList item) {
										helper.setText(R.id.order_time,
												item.getOrder_time());
										// Concatenating with "" gives the id as text, so a null id
										// shows as "null".
										helper.setText(
												R.id.order_id,
												item.getOrder_id() + "");
										helper.setText(R.id.order_shop_name,
												item.getOrder_shop_name());
										helper.setText(
												R.id.order_price,
												item.getOrder_price());
										helper.setText(R.id.order_status,
												StringUtil.getOrderflagName(item.getOrder_status()));
										helper.setImageByUrl(
												R.id.order_shop_icon,
												StringUtil.getShopPicSrc(item.getOrder_shop_id()));
									}
								};
								order_list_two.setAdapter(listadapter);
							} else {
								listadapter.notifyDataSetChanged();
							}
						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						// Failures only toast; orderList is untouched and pageNum keeps any value
						// a footer load gave it.
						AbToastUtil.showToast(activity, R.string.network_error);
					}
				}) {
			@Override
			protected Map<String, String> getParams()
					throws AuthFailureError {
				ArrayMap<String, String> params = new ArrayMap<String, String>();
				// The tab's status is fixed at "2"; pageNum is read each time getParams runs.
				params.put("order_status", "2");
				params.put("pageNum", pageNum + "");
				return params;
			}
		};
		// Caching is off so repeated pages are not answered from the request cache.
		request.setShouldCache(false);
		EdmApplication.getRequestQueue().add(request);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated once; initView and its click listener run only with this first inflation.
		if (null == homeview) {
			homeview = inflater.inflate(R.layout.twofragment, null);
			initView();
		}
		return homeview;
	}

	private void initView() {
		order_list_two = (ListView) homeview.findViewById(R.id.order_list_two);
		mPullRefreshView = (AbPullToRefreshView) homeview
				.findViewById(R.id.mPullRefreshView);
		order_list_two.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				// the "no more" footer row has no order behind it
				if (position >= orderList.size()) {
					return;
				}
				String orderid = orderList.get(position).getOrder_id();
				Intent intent = new Intent(activity,
						FindOrderDetailsActivity.class);
				intent.putExtra("orderid", orderid);
				startActivity(intent);
			}
		});
	}

	@Override
	public void onFirstUserVisible() {
		super.onFirstUserVisible();
		// Wires this fragment as header and footer listener before the first request, so pulls are
		// handled only after the tab is first shown.
		mPullRefreshView = (AbPullToRefreshView) homeview
				.findViewById(R.id.mPullRefreshView);
		mPullRefreshView.setOnHeaderRefreshListener(this);
		mPullRefreshView.setOnFooterLoadListener(this);
		mPullRefreshView.getHeaderView().setHeaderProgressBarDrawable(
				getResources().getDrawable(R.drawable.progress_circular));
		mPullRefreshView.getFooterView().setFooterProgressBarDrawable(
				getResources().getDrawable(R.drawable.progress_circular));
		http();
	}

	@Override
	public void onFooterLoad(AbPullToRefreshView arg0) {
		// Without connectivity only a toast appears and pageNum is unchanged.
		if (!AbWifiUtil.isConnectivity(activity)) {
			AbToastUtil.showToast(activity, "请链接网络");
		} else {
			// From 1 the next request sends 11; the footer spinner is ended before the request is
			// queued.
			pageNum = pageNum + 10;
			mPullRefreshView.onFooterLoadFinish();
			http();
		}
	}

	@Override
	public void onHeaderRefresh(AbPullToRefreshView arg0) {
		if (!AbWifiUtil.isConnectivity(activity)) {
			AbToastUtil.showToast(activity, "请链接网络");
		} else {
			// Resets the page so the request asks for the first page again.
			pageNum = 1;
			// Cleared before the new first page arrives, so the refreshed results replace the old
			// rows instead of being added to them. The list is told of the clear at once.
			orderList.clear();
			if (listadapter != null) {
				listadapter.notifyDataSetChanged();
			}
			http();
			// The header spinner ends right after queuing, before the response arrives.
			mPullRefreshView.onHeaderRefreshFinish();
		}
	}
}
