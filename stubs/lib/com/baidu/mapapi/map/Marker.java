// Stand-in for Baidu's Marker: an image on the map, its bottom centre on its position.
package com.baidu.mapapi.map;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

public final class Marker extends Overlay {
	private final Bitmap mBitmap;
	private final boolean mVisible;
	private final String mTitle;
	private LatLng mPosition;
	boolean mDraggable;

	Marker(MarkerOptions o) {
		mBitmap = o.mIcon.mBitmap;
		mVisible = o.mVisible;
		mTitle = o.mTitle;
		mPosition = o.mPosition;
		mZIndex = o.mZIndex;
	}

	public LatLng getPosition() {
		return mPosition;
	}

	public void setPosition(LatLng position) {
		mPosition = position;
		mMap.invalidate();
	}

	public void setDraggable(boolean draggable) {
		mDraggable = draggable;
	}

	public String getTitle() {
		return mTitle;
	}

	/** Whether the screen point (x, y) hits the image of this marker. */
	boolean contains(Projection projection, float x, float y) {
		Point p = projection.toScreenLocation(mPosition);
		return mVisible && Math.abs(x - p.x) <= mBitmap.getWidth() / 2f && y <= p.y
				&& y >= p.y - mBitmap.getHeight();
	}

	@Override
	void draw(Canvas canvas, Projection projection) {
		if (mVisible) {
			Point p = projection.toScreenLocation(mPosition);
			canvas.drawBitmap(mBitmap, p.x - mBitmap.getWidth() / 2f, p.y - mBitmap.getHeight(), null);
		}
	}
}
