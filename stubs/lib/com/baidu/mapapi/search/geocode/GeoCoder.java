// Stand-in for Baidu's GeoCoder: reverse geocoding against the gazetteer, answered later on the main thread.
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.Gazetteer;

public class GeoCoder {
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private OnGetGeoCoderResultListener mListener;

	public static GeoCoder newInstance() {
		return new GeoCoder();
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
		mListener = listener;
	}

	public boolean reverseGeoCode(ReverseGeoCodeOption option) {
		// The lookup runs on the calling thread, while the real GeoCoder asks Baidu's servers.
		final ReverseGeoCodeResult result = new ReverseGeoCodeResult(option.mLocation,
				Gazetteer.nearest(option.mLocation));
		return mHandler.post(new Runnable() {
			@Override
			public void run() {
				mListener.onGetReverseGeoCodeResult(result);
			}
		});
	}
}
