// Stand-in for AndBase's Volley copy (RequestQueue): hands the requests to a Volley queue.
package com.ab.network.toolbox;

public class RequestQueue {
	private final com.android.volley.RequestQueue mQueue;

	RequestQueue(com.android.volley.RequestQueue queue) {
		mQueue = queue;
	}

	public void add(Request<?> request) {
		mQueue.add(request);
	}

	/** 取消后不再回调 */
	public void cancelAll(Object tag) {
		mQueue.cancelAll(tag);
	}
}
