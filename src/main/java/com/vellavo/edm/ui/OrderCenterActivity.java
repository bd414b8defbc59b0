/*
 * Order center screen with three order-list fragments in a ViewPager under three text tabs. Tab
 * taps and swipes both recolor the tabs, so the highlighted tab matches the page shown. The header
 * back button goes through the activity's own onClick to AppManager. A static Handler subclass
 * holds the activity only through a weak reference, and onDestroy clears its queue. The "user"
 * preferences are opened on create and exposed in a public field.
 */
package com.vellavo.edm.ui;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ab.view.ioc.AbIocView;
import com.vellavo.edm.adapter.FragmentAdapter;
import com.vellavo.edm.common.AppManager;
import com.vellavo.edm.fragment.OrderOneFragment;
import com.vellavo.edm.fragment.OrderThreeFragment;
import com.vellavo.edm.fragment.OrderTwoFragment;
import com.alrelio.activitynew.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class OrderCenterActivity extends BaseActivity implements View.OnClickListener {
	public SharedPreferences user;
	private TextView tab1;
	private TextView tab2;
	private TextView tab3;
	@AbIocView(id = R.id.title_msg)
	TextView title_msg;
	@AbIocView(id = R.id.title_return)
	ImageView title_return;

	private int selectedColor;
	private int unSelectedColor;
	private ViewPager viewpager;
	private ArrayList<Fragment> fragmentlist;

	/**
	 * Created with the activity; the weak reference inside lets queued messages outlive the
	 * activity without keeping it in memory.
	 */
	public HandlerExtension handle = new HandlerExtension(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ordercenter);
		user = getSharedPreferences("user", MODE_APPEND);
		initView();
	}

	private void initView() {
		// The tabs are looked up by id here and must be set before InitTextView and the listeners
		// use them.
		tab1 = (TextView) findViewById(R.id.tab_1);
		tab2 = (TextView) findViewById(R.id.tab_2);
		tab3 = (TextView) findViewById(R.id.tab_3);
		selectedColor = this.getResources().getColor(R.color.cj);
		title_msg.setText("订单中心");
		title_return.setOnClickListener(this);
		unSelectedColor = Color.BLACK;
		// Runs after selectedColor and unSelectedColor are assigned; an unassigned int is 0, which
		// would paint the tabs transparent.
		InitTextView();
		InitViewPager();
	}

	private void InitViewPager() {
		viewpager = (ViewPager) findViewById(R.id.viewpager);
		viewpager.setCurrentItem(0);
		viewpager.setOnPageChangeListener(new MyOnpageListener());
		fragmentlist = new ArrayList<Fragment>();
		OrderOneFragment one = new OrderOneFragment();
		OrderTwoFragment two = new OrderTwoFragment();
		OrderThreeFragment three = new OrderThreeFragment();
		fragmentlist.add(one);
		fragmentlist.add(two);
		fragmentlist.add(three);
		// 初始化viewpage 设置预加载数CurrentPage<--->OffscreenPageLimit
		viewpager.setOffscreenPageLimit(3);
		// The fragment order one, two, three matches the tab indices 0, 1, 2 that both listeners
		// use.
		viewpager.setAdapter(new FragmentAdapter(
		                getSupportFragmentManager(), fragmentlist));
	}

	private void InitTextView() {

		tab1.setTextColor(selectedColor);
		tab2.setTextColor(unSelectedColor);
		tab3.setTextColor(unSelectedColor);

		tab1.setOnClickListener(new MyClickListener(0));
		tab2.setOnClickListener(new MyClickListener(1));
		tab3.setOnClickListener(new MyClickListener(2));
	}
	@Override
	protected void onStart() {
		super.onStart();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A null token removes every pending callback and message, so nothing reaches
		// handleMessage after the activity is destroyed.
		handle.removeCallbacksAndMessages(null);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.title_return:
			AppManager.getAppManager().finishActivity();
			break;
		default:
			break;
		}

	}

	private static class HandlerExtension extends Handler {
		WeakReference<OrderCenterActivity> mActivity;
		HandlerExtension(OrderCenterActivity activity) {
			mActivity = new WeakReference<OrderCenterActivity>(activity);
		}
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// get() returns null once the activity has been collected, and the check skips the
			// work in that case.
			OrderCenterActivity theActivity = mActivity.get();
			if (theActivity != null && msg != null) {
				switch (msg.what) {
				default:
					break;
				}
			}

		}
	}
	/***
	 * 头标点击监听
	 * 
	 */
	public class MyClickListener implements View.OnClickListener {

		/**
		 * Position 0 to 2 given by InitTextView; out-of-range values skip recoloring but are still
		 * passed to setCurrentItem.
		 */
		private int index = 0;

		public MyClickListener(int position) {
			index = position;
		}

		@Override
		public void onClick(View v) {
			switch (index) {
			case 0:
				tab1.setTextColor(selectedColor);
				tab2.setTextColor(unSelectedColor);
				tab3.setTextColor(unSelectedColor);
				break;
			case 1:
				tab2.setTextColor(selectedColor);
				tab1.setTextColor(unSelectedColor);
				tab3.setTextColor(unSelectedColor);
				break;
			case 2:
				tab3.setTextColor(selectedColor);
				tab1.setTextColor(unSelectedColor);
				tab2.setTextColor(unSelectedColor);
				break;

			default:
				break;
			}

			// When the page changes, this also triggers onPageSelected, which applies the same
			// colors; for example, tapping tab 2 shows page 1 and highlights tab 2 through both
			// paths.
			viewpager.setCurrentItem(index);
		}
	}
	/***
	 * viewpager切换监听
	 * 
	 *
	 */
	public class MyOnpageListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int index) {
			// Swipe path: the new page index decides which tab is highlighted, and the other two
			// turn black.
			switch (index) {
			case 0:
				tab1.setTextColor(selectedColor);
				tab2.setTextColor(unSelectedColor);
				tab3.setTextColor(unSelectedColor);
				break;
			case 1:
				tab2.setTextColor(selectedColor);
				tab1.setTextColor(unSelectedColor);
				tab3.setTextColor(unSelectedColor);
				break;
			case 2:
				tab3.setTextColor(selectedColor);
				tab1.setTextColor(unSelectedColor);
				tab2.setTextColor(unSelectedColor);
				break;

			default:
				break;
			}

		}
	}
}
