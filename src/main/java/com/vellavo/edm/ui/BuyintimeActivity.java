/*
 * Shows today's and tomorrow's flash sales as two pages of a ViewPager, with the two tab labels
 * acting both as page switches and as the marker of the current page. A tab click sets the pager's
 * item, and the page-change listener recolours the labels. Because of this, a swipe and a click
 * end in the same state. The title row's right-hand text opens the notice screen and the return
 * icon closes the top screen.
 */
package com.vellavo.edm.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ab.view.ioc.AbIocView;
import com.vellavo.edm.adapter.FragmentAdapter;
import com.vellavo.edm.bean.LocationProvider;
import com.vellavo.edm.common.AppManager;
import com.vellavo.edm.fragment.BuyOneFragemnt;
import com.vellavo.edm.fragment.BuyTwoFragment;
import com.alrelio.activitynew.R;

import java.util.ArrayList;

/**
 * 限时抢购: today's and tomorrow's flash sales in a ViewPager; the pages read provider in onAttach.
 * The title row's 活动须知 opens NeedKnowActivity.
 */
public class BuyintimeActivity extends BaseActivity {
	public LocationProvider provider;
	@AbIocView(id = R.id.tab_1)
	TextView tab1;
	@AbIocView(id = R.id.tab_2)
	TextView tab2;
	@AbIocView(id = R.id.viewpager)
	ViewPager viewpager;
	@AbIocView(id = R.id.title_msg)
	TextView title_msg;
	@AbIocView(id = R.id.title_return)
	ImageView title_return;
	@AbIocView(id = R.id.title_click)
	TextView title_click;
	private int selectedColor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate, which may already re-attach saved pages.
		provider = LocationProvider.getInstance(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.buyin);
		// Read once here. setTabColor needs it, so this line must run before the first
		// setTabColor(0) call below.
		selectedColor = getResources().getColor(R.color.cj);
		title_msg.setText("限时抢购");
		title_return.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AppManager.getAppManager().finishActivity();
			}
		});
		title_click.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(BuyintimeActivity.this, NeedKnowActivity.class));
			}
		});
		tab1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				viewpager.setCurrentItem(0);
			}
		});
		tab2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				viewpager.setCurrentItem(1);
			}
		});
		// The pager starts on page 0, and onPageSelected does not fire for that first page, so the
		// labels are coloured by hand here.
		setTabColor(0);
		viewpager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int index) {
				setTabColor(index);
			}
		});
		// The order of this list sets the page indices: 0 is BuyOneFragemnt, reached through tab1,
		// and 1 is BuyTwoFragment, reached through tab2.
		ArrayList<Fragment> fragmentlist = new ArrayList<Fragment>();
		fragmentlist.add(new BuyOneFragemnt());
		fragmentlist.add(new BuyTwoFragment());
		viewpager.setAdapter(new FragmentAdapter(getSupportFragmentManager(), fragmentlist));
	}

	/**
	 * Index 0 or 1 gives exactly one label selectedColor. Any other index leaves both labels
	 * black.
	 */
	private void setTabColor(int index) {
		tab1.setTextColor(index == 0 ? selectedColor : Color.BLACK);
		tab2.setTextColor(index == 1 ? selectedColor : Color.BLACK);
	}
}
