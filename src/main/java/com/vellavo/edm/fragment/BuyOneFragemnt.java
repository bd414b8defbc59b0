/*
 * Shows a paged list from the seckilltoday endpoint inside a BuyintimeActivity and opens a detail
 * screen when a row is tapped. onCreateView inflates and wires the list once. onFirstUserVisible
 * hooks the pull callbacks and sends the first request. http posts pageNum and the user map point
 * and appends the parsed rows to templist, which backs the adapter. Footer loads raise pageNum by
 * 10, failures lower it again, and header refreshes reset it to 1 and clear the rows.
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
import com.vellavo.edm.adapter.BuyAdapter;
import com.vellavo.edm.bean.BuyintimeList;
import com.vellavo.edm.bean.Constant;
import com.vellavo.edm.bean.EdmApplication;
import com.vellavo.edm.bean.LocationProvider;
import com.vellavo.edm.ui.BuyDetailActivity;
import com.vellavo.edm.ui.BuyintimeActivity;
import com.vellavo.edm.util.MyRequest;
import com.alrelio.activitynew.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 今日秒杀列表
 */
public class BuyOneFragemnt extends BaseLazyFragment implements AbPullToRefreshView.OnHeaderRefreshListener, AbPullToRefreshView.OnFooterLoadListener{
	private BuyintimeActivity activity;
	private LocationProvider provider;
	private View homeview;
	private ListView buyonelistview;
	private BuyAdapter listadapter;
	private AbPullToRefreshView mPullRefreshView;
	private int pageNum = 1;
	private List<BuyintimeList> list;
	private ArrayList<BuyintimeList> templist = new ArrayList<BuyintimeList>();
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast throws ClassCastException if the host is any other activity type. The provider
		// is read here because getParams needs it for every request.
		this.activity = (BuyintimeActivity) activity;
		this.provider = this.activity.provider;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The inflated view is kept, so later calls return it without inflating or wiring the list
		// again.
		if(homeview == null){
			homeview = inflater.inflate(R.layout.buyonefragment, null);
			initView();
		}
		return homeview;
	}
	
	private void initView() {
		mPullRefreshView = (AbPullToRefreshView) homeview.findViewById(R.id.mPullRefreshView);
		buyonelistview = (ListView) homeview.findViewById(R.id.buyonelistview);
		buyonelistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				//当成加载更多的item
				if(position >= templist.size()){
					
				}else{
					if(id == -1){
						return;
					}else{
						Intent infointent = new Intent(activity, BuyDetailActivity.class);
						infointent.putExtra("shopname", templist.get(position).getSeckill_shopname());
						infointent.putExtra("seckill_aid", templist.get(position).getSeckill_aid());
						startActivity(infointent);
					}
				}
			}
		});
	}
	@Override
	public void onFirstUserVisible() {
		super.onFirstUserVisible();
		// Relies on onCreateView having already inflated homeview.
		mPullRefreshView = (AbPullToRefreshView) homeview.findViewById(R.id.mPullRefreshView);
		mPullRefreshView.setOnHeaderRefreshListener(this);
		mPullRefreshView.setOnFooterLoadListener(this);
		mPullRefreshView.getHeaderView().setHeaderProgressBarDrawable(this.getResources().getDrawable(R.drawable.progress_circular));
		mPullRefreshView.getFooterView().setFooterProgressBarDrawable(this.getResources().getDrawable(R.drawable.progress_circular));
		http();
	}
	
	private void http(){
		MyRequest request = new MyRequest(Request.Method.POST, new Constant().seckilltoday, new Response.Listener<String>() {

				@Override
				public void onResponse(String data) {
					if(!TextUtils.isEmpty(data)){
						list = JSON.parseArray(data, BuyintimeList.class);
						// A page with fewer than 10 rows is taken as the last one. A no-more
						// footer is added and both pull directions are disabled, so neither
						// gesture can start a request afterwards.
						if(list.size()<10){
							View footView = activity.getLayoutInflater().inflate(R.layout.list_footer_nomore, null);
							buyonelistview.addFooterView(footView);
							mPullRefreshView.setLoadMoreEnable(false);
							mPullRefreshView.setPullRefreshEnable(false);
						}
						templist.addAll(list);
						// The adapter is built on templist at the first non-empty response. Later
						// responses only notify it, because the rows were already appended to that
						// same list.
						if(listadapter == null){
							listadapter = new BuyAdapter(templist);
							buyonelistview.setAdapter(listadapter);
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
					// For example, a failed load at 21 goes back to 11, while a failure at 1
					// leaves it at 1.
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
			// pageNum steps 1, 11, 21 and so on, matching the 10 that onResponse treats as a full
			// page.
			pageNum=pageNum+10;
			// The footer spinner is closed right away, before the response arrives.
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
			// Clearing first keeps the refreshed rows from being appended after the old ones;
			// until the response arrives, the list shows empty.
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
