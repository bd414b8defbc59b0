// Stand-in for Baidu's Projection: converts between map points and screen pixels for the current status.
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

public final class Projection {
	private final BaiduMap mMap;

	Projection(BaiduMap map) {
		mMap = map;
	}

	/** Level 0 shows 360 degrees on 256 pixels; each level doubles that. */
	static double pixelsPerDegree(float zoom) {
		return 256 * Math.pow(2, zoom) / 360;
	}

	/**
	 * Latitude maps linearly to pixels here, unlike Baidu's Mercator projection.
	 */
	public Point toScreenLocation(LatLng p) {
		MapStatus s = mMap.getMapStatus();
		double k = pixelsPerDegree(s.zoom);
		return new Point((int) Math.round(mMap.mView.getWidth() / 2.0 + (p.longitude - s.target.longitude) * k),
				(int) Math.round(mMap.mView.getHeight() / 2.0 - (p.latitude - s.target.latitude) * k));
	}

	public LatLng fromScreenLocation(Point p) {
		MapStatus s = mMap.getMapStatus();
		double k = pixelsPerDegree(s.zoom);
		return new LatLng(s.target.latitude - (p.y - mMap.mView.getHeight() / 2.0) / k,
				s.target.longitude + (p.x - mMap.mView.getWidth() / 2.0) / k);
	}
}
