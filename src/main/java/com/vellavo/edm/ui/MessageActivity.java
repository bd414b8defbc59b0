/*
 * Shows the user's messages in a pull-to-refresh list, fetched page by page by POST with a pageNum
 * parameter. Each non-empty reply is parsed into ShowMessage objects and appended to templist. The
 * adapter is created on the first reply and only notified after that. A reply with fewer than 10
 * items adds a "no more" footer and turns off both pull directions. A header refresh resets
 * pageNum to 1 and clears the rows before fetching again; a footer load raises pageNum by 10. An
 * OnZhuansuccess event starts the header refresh view.
 */
package com.vellavo.edm.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import com.ab.activity.AbActivity;
import com.ab.network.toolbox.AuthFailureError;
import com.ab.network.toolbox.Request;
import com.ab.network.toolbox.Response;
import com.ab.network.toolbox.VolleyError;
import com.ab.util.AbToastUtil;
import com.ab.util.AbWifiUtil;
import com.ab.view.ioc.AbIocView;
import com.ab.view.pullview.AbPullToRefreshView;
import com.ab.view.titlebar.AbTitleBar;
import com.alibaba.fastjson.JSON;
import com.vellavo.edm.adapter.MessageAdapter;
import com.vellavo.edm.bean.Constant;
import com.vellavo.edm.bean.EdmApplication;
import com.vellavo.edm.bean.ShowMessage;
import com.vellavo.edm.listener.OnZhuansuccess;
import com.vellavo.edm.util.MyRequest;
import com.alrelio.activitynew.R;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 消息界面
 *
 */
public class MessageActivity extends AbActivity implements AbPullToRefreshView.OnHeaderRefreshListener, AbPullToRefreshView.OnFooterLoadListener
{
	@AbIocView(id = R.id.mPullRefreshView)
	AbPullToRefreshView	mPullRefreshView;
	@AbIocView(id = R.id.messagelist)
	ListView	messagelist;
	private List<ShowMessage> list;
	/**
	 * Starts at 1, goes back to 1 on header refresh and grows by 10 per footer load; for example,
	 * two footer loads give 21.
	 */
	private int pageNum=1;
	private AbTitleBar	titlebar;
	private View			footView;
	private MessageAdapter listadapter;
	/**
	 * Accumulates every page and is the adapter's own backing list; only onHeaderRefresh clears
	 * it.
	 */
	private ArrayList<ShowMessage>  templist=new ArrayList<ShowMessage>();
	private Context activity;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setAbContentView(R.layout.message);
		EventBus.getDefault().register(this);
		activity=this;
		titlebar = getTitleBar();
		initTitlebar();
		http();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// Cancels the pending request tagged "http" when the screen stops.
		EdmApplication.getRequestQueue().cancelAll("http");
	}

	@Override
	public void finish()
	{
		super.finish();
		// Done in finish instead of onDestroy. The unregister pairs with the register in onCreate,
		// and the title-bar logo calls finish.
		messagelist.removeFooterView(footView);
		EventBus.getDefault().unregister(this);
	}
	public void onEvent(OnZhuansuccess zhuansuccess)
	{
		mPullRefreshView.headerRefreshing();
	}
	private void initTitlebar()
	{
		titlebar.setTitleText("我的消息");
		titlebar.setLogo(R.drawable.arrow);
		titlebar.setTitleBarBackground(R.color.cj);
		titlebar.setTitleTextMargin(20, 0, 0, 0);
		titlebar.setTitleBarGravity(android.view.Gravity.CENTER, android.view.Gravity.CENTER);
		titlebar.setLogoOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v)
			{
				finish();
			}
		});

		mPullRefreshView.setOnHeaderRefreshListener(this);
		mPullRefreshView.setOnFooterLoadListener(this);

		mPullRefreshView.getHeaderView().setHeaderProgressBarDrawable(this.getResources().getDrawable(R.drawable.progress_circular));
		mPullRefreshView.getFooterView().setFooterProgressBarDrawable(this.getResources().getDrawable(R.drawable.progress_circular));

	}

	/*
     * 消息请求
     */
    private void http()
	{
    	MyRequest request=new MyRequest(Request.Method.POST, new Constant().showmessage, new Response.Listener<String>() {

			@Override
			public void onResponse(String data) {
				// An empty body is ignored, leaving the list and adapter as they were.
				if(!TextUtils.isEmpty(data))
				{
					list = JSON.parseArray(data, ShowMessage.class);
					// 页脚只加一次：删除后的刷新也会走到这里
					if(list.size()<10&&footView==null)
					{
						footView= getLayoutInflater().inflate(R.layout.list_footer_nomore, null);
						messagelist.addFooterView(footView);
						mPullRefreshView.setLoadMoreEnable(false);
						mPullRefreshView.setPullRefreshEnable(false);
					}
					templist.addAll(list);
					if(listadapter==null)
					{
						// The adapter keeps templist itself, so later addAll calls followed by
						// notifyDataSetChanged update the view.
						listadapter = new MessageAdapter(templist,MessageActivity.this);
						messagelist.setAdapter(listadapter);
					}
					else
					{
						listadapter.notifyDataSetChanged();
					}
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error)
			{
				AbToastUtil.showToast(activity,R.string.network_error);
			}
		})
    	{
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				ArrayMap<String, String> params = new ArrayMap<String, String>();
				// Sent as text; the page number is the only form field.
				params.put("pageNum", String.valueOf(pageNum));
				return params;
			}
		};
    	request.setTag("http");
    	request.setShouldCache(false);
    	EdmApplication.getRequestQueue().add(request);
	}
	@Override
	public void onFooterLoad(AbPullToRefreshView view)
	{
		if (!AbWifiUtil.isConnectivity(activity)) 
		{
			AbToastUtil.showToast(activity , "请链接网络");
		}
		else
		{
			pageNum+=10;
			// Called before the request returns, so the footer spinner stops at once rather than
			// when the data arrives.
			mPullRefreshView.onFooterLoadFinish();
			http();
		}
	}

	@Override
	public void onHeaderRefresh(AbPullToRefreshView view)
	{
		if (!AbWifiUtil.isConnectivity(activity)) 
		{
			AbToastUtil.showToast(activity , "请链接网络");
		}
		else
		{
			pageNum=1;
			// Cleared and notified before the new fetch so the old rows disappear at once; the
			// adapter may still be null if no reply has arrived yet.
			templist.clear();
			if (listadapter != null) {
				listadapter.notifyDataSetChanged();
			}
			http();
			// Also called straight after queuing the request, without waiting for its reply.
			mPullRefreshView.onHeaderRefreshFinish();
		}
	}
}
