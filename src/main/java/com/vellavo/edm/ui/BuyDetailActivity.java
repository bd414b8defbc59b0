/*
 * Shows the items of one flash-sale activity named by the "seckill_aid" extra, and passes one
 * chosen item on to the order screen. onCreate titles the page with the "shopname" extra and posts
 * the aid together with the user's map point. A non-empty answer is parsed into list and drawn by
 * BuyDetailAdapter. The order button later reads each item's chosen count back from that same
 * list, so it can open the order screen only after a non-empty answer has arrived.
 */
package com.vellavo.edm.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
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
import com.vellavo.edm.adapter.BuyDetailAdapter;
import com.vellavo.edm.bean.BuyintimeList;
import com.vellavo.edm.bean.Constant;
import com.vellavo.edm.bean.EdmApplication;
import com.vellavo.edm.bean.LocationProvider;
import com.vellavo.edm.common.AppManager;
import com.vellavo.edm.util.MyRequest;
import com.alrelio.activitynew.R;

import java.util.List;
import java.util.Map;

/**
 * 秒杀详情: the items of one flash-sale activity; the +/- in each row set the chosen count, and
 * go_order_commit opens SeckillOrderActivity with the chosen item.
 */
public class BuyDetailActivity extends BaseActivity implements View.OnClickListener {
	@AbIocView(id = R.id.buydetail)
	ListView buydetail;
	@AbIocView(id = R.id.go_order_commit)
	View go_order_commit;
	@AbIocView(id = R.id.title_msg)
	TextView title_msg;
	@AbIocView(id = R.id.title_return)
	ImageView title_return;
	/**
	 * Stays null until a non-empty answer is parsed. onClick reads each item's chosen count from
	 * it.
	 */
	private List<BuyintimeList> list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.buydetail);
		title_msg.setText(getIntent().getStringExtra("shopname"));
		title_return.setOnClickListener(this);
		go_order_commit.setOnClickListener(this);
		http(getIntent().getStringExtra("seckill_aid"));
	}

	/**
	 * Posts seckill_aid and usermappoint. An empty body leaves list and the adapter untouched, and
	 * a failed request only shows the network-error toast.
	 */
	private void http(final String aid) {
		MyRequest request = new MyRequest(Request.Method.POST, new Constant().getseckillid, new Response.Listener<String>() {
			@Override
			public void onResponse(String data) {
				if (!TextUtils.isEmpty(data)) {
					list = JSON.parseArray(data, BuyintimeList.class);
					// The adapter finds seckill_selectNum and seckill_choose_total in this layout.
					buydetail.setAdapter(new BuyDetailAdapter(list, BuyDetailActivity.this));
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				AbToastUtil.showToast(BuyDetailActivity.this, R.string.network_error);
			}
		}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				ArrayMap<String, String> map = new ArrayMap<String, String>();
				map.put("seckill_aid", aid);
				// The map point is read when the request body is built, not when http() is called.
				map.put("usermappoint", LocationProvider.getInstance(BuyDetailActivity.this).getLocation().getUserMappoint());
				return map;
			}
		};
		// With caching off, reopening the screen asks the server again instead of reusing a stored
		// answer.
		request.setShouldCache(false);
		EdmApplication.getRequestQueue().add(request);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_return:
			AppManager.getAppManager().finishActivity();
			break;
		case R.id.go_order_commit:
			// The first item with a chosen count goes to the order screen.
			if (list != null) {
				// Example: counts "", "0", "2", "1" send the third item. The fourth item is never
				// looked at, so only one item reaches the order screen.
				for (BuyintimeList item : list) {
					String num = item.getSeckill_selectNum();
					if (!TextUtils.isEmpty(num) && !"0".equals(num)) {
						Intent intent = new Intent(this, SeckillOrderActivity.class);
						intent.putExtra("detail", item);
						startActivity(intent);
						// Returning here skips the toast below.
						return;
					}
				}
			}
			// Reached when nothing has loaded yet, or when every count is empty or "0".
			AbToastUtil.showToast(this, "请选择抢购份数");
			break;
		default:
			break;
		}
	}
}
