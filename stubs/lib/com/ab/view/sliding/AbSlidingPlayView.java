// Stand-in for AndBase's AbSlidingPlayView: a slideshow of the added views with page dots, auto-play and page clicks.
package com.ab.view.sliding;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

public class AbSlidingPlayView extends FrameLayout {
	public interface AbOnItemClickListener {
		void onClick(int position);
	}

	private static final int PLAY_DELAY = 5000;
	private final List<View> mPages = new ArrayList<View>();
	private final ViewPager mViewPager;
	/** 页面圆点 */
	private final LinearLayout mNavLayout;
	private final Handler mHandler = new Handler();
	private AbOnItemClickListener mOnItemClickListener;

	private final PagerAdapter mAdapter = new PagerAdapter() {
		@Override
		public int getCount() {
			return mPages.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View page = mPages.get(position);
			container.addView(page);
			return page;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	};

	private final Runnable mPlay = new Runnable() {
		@Override
		public void run() {
			mViewPager.setCurrentItem((mViewPager.getCurrentItem() + 1) % mPages.size());
			mHandler.postDelayed(this, PLAY_DELAY);
		}
	};

	private final OnClickListener mPageClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (mOnItemClickListener != null) {
				mOnItemClickListener.onClick(mViewPager.getCurrentItem());
			}
		}
	};

	public AbSlidingPlayView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mViewPager = new ViewPager(context);
		mViewPager.setAdapter(mAdapter);
		mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				updateNav();
			}
		});
		addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mNavLayout = new LinearLayout(context);
		int pad = (int) (6 * getResources().getDisplayMetrics().density);
		mNavLayout.setPadding(pad, pad, pad, pad);
		addView(mNavLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
	}

	/** 加一页 */
	@Override
	public void addView(View page) {
		mPages.add(page);
		page.setOnClickListener(mPageClick);
		int size = (int) (8 * getResources().getDisplayMetrics().density);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
		lp.leftMargin = size / 2;
		mNavLayout.addView(new View(getContext()), lp);
		mAdapter.notifyDataSetChanged();
		updateNav();
	}

	/** 去掉所有页 */
	@Override
	public void removeAllViews() {
		mHandler.removeCallbacks(mPlay);
		mPages.clear();
		mNavLayout.removeAllViews();
		mAdapter.notifyDataSetChanged();
	}

	public void setNavHorizontalGravity(int gravity) {
		mNavLayout.setGravity(gravity);
	}

	public void setOnItemClickListener(AbOnItemClickListener l) {
		mOnItemClickListener = l;
	}

	/** 每隔 PLAY_DELAY 毫秒翻到下一页 */
	public void startPlay() {
		mHandler.removeCallbacks(mPlay);
		if (!mPages.isEmpty()) {
			mHandler.postDelayed(mPlay, PLAY_DELAY);
		}
	}

	private void updateNav() {
		for (int i = 0; i < mNavLayout.getChildCount(); i++) {
			mNavLayout.getChildAt(i).setBackgroundColor(i == mViewPager.getCurrentItem() ? Color.WHITE : Color.GRAY);
		}
	}
}
