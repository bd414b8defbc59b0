/*
 * Performs one blocking POST on whatever thread runs it and reports the outcome to a Handler. The
 * request carries the cookie from HttpClient.getInstance() and, when params are given, a UTF-8
 * form body. The message's Bundle holds "value", which is either the response body or an error
 * text, and on failure it also holds "exception" set to "e".
 */
package com.vellavo.edm.http;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.util.EntityUtils;

public class LoadHttpRunnable implements Runnable {
	private HttpClient client;
	String url;
	Handler handler;
	int loadtype;
	List<NameValuePair> params;

	public LoadHttpRunnable(String url, Handler handler, int loadtype,
			List<NameValuePair> params) {
		this.client = com.vellavo.edm.http.HttpClient.getInstance();
		this.handler = handler;
		this.url = url;
		this.loadtype = loadtype;
		this.params = params;
	}

	/**
	 * Leaves url, handler and params unset, so they must be assigned before run() is called.
	 */
	public LoadHttpRunnable() {
		this.client = com.vellavo.edm.http.HttpClient.getInstance();
	}

	@Override
	public void run() {
		String cookie = client.getCookie();
		Message msg = new Message();
		Bundle data = new Bundle();
		try {
			HttpPost request = new HttpPost(new URI(url));
			request.setHeader("Cookie", cookie);
			if (null != params) {
				request.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			}
			HttpResponse response = client.execute(request);
			Log.i("response.getStatusLine().getStatusCode() ", response
					.getStatusLine().getStatusCode()
					+ "");
			// Only status 200 counts as success; any other status, or a 200 with no entity,
			// produces the same failure text.
			if (response.getStatusLine().getStatusCode() == 200) {
				HttpEntity entity = response.getEntity();
				if (entity != null) {
					String out = EntityUtils.toString(entity);
					data.putString("value", out);

					// Only this success path sets what to loadtype; every failure message keeps
					// the default 0.
					msg.what = loadtype;
					msg.setData(data);
					handler.sendMessage(msg);
				} else {
					data.putString("exception", "e");
					data.putString("value", "访问失败");
					msg.setData(data);
					handler.sendMessage(msg);
				}
			} else {
				data.putString("exception", "e");
				data.putString("value", "访问失败");
				msg.setData(data);
				handler.sendMessage(msg);
			}
			// Skipped when an exception is thrown.
			request.abort();
		} catch (URISyntaxException e) {
			data.putString("exception", "e");
			data.putString("value", "解析链接地址出错");
			msg.setData(data);
			handler.sendMessage(msg);
		} catch (ClientProtocolException e) {
			data.putString("exception", "e");
			data.putString("value", "客户端协议异常");
			msg.setData(data);
			handler.sendMessage(msg);
		} catch (IOException e) {
			data.putString("exception", "e");
			data.putString("value", "网络链接超时");
			msg.setData(data);
			handler.sendMessage(msg);
		}
	}
}
