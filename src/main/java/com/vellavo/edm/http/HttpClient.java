/*
 * Wraps one lazily made Apache DefaultHttpClient that keeps no cookies itself. execute stores each
 * response's Set-Cookie headers in the default CookieHandler, and getCookie reads them back as a
 * header value for callers to send. The handler must be installed first, as
 * EdmApplication.onCreate does.
 */
package com.vellavo.edm.http;

import com.vellavo.edm.bean.Constant;

import java.io.IOException;
import java.net.CookieHandler;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.protocol.RequestAddCookies;
import org.apache.http.client.protocol.ResponseProcessCookies;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * The one Apache client of the app, shared by the request threads. Its cookies live in the
 * process-wide CookieHandler that EdmApplication sets, so it shares the server session with
 * Volley.
 */
public class HttpClient {
	private static HttpClient instance;
	private DefaultHttpClient client;

	private HttpClient() {
		HttpParams params = new BasicHttpParams();
		// Both timeouts are 20 * 1000 = 20000 ms, one for connecting and one for waiting on data.
		HttpConnectionParams.setConnectionTimeout(params, 20 * 1000);
		HttpConnectionParams.setSoTimeout(params, 20 * 1000);
		SchemeRegistry registry = new SchemeRegistry();
		// Only plain http on port 80 is registered, so requests go over that scheme alone.
		registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
		// The thread-safe connection manager lets several request threads use this one client at
		// once.
		client = new DefaultHttpClient(new ThreadSafeClientConnManager(params, registry), params);
		// cookie只存在CookieHandler里，请求头由调用者带上
		client.removeRequestInterceptorByClass(RequestAddCookies.class);
		client.removeResponseInterceptorByClass(ResponseProcessCookies.class);
	}

	/**
	 * Synchronized so threads racing on the first call do not build two clients.
	 */
	public static synchronized HttpClient getInstance() {
		if (instance == null) {
			instance = new HttpClient();
		}
		return instance;
	}

	/**
	 * The cookies held for the server, as a Cookie header value; "" when there are none.
	 */
	public String getCookie() {
		StringBuilder cookie = new StringBuilder();
		try {
			// Asks the handler for the cookies that apply to the server root, passing no request
			// headers of its own.
			List<String> list = CookieHandler.getDefault()
					.get(URI.create(Constant.ServerName + "/"), new HashMap<String, List<String>>())
					.get("Cookie");
			if (list != null) {
				for (String c : list) {
					// Cookies are joined with "; ", so a=1 and b=2 give a=1; b=2.
					if (cookie.length() > 0) {
						cookie.append("; ");
					}
					cookie.append(c);
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return cookie.toString();
	}

	/**
	 * Runs the request and keeps the cookies the server sets.
	 */
	public HttpResponse execute(HttpUriRequest request) throws IOException, ClientProtocolException {
		HttpResponse response = client.execute(request);
		List<String> setCookies = new ArrayList<String>();
		for (Header header : response.getHeaders("Set-Cookie")) {
			setCookies.add(header.getValue());
		}
		Map<String, List<String>> headers = new HashMap<String, List<String>>();
		headers.put("Set-Cookie", setCookies);
		// Stored under the request's URI before the response goes back; with no Set-Cookie header
		// the list is empty and nothing new is kept, and if client.execute throws nothing is
		// stored.
		CookieHandler.getDefault().put(request.getURI(), headers);
		return response;
	}
}
