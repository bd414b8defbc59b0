// Stand-in for Baidu's Overlay: something drawn on the map (a marker or a line).
package com.baidu.mapapi.map;

import android.graphics.Canvas;

public abstract class Overlay {
	BaiduMap mMap;
	int mZIndex;

	public void remove() {
		mMap.removeOverlay(this);
	}

	abstract void draw(Canvas canvas, Projection projection);
}
