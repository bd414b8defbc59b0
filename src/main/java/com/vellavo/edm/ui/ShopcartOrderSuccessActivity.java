/*
 * Screen shown after an order is submitted. Its return button counts down from 5 and then opens
 * HomeActivity on top of a cleared back stack. The runnable and the handler pass control back and
 * forth once per second, sharing the time counter: the runnable sends a message while time is
 * above 0, and the handler relabels the button, decrements time and reposts the runnable. Tapping
 * the button cancels the pending runnable and goes home at once.
 */
package com.vellavo.edm.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.alrelio.activitynew.R;

public class ShopcartOrderSuccessActivity extends Activity {

	private Button returnBtn;
	/**
	 * Seconds left. The labels read (5) through (1), and the runnable that finds 0 goes home,
	 * about five seconds after start.
	 */
	int time=5;
	private Handler handler;
	private Runnable runnable;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		initWindow();
		super.onCreate(savedInstanceState);
	}
	private void initWindow(){
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.shopcart_order_success);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,R.layout.common_normal_title);
		TextView title=(TextView)findViewById(R.id.title);
		title.setText(getResources().getString(R.string.order_submit));
		returnBtn=(Button)findViewById(R.id.returnBtn);
		handler=new Handler(){
			@Override
			public void handleMessage(Message msg) {
				if(msg.what==1){
					returnBtn.setText(getResources().getString(R.string.return_home)+"("+time+")");
					time--;
					handler.postDelayed(runnable, 1000);
				}
				super.handleMessage(msg);
			}
		};
		//倒计时结束后返回首页
		runnable=new Runnable() {
			@Override
			public void run() {
				Message msg=new Message();
				msg.what=1;
				if(time==0){
					backHome();
				}else{
					handler.sendMessage(msg);
				}
			}
		};
		// With no delay, the first label, (5), appears at once.
		handler.postDelayed(runnable, 0);
	}
	private void backHome(){
		Intent intent=new Intent(this,HomeActivity.class);
		// CLEAR_TOP removes the activities above an existing HomeActivity, so going back from home
		// does not reach this screen.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	protected void onDestroy() {
		// 用返回键离开时倒计时不再回首页
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
	public void backClick(View v){
		// Cancels the pending tick so that the countdown cannot call backHome a second time.
		handler.removeCallbacks(runnable);
		backHome();
	}
	
}
