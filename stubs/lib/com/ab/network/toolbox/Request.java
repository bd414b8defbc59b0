// Stand-in for AndBase's Volley copy (Request): a Volley request whose error listener gets this package's VolleyError.
package com.ab.network.toolbox;

public abstract class Request<T> extends com.android.volley.Request<T> {
	public Request(int method, String url, final Response.ErrorListener listener) {
		super(method, url, new com.android.volley.Response.ErrorListener() {
			@Override
			public void onErrorResponse(com.android.volley.VolleyError error) {
				listener.onErrorResponse(new VolleyError(error));
			}
		});
	}
}
