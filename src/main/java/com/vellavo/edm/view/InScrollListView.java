/*
 * The top two bits of a MeasureSpec hold the mode, so Integer.MAX_VALUE>>2 is a size that still
 * fits in the size bits; with AT_MOST the list measures to the height of all its rows.
 */
package com.vellavo.edm.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 放在ScrollView里的ListView：高度展开到全部条目
 */
public class InScrollListView extends ListView {

	public InScrollListView(Context context,AttributeSet attrs) {
		super(context,attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec,int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec,MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE>>2,MeasureSpec.AT_MOST));
	}
}
