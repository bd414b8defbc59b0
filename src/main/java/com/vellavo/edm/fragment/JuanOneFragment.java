/*
 * Shows a paged list of coupons requested with state "0", fetched when the onFirstUserVisible hook
 * first runs rather than at creation. Each response is parsed as a JSON array and appended to
 * templist, which backs one adapter created on the first response. A footer pull advances pageNum
 * by 10 and requests the next batch; a header pull, or an OnZhuansuccess event that starts one,
 * resets to pageNum 1 with an empty list. A response shorter than 10 items adds the no-more footer
 * and disables both pulls.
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
import com.vellavo.edm.adapter.JuanOneAdapter;
import com.vellavo.edm.bean.Constant;
import com.vellavo.edm.bean.Coupon;
import com.vellavo.edm.bean.EdmApplication;
import com.vellavo.edm.listener.OnZhuansuccess;
import com.vellavo.edm.ui.MyJuanActivity;
import com.vellavo.edm.util.MyRequest;
import com.alrelio.activitynew.R;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class JuanOneFragment extends BaseLazyFragment implements AbPullToRefreshView.OnHeaderRefreshListener, AbPullToRefreshView.OnFooterLoadListener {
    private View homeview;
    private List<Coupon> list;

    private MyJuanActivity activity;
    private ListView juanonelist;
    private JuanOneAdapter adapter;
    private AbPullToRefreshView mPullRefreshView;
    /**
     * Offset sent as pageNum: 1 for the first batch, then 11, 21 and so on as footer loads add 10.
     */
    private int pageNum = 1;
    /**
     * Coupons of all loaded batches; the adapter holds this same list, so addAll or clear followed
     * by notifyDataSetChanged updates the rows.
     */
    private ArrayList<Coupon> templist = new ArrayList<Coupon>();
    
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = (MyJuanActivity) activity;
    }

    /**
     * mPullRefreshView must already be found, so this handler assumes onCreateView has run.
     */
    public void onEvent(OnZhuansuccess zhuansuccess) {
        mPullRefreshView.headerRefreshing();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);


    }
    
    /**
     * 根据页面的id查找view
     */
    private void initView() {
        mPullRefreshView = (AbPullToRefreshView) homeview.findViewById(R.id.mPullRefreshView);
        juanonelist =(ListView) homeview.findViewById(R.id.juanonelist);   
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (homeview == null) {
            homeview = inflater.inflate(R.layout.juanonefragment, null);
            initView();
        }
        return homeview;
    }

	@Override
	public void onFirstUserVisible() {
		super.onFirstUserVisible();
		
		mPullRefreshView = (AbPullToRefreshView) homeview
				.findViewById(R.id.mPullRefreshView);
		// Listeners are attached only here, so pulls do nothing before the fragment is first
		// shown; the first batch is then requested.
		mPullRefreshView.setOnHeaderRefreshListener(this);
		mPullRefreshView.setOnFooterLoadListener(this);
		mPullRefreshView.getHeaderView().setHeaderProgressBarDrawable(
				this.getResources().getDrawable(R.drawable.progress_circular));
		mPullRefreshView.getFooterView().setFooterProgressBarDrawable(
				this.getResources().getDrawable(R.drawable.progress_circular));
		http();
	}

	private void http() {
        MyRequest request = new MyRequest(Request.Method.POST,new Constant().couponlist, new Response.Listener<String>() {

            @Override
            public void onResponse(String data) {
                if (!TextUtils.isEmpty(data)) {

                    list = JSON.parseArray(data, Coupon.class);
                    // A page shorter than 10 items is taken as the last page. The no-more footer
                    // is added once (a refresh after a present comes here again), and both pull
                    // directions are disabled, including refresh.
                    if (list.size() < 10 && juanonelist.getFooterViewsCount() == 0) {

                        View footView = activity.getLayoutInflater().inflate(R.layout.list_footer_nomore, null);
                        juanonelist.addFooterView(footView);
                        mPullRefreshView.setLoadMoreEnable(false);
                        mPullRefreshView.setPullRefreshEnable(false);
                    }
                    // Batches are appended; only the first response creates and binds the adapter,
                    // later ones just notify it.
                    templist.addAll(list);
                    if (adapter == null) {
                        adapter = new JuanOneAdapter(templist,activity);
                        juanonelist.setAdapter(adapter);
                    } else {
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError arg0) {
                // 加载更多失败时退回偏移，下次上拉重新加载这一批
                if (pageNum > 1) {
                    // Example: failing at 21 sets 11, and the next footer pull adds 10 back to 21;
                    // at 1 nothing changes.
                    pageNum = pageNum - 10;
                }
                AbToastUtil.showToast(activity, R.string.network_error);
            }
        }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new ArrayMap<String, String>();
                map.put("state", "0");
                map.put("pageNum", pageNum + "");
                return map;
            }
        };
        request.setTag("http");
        request.setShouldCache(false);

        EdmApplication.getRequestQueue().add(request);

    }

	@Override
	public void onFooterLoad(AbPullToRefreshView view) {
		// Without connectivity only a toast is shown and pageNum stays unchanged.
		if (!AbWifiUtil.isConnectivity(activity)) {
			AbToastUtil.showToast(activity, "请链接网络");
			return;
		} else {
			pageNum = pageNum + 10;
			// The footer spinner is finished before the request is queued, not when it answers.
			mPullRefreshView.onFooterLoadFinish();
			http();
		}

	}

	@Override
	public void onHeaderRefresh(AbPullToRefreshView view) {
		if (!AbWifiUtil.isConnectivity(activity)) {
			AbToastUtil.showToast(activity, "请链接网络");
			return;
		} else {
			pageNum = 1;
			// Clearing templist and notifying empties the shown rows before the first batch is
			// requested again; the header spinner is then finished without waiting for the
			// response.
			templist.clear();
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
			http();
			mPullRefreshView.onHeaderRefreshFinish();
		}

	}

}
