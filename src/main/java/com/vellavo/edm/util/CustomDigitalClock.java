/*
 * Text view that counts down to a sale's start or end using server time. setEndTime records the
 * offset between the server and device clocks, and tick redraws once a second through a
 * self-reposting Runnable until the stock is gone or the end has passed.
 */
package com.vellavo.edm.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 秒杀倒计时，按服务器时间每秒刷新：距开始/距结束 时:分:秒，结束或抢完后停止
 */
public class CustomDigitalClock extends TextView {
	private long offset;	//服务器时间与本机时间之差
	private long startTime,endTime;
	private int remainNum;
	private final Runnable ticker=new Runnable() {

		@Override
		public void run() {
			tick();
		}
	};

	public CustomDigitalClock(Context context,AttributeSet attrs) {
		super(context,attrs);
	}

	/**
	 * 列表行复用时会再次调用，先停掉上一次的计时
	 */
	public void setEndTime(long serverTime,long startTime,long endTime,int remainNum){
		this.offset=serverTime-System.currentTimeMillis();
		this.startTime=startTime;
		this.endTime=endTime;
		this.remainNum=remainNum;
		removeCallbacks(ticker);
		tick();
	}

	private void tick(){
		long now=System.currentTimeMillis()+offset;
		if(remainNum<=0){
			setText("已抢完");
		}else if(now>=endTime){
			setText("已结束");
		}else{
			boolean started=now>=startTime;
			long left=((started?endTime:startTime)-now)/1000;
			// With 3725 seconds left the view shows 01:02:05, because 3725/3600 = 1, 3725/60%60 =
			// 2 and 3725%60 = 5.
			setText(String.format("%s %02d:%02d:%02d",started?"距结束":"距开始",left/3600,left/60%60,left%60));
			postDelayed(ticker,1000);
		}
	}
}
