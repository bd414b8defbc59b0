/*
 * Sends requests that need a logged-in session and recovers when the server answers "notlogin".
 * Each call reads "userid" and "password" from preferences and calls notLogin instead of sending
 * if either is blank. A "notlogin" reply makes UriInLoginHandler POST those credentials to
 * loginUrl; when that returns "success", LoginHandler resends the saved url and requestParams with
 * the saved load type. url, params, requestParams and loadtype hold a single pending request, so a
 * new call made before a retry finishes changes what is replayed.
 */
package com.vellavo.edm.http;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.vellavo.edm.bean.Constant;
import com.vellavo.edm.listener.OnLoginListener;
import com.vellavo.edm.listener.OnUserLoginListener;
import com.vellavo.edm.ui.LoginActivity;
import com.vellavo.edm.util.Help;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 发送网络请求 需要携带cook
 */
public class HttpRequestInLogin {
	String loginUrl = Constant.ServerName + "/user/login";
	private String url;
	private Context context; // context
	private OnUserLoginListener login;
	private OnLoginListener loginListener;
	/**
	 * Login form posted to loginUrl when the session must be renewed: a "name" and a "password"
	 * pair.
	 */
	List<NameValuePair> params;
	List<NameValuePair> requestParams; // 本次请求的参数，重新登陆后再发
	int loadtype; // 本次请求是加载还是加载更多
	private String userid;
	private String password;

	public HttpRequestInLogin(Context context) {
		this.context = context;
	}

	// UserLoginListener
	public HttpRequestInLogin(Context context, OnUserLoginListener login) {
		this.context = context;
		this.login = login;
	}

	// OnLoginListener
	public HttpRequestInLogin(Context context, OnUserLoginListener login,
			OnLoginListener loginListener) {
		this.context = context;
		this.login = login;
		this.loginListener = loginListener;
	}

	// 用户从un登陆状态到有登陆状态的接口回调这里
	public void setOnUserLoginListener(OnUserLoginListener login) {
		this.login = login;
	}

	// 这些请求全部是在有登陆的状态下。
	public void requestUriInLogin(String url) {
		if (isNetworkConnected()) {
			this.url = url;
			this.userid = Help
					.getSharedPreferences(context, "userid");
			this.password = Help.getSharedPreferences(context,
					"password");

			if (!Help.isBlank(userid) && !Help.isBlank(password)) {
				// In this variant the request body is the credential pair itself (name=userid,
				// password=password), and the same list is kept for the replay.
				params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("name", userid));
				params.add(new BasicNameValuePair("password", password));
				requestParams = params;
				LoadHttpRunnable httpRunnable = new LoadHttpRunnable(url,
						new UriInLoginHandler(), Constant.LoadDataType.LoadData, params);
				new Thread(httpRunnable).start();
			} else {
				if (this.login != null) {
					this.login.notLogin(context);
				}
			}
		}
	}

	public void requestUriInLogin(String url, List<NameValuePair> params) {
		if (isNetworkConnected()) {
			this.url = url;
			this.userid = Help
					.getSharedPreferences(context, "userid");
			this.password = Help.getSharedPreferences(context,
					"password");
			// Here the credentials go only into the login form; the caller's params are both the
			// request body and the replay body.
			this.params = new ArrayList<NameValuePair>();
			this.params.add(new BasicNameValuePair("name", userid));
			this.params.add(new BasicNameValuePair("password", password));
			this.requestParams = params;
			if (!Help.isBlank(userid) && !Help.isBlank(password)) {
				LoadHttpRunnable httpRunnable = new LoadHttpRunnable(url,
						new UriInLoginHandler(), Constant.LoadDataType.LoadData, params);
				new Thread(httpRunnable).start();
			} else {
				if (this.login != null) {
					this.login.notLogin(context);
				}
			}
		}
	}

	// loadmoredata
	public void requestUriInLoginForMoreData(String url) {
		if (isNetworkConnected()) {
			this.url = url;
			this.userid = Help
					.getSharedPreferences(context, "userid");
			this.password = Help.getSharedPreferences(context,
					"password");
			if (!Help.isBlank(userid) && !Help.isBlank(password)) {
				params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("name", userid));
				params.add(new BasicNameValuePair("password", password));
				requestParams = params;
				LoadHttpRunnable httpRunnable = new LoadHttpRunnable(url,
						new UriInLoginHandler(), Constant.LoadDataType.LoadMoreData, params);
				new Thread(httpRunnable).start();
			} else {
				if (this.login != null) {
					this.login.notLogin(context);
				}
			}
		}
	}

	/**
	 * A registered OnLoginListener takes over the move to login; LoginActivity is started from
	 * context only when none is set.
	 */
	private void gotoLoginActivity() {
		Intent intent = new Intent(context, LoginActivity.class);
		if (loginListener != null) {
			loginListener.gotoLoginActivity();
		} else {
			context.startActivity(intent);
		}

	}

	/**
	 * 判断网络是否连接
	 */
	private boolean isNetworkConnected() {
		if (!Help.isNetworkConnected(context)) {
			Toast.makeText(context, "请打开网络连接", Toast.LENGTH_SHORT).show();
		}
		return Help.isNetworkConnected(context);
	}

	/**
	 * Handles the login reply: only the exact text "success" triggers the replay, while an error
	 * or any other text reports notLogin.
	 */
	class LoginHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle data = msg.getData();
			String val = data.getString("value");
			String exception = data.getString("exception");

			if ("e".equals(exception)) {
				Toast.makeText(context, val, Toast.LENGTH_SHORT).show();
				if (login != null) {
					login.notLogin(context);
				}
			} else {
				if (null != val && "success".equals(val)) {
					// 再次请求之前的请求
					LoadHttpRunnable httpRunnable = new LoadHttpRunnable(url,
							new UriInLoginHandler(), loadtype, requestParams);
					// The replay uses the loadtype recorded from the "notlogin" message, so a
					// load-more request still comes back through hasLoginLoadMoreData.
					new Thread(httpRunnable).start();
				} else {
					if (login != null) {
						login.notLogin(context);
					}
				}

			}
		}
	}

	class UriInLoginHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			Bundle data = msg.getData();
			String val = data.getString("value");
			String exception = data.getString("exception");

			// On this path LoadHttpRunnable leaves msg.what at 0, so which callback receives
			// "error" depends on which LoadDataType constant equals 0, if either does.
			if ("e".equals(exception)) {
				Toast.makeText(context, val, Toast.LENGTH_SHORT).show();
				if (login != null) {
					if (msg.what == Constant.LoadDataType.LoadData) {
						login.hasLoginLoadData(context, "error");
					} else if (msg.what == Constant.LoadDataType.LoadMoreData) {
						login.hasLoginLoadMoreData(context, "error");
					}
				}
			} else {
				// The original message type is saved before logging in, because the login request
				// itself is sent as LoadData.
				if ("notlogin".equals(val)) {
					// 登陆
					loadtype = msg.what;
					LoginHandler handler = new LoginHandler();
					// Each "notlogin" reply starts one login, so a replay answered with "notlogin"
					// starts another.
					LoadHttpRunnable httpRunnable = new LoadHttpRunnable(
							loginUrl, handler, Constant.LoadDataType.LoadData, params);
					new Thread(httpRunnable).start();
				} else {
					if (login != null) {
						if (msg.what == Constant.LoadDataType.LoadData) {
							login.hasLoginLoadData(context, val);
						} else if (msg.what == Constant.LoadDataType.LoadMoreData) {
							login.hasLoginLoadMoreData(context, val);
						}
					}
				}
				super.handleMessage(msg);
			}
		}
	}

}
