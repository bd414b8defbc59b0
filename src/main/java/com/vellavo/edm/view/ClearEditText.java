/*
 * Edit text with a clear icon in the right drawable slot. The icon shows only while the field is
 * focused and not empty; it is updated on every focus and text change. Lifting a finger over the
 * icon empties the field.
 */
package com.vellavo.edm.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.alrelio.activitynew.R;

/**
 * 右侧带清除图标的输入框：有焦点且有内容时显示图标，点图标清空内容
 */
public class ClearEditText extends EditText {
	private Drawable mClearDrawable;

	public ClearEditText(Context context,AttributeSet attrs) {
		super(context,attrs);
		//布局里设置了drawableRight就用它，否则用默认的删除图标
		mClearDrawable=getCompoundDrawables()[2];
		if(mClearDrawable==null){
			mClearDrawable=getResources().getDrawable(R.drawable.delete_selector);
		}
		mClearDrawable.setBounds(0,0,mClearDrawable.getIntrinsicWidth(),mClearDrawable.getIntrinsicHeight());
		// Starts hidden, since a new field has no focus.
		setClearIconVisible(false);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The icon's area runs from the total right padding, which includes the drawable, to the
		// plain right padding, measured from the right edge. Slot 2 is non-null only while the
		// icon is shown, so a hidden icon never clears the text.
		if(event.getAction()==MotionEvent.ACTION_UP&&getCompoundDrawables()[2]!=null
				&&event.getX()>getWidth()-getTotalPaddingRight()&&event.getX()<getWidth()-getPaddingRight()){
			setText("");
		}
		return super.onTouchEvent(event);
	}

	@Override
	protected void onFocusChanged(boolean focused,int direction,Rect previouslyFocusedRect) {
		super.onFocusChanged(focused,direction,previouslyFocusedRect);
		setClearIconVisible(focused&&length()>0);
	}

	@Override
	protected void onTextChanged(CharSequence text,int start,int lengthBefore,int lengthAfter) {
		super.onTextChanged(text,start,lengthBefore,lengthAfter);
		setClearIconVisible(isFocused()&&text.length()>0);
	}

	private void setClearIconVisible(boolean visible){
		//父类构造时就会回调onTextChanged，这时图标还没取到
		if(mClearDrawable==null){
			return;
		}
		Drawable[] d=getCompoundDrawables();
		setCompoundDrawables(d[0],d[1],visible?mClearDrawable:null,d[3]);
	}
}
