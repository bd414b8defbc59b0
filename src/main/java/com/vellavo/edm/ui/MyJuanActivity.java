/*
 * Hosts three coupon-list fragments in a ViewPager under three text tabs, and keeps the
 * highlighted tab in step with the visible page. Tab taps go through MyClickListener, which
 * recolors the tabs and moves the pager. Swipes arrive at MyOnpageListener, which recolors them
 * the same way. Tab positions 0, 1 and 2 map to the order of the fragment list, so the tabs and
 * the list must stay aligned.
 */
package com.vellavo.edm.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ab.view.ioc.AbIocView;
import com.vellavo.edm.adapter.FragmentAdapter;
import com.vellavo.edm.common.AppManager;
import com.vellavo.edm.fragment.JuanOneFragment;
import com.vellavo.edm.fragment.JuanThreeFragment;
import com.vellavo.edm.fragment.JuanTwoFragment;
import com.alrelio.activitynew.R;

import java.util.ArrayList;

public class MyJuanActivity extends BaseActivity {
	public LayoutInflater inflat;
	/**
	 * Text color of the highlighted tab, read from the cj color resource in initView.
	 */
	private int selectedColor;
	private int unSelectedColor;
	@AbIocView(id = R.id.tab_1)
	TextView tab1;
	@AbIocView(id = R.id.tab_2)
	TextView tab2;
	@AbIocView(id = R.id.tab_3)
	TextView tab3;
	@AbIocView(id = R.id.viewpager)
	ViewPager viewpager;
	@AbIocView(id = R.id.title_msg)
	TextView title_msg;
	@AbIocView(id = R.id.title_return)
	ImageView title_return;
	private ArrayList<Fragment> fragmentlist;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myjuan);
		initView();
	}

	private void initView() {
		inflat = this.getLayoutInflater();
		selectedColor = this.getResources().getColor(R.color.cj);
		unSelectedColor = Color.BLACK;
		title_msg.setText("我的优惠劵");
		// 点击标题返回
		title_return.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AppManager.getAppManager().finishActivity();
			}
		});
		// Runs after both colors are assigned; an unassigned int is 0, which would paint the tabs
		// fully transparent.
		InitTextView();
		InitViewPager();
	}

	private void InitViewPager() {
		viewpager = (ViewPager) findViewById(R.id.viewpager);
		// Page 0 matches the tab 1 highlight that InitTextView applies, so the screen opens with
		// the tab and the page in agreement.
		viewpager.setCurrentItem(0);
		viewpager.setOnPageChangeListener(new MyOnpageListener());
		fragmentlist = new ArrayList<Fragment>();
		JuanOneFragment one = new JuanOneFragment();
		JuanTwoFragment two = new JuanTwoFragment();
		JuanThreeFragment three = new JuanThreeFragment();
		fragmentlist.add(one);
		fragmentlist.add(two);
		fragmentlist.add(three);
		// 初始化viewpage 设置预加载数CurrentPage<--->OffscreenPageLimit
		viewpager.setOffscreenPageLimit(3);
		// The adapter receives the fragments in the order one, two, three, and this order decides
		// which tab index shows which fragment.
		viewpager.setAdapter(new FragmentAdapter(getSupportFragmentManager(), fragmentlist));
	}
	private void InitTextView() {

		tab1.setTextColor(selectedColor);
		tab2.setTextColor(unSelectedColor);
		tab3.setTextColor(unSelectedColor);

		tab1.setOnClickListener(new MyClickListener(0));
		tab2.setOnClickListener(new MyClickListener(1));
		tab3.setOnClickListener(new MyClickListener(2));
	}
	/***
	 * 头标点击监听
	 * 
	 */
	public class MyClickListener implements View.OnClickListener {

		/**
		 * Tab position passed in by InitTextView; values 0 to 2 pick a tab, and any other value
		 * skips recoloring but still moves the pager.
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

			// When the page changes, this also fires onPageSelected, which repeats the same
			// coloring; for example, tapping tab 3 calls setCurrentItem(2), and both paths
			// highlight tab 3.
			viewpager.setCurrentItem(index);
		}
	}
	/***
	 * viewpager切换监听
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
			// Handles swipes: the selected page index decides which tab gets selectedColor, and
			// the other two turn black.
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
