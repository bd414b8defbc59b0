// Stand-in for Baidu's Polyline: a line on the map through some points.
package com.baidu.mapapi.map;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public final class Polyline extends Overlay {
	private final List<LatLng> mPoints;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	Polyline(PolylineOptions o) {
		// Any number of points is accepted, while the real SDK rejects fewer than two with
		// IllegalArgumentException.
		mPoints = new ArrayList<LatLng>(o.mPoints);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(o.mWidth);
		mPaint.setColor(o.mColor);
	}

	@Override
	void draw(Canvas canvas, Projection projection) {
		Path path = new Path();
		for (int i = 0; i < mPoints.size(); i++) {
			Point p = projection.toScreenLocation(mPoints.get(i));
			if (i == 0) {
				path.moveTo(p.x, p.y);
			} else {
				path.lineTo(p.x, p.y);
			}
		}
		canvas.drawPath(path, mPaint);
	}
}
