// Stand-in for AndBase's AbTitleBar: a title row with a logo on the left and the title text.
package com.ab.view.titlebar;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class AbTitleBar extends LinearLayout {
	private final ImageView mLogo;
	private final TextView mTitle;

	public AbTitleBar(Context context) {
		super(context);
		setGravity(Gravity.CENTER_VERTICAL);
		mLogo = new ImageView(context);
		addView(mLogo, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		mTitle = new TextView(context);
		mTitle.setTextColor(Color.WHITE);
		mTitle.setTextSize(18);
		addView(mTitle, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
	}

	public void setTitleText(String text) {
		mTitle.setText(text);
	}

	public void setLogo(int resId) {
		mLogo.setImageResource(resId);
	}

	public void setTitleBarBackground(int resId) {
		setBackgroundResource(resId);
	}

	public void setTitleTextMargin(int left, int top, int right, int bottom) {
		((LayoutParams) mTitle.getLayoutParams()).setMargins(left, top, right, bottom);
		mTitle.requestLayout();
	}

	/** gravity: 整行的对齐, titleGravity: 标题文字的对齐 */
	public void setTitleBarGravity(int gravity, int titleGravity) {
		setGravity(gravity);
		mTitle.setGravity(titleGravity);
	}

	public void setLogoOnClickListener(OnClickListener l) {
		mLogo.setOnClickListener(l);
	}
}
