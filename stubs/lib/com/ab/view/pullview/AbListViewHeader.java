// Stand-in for AndBase's AbListViewHeader: the pull-down (refresh) bar above the list of an AbPullToRefreshView.
package com.ab.view.pullview;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class AbListViewHeader extends AbListViewBar {
	AbListViewHeader(Context context) {
		super(context, "下拉刷新", "松开刷新", "正在刷新...");
	}

	public void setHeaderProgressBarDrawable(Drawable drawable) {
		setProgressBarDrawable(drawable);
	}
}
