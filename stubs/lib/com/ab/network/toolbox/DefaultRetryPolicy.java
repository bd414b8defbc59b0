// Stand-in for AndBase's Volley copy (DefaultRetryPolicy): timeout, retries and backoff, as in Volley.
package com.ab.network.toolbox;

public class DefaultRetryPolicy extends com.android.volley.DefaultRetryPolicy {
	public DefaultRetryPolicy(int initialTimeoutMs, int maxNumRetries, float backoffMultiplier) {
		super(initialTimeoutMs, maxNumRetries, backoffMultiplier);
	}
}
