// Stand-in for Android-PullToRefresh's PullToRefreshBase: pulling the view past its top or bottom asks the listener to refresh.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {
	private final T mRefreshableView;
	private final TextView mHeader;
	private final TextView mFooter;
	private final int mTouchSlop;
	private OnRefreshListener2<T> mListener;
	private CharSequence mLastUpdatedLabel = "";
	private boolean mEnabled = true;
	private boolean mRefreshing;
	private float mDownY;
	// set by setTop(true): no more pulling down
	boolean mTop;

	protected PullToRefreshBase(Context context, AttributeSet attrs, T refreshableView) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mRefreshableView = refreshableView;
		mHeader = indicator(context);
		mFooter = indicator(context);
		addView(mHeader, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		addView(mFooter, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	}

	private static TextView indicator(Context context) {
		TextView view = new TextView(context);
		view.setGravity(Gravity.CENTER);
		view.setVisibility(GONE);
		return view;
	}

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
		mListener = listener;
	}

	/**
	 * true allows pulling both down and up here, while the real library switches to its default
	 * Mode, which allows only pulling down.
	 */
	public final void setPullToRefreshEnabled(boolean enable) {
		mEnabled = enable;
	}

	public final ILoadingLayout getLoadingLayoutProxy() {
		return new ILoadingLayout() {
			@Override
			public void setLastUpdatedLabel(CharSequence label) {
				mLastUpdatedLabel = label;
			}
		};
	}

	public final void onRefreshComplete() {
		mRefreshing = false;
		mHeader.setVisibility(GONE);
		mFooter.setVisibility(GONE);
	}

	/** 1 for a pull down, -1 for a pull up, 0 when moving by dy is no pull. */
	private int pullDirection(float dy) {
		if (!mEnabled || mRefreshing || Math.abs(dy) < mTouchSlop) {
			return 0;
		}
		if (dy > 0 && !mTop && !mRefreshableView.canScrollVertically(-1)) {
			return 1;
		}
		return dy < 0 && !mRefreshableView.canScrollVertically(1) ? -1 : 0;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			mDownY = ev.getY();
		}
		return ev.getAction() == MotionEvent.ACTION_MOVE && pullDirection(ev.getY() - mDownY) != 0;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int direction = pullDirection(ev.getY() - mDownY);
		TextView indicator = direction > 0 ? mHeader : mFooter;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			if (direction != 0) {
				indicator.setText((direction > 0 ? "下拉刷新" : "上拉加载更多") + "\n" + mLastUpdatedLabel);
				indicator.setVisibility(VISIBLE);
			}
			break;
		case MotionEvent.ACTION_UP:
			// Any release past the touch slop starts a refresh, while the real library refreshes
			// only after a pull past the loading layout's height.
			if (direction != 0) {
				mRefreshing = true;
				indicator.setText("正在载入...\n" + mLastUpdatedLabel);
				if (direction > 0) {
					// With no listener set this throws, while the real library skips the call.
					mListener.onPullDownToRefresh(this);
				} else {
					mListener.onPullUpToRefresh(this);
				}
			} else if (!mRefreshing) {
				onRefreshComplete();
			}
			break;
		}
		return true;
	}

	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}
}
