// Stand-in for what AndBase's list header and footer share: a progress bar and a hint, shown at the height pulled.
package com.ab.view.pullview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

abstract class AbListViewBar extends LinearLayout {
	static final int PULL = 0, RELEASE = 1, BUSY = 2;
	private final ProgressBar mProgressBar;
	private final TextView mHint;
	/** 按 PULL, RELEASE, BUSY 的顺序 */
	private final String[] mHints;

	AbListViewBar(Context context, String... hints) {
		super(context);
		mHints = hints;
		setGravity(Gravity.CENTER);
		mProgressBar = new ProgressBar(context);
		mProgressBar.setVisibility(GONE);
		addView(mProgressBar);
		mHint = new TextView(context);
		addView(mHint);
	}

	void setProgressBarDrawable(Drawable drawable) {
		mProgressBar.setIndeterminateDrawable(drawable);
	}

	int getShownHeight() {
		return getLayoutParams().height;
	}

	void show(int height, int state) {
		getLayoutParams().height = height;
		requestLayout();
		mHint.setText(mHints[state]);
		mProgressBar.setVisibility(state == BUSY ? VISIBLE : GONE);
	}
}
