// Stand-in for Baidu's LocationClient: the device's position is the system property edm.location ("lat,lng").
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	// 默认在南通市区（崇川区南大街附近）
	private static final String DEFAULT_LOCATION = "31.982663,120.886077";

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> mListeners = new ArrayList<BDLocationListener>();
	private LocationClientOption mOption = new LocationClientOption();
	private boolean mStarted;

	// Reports one fix to every listener; with a scan span of 1000 ms or more it repeats until stop().
	private final Runnable mFix = new Runnable() {
		@Override
		public void run() {
			String[] ll = System.getProperty("edm.location", DEFAULT_LOCATION).split(",");
			BDLocation location = new BDLocation(Double.parseDouble(ll[0].trim()),
					Double.parseDouble(ll[1].trim()));
			for (BDLocationListener listener : mListeners) {
				listener.onReceiveLocation(location);
			}
			if (mOption.scanSpan >= 1000) {
				mHandler.postDelayed(this, mOption.scanSpan);
			}
		}
	};

	public LocationClient(Context context) {
		// no location service to bind: the fix is read from edm.location
	}

	public void registerLocationListener(BDLocationListener listener) {
		mListeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
		mOption = option;
	}

	public void start() {
		mStarted = true;
		mHandler.post(mFix);
	}

	public void stop() {
		mStarted = false;
		mHandler.removeCallbacks(mFix);
	}

	public boolean isStarted() {
		return mStarted;
	}

	/** Asks for a fix now: 0 when it is on its way, 1 when the client is not started. */
	public int requestLocation() {
		if (!mStarted) {
			return 1;
		}
		mHandler.removeCallbacks(mFix);
		mHandler.post(mFix);
		return 0;
	}
}
