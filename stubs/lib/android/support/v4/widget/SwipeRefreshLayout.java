// Stand-in for support-v4's SwipeRefreshLayout (newer than r7): pulling its child down past the top asks for a refresh.
package android.support.v4.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class SwipeRefreshLayout extends FrameLayout {
	private final int mTouchSlop;
	private final Paint mPaint = new Paint();
	private OnRefreshListener mListener;
	private boolean mRefreshing;
	private float mDownY;

	public SwipeRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mListener = listener;
	}

	public void setRefreshing(boolean refreshing) {
		mRefreshing = refreshing;
		invalidate();
	}

	private boolean isPull(MotionEvent ev) {
		// Any pull beyond the touch slop counts, checked only on release. The support library's
		// SwipeRefreshLayout waits for a longer drag before it refreshes.
		return !mRefreshing && ev.getY() - mDownY > mTouchSlop && getChildCount() > 0
				&& !getChildAt(0).canScrollVertically(-1);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			mDownY = ev.getY();
		}
		return ev.getAction() == MotionEvent.ACTION_MOVE && isPull(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_UP && isPull(ev)) {
			setRefreshing(true);
			if (mListener != null) {
				mListener.onRefresh();
			}
		}
		return true;
	}

	// While refreshing, a grey bar runs along the top.
	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mRefreshing) {
			mPaint.setColor(0xFF888888);
			canvas.drawRect(0, 0, getWidth(), 8, mPaint);
		}
	}

	public interface OnRefreshListener {
		void onRefresh();
	}
}
