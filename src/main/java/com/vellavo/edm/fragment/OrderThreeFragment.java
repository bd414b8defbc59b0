/*
 * Shows one tab of the order center as a pull-to-refresh list of orders, fetched by POST requests
 * that carry order_status "9". The first request is sent from onFirstUserVisible. A header pull
 * resets pageNum to 1 and empties templist, a footer pull raises pageNum, and both then call
 * http(). Each response is parsed as a JSON array of OrderCenterList and appended to templist. One
 * adapter, created on the first parsed response and only notified afterwards, shows those rows,
 * and tapping a row opens FindOrderDetailsActivity with that order's id.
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

public class OrderThreeFragment extends BaseLazyFragment implements
		AbPullToRefreshView.OnHeaderRefreshListener, AbPullToRefreshView.OnFooterLoadListener {
	/**
	 * Set by the cast in onAttach, which throws ClassCastException if the host is any other
	 * activity; used as context for the adapter, toasts, the footer inflater and intents.
	 */
	private OrderCenterActivity activity;
	/**
	 * Holds only the most recently parsed page; its size decides whether the no-more footer is
	 * added.
	 */
	private List<OrderCenterList> list;
	private ListView order_list_three;
	private AbPullToRefreshView mPullRefreshView;// 刷新,加载
	private CommonAdapter<OrderCenterList> listadapter;
	/**
	 * Value sent as pageNum: it starts at 1 and each footer load adds 10, so successive loads send
	 * 1, 11, 21, and a header refresh sets it back to 1.
	 */
	private int pageNum = 1;
	/**
	 * Every row loaded since the last refresh, in arrival order; the adapter is given this list
	 * and row clicks index into it.
	 */
	private ArrayList<OrderCenterList> templist = new ArrayList<OrderCenterList>();
	/**
	 * Root view kept across onCreateView calls so the list, adapter and footer are built only
	 * once.
	 */
	private View homeview;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = (OrderCenterActivity) activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * Queues one uncached POST to the order list URL; templist and the adapter change only in the
	 * listener, after this method has returned.
	 */
	private void http() {
		MyRequest request = new MyRequest(Request.Method.POST, new Constant().orderlist,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String data) {
						// An empty or "notlogin" body is ignored entirely, so no footer is added
						// and loading more stays enabled.
						if (!TextUtils.isEmpty(data) && !data.equals("notlogin")) {
							list = JSON.parseArray(data, OrderCenterList.class);
							// Pages accumulate: a footer load adds its rows after the ones already
							// shown.
							templist.addAll(list);
							// The first parsed response creates the adapter over templist itself;
							// later responses only notify it, because their rows were already
							// added to that same list.
							if (listadapter == null) {
								listadapter = new CommonAdapter<OrderCenterList>(
										activity, templist,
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
								order_list_three.setAdapter(listadapter);
							} else {
								listadapter.notifyDataSetChanged();
							}
							// A page of fewer than 10 items is taken as the last one. The no-more
							// footer is added once (a refresh comes here again) and footer loading
							// is turned off. Pull-to-refresh stays enabled here, unlike in
							// OrderTwoFragment.
							if (list.size() < 10 && order_list_three.getFooterViewsCount() == 0) {
								View footView = activity.getLayoutInflater()
										.inflate(R.layout.list_footer_nomore,
												null);
								order_list_three.addFooterView(footView);
								mPullRefreshView.setLoadMoreEnable(false);
							}
						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						// A failed request only shows a toast; templist stays as it was and
						// pageNum keeps any value a footer load gave it.
						AbToastUtil.showToast(activity, R.string.network_error);

					}
				}) {
			@Override
			protected Map<String, String> getParams()
					throws AuthFailureError {
				// The tab's status is fixed at "9"; pageNum is read each time getParams runs.
				ArrayMap<String, String> params = new ArrayMap<String, String>();
				params.put("order_status", "9");
				params.put("pageNum", pageNum + "");
				return params;
			}
		};
		// Caching is off so a refresh or a repeated page is not answered from the request cache.
		request.setShouldCache(false);
		EdmApplication.getRequestQueue().add(request);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// initView runs only with the first inflation, so the click listener is set once.
		if (null == homeview) {
			homeview = inflater.inflate(R.layout.threefragment, null);
			initView();
		}
		return homeview;
	}

	private void initView() {
		mPullRefreshView = (AbPullToRefreshView) homeview
				.findViewById(R.id.mPullRefreshView);
		order_list_three = (ListView) homeview
				.findViewById(R.id.order_list_three);

		order_list_three.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				// the "no more" footer row has no order behind it
				if (position >= templist.size()) {
					return;
				}
				// position counts list rows including any footer, so it matches templist only while no
				// header view is added.
				String orderid = templist.get(position).getOrder_id();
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
		// Looks the refresh view up again and wires this fragment as header and footer listener
		// before the first request, so pulls are handled only once the tab has first been shown.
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
	public void onUserInvisible() {
		super.onUserInvisible();
	}

	@Override
	public void onUserVisible() {
		super.onUserVisible();
	}

	@Override
	public void onFooterLoad(AbPullToRefreshView arg0) {
		// Without connectivity only a toast appears and pageNum is left unchanged.
		if (!AbWifiUtil.isConnectivity(activity)) {
			AbToastUtil.showToast(activity, "请链接网络");
		} else {
			// From 1 the next request sends 11; the footer spinner is ended before the request is
			// queued, not when it answers.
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
			// templist is cleared before the request so the reloaded first page is not appended
			// after stale rows. The list is told at once, so it shows no rows until the response
			// arrives.
			templist.clear();
			if (listadapter != null) {
				listadapter.notifyDataSetChanged();
			}
			http();
			// The header spinner ends right after the request is queued, before its response
			// arrives.
			mPullRefreshView.onHeaderRefreshFinish();
		}
	}
}
