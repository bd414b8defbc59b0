// Stand-in for Baidu's MapStatusUpdate: a change of the map's centre and zoom.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

public final class MapStatusUpdate {
	private final MapStatus mStatus;
	private final LatLng mTarget;
	private final LatLngBounds mBounds;

	MapStatusUpdate(MapStatus status, LatLng target, LatLngBounds bounds) {
		mStatus = status;
		mTarget = target;
		mBounds = bounds;
	}

	/** The status after this change of current, on a map of width x height pixels. */
	MapStatus apply(MapStatus current, int width, int height) {
		if (mStatus != null) {
			return mStatus;
		}
		if (mTarget != null) {
			return new MapStatus(mTarget, current.zoom);
		}
		// 能完整显示范围的最大级别
		float zoom = 21;
		while (zoom > 3 && ((mBounds.northeast.longitude - mBounds.southwest.longitude)
				* Projection.pixelsPerDegree(zoom) > width
				|| (mBounds.northeast.latitude - mBounds.southwest.latitude)
				* Projection.pixelsPerDegree(zoom) > height)) {
			zoom--;
		}
		return new MapStatus(mBounds.getCenter(), zoom);
	}
}
