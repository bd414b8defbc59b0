// Stand-in for AndBase's Volley copy (Volley): a started queue that sends with HttpURLConnection (Volley's HurlStack).
package com.ab.network.toolbox;

import android.content.Context;

import com.android.volley.toolbox.HurlStack;

public class Volley {
	public static RequestQueue newRequestQueue(Context context) {
		return new RequestQueue(com.android.volley.toolbox.Volley.newRequestQueue(context, new HurlStack()));
	}
}
