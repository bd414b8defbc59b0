// Stand-in for Baidu's PoiResult: the places a POI search found.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class PoiResult extends SearchResult {
	private final List<PoiInfo> mPois;

	PoiResult(List<PoiInfo> pois) {
		if (pois.isEmpty()) {
			error = ERRORNO.RESULT_NOT_FOUND;
			pois = null;
		}
		mPois = pois;
	}

	/** null when nothing was found. */
	public List<PoiInfo> getAllPoi() {
		return mPois;
	}
}
