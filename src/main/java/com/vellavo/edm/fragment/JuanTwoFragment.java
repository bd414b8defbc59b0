/*
 * Lists coupons for state "1" in a pull-to-refresh view, paging through the coupon-list address by
 * POST. The root view is built once in onCreateView, and the listeners and the first request wait
 * for onFirstUserVisible. Each reply is parsed into Coupon objects and appended to templist, which
 * backs the adapter. A footer pull adds 10 to pageNum and fetches more, a header pull clears
 * templist and starts again from 1, and a short batch turns both pulls off.
 */
package com.vellavo.edm.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.vellavo.edm.bean.Coupon;
import com.vellavo.edm.bean.EdmApplication;
import com.vellavo.edm.ui.MyJuanActivity;
import com.vellavo.edm.util.MyRequest;
import com.alrelio.activitynew.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class JuanTwoFragment extends BaseLazyFragment implements
		AbPullToRefreshView.OnHeaderRefreshListener, AbPullToRefreshView.OnFooterLoadListener {

	/**
	 * Set in onAttach; it serves as the context for the footer, the adapter and the toasts.
	 */
	private MyJuanActivity activity;
	private View homeview;

	/**
	 * Offset sent as pageNum: 1 at first, then 11, 21 and so on after each footer load, and 1
	 * again after a header refresh.
	 */
	private int pageNum = 1;

	/**
	 * Only the newest batch; the accumulated rows are in templist.
	 */
	private List<Coupon> list;
	private CommonAdapter<Coupon> listadapter;

	private ListView juantowlist;
	
	private AbPullToRefreshView mPullRefreshView;// 下拉刷新、上拉加载更多

	/**
	 * The adapter reads this list directly, so rows are added or cleared in place and the adapter
	 * is then notified.
	 */
	private ArrayList<Coupon> templist = new ArrayList<Coupon>();

	@Override
	public void onAttach(Activity act) {
		super.onAttach(act);
		// The host must be a MyJuanActivity, or this cast throws ClassCastException.
		activity = (MyJuanActivity) act;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Caching the view means initView runs once even if onCreateView is called again.
		if (homeview == null) {
			homeview = inflater.inflate(R.layout.juantowfragment, null);
			initView();
		}
		return homeview;
	}

	@Override
	public void onFirstUserVisible() {
		super.onFirstUserVisible();
		// Listeners and drawables are attached only here, so no pull is handled before this
		// callback.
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
		// Initial request, sent with pageNum 1.
		http();
	}

	private void initView() {
		mPullRefreshView = (AbPullToRefreshView) homeview
				.findViewById(R.id.mPullRefreshView);
		juantowlist = (ListView) homeview.findViewById(R.id.juantowlist);
	}

	private void http() {
		MyRequest request = new MyRequest(Request.Method.POST,
				new Constant().couponlist, new Response.Listener<String>() {
					@Override
					public void onResponse(String data) {
						// An empty reply is dropped without touching the list or the pull state.
						if (TextUtils.isEmpty(data)) {
							return;
						}
						list = JSON.parseArray(data, Coupon.class);
						// A batch under 10 rows counts as the end: the "no more" footer is added
						// and both loading and refresh are disabled, so 9 rows end paging and 10
						// keep it on.
						if (list.size() < 10) {
							View footView = activity.getLayoutInflater()
									.inflate(R.layout.list_footer_nomore, null);
							juantowlist.addFooterView(footView);
							mPullRefreshView.setLoadMoreEnable(false);
							mPullRefreshView.setPullRefreshEnable(false);
						}
						// Appending keeps earlier batches above the new one.
						templist.addAll(list);
						// First non-empty reply creates and binds the adapter over templist; later
						// replies only notify it.
						if (listadapter == null) {
							listadapter = new CommonAdapter<Coupon>(activity,
									templist, R.layout.coupon_listview) {
								@Override
								public void convert(ViewHolder helper,
										Coupon item) {
									helper.setText(
											R.id.coupon_no_listview,
											item.getCoupon_no());
									helper.setText(
											R.id.coupon_endtime_listview,
											"到期时间: " + item.getEndtime());
									helper.setText(
											R.id.coupon_amount_listview, "¥"
													+ item.getAmount());
									// The present view is hidden in every row of this list.
									helper.getView(R.id.coupon_present_listview)
											.setVisibility(View.GONE);
								}
							};
							juantowlist.setAdapter(listadapter);
						} else {
							listadapter.notifyDataSetChanged();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// 加载更多失败时退回偏移，下次上拉重新加载这一批
						if (pageNum > 1) {
							// For instance a failure at 21 brings it back to 11, and the first
							// request at 1 is left unchanged.
							pageNum -= 10;
						}
						AbToastUtil.showToast(activity,
								R.string.network_error);
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> params = new ArrayMap<String, String>();
				// State "1" is fixed for this list; pageNum goes as decimal text.
				params.put("state", "1");
				params.put("pageNum", pageNum+"");
				return params;
			}
		};
		request.setTag("http");
		// Caching is off, so every load reaches the server.
		request.setShouldCache(false);
		EdmApplication.getRequestQueue().add(request);
	}

	@Override
	public void onFooterLoad(AbPullToRefreshView view) {
		// Without a connection only a toast appears and pageNum stays as it was.
		if (!AbWifiUtil.isConnectivity(activity)) {
			AbToastUtil.showToast(activity, "请链接网络");
		} else {
			// The offset moves before the request, and the footer spinner closes at once instead
			// of on the reply.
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
			// Back to the first offset for the refill.
			pageNum = 1;
			// Clearing happens before the request, and the adapter is told at once, so the old rows
			// go before the response refills them.
			templist.clear();
			if (listadapter != null) {
				listadapter.notifyDataSetChanged();
			}
			http();
			// The header spinner closes once the request is queued, before any reply.
			mPullRefreshView.onHeaderRefreshFinish();
		}
	}

}
