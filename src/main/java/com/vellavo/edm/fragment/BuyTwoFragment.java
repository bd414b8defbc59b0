/*
 * Shows a paged list from the seckilltow endpoint inside a BuyintimeActivity, with the same paging
 * flow as the seckilltoday list but no tap action. The layout is inflated once and cached. The
 * first time the fragment becomes visible, it registers itself for pull-down and pull-up and
 * requests the first page. Each response is appended to templist, which the adapter shows. pageNum
 * moves by 10 per footer load, moves back by 10 on a failed request, and returns to 1 with a
 * cleared list on refresh.
 */
package com.vellavo.edm.fragment;

import android.app.Activity;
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
import com.vellavo.edm.adapter.BuyAdapter;
import com.vellavo.edm.bean.BuyintimeList;
import com.vellavo.edm.bean.Constant;
import com.vellavo.edm.bean.EdmApplication;
import com.vellavo.edm.bean.LocationProvider;
import com.vellavo.edm.ui.BuyintimeActivity;
import com.vellavo.edm.util.MyRequest;
import com.alrelio.activitynew.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 秒杀列表（seckilltow）
 */
public class BuyTwoFragment extends BaseLazyFragment implements AbPullToRefreshView.OnHeaderRefreshListener, AbPullToRefreshView.OnFooterLoadListener{
	private BuyintimeActivity activity;
	private LocationProvider provider;
	private View homeview;
	private ListView buytwolistview;
	private BuyAdapter listadapter;
	private AbPullToRefreshView mPullRefreshView;
	private int pageNum = 1;
	private List<BuyintimeList> list;
	private ArrayList<BuyintimeList> templist = new ArrayList<BuyintimeList>();
	
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = (BuyintimeActivity) activity;
		// The provider is kept from the host activity because every request's getParams reads the
		// user map point from it; the cast requires a BuyintimeActivity host.
		this.provider = this.activity.provider;
	}
	
	@Override
	public void onFirstUserVisible() {
		super.onFirstUserVisible();
		// homeview must already exist here, so this depends on onCreateView having run first.
		mPullRefreshView = (AbPullToRefreshView) homeview.findViewById(R.id.mPullRefreshView);
		mPullRefreshView.setOnHeaderRefreshListener(this);
		mPullRefreshView.setOnFooterLoadListener(this);
		mPullRefreshView.getHeaderView().setHeaderProgressBarDrawable(this.getResources().getDrawable(R.drawable.progress_circular));
		mPullRefreshView.getFooterView().setFooterProgressBarDrawable(this.getResources().getDrawable(R.drawable.progress_circular));
		http();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Reusing the cached view avoids inflating again and adding a second click listener.
		if(homeview == null){
			homeview = inflater.inflate(R.layout.buytwofragment, null);
			initView();
		}
		return homeview;
	}
	
	private void initView() {
		mPullRefreshView = (AbPullToRefreshView) homeview.findViewById(R.id.mPullRefreshView);
		buytwolistview = (ListView) homeview.findViewById(R.id.buytwolistview);
		// The listener body is empty, so tapping a row has no effect.
		buytwolistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			}
		});
	}
	private void http(){
		MyRequest request = new MyRequest(Request.Method.POST, new Constant().seckilltow, new Response.Listener<String>() {

				@Override
				public void onResponse(String data) {
					if(!TextUtils.isEmpty(data)){
						list = JSON.parseArray(data, BuyintimeList.class);
						// Fewer than 10 rows marks the end of the data: a no-more footer is
						// attached and both pull gestures are switched off.
						if(list.size()<10){
							View footView = activity.getLayoutInflater().inflate(R.layout.list_footer_nomore, null);
							buytwolistview.addFooterView(footView);
							mPullRefreshView.setLoadMoreEnable(false);
							mPullRefreshView.setPullRefreshEnable(false);
						}
						templist.addAll(list);
						// Only the first response that has data creates the adapter over templist;
						// after that, appending to templist and notifying is enough.
						if(listadapter == null){
							listadapter = new BuyAdapter(templist);
							buytwolistview.setAdapter(listadapter);
						}else{
							listadapter.notifyDataSetChanged();
						}
					}
				}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// 加载更多失败时退回偏移，下次上拉重新加载这一批
				if(pageNum > 1){
					// A failed request at 31 returns pageNum to 21, so the next pull-up sends 31
					// again.
					pageNum=pageNum-10;
				}
				AbToastUtil.showToast(activity,R.string.network_error);
			}}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				ArrayMap<String,String> map = new ArrayMap<String, String>();
				map.put("pageNum", pageNum+"");
				map.put("usermappoint", provider.getLocation().getUserMappoint());
				return map;
			}};
		request.setShouldCache(false);
		EdmApplication.getRequestQueue().add(request);
	}

	@Override
	public void onFooterLoad(AbPullToRefreshView view) {
		if(AbWifiUtil.isConnectivity(activity)){
			// Adds 10 before sending, so the request carries the next value, for example 11 after
			// 1.
			pageNum=pageNum+10;
			mPullRefreshView.onFooterLoadFinish();
			http();
		}else{
			AbToastUtil.showToast(activity, "请链接网络");
			
		}
	}
	@Override
	public void onHeaderRefresh(AbPullToRefreshView view) {
		if(AbWifiUtil.isConnectivity(activity)){
			pageNum = 1;
			// The old rows are removed and the adapter is notified before the request, so the
			// first page is not appended after stale rows.
			templist.clear();
			if(listadapter != null){
				listadapter.notifyDataSetChanged();
			}
			http();
			mPullRefreshView.onHeaderRefreshFinish();
		}else{
			AbToastUtil.showToast(activity, "请链接网络");
		}
	}
	
}
