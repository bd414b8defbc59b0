/*
 * Image view that draws its drawable as a circle, centred, with a diameter equal to the view's
 * smaller side, and an optional ring of borderThickness pixels in borderOutsideColor; both setters
 * redraw. Each onDraw renders the drawable into a new square bitmap and paints the circle with
 * that bitmap as its shader.
 */
package com.vellavo.edm.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形头像，可带一圈外边框
 */
public class RoundImageView extends ImageView {
	private int borderThickness;
	private int borderOutsideColor;

	public RoundImageView(Context context,AttributeSet attrs) {
		super(context,attrs);
	}

	public void setBorderThickness(int borderThickness){
		this.borderThickness=borderThickness;
		invalidate();
	}

	public void setBorderOutsideColor(int borderOutsideColor){
		this.borderOutsideColor=borderOutsideColor;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable drawable=getDrawable();
		int d=Math.min(getWidth(),getHeight());
		if(drawable==null||d==0){
			return;
		}
		//图片先画到正方形位图上，再用它做着色器画圆
		Bitmap bitmap=Bitmap.createBitmap(d,d,Bitmap.Config.ARGB_8888);
		drawable.setBounds(0,0,d,d);
		drawable.draw(new Canvas(bitmap));
		Paint paint=new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setShader(new BitmapShader(bitmap,Shader.TileMode.CLAMP,Shader.TileMode.CLAMP));
		float r=d/2f;
		canvas.save();
		canvas.translate((getWidth()-d)/2f,(getHeight()-d)/2f);
		// The image radius is reduced by the full thickness and the ring is stroked at r -
		// thickness/2, so the ring fills exactly the band between the two: with d=100 and
		// thickness 4, the image radius is 46 and the ring runs from 46 to 50.
		canvas.drawCircle(r,r,r-borderThickness,paint);
		if(borderThickness>0){
			Paint border=new Paint(Paint.ANTI_ALIAS_FLAG);
			border.setStyle(Paint.Style.STROKE);
			border.setStrokeWidth(borderThickness);
			border.setColor(borderOutsideColor);
			canvas.drawCircle(r,r,r-borderThickness/2f,border);
		}
		canvas.restore();
	}
}
