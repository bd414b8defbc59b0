/*
 * Shows the signed-in user's profile and lets the user log out. On create it sets the layout,
 * opens the "user" preferences, wires the back and logout buttons, then sends a GET whose JSON
 * reply is parsed into a User and copied into the text views. The GET is tagged "myinfo" so onStop
 * cancels it, while the logout POST has no tag and keeps running. A "success" logout reply clears
 * stored user data, broadcasts OnLoginOut on EventBus and closes the screen.
 */
package com.vellavo.edm.ui;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.ab.network.toolbox.Request;
import com.ab.network.toolbox.Response;
import com.ab.network.toolbox.VolleyError;
import com.ab.util.AbToastUtil;
import com.ab.view.ioc.AbIocView;
import com.alibaba.fastjson.JSON;
import com.vellavo.edm.bean.Constant;
import com.vellavo.edm.bean.EdmApplication;
import com.vellavo.edm.bean.User;
import com.vellavo.edm.common.AppManager;
import com.vellavo.edm.listener.OnLoginOut;
import com.vellavo.edm.util.Help;
import com.vellavo.edm.util.MyRequest;
import com.vellavo.edm.view.RoundImageView;
import com.alrelio.activitynew.R;

import de.greenrobot.event.EventBus;

public class MyInfoActivity extends BaseActivity implements View.OnClickListener {
	@AbIocView(id = R.id.title_msg)
	TextView title_msg;
	@AbIocView(id = R.id.title_return)
	ImageView title_return;
	@AbIocView(id = R.id.headimg)
	RoundImageView headimg;
	@AbIocView(id = R.id.nickname)
	TextView nickname;
	@AbIocView(id = R.id.nick_mobile)
	TextView nick_mobile;
	@AbIocView(id = R.id.info_sexxt)
	TextView info_sex;
	@AbIocView(id = R.id.info_birthda)
	TextView info_birthday;
	@AbIocView(id = R.id.personlogout)
	ImageButton personlogout;// 退出登录
	private User user;
	private SharedPreferences shareuser;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myinfo);
		// Kept in a field so the logout callback can wipe it.
		shareuser = getSharedPreferences("user", MODE_APPEND);
		initView();
		http();
	}

	private void initView() {
		title_return.setOnClickListener(this);
		personlogout.setOnClickListener(this);
		title_msg.setTextColor(getResources().getColor(android.R.color.white));
		title_msg.setText("我的资料");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_return:
			AppManager.getAppManager().finishActivity();
			break;
		case R.id.personlogout: // 退出登录
			httpclear();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Cancels only requests tagged "myinfo", which is the profile GET, so its callback never
		// fills the views of a stopped screen; the logout POST has no tag and is not affected.
		EdmApplication.getRequestQueue().cancelAll("myinfo");
	}

	private void httpclear() {
		MyRequest request = new MyRequest(Request.Method.POST,
				new Constant().logout, new Response.Listener<String>() {

					@Override
					public void onResponse(String data) {
						if (!TextUtils.isEmpty(data)) {
							// Only the exact body "success" logs out; any other non-empty reply is
							// ignored and the user sees no message.
							if (data.equals("success")) {
								// Clears the "user" preferences and the session entry before
								// notifying subscribers and finishing, so listeners already find
								// the logged-out state.
								shareuser.edit().clear().commit();
								Help.saveSharedPreferences(MyInfoActivity.this, Constant.SESSION_USER, null);
								EventBus.getDefault().post(new OnLoginOut());
								finish();
							}
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						AbToastUtil.showToast(MyInfoActivity.this, R.string.network_error);
					}
				});
		// Bypasses Volley's cache so every logout goes to the server.
		request.setShouldCache(false);
		EdmApplication.getRequestQueue().add(request);
	}

	private void http() {
		MyRequest request = new MyRequest(Request.Method.GET,
				new Constant().myinfo, new Response.Listener<String>() {

					@Override
					public void onResponse(String data) {
						Log.i("infodata", data);
						// An empty body or "notlogin" leaves the views with their layout text.
						if (!TextUtils.isEmpty(data) && !data.equals("notlogin")) {
							user = JSON.parseObject(data, User.class);
							nickname.setText(user.getNickname());
							nick_mobile.setText(user.getUserid());
							// A missing sex or birthday falls back to fixed placeholder text
							// instead of leaving the field blank.
							info_sex.setText(user.getSex() == null ? "男": user.getSex());
							info_birthday.setText(user.getBirthday() == null ? "1998-02-02": user.getBirthday());
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						AbToastUtil.showToast(MyInfoActivity.this, R.string.network_error);
					}
				});
		request.setShouldCache(false);
		request.setTag("myinfo");
		EdmApplication.getRequestQueue().add(request);
	}

}
