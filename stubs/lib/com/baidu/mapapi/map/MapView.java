// Stand-in for Baidu's MapView: a plain view that draws its BaiduMap and hands its touches to it.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.ZoomControls;

/** Children: 0 the map, 1 the logo, 2 the zoom controls. */
public class MapView extends FrameLayout {
	final View mSurface;
	private final BaiduMap mMap;

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mSurface = new View(context) {
			@Override
			protected void onDraw(Canvas canvas) {
				mMap.draw(canvas);
			}

			@Override
			public boolean onTouchEvent(MotionEvent event) {
				return mMap.onTouch(event);
			}
		};
		mMap = new BaiduMap(this);
		addView(mSurface);
		// A plain text label takes the place of the Baidu logo image that the real SDK draws.
		TextView logo = new TextView(context);
		logo.setText("百度地图");
		addView(logo, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				Gravity.BOTTOM | Gravity.LEFT));
		ZoomControls zoom = new ZoomControls(context);
		zoom.setOnZoomInClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mMap.zoomBy(1);
			}
		});
		zoom.setOnZoomOutClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mMap.zoomBy(-1);
			}
		});
		addView(zoom, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				Gravity.BOTTOM | Gravity.RIGHT));
	}

	public BaiduMap getMap() {
		return mMap;
	}

	/**
	 * Only clears the map here, while the real MapView.onDestroy also frees the native map engine.
	 */
	public void onDestroy() {
		mMap.clear();
	}
}
