/*
 * Lets the user pick an address from a list built in a fixed order: a header, the recently used
 * locations held by LocationProvider, a second header, and then saved addresses fetched by a POST
 * request. The adapter and the row-click handler are installed only inside the success callback.
 * The list therefore appears only after that request succeeds; a failure shows just a toast.
 * Tapping a row posts an OnNearListener event over EventBus and hands the row's Location to the
 * provider. This activity subscribes to that same event type and finishes when it arrives. The
 * map-locate text opens LocationTwoActivity.
 */
package com.vellavo.edm.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ab.network.toolbox.Request;
import com.ab.network.toolbox.Response;
import com.ab.network.toolbox.VolleyError;
import com.ab.util.AbToastUtil;
import com.ab.view.ioc.AbIocView;
import com.alibaba.fastjson.JSON;
import com.vellavo.edm.adapter.ItemAdapter;
import com.vellavo.edm.bean.Address;
import com.vellavo.edm.bean.Constant;
import com.vellavo.edm.bean.EdmApplication;
import com.vellavo.edm.bean.Location;
import com.vellavo.edm.bean.LocationProvider;
import com.vellavo.edm.common.AppManager;
import com.vellavo.edm.listener.OnNearListener;
import com.vellavo.edm.model.ContentItem;
import com.vellavo.edm.model.Item;
import com.vellavo.edm.model.SeparatorItem;
import com.vellavo.edm.model.TextItem;
import com.vellavo.edm.util.MyRequest;
import com.vellavo.edm.view.ClearEditText;
import com.alrelio.activitynew.R;
import com.tencent.open.utils.Util;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的地址获取
 *
 */
public class LocationOneActivity extends BaseActivity implements View.OnClickListener
{
	@AbIocView(id = R.id.title_return)
	ImageView	title_return;
	@AbIocView(id = R.id.title_edit)
	ClearEditText	title_edit;
	@AbIocView(id = R.id.title_click)
	ImageView	title_click;
	@AbIocView(id = R.id.txt_one)
	TextView txt_one;
	ItemAdapter adapter;
	List<Item> list = new ArrayList<Item>();
	private Intent intent;
	@AbIocView(id = R.id.one_list)
	ListView one_list;
	private LocationProvider provider;
	private String district;
	private List<Location> nearlist;
    private SharedPreferences user;
    private List<Address> addList = new ArrayList<Address>();
    private boolean flagstate =false;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.location_one);
		// Registration lets onEvent receive the OnNearListener that row clicks post; onDestroy
		// must keep the matching unregister.
		EventBus.getDefault().register(this);
		provider=LocationProvider.getInstance(this);
		district=provider.getLocation().getStreet();
		// May be null, which initData checks before adding recent entries.
		nearlist=provider.getNearUseAddressList();
		// The "username" stored here decides whether the saved-address reply is parsed at all.
		user = this.getSharedPreferences("user",Context.MODE_APPEND);
		// Both views are hidden, so the title_click branch of onClick only becomes reachable if
		// they are made visible again.
		title_edit.setVisibility(View.INVISIBLE);
		title_click.setVisibility(View.INVISIBLE);
		initData();
		initView();
		initListener();
	}
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		//注销
		EventBus.getDefault().unregister(this);
	}

	private void initData()
	{
		try {
				// Rows are indexed straight into this list. For example, with 2 recent locations:
				// header at 0, recent entries at 1 and 2, second header at 3, and saved addresses
				// from 4 once the reply arrives.
				list.add(new SeparatorItem("最近使用的地址"));
				if(nearlist!=null){
					for (int i = 0; i < nearlist.size(); i++) {
						// The Location object is stored with the row so a click can pass it back
						// to the provider.
						list.add(new ContentItem(nearlist.get(i).getStreet(),nearlist.get(i).getUserMappoint(),nearlist.get(i)));
					}
				}
					list.add(new SeparatorItem("已保存的常用地址"));
				// Asynchronous; the saved addresses are appended to the same list later, inside
				// the response callback.
				http();
		} catch (Exception e) {
			e.printStackTrace();
			// Any exception while building the list shows this toast, and no adapter is set.
			AbToastUtil.showToast(this, "不显示");
		}
	}

	/*
     * 地址请求
     */
    private void http()
	{
    	MyRequest request=new MyRequest(Request.Method.POST, new Constant().addresslist, new Response.Listener<String>() {

			@Override
			public void onResponse(String data) {
				Log.w("常用地址===============" , data);
				String username = user.getString("username", "");
				// Parsing runs only with a stored username and a reply other than "notlogin".
				// Otherwise the list keeps just the headers and recent entries.
				if (!Util.isEmpty(username) && !"notlogin".equals(data)) {
					addList = JSON.parseArray(data, Address.class);
					for (int i = 0; i < addList.size(); i++) {
					list.add(new ContentItem(addList.get(i)
							.getAddress_detail(), addList.get(i).getUser_mappoint(), addList.get(i).getLocation()));
					}
				}
				// Created only here, so nothing is displayed until this response arrives.
				adapter = new ItemAdapter(LocationOneActivity.this, list);
				one_list.setAdapter(adapter);
				one_list.setOnItemClickListener(new AdapterView.OnItemClickListener()
				{
					@Override
					public void onItemClick(AdapterView<?> parent, View view,int postion, long id)
					{
						OnNearListener lis=new OnNearListener();
						// The position maps directly onto list because the ListView has no header
						// views.
						TextItem item=(TextItem) list.get(postion);
						lis.setStreet(item.getText());
						lis.setMap_postion(item.getMap_postion());
						// The post reaches this activity's own onEvent, which calls finish(). The
						// next lines still run because finish only schedules teardown.
						EventBus.getDefault().post(lis);
						Location location=item.getLocation();
						provider.setLocation(location);
					}
				});
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error)
			{
				AbToastUtil.showToast(LocationOneActivity.this, R.string.network_error);
			}
		});
    	// The tag is empty, and nothing in this class cancels the request by tag.
    	request.setTag("");
    	request.setShouldCache(false);
    	EdmApplication.getRequestQueue().add(request);
	}
	public void onEvent(OnNearListener lis)
	{
		finish();
	}
	private void initView()
	{
		txt_one.setText("点击使用地图定位");
		txt_one.setOnClickListener(this);
	}

	private void initListener()
	{
		title_return.setOnClickListener(this);
		title_click.setOnClickListener(this);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.title_return:
			AppManager.getAppManager().finishActivity();
			break;
		case R.id.title_click:
			intent = new Intent(this, LocationTwoActivity.class);
			// A non-empty search text is passed as "location" together with the "yes" flag; empty
			// text opens the map screen without extras.
			String postion = title_edit.getText().toString().trim();
			if (!TextUtils.isEmpty(postion))
			{
				intent.putExtra("location", postion);
				intent.putExtra("yes", true);
			}
			startActivity(intent);
			break;
		case R.id.txt_one:
			intent = new Intent(this, LocationTwoActivity.class);
			startActivity(intent);
			break;

		default:
			break;
		}
	}
}
