/*
 * A LinearLayout that slides in from the top when shown and slides out when hidden. Each method
 * checks isShown, so it acts only when the visible state would change. The three hide variants
 * differ in when GONE is applied: hide() sets it at once, hideAfterAnimation waits for the
 * animation to end, and hide(listener) sets it at once while letting the caller react to the
 * animation events.
 */
package com.vellavo.edm.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import com.alrelio.activitynew.R;

public class ShopConditionListView extends LinearLayout {
	
	Context context;
	
	public ShopConditionListView(Context context) {
		super(context);
		this.context = context;
	}
	
	public ShopConditionListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}
	
	@SuppressLint("NewApi")
	public ShopConditionListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	public void show(){
		// isShown is false when any ancestor is hidden or the view is detached, so this also runs
		// when the view itself is already VISIBLE under a hidden parent.
		if(!this.isShown()){
			Animation animation = AnimationUtils.loadAnimation(context, R.anim.slide_top_in);
			// Fill-after keeps the final frame of the slide-in applied once it finishes.
			animation.setFillAfter(true);
			this.startAnimation(animation);
			this.setVisibility(View.VISIBLE);
		}
	}
	
	public void hide(){
		if(this.isShown()){
			Animation animation = AnimationUtils.loadAnimation(context, R.anim.slide_top_out);
			this.startAnimation(animation);
			// Visibility switches in the same call that starts the animation; hideAfterAnimation
			// defers this step to onAnimationEnd.
			this.setVisibility(View.GONE);
		}
	}
	
	public void hideAfterAnimation(){
		if(this.isShown()){
			Animation animation = AnimationUtils.loadAnimation(context, R.anim.slide_top_out);
			animation.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {}
				@Override
				public void onAnimationRepeat(Animation animation) {}
				@Override
				public void onAnimationEnd(Animation animation) {
					// Until this runs, isShown stays true, so calling any hide method during the
					// slide-out starts the animation again.
					ShopConditionListView.this.setVisibility(View.GONE);
				}
			});
			this.startAnimation(animation);
		}
	}
	
	public void hide(Animation.AnimationListener animationListener){
		if(this.isShown()){
			Animation animation = AnimationUtils.loadAnimation(context, R.anim.slide_top_out);
			// The caller's listener replaces any default, so it sees start, repeat and end of the
			// slide-out.
			animation.setAnimationListener(animationListener);
			this.startAnimation(animation);
			this.setVisibility(View.GONE);
		}
	}

}
