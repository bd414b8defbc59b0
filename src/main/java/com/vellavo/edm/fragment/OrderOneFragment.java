/*
 * Shows a paged list of orders fetched by POSTing order_status "c" and pageNum to the order-list
 * address, in a pull-to-refresh view. The root view is inflated once, initView binds a click
 * handler that opens an order's details, and the listeners and first request are set up in
 * onFirstUserVisible. Replies are parsed into OrderCenterList rows and appended to tmplist, which
 * backs the adapter; a "notlogin" reply is skipped. Requests carry the tag "orderlistone" and are
 * cancelled in onStop, so replies still pending when the fragment stops are dropped.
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

public class OrderOneFragment extends BaseLazyFragment implements
		AbPullToRefreshView.OnHeaderRefreshListener, AbPullToRefreshView.OnFooterLoadListener {

	/**
	 * Assigned in onAttach; used to inflate the footer, build the adapter, show toasts and start
	 * the details screen.
	 */
	private OrderCenterActivity activity;
	private View homeview;

	/**
	 * pageNum sent to the server: 1 at first, plus 10 per footer load (1, 11, 21...), back to 1 on
	 * a header refresh.
	 */
	private int pageNum = 1;

	/**
	 * The latest parsed batch only; tmplist holds every row shown.
	 */
	private List<OrderCenterList> list;
	private CommonAdapter<OrderCenterList> listadapter;

	private ListView order_list_doing;
	private AbPullToRefreshView mPullRefreshView;// 下拉刷新、上拉加载更多

	/**
	 * Backing list of the adapter and the source for item clicks, so list positions map to indexes
	 * here.
	 */
	private ArrayList<OrderCenterList> tmplist = new ArrayList<OrderCenterList>();

	@Override
	public void onAttach(Activity act) {
		super.onAttach(act);
		// Hosting this fragment in anything but an OrderCenterActivity throws ClassCastException
		// here.
		activity = (OrderCenterActivity) act;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public void onStop() {
		super.onStop();
		// Cancels every queued request carrying this tag, so no reply from before the stop reaches
		// the list.
		EdmApplication.getRequestQueue().cancelAll("orderlistone");
	}

	private void http() {
		MyRequest request = new MyRequest(Request.Method.POST,
				new Constant().orderlist, new Response.Listener<String>() {
					@Override
					public void onResponse(String data) {
						if (!TextUtils.isEmpty(data)) {
							// A "notlogin" reply is not parsed; the list stays as it was.
							if (!data.equals("notlogin")) {
								list = JSON.parseArray(data,
										OrderCenterList.class);
								// Fewer than 10 rows marks the last batch: the "no more" footer is
								// added and both loading and refresh are turned off, so 6 rows end
								// paging and 10 leave it on.
								if (list.size() < 10) {
									View footView = activity
											.getLayoutInflater()
											.inflate(
													R.layout.list_footer_nomore,
													null);
									order_list_doing.addFooterView(footView);
									mPullRefreshView.setLoadMoreEnable(false);
									mPullRefreshView
											.setPullRefreshEnable(false);
								}
								// Rows are appended, keeping earlier batches in place.
								tmplist.addAll(list);
								// The adapter is created and bound on the first parsed reply;
								// later ones only notify it, since it already wraps tmplist.
								if (listadapter == null) {
									listadapter = new CommonAdapter<OrderCenterList>(
											activity, tmplist,
											R.layout.order_listview) {
										@Override
										public void convert(ViewHolder helper,
												OrderCenterList item) {
											helper.setText(
													R.id.order_time,
													item.getOrder_time());
											helper.setText(
													R.id.order_id,
													item.getOrder_id() + "");
											helper.setText(
													R.id.order_shop_name,
													item.getOrder_shop_name());
											helper.setText(
													R.id.order_price,
													item.getOrder_price());
											// The status code is shown through
											// StringUtil.getOrderflagName, not as it arrives.
											helper.setText(
													R.id.order_status,
													StringUtil
															.getOrderflagName(item
																	.getOrder_status()));
											// The shop icon URL comes from
											// StringUtil.getShopPicSrc, given the shop id.
											helper.setImageByUrl(
													R.id.order_shop_icon,
													StringUtil
															.getShopPicSrc(item
																	.getOrder_shop_id()));
										}
									};
									order_list_doing.setAdapter(listadapter);
								} else {
									listadapter.notifyDataSetChanged();
								}
							}
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// Unlike the coupon lists, a failure here does not roll pageNum back, so
						// the next footer load moves on by another 10.
						AbToastUtil.showToast(activity,
								R.string.network_error);
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> params = new ArrayMap<String, String>();
				// This list always asks for order_status "c"; pageNum goes as decimal text.
				params.put("order_status", "c");
				params.put("pageNum", pageNum + "");
				return params;
			}
		};
		request.setShouldCache(false);
		// This tag is what onStop cancels by.
		request.setTag("orderlistone");
		EdmApplication.getRequestQueue().add(request);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is inflated once and kept, so the click listener is bound a single time.
		if (homeview == null) {
			homeview = inflater.inflate(R.layout.onefragment, null);
			initView();
		}
		return homeview;
	}

	private void initView() {
		mPullRefreshView = (AbPullToRefreshView) homeview
				.findViewById(R.id.mPullRefreshView);
		order_list_doing = (ListView) homeview
				.findViewById(R.id.order_list_doing);
		order_list_doing.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// the "no more" footer row has no order behind it
				if (position >= tmplist.size()) {
					return;
				}
				// The tapped row's order id is passed to FindOrderDetailsActivity as the "orderid"
				// extra.
				String orderid = tmplist.get(position).getOrder_id();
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
		// Pull listeners and spinner drawables are attached here rather than in initView.
		mPullRefreshView = (AbPullToRefreshView) homeview
				.findViewById(R.id.mPullRefreshView);
		// 设置监听器
		mPullRefreshView.setOnHeaderRefreshListener(this);
		mPullRefreshView.setOnFooterLoadListener(this);

		// 下拉刷新样式
		mPullRefreshView.getHeaderView().setHeaderProgressBarDrawable(
				getResources().getDrawable(R.drawable.progress_circular));
		mPullRefreshView.getFooterView().setFooterProgressBarDrawable(
				getResources().getDrawable(R.drawable.progress_circular));
		// First load, sent with pageNum 1.
		http();
	}

	@Override
	public void onUserVisible() {
		super.onUserVisible();
	}

	@Override
	public void onUserInvisible() {
		super.onUserInvisible();
	}

	@Override
	public void onFooterLoad(AbPullToRefreshView view) {
		// Offline, only a toast is shown and pageNum keeps its value.
		if (!AbWifiUtil.isConnectivity(activity)) {
			AbToastUtil.showToast(activity, "请链接网络");
		} else {
			// The offset moves before the request, and the footer spinner is closed without
			// waiting for the reply.
			pageNum += 10;
			mPullRefreshView.onFooterLoadFinish();
			http();
		}
	}

	@Override
	public void onHeaderRefresh(AbPullToRefreshView view) {
		if (!AbWifiUtil.isConnectivity(activity)) {
			AbToastUtil.showToast(activity, "请链接网络");
		} else {
			// Reset so the refill begins at the first offset.
			pageNum = 1;
			// The data is emptied before the request, and the list is told at once; the new rows
			// show when the response notifies the adapter again.
			tmplist.clear();
			if (listadapter != null) {
				listadapter.notifyDataSetChanged();
			}
			http();
			// The header spinner closes once the request is queued, not when the reply comes.
			mPullRefreshView.onHeaderRefreshFinish();
		}
	}

}
