/*
 * Draws a close icon from the measured width: a filled red circle with a white X across it.
 */
package com.vellavo.edm.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class CloseView extends View {

	// 画笔
	private Paint pt = new Paint(Paint.ANTI_ALIAS_FLAG);
	public CloseView(Context context,AttributeSet attrs) {
		super(context,attrs);
		
	}
	@Override
	protected void onDraw(Canvas canvas) {
		pt.setColor(Color.RED);
		// The circle is centred at (width/2, width/2), so it fits only if the height is at least
		// the width. The lines span 1/6 to 5/6 of the width with integer division: width 60 gives
		// radius 30 and ends at 10 and 50.
		int ra=getMeasuredWidth()/2;
		canvas.drawCircle(ra, ra, ra,pt);
		pt.setColor(Color.WHITE);
		pt.setStrokeWidth(5.0f);
		canvas.drawLine(getMeasuredWidth()/6, getMeasuredWidth()/6, getMeasuredWidth()/6*5, getMeasuredWidth()/6*5, pt);
		canvas.drawLine(getMeasuredWidth()/6*5, getMeasuredWidth()/6, getMeasuredWidth()/6, getMeasuredWidth()/6*5, pt);
	}

}
