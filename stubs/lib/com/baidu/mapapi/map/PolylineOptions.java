// Stand-in for Baidu's PolylineOptions: the description of a line through some points.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public final class PolylineOptions extends OverlayOptions {
	int mWidth;
	int mColor;
	List<LatLng> mPoints;

	public PolylineOptions width(int width) {
		mWidth = width;
		return this;
	}

	public PolylineOptions color(int color) {
		mColor = color;
		return this;
	}

	/**
	 * Fewer than two points are accepted here, unlike Baidu, which throws
	 * IllegalArgumentException.
	 */
	public PolylineOptions points(List<LatLng> points) {
		mPoints = points;
		return this;
	}

	@Override
	Overlay createOverlay() {
		return new Polyline(this);
	}
}
