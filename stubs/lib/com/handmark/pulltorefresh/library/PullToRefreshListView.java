// Stand-in for Android-PullToRefresh's PullToRefreshListView (the app's modified copy, with setTop).
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListAdapter;
import android.widget.ListView;

public class PullToRefreshListView extends PullToRefreshBase<ListView> {
	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs, new ListView(context));
	}

	public void setAdapter(ListAdapter adapter) {
		getRefreshableView().setAdapter(adapter);
	}

	/** true once the list holds everything above: pulling down stops, pulling up still loads more. */
	public void setTop(boolean top) {
		mTop = top;
	}
}
