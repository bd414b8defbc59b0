// Stand-in for Baidu's BaiduMap: the overlays and status a MapView draws; its touches reach the listeners set here.
package com.baidu.mapapi.map;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class BaiduMap {
	final MapView mView;
	private final List<Overlay> mOverlays = new ArrayList<Overlay>();
	private final UiSettings mUiSettings = new UiSettings();
	private final Projection mProjection = new Projection(this);
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final GestureDetector mGestures;
	// 未设置状态时显示北京
	private MapStatus mStatus = new MapStatus(new LatLng(39.915, 116.404), 12);
	private InfoWindow mInfoWindow;
	private OnMarkerClickListener mMarkerClickListener;
	private OnMarkerDragListener mMarkerDragListener;
	private OnMapLongClickListener mMapLongClickListener;
	private Marker mDragged;

	BaiduMap(MapView view) {
		mView = view;
		mPaint.setTextSize(32);
		mGestures = new GestureDetector(view.getContext(), new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				Marker marker = markerAt(e);
				if (marker != null && mMarkerClickListener != null) {
					mMarkerClickListener.onMarkerClick(marker);
				}
				return true;
			}

			// A long press on a draggable marker starts dragging it, elsewhere it is a long click.
			@Override
			public void onLongPress(MotionEvent e) {
				Marker marker = markerAt(e);
				if (marker != null && marker.mDraggable) {
					mDragged = marker;
					if (mMarkerDragListener != null) {
						mMarkerDragListener.onMarkerDragStart(marker);
					}
				} else if (mMapLongClickListener != null) {
					mMapLongClickListener.onMapLongClick(pointOf(e));
				}
			}
		});
	}

	public MapStatus getMapStatus() {
		return mStatus;
	}

	public void setMapStatus(MapStatusUpdate update) {
		mStatus = update.apply(mStatus, mView.getWidth(), mView.getHeight());
		invalidate();
	}

	public void animateMapStatus(MapStatusUpdate update) {
		setMapStatus(update);
	}

	public UiSettings getUiSettings() {
		return mUiSettings;
	}

	public Projection getProjection() {
		return mProjection;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		mMarkerClickListener = listener;
	}

	public void setOnMarkerDragListener(OnMarkerDragListener listener) {
		mMarkerDragListener = listener;
	}

	public void setOnMapLongClickListener(OnMapLongClickListener listener) {
		mMapLongClickListener = listener;
	}

	public Overlay addOverlay(OverlayOptions options) {
		Overlay overlay = options.createOverlay();
		overlay.mMap = this;
		mOverlays.add(overlay);
		invalidate();
		return overlay;
	}

	/** Shows the window's view on the map, its bottom centre yOffset pixels above the position. */
	public void showInfoWindow(InfoWindow window) {
		hideInfoWindow();
		mInfoWindow = window;
		Point p = mProjection.toScreenLocation(window.mPosition);
		window.mView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.leftMargin = p.x - window.mView.getMeasuredWidth() / 2;
		lp.topMargin = p.y - window.mView.getMeasuredHeight() - window.mYOffset;
		mView.addView(window.mView, lp);
	}

	public void hideInfoWindow() {
		if (mInfoWindow != null) {
			mView.removeView(mInfoWindow.mView);
			mInfoWindow = null;
		}
	}

	void removeOverlay(Overlay overlay) {
		mOverlays.remove(overlay);
		invalidate();
	}

	void clear() {
		mOverlays.clear();
		hideInfoWindow();
	}

	void zoomBy(int levels) {
		mStatus = new MapStatus(mStatus.target, mStatus.zoom + levels);
		invalidate();
	}

	void invalidate() {
		mView.mSurface.invalidate();
	}

	void draw(Canvas canvas) {
		canvas.drawColor(0xFFF2EFE9);
		for (Overlay overlay : sorted()) {
			overlay.draw(canvas, mProjection);
		}
		if (mUiSettings.mCompassEnabled) {
			canvas.drawText("北", 16, 48, mPaint);
		}
	}

	boolean onTouch(MotionEvent e) {
		if (mDragged == null) {
			return mGestures.onTouchEvent(e);
		}
		Marker marker = mDragged;
		marker.setPosition(pointOf(e));
		boolean end = e.getAction() == MotionEvent.ACTION_UP || e.getAction() == MotionEvent.ACTION_CANCEL;
		if (end) {
			mDragged = null;
		}
		if (mMarkerDragListener != null) {
			if (end) {
				mMarkerDragListener.onMarkerDragEnd(marker);
			} else {
				mMarkerDragListener.onMarkerDrag(marker);
			}
		}
		return true;
	}

	private LatLng pointOf(MotionEvent e) {
		return mProjection.fromScreenLocation(new Point((int) e.getX(), (int) e.getY()));
	}

	private Marker markerAt(MotionEvent e) {
		List<Overlay> overlays = sorted();
		for (int i = overlays.size() - 1; i >= 0; i--) {
			Overlay o = overlays.get(i);
			if (o instanceof Marker && ((Marker) o).contains(mProjection, e.getX(), e.getY())) {
				return (Marker) o;
			}
		}
		return null;
	}

	/** The overlays from bottom to top. */
	private List<Overlay> sorted() {
		List<Overlay> overlays = new ArrayList<Overlay>(mOverlays);
		Collections.sort(overlays, new Comparator<Overlay>() {
			@Override
			public int compare(Overlay a, Overlay b) {
				return a.mZIndex - b.mZIndex;
			}
		});
		return overlays;
	}

	public interface OnMapLongClickListener {
		void onMapLongClick(LatLng point);
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnMarkerDragListener {
		void onMarkerDrag(Marker marker);

		void onMarkerDragEnd(Marker marker);

		void onMarkerDragStart(Marker marker);
	}
}
