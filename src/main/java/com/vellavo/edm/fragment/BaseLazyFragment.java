package com.vellavo.edm.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * Pager page that loads lazily: onFirstUserVisible runs once, when both the view exists and the
 * page has been shown by its FragmentPagerAdapter (setUserVisibleHint(true)).
 */
public abstract class BaseLazyFragment extends Fragment {
	private boolean isFirstResume = true;
	private boolean isFirstVisible = true;
	private boolean isFirstInvisible = true;
	/**
	 * Set by whichever initPrepare call comes first, since onActivityCreated and the first visible
	 * hint can arrive in either order.
	 */
	private boolean isPrepared;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initPrepare();
	}

	@Override
	public void onResume() {
		super.onResume();
		// The first resume belongs to the first showing, which onFirstUserVisible covers.
		if (isFirstResume) {
			isFirstResume = false;
			return;
		}
		// A page kept off screen by the pager does not report being shown when the activity
		// resumes.
		if (getUserVisibleHint()) {
			onUserVisible();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Only the page on screen reports hiding when paused.
		if (getUserVisibleHint()) {
			onUserInvisible();
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			if (isFirstVisible) {
				isFirstVisible = false;
				initPrepare();
			} else {
				onUserVisible();
			}
		} else {
			// The pager hides every page once before it shows one; that first hide is no
			// change for the user.
			if (isFirstInvisible) {
				isFirstInvisible = false;
			} else {
				onUserInvisible();
			}
		}
	}

	/**
	 * Called twice, by onActivityCreated and by the first visible hint; the second call loads.
	 */
	private synchronized void initPrepare() {
		if (isPrepared) {
			onFirstUserVisible();
		} else {
			isPrepared = true;
		}
	}

	/** 第一次对用户可见, 子类在此加载数据 */
	public void onFirstUserVisible() {
		// 子类覆盖
	}

	/** 再次对用户可见 */
	public void onUserVisible() {
		// 子类覆盖
	}

	/** 对用户不可见 */
	public void onUserInvisible() {
		// 子类覆盖
	}
}
