// Stand-in for Baidu's PoiBoundSearchOption: a keyword to look for inside a rectangle.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.model.LatLngBounds;

public class PoiBoundSearchOption {
	LatLngBounds mBound;
	String mKeyword;

	public PoiBoundSearchOption bound(LatLngBounds bound) {
		mBound = bound;
		return this;
	}

	public PoiBoundSearchOption keyword(String keyword) {
		mKeyword = keyword;
		return this;
	}
}
