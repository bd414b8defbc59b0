// Stand-in for Baidu's PoiSearch: gazetteer places matching a keyword, answered later on the main thread.
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.Gazetteer;

public class PoiSearch {
	// 每页最多10条，与百度默认的页大小相同
	private static final int PAGE_CAPACITY = 10;

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private OnGetPoiSearchResultListener mListener;

	public static PoiSearch newInstance() {
		return new PoiSearch();
	}

	public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
		mListener = listener;
	}

	public boolean searchInBound(PoiBoundSearchOption option) {
		// Only the first ten local gazetteer matches, one page; the real search pages through
		// Baidu's server results.
		final PoiResult result = new PoiResult(Gazetteer.search(option.mKeyword, option.mBound,
				PAGE_CAPACITY));
		return mHandler.post(new Runnable() {
			@Override
			public void run() {
				mListener.onGetPoiResult(result);
			}
		});
	}
}
