/*
 * Runs each HTTP request on its own thread through LoadHttpRunnable and passes the result to the
 * listener through HttpRequestHandler. The handler is bound to the thread that constructs this
 * object, so that thread needs a Looper, and listener callbacks then run there. The LoadData and
 * LoadMoreData variants differ only in the message type, which selects the listener method. When
 * the network is off, a toast is shown and neither a request nor a listener callback follows.
 */
package com.vellavo.edm.http;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.vellavo.edm.bean.Constant;
import com.vellavo.edm.listener.OnHttpRequestListener;
import com.vellavo.edm.util.Help;

import java.util.List;

import org.apache.http.NameValuePair;

public class HttpRequest {
	String loginUrl = Constant.ServerName + "/user/login";
	private String url;
	/**
	 * One handler serves every request of this instance; results are told apart only by msg.what.
	 */
	private HttpRequestHandler handler;
	private Context context; // context
	private OnHttpRequestListener httpListener;

	public HttpRequest(Context context) {
		this.context = context;
		handler = new HttpRequestHandler();
	}

	public HttpRequest(Context context, OnHttpRequestListener httpListener) {
		this.context = context;
		this.httpListener = httpListener;
		handler = new HttpRequestHandler();
	}

	public void setOnHttpRequestLstener(OnHttpRequestListener httpListener) {
		this.httpListener = httpListener;
	}

	// notloadmore
	public void requestUri(String url) {
		// With null params, LoadHttpRunnable sends a POST with no body.
		if (isNetworkConnected()) {
			LoadHttpRunnable httpRunnable = new LoadHttpRunnable(url, handler,
					Constant.LoadDataType.LoadData, null);
			new Thread(httpRunnable).start();
		}
	}

	public void requestUri(String url, List<NameValuePair> params) {
		if (isNetworkConnected()) {
			LoadHttpRunnable httpRunnable = new LoadHttpRunnable(url, handler,
					Constant.LoadDataType.LoadData, params);
			new Thread(httpRunnable).start();
		}
	}

	// loadmoredata
	public void requestUriForMoreData(String url) {
		if (isNetworkConnected()) {
			LoadHttpRunnable httpRunnable = new LoadHttpRunnable(url, handler,
					Constant.LoadDataType.LoadMoreData, null);
			new Thread(httpRunnable).start();
		}
	}

	public void requestUriForMoreData(String url, List<NameValuePair> params) {
		if (isNetworkConnected()) {
			LoadHttpRunnable httpRunnable = new LoadHttpRunnable(url, handler,
					Constant.LoadDataType.LoadMoreData, params);
			new Thread(httpRunnable).start();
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

	class HttpRequestHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			Bundle data = msg.getData();
			String val = data.getString("value");
			String exception = data.getString("exception");

			// Failures carry "exception" set to "e" and an error text in "value", which is both
			// toasted and passed to LoadDataError.
			if ("e".equals(exception)) {
				Toast.makeText(context, val, Toast.LENGTH_SHORT).show();
				if (HttpRequest.this.httpListener != null) {
					HttpRequest.this.httpListener.LoadDataError(val);
				}
			} else {

				// With no listener set, successful results are dropped.
				if (HttpRequest.this.httpListener != null) {
					if (msg.what == Constant.LoadDataType.LoadData) {
						HttpRequest.this.httpListener.LoadData(val);
					} else if (msg.what == Constant.LoadDataType.LoadMoreData) {
						HttpRequest.this.httpListener.LoadMoreData(val);
					}
				}
				super.handleMessage(msg);
			}
		}
	}

}
