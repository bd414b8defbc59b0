/*
 * Password login screen that checks the phone number, the password and, when its row is visible,
 * the captcha. It then POSTs name, password and authCode with the tag "login". The server's
 * plain-text reply selects the outcome. "error_yz" first reveals the captcha row, and each later
 * error refreshes the captcha image by clicking changeAuthCode. "success" saves the credentials,
 * calls ShopcartUtil, finishes the screen and posts OnLoginSuccess over EventBus. A "loginsuccess"
 * broadcast from another screen fills in the username field. The pending request is cancelled in
 * onStop.
 */
package com.vellavo.edm.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ab.network.toolbox.AuthFailureError;
import com.ab.network.toolbox.Request;
import com.ab.network.toolbox.Response;
import com.ab.network.toolbox.VolleyError;
import com.ab.util.AbToastUtil;
import com.ab.view.ioc.AbIocView;
import com.vellavo.edm.bean.Constant;
import com.vellavo.edm.bean.EdmApplication;
import com.vellavo.edm.common.AppManager;
import com.vellavo.edm.listener.OnChangeAuthCodeClickLisenter;
import com.vellavo.edm.listener.OnLoginSuccess;
import com.vellavo.edm.util.Help;
import com.vellavo.edm.util.MyRequest;
import com.vellavo.edm.util.ShopcartUtil;
import com.vellavo.edm.view.ClearEditText;
import com.vellavo.edm.view.LoadDialog;
import com.alrelio.activitynew.R;

import de.greenrobot.event.EventBus;

import java.util.Map;

public class LoginActivity extends BaseActivity implements View.OnClickListener
{

	@AbIocView(id = R.id.head_distant)
	TextView	head_distant;
	@AbIocView(id = R.id.head_search)
	ImageView	head_search;
	@AbIocView(id = R.id.home_normal_img)
	ImageView	home_normal_img;
	@AbIocView(id = R.id.forgetpassword)
	TextView forgetPassword;
	@AbIocView(id = R.id.userText)
	ClearEditText 		userText;
	@AbIocView(id = R.id.loginBtn)
	Button		loginBtn;
	@AbIocView(id = R.id.smslogin)
	TextView		smslogin;
	@AbIocView(id = R.id.home)
	LinearLayout		home;
	@AbIocView(id = R.id.passwordText)
	ClearEditText		passwordText;
	@AbIocView(id = R.id.authCodeView)
	View		authCodeView;
	@AbIocView(id = R.id.changeAuthCode)
	View		changeAuthCode;
	@AbIocView(id=R.id.authCodeText)
	EditText	authCodeText;
	@AbIocView(id=R.id.authCode)
	ImageView	authCode;
	private LoadDialog loadDialog;
    private SharedPreferences user;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		user = this.getSharedPreferences("user",Context.MODE_APPEND);
		// Shown when the request starts and dismissed in both the success and error callbacks.
		loadDialog = new LoadDialog(this, "登陆中");
		initView();
		// Registered here and unregistered in onDestroy; the two must stay paired or
		// unregisterReceiver fails.
		initBroadCast();
	}
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		unregisterReceiver(loginreciver);
	}
	private void initBroadCast()
	{
		IntentFilter intentfilter=new IntentFilter();
		intentfilter.addAction("loginsuccess");
		registerReceiver(loginreciver, intentfilter);
		
	}
	/**
	 * Fills the username field from the "usertext" extra sent with the "loginsuccess" action.
	 */
	private BroadcastReceiver loginreciver=new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			String usertext=intent.getStringExtra("usertext");
			userText.setText(usertext);
		}
	};
	//初始化view
	private void initView()
	{
		home_normal_img.setImageDrawable(getResources().getDrawable(R.drawable.map_return));
		home_normal_img.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				AppManager.getAppManager().finishActivity();
			}
		});
		head_distant.setText("登录");
		head_distant.setGravity(android.view.Gravity.CENTER);
		head_search.setVisibility(View.GONE);
		forgetPassword.setOnClickListener(this);
		// This register link is built in code rather than in the layout. Its id 25000 must match
		// case 25000 in onClick, so changing one means changing both.
		TextView textview=new TextView(this);
		textview.setText("注册");
		textview.setGravity(android.view.Gravity.RIGHT);
		textview.setId(25000);
		textview.setTextColor(getResources().getColor(android.R.color.white));
		textview.setOnClickListener(this);
		home.addView(textview);
		loginBtn.setOnClickListener(this);
		smslogin.setOnClickListener(this);
		// Read after addView: the LinearLayout parent has given the view LinearLayout.LayoutParams
		// by then, so the cast and the margin change work.
		LinearLayout.LayoutParams params=(LinearLayout.LayoutParams) textview.getLayoutParams();
		params.rightMargin=10;
		textview.setLayoutParams(params);
		// This listener is bound to the authCode image; the later performClick calls reuse it to
		// load a new captcha image.
		changeAuthCode.setOnClickListener(new OnChangeAuthCodeClickLisenter(authCode));
		//获取用户名，如果用户名为空就不填写
		String userid = Help.getSharedPreferences(this, "last_loginuser");
		if (!Help.isBlank(userid))
		{
			userText.setText(userid);
			userText.setSelection(userid.length());
		}
	}
	
	
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case 25000://注册
			Intent regintent=new Intent(this, RegiestActivity.class);
			startActivity(regintent);
			break;
		case R.id.forgetpassword://忘记密码 
			Intent forintent=new Intent(this, FindPasswordActivity.class);
			startActivity(forintent);
			break;
		case R.id.loginBtn://登陆
			String username = userText.getText().toString().trim();
			String password = passwordText.getText().toString().trim();
			String authCode = authCodeText.getText().toString().trim();
			// The username uses TextUtils.isEmpty, while password and captcha use Help.isBlank;
			// all three values are trimmed first.
			if(TextUtils.isEmpty(username))
			{
				AbToastUtil.showToast(this, "请输入手机号");
				return;
			}
			if(Help.isBlank(password))
			{
				AbToastUtil.showToast(this, "请输入密码");
				return;
			}
			// The captcha is required only while its row is actually on screen. isShown is false
			// if the row or any ancestor is hidden.
			if(Help.isBlank(authCode)&&authCodeView.isShown())
			{
				AbToastUtil.showToast(this, "请输入验证码");
				return;
			}
			// authCode is sent even when empty, for example before the captcha row has appeared.
			http(username, password, authCode);
			break;
			//短信登录
		case R.id.smslogin:
			Intent intent=new Intent(this, SMSLoginActivity.class);
			startActivity(intent);
			break;

		default:
			break;
		}
	}
	@Override
	protected void onStop() {
		super.onStop();
		// Drops a pending login request once the screen stops, so its reply is not handled
		// afterwards.
		EdmApplication.getRequestQueue().cancelAll("login");
	}
	private void http(final String username, final String password,final String authCode)
	{
		loadDialog.show();
		MyRequest request = new MyRequest(Request.Method.POST, new Constant().Login, new Response.Listener<String>() {

					@Override
					public void onResponse(String data)
					{
						loadDialog.dismiss();
				// The first "error_yz" only loads a captcha and shows the row, with no toast. Each
				// later one reloads the image and reports a wrong name or password.
				if("error_yz".equals(data)&&!authCodeView.isShown())
				{
					changeAuthCode.performClick();
					authCodeView.setVisibility(View.VISIBLE);
				}
				else if ("error_yz".equals(data) && authCodeView.isShown()) 
				{
					changeAuthCode.performClick();
					AbToastUtil.showToast(LoginActivity.this	, "用户名或密码错误，请重新输入");
				} else if ("error".equals(data)) 
				{
					AbToastUtil.showToast(LoginActivity.this	, "用户名或密码错误，请重新输入");
				} else if ("error_authcode".equals(data)) 
				{
					changeAuthCode.performClick();
					AbToastUtil.showToast(LoginActivity.this	, "验证码错误，请重新输入");
				} else if ("success".equals(data))//登陆成功
				{
					AbToastUtil.showToast(LoginActivity.this,"登陆成功");
					// Re-read untrimmed from the fields, so the stored values can differ from the
					// trimmed ones that were sent if spaces were typed.
					String username = userText.getText().toString();
					String password = passwordText.getText().toString();
					user.edit().putString("username",  username).commit();
					user.edit().putString("password",  password).commit();
					Help.saveSharedPreferences(LoginActivity.this, Constant.LastLoginUser, username);
					Help.saveSharedPreferences(LoginActivity.this, Constant.SESSION_USER, username);
					ShopcartUtil.getInstance(LoginActivity.this).shopcartToUserShopcart();
					// finish only schedules teardown, so the event below is still posted.
					finish();
					OnLoginSuccess loginsuccess=new OnLoginSuccess();
					loginsuccess.setUsername(username);
					EventBus.getDefault().post(loginsuccess);
				} else if ("black".equals(data)) {
					AbToastUtil.showToast(LoginActivity.this, "该用户已被冻结");
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error)
			{
				loadDialog.dismiss();
				AbToastUtil.showToast(LoginActivity.this, "登陆失败");
			}
		})
		{
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				// These keys are the request's form fields; the server answers with one of the
				// plain strings checked above.
				ArrayMap<String, String> params = new ArrayMap<String, String>();
				params.put("name", username);
				params.put("password", password);
				params.put("authCode", authCode);
				return params;
			}
		};
		// This tag is what onStop cancels.
		request.setTag("login");
		request.setShouldCache(false);
		EdmApplication.getRequestQueue().add(request);
	}
}
