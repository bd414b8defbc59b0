// Stand-in for AndBase's Volley copy (Response): the listener types of its requests.
package com.ab.network.toolbox;

public class Response {
	public interface Listener<T> {
		void onResponse(T response);
	}

	public interface ErrorListener {
		void onErrorResponse(VolleyError error);
	}
}
