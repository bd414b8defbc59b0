/*
 * Lists the user's saved shops with pull-to-refresh and load-more paging. http() queues a POST
 * tagged "http" with the user's map point and pageNum, and each response appends the parsed shops
 * to templist, the list the adapter shows. onRefresh and EventBus StringBuilder events reset
 * pageNum to 1 and clear templist before asking again, while onLoad advances pageNum and appends.
 * EventBus registration starts in onCreate and ends in finish or, if still registered, in
 * onDestroy, and onStop cancels pending requests.
 */
package com.vellavo.edm.ui;

import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ab.network.toolbox.AuthFailureError;
import com.ab.network.toolbox.Request;
import com.ab.network.toolbox.Response;
import com.ab.network.toolbox.VolleyError;
import com.ab.util.AbToastUtil;
import com.ab.view.ioc.AbIocView;
import com.alibaba.fastjson.JSON;
import com.vellavo.edm.adapter.ShopCollectionAdapter;
import com.vellavo.edm.bean.Constant;
import com.vellavo.edm.bean.EdmApplication;
import com.vellavo.edm.bean.LocationProvider;
import com.vellavo.edm.bean.ShopCollection;
import com.vellavo.edm.common.AppManager;
import com.vellavo.edm.util.MyRequest;
import com.vellavo.edm.view.RefreshLayout;
import com.alrelio.activitynew.R;
import com.tencent.open.utils.Util;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 我收藏的店铺
 *
 */

public class ShopCollectionActivity extends BaseActivity implements View.OnClickListener,SwipeRefreshLayout.OnRefreshListener,RefreshLayout.OnLoadListener{

	@AbIocView(id=R.id.title_return)
	ImageView title_return;
	
	@AbIocView(id=R.id.title_msg)
	TextView title_msg;
	
	@AbIocView(id=R.id.shopcollectionlist)
	ListView shopcollectionlist;
	
	@AbIocView(id=R.id.id_swipe_ly)
	RefreshLayout id_swipe_ly;  
	
	private ShopCollectionAdapter adapter;
	private List<ShopCollection> list;
	private LocationProvider provider;
	/**
	 * Page value sent with each request: 1 at start and after a refresh, and 10 higher after each
	 * load, giving 1, 11, 21.
	 */
	private int pageNum=1;
	
	private View footview;
	private TextView moreView;  
	/**
	 * Backing list handed to the adapter; responses append to it, so each refresh clears it first
	 * or rows would repeat.
	 */
	private ArrayList<ShopCollection> templist=new ArrayList<ShopCollection>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.shopcollection);
		EventBus.getDefault().register(this);
		initView();
		provider=LocationProvider.getInstance(this);
		// The "no more" footer view; it is removed from the list before each refresh or load
		// request.
		footview=getLayoutInflater().inflate(R.layout.list_footer_nomore, null);
		moreView=(TextView) footview.findViewById(R.id.nomoreText);
		
		http();
	}
	
	@Override
	public void finish() {
		super.finish();
		EventBus.getDefault().unregister(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 没有经过finish()的销毁（旋转、系统回收）也要注销
		if (EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this);
		}
	}
	
	/**
	 * Any posted StringBuilder triggers a full reload from page 1; its content is not read.
	 */
	public void onEvent(StringBuilder builder){
		pageNum=1;
		templist.clear();
		moreView.setVisibility(View.GONE);
		http();
	}
	
	private void initView(){
		title_msg.setText("我收藏的店铺");
		title_return.setOnClickListener(this);
		id_swipe_ly.setOnRefreshListener(this);
		id_swipe_ly.setOnLoadListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_return:
			AppManager.getAppManager().finishActivity();
			break;

		default:
			break;
		}
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// Cancels every queued request tagged "http" on the shared application queue, not only
		// this screen's requests.
		EdmApplication.getRequestQueue().cancelAll("http");
	}

	private void http(){
		MyRequest request=new MyRequest(Request.Method.POST, new Constant().searchshopcollection, new Response.Listener<String>() {
			@Override
			public void onResponse(String s) {
				// An empty body adds nothing; otherwise the body is parsed as a JSON array of
				// ShopCollection and appended.
				if (!Util.isEmpty(s)) {
					list=JSON.parseArray(s, ShopCollection.class);
					templist.addAll(list);
				}
				
				if (templist.size()>=0) {
					// The adapter is made once around templist; later responses change that same
					// list, so a notify is enough.
					if (adapter==null) {
						adapter=new ShopCollectionAdapter(templist,ShopCollectionActivity.this);
						shopcollectionlist.setAdapter(adapter);
					}else {
						adapter.notifyDataSetChanged();
					}
				}
				
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				AbToastUtil.showToast(ShopCollectionActivity.this, R.string.network_error);
			}
		}){
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				ArrayMap<String,String> map=new ArrayMap<String, String>();
				// Sends the current location's map point and pageNum as text, e.g. 11 becomes
				// "11".
				map.put("usermappoint", provider.getLocation().getUserMappoint());
				map.put("pageNum", pageNum+"");
				return map;
			}
		};
		request.setTag("http");
		// Caching is off so each page is fetched from the server.
		request.setShouldCache(false);
		EdmApplication.getRequestQueue().add(request);
	}

	@Override
	public void onRefresh() {
		pageNum=1;
		templist.clear();
		shopcollectionlist.removeFooterView(footview);
		http();
		// The spinner is stopped right after queuing the request, before the response arrives.
		id_swipe_ly.setRefreshing(false);
	}

	@Override
	public void onLoad() {
		// Each load moves the page value up by 10 (1 to 11) and keeps templist, so the new rows
		// are appended after the old ones.
		pageNum+=10;
		shopcollectionlist.removeFooterView(footview);
		http();
		id_swipe_ly.setLoading(false);
	}
	
}
