/*
 * Runs the phone-number registration screen. The code button checks the number and posts a request
 * for an SMS code; a "success" reply starts a 60-second countdown that keeps the button disabled.
 * The register button posts the number, password and code; on "success" it broadcasts
 * "loginsuccess" with the number and closes the screen. One LoadDialog is shown before each
 * request and dismissed in both of its callbacks. Requests carry tags so onStop can cancel them,
 * and finish clears any pending countdown callbacks.
 */
package com.vellavo.edm.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.ab.network.toolbox.AuthFailureError;
import com.ab.network.toolbox.DefaultRetryPolicy;
import com.ab.network.toolbox.Request;
import com.ab.network.toolbox.Response;
import com.ab.network.toolbox.VolleyError;
import com.ab.util.AbToastUtil;
import com.ab.view.ioc.AbIocView;
import com.vellavo.edm.bean.Constant;
import com.vellavo.edm.bean.EdmApplication;
import com.vellavo.edm.common.AppManager;
import com.vellavo.edm.util.MyRequest;
import com.vellavo.edm.util.StringUtil;
import com.vellavo.edm.view.ClearEditText;
import com.vellavo.edm.view.LoadDialog;
import com.alrelio.activitynew.R;

import java.util.Map;

public class RegiestActivity extends BaseActivity implements View.OnClickListener {
	
	@AbIocView(id=R.id.title_return)
	ImageView title_return;
	
	@AbIocView(id=R.id.title_msg)
	TextView title_msg; 
	
	@AbIocView(id=R.id.userText)
	ClearEditText userText;
	
	@AbIocView(id=R.id.passwordText)
	ClearEditText passwordText;
	
	@AbIocView(id=R.id.autocodetext)
	ClearEditText autocodetext;

	
	@AbIocView(id=R.id.authCode_button)
	Button authCode_button;
	
	@AbIocView(id=R.id.agreenregiest)
	ImageButton agreenregiest;
	
	

	/**
	 * Created once in initView and shared by both requests; each request shows it before queuing
	 * and dismisses it first thing in either callback.
	 */
	private LoadDialog loaddialog;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.regiest);
		initView();
	}

	
	private void initView() {
		title_return.setOnClickListener(this);
		title_msg.setText("注册");
		authCode_button.setOnClickListener(this);
		agreenregiest.setOnClickListener(this);
		
		loaddialog = new LoadDialog(RegiestActivity.this, "跟服务器通信中");
		
	}
	
	@Override
	public void finish() {
		super.finish();
		// mHandler stays null until a code request has succeeded once; clearing its queue stops
		// the countdown runnable from reposting itself after the screen closes.
		if (mHandler != null) {
			mHandler.removeCallbacksAndMessages(null);
		}
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// These tags match the ones set in httpautocode and httpregiest, so a request still queued
		// is cancelled once the screen is no longer visible.
		EdmApplication.getRequestQueue().cancelAll("regsendsms");	
		EdmApplication.getRequestQueue().cancelAll("regiest");	
	}
	
	private void httpautocode(final String usertext){
		loaddialog.show();
		MyRequest stringRequest = new MyRequest(Request.Method.POST,
				new Constant().regsendsms,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						loaddialog.dismiss();
						// Replies are matched as exact strings and only "success" starts the
						// countdown; a reply matching none of the three shows no message and
						// leaves the button enabled.
						if(response.equals("success")){
							AbToastUtil.showToast(RegiestActivity.this, "验证码发送成功，请注意查收");
							initCountdown();
						}else if(response.equals("error")){
							AbToastUtil.showToast(RegiestActivity.this, "暂时不能获取验证码,请重新点击按钮");
						}else if(response.equals("error_user_exist")){
							AbToastUtil.showToast(RegiestActivity.this, "该号码已注册，不能获取验证码");
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						loaddialog.dismiss();
						AbToastUtil.showToast(RegiestActivity.this, R.string.network_error);
					}
				}) {
			
			
			@Override
			protected Map<String, String> getParams()
					throws AuthFailureError {

				ArrayMap<String, String> params = new ArrayMap<String, String>();
				params.put("userid", usertext);
				return params;
			}
		};
		stringRequest.setShouldCache(false);
		stringRequest.setTag("regsendsms");
		EdmApplication.getRequestQueue().add(stringRequest);
	}
	
	
	private void httpregiest(final String usertext ,final String password ,final String codetext){
		loaddialog.show();
		MyRequest stringRequest = new MyRequest(Request.Method.POST,
				new Constant().regiest,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						loaddialog.dismiss();
						// On success the entered number is broadcast under the "loginsuccess"
						// action before finish, so a receiver registered for that action gets it
						// as this screen closes.
						if(response.equals("success")){
							AbToastUtil.showToast(RegiestActivity.this, "注册成功");
							Intent mIntent = new Intent();
							mIntent.setAction("loginsuccess");
							mIntent.putExtra("usertext", usertext);
							sendBroadcast(mIntent);
							finish();
							
						}else if(response.equals("error")){
							AbToastUtil.showToast(RegiestActivity.this, "注册失败");
						}else if(response.equals("error_user_exist")){
							AbToastUtil.showToast(RegiestActivity.this, "用户名已存在");
						}else if(response.equals("black")){
							AbToastUtil.showToast(RegiestActivity.this, "该用户已被冻结");
						}else if(response.equals("error_authcode")){
							AbToastUtil.showToast(RegiestActivity.this, "验证码错误");
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						loaddialog.dismiss();
						AbToastUtil.showToast(RegiestActivity.this, R.string.network_error);
					}
				}) {
			@Override
			protected Map<String, String> getParams()
					throws AuthFailureError {

				ArrayMap<String, String> params = new ArrayMap<String, String>();
				params.put("userid", usertext);
				params.put("password", password);
				params.put("authCode", codetext);
				return params;
			}
		};
		stringRequest.setShouldCache(false);
		stringRequest.setTag("regiest");
		// Sets a 10000 ms timeout, one retry and a backoff multiplier of 1.0 for the registration
		// call only; the code request keeps the default policy.
		stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1.0f));
		EdmApplication.getRequestQueue().add(stringRequest);
	}
	
	/**
	 * Seconds left in the countdown. The runnable reads it to choose the message, and the handler
	 * shows it, decrements it and sets it back to 60 at the end.
	 */
	int time=60;
	private Handler mHandler;
	private Runnable runnable;
	
	// Disables the code button and counts down once per second; message 1 ticks, message 2 resets the button
	@SuppressLint("HandlerLeak")
	private void initCountdown() {
		// The button is disabled only here and re-enabled only by message 2, so no second
		// countdown can start while one is running.
		authCode_button.setEnabled(false);
		authCode_button.setClickable(false);
		authCode_button.setBackgroundResource(R.color.cj);
		mHandler = new Handler() {
			public void handleMessage(Message msg) {
				// Once the activity is finishing, messages are ignored and nothing is reposted,
				// which ends the chain.
				if (!isFinishing()) {
					if (msg.what == 1) {
						authCode_button.setText("点击获取验证码(" + String.valueOf(time) + ")");
						// Trace from 60: the button shows 60, 59, … 1, one value per second. After
						// it shows 1, time becomes 0, the next run sends message 2, and the button
						// resets about 60 seconds after the first tick.
						time--;
						mHandler.postDelayed(runnable, 1000);
					} else {
						time = 60;
						authCode_button.setText("点击获取验证码");
						authCode_button.setEnabled(true);
						authCode_button.setClickable(true);
					}
					super.handleMessage(msg);
				}
			};
		};

		runnable = new Runnable() {
			public void run() {
				Message msg = new Message();
				if (time > 0) {
					msg.what = 1;
				} else {
					msg.what = 2;
				}
				mHandler.sendMessage(msg);
			}
		};
		// A zero delay makes the first tick, showing 60, run as soon as the looper reaches it.
		mHandler.postDelayed(runnable, 0);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_return:
			AppManager.getAppManager().finishActivity();
			break;
		case R.id.authCode_button:
			String usertext=userText.getText().toString().trim();  
			// A code request needs a number that StringUtil.isMobileNO accepts, and the trimmed
			// text is what gets sent.
			if (!StringUtil.isMobileNO(usertext)) {  
				AbToastUtil.showToast(RegiestActivity.this, "手机号不正确");
				return ;
			}
			httpautocode(usertext);
			break;
		case R.id.agreenregiest:
			final String usertexts=userText.getText().toString().trim();
			String password=passwordText.getText().toString().trim();
			String codetext=autocodetext.getText().toString().trim();
			// Registration only checks that the three trimmed fields are non-empty; the number
			// format is not checked again here.
			if(!TextUtils.isEmpty(usertexts)&&!TextUtils.isEmpty(password)&&!TextUtils.isEmpty(codetext)){
				httpregiest(usertexts, password, codetext);
			}else{
				AbToastUtil.showToast(RegiestActivity.this, "请检查");
			}
			break;
		default:
			break;
		}
	}
	
}
