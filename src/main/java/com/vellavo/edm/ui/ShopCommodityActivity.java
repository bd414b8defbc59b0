/*
 * Shows one shop's goods on a two-page swipeable screen, with the shop name from the launching
 * intent in the header. onCreate keeps the intent extras, then initView sets up the header, the
 * tab labels and the cart button, and gives that same bundle to both pages as their arguments. The
 * tab listener switches pages, and the activity's own listener handles the back arrow and the cart
 * button. A static handler holds the activity weakly and reposts message bundles on EventBus while
 * the activity is still reachable.
 */
package com.vellavo.edm.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ab.view.ioc.AbIocView;
import com.vellavo.edm.adapter.FragmentAdapter;
import com.vellavo.edm.common.AppManager;
import com.vellavo.edm.fragment.ShopLeftFragment;
import com.vellavo.edm.fragment.ShopRightFragment;
import com.vellavo.edm.util.DensityUtil;
import com.vellavo.edm.util.Help;
import com.vellavo.edm.view.LoadDialog;
import com.alrelio.activitynew.R;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class ShopCommodityActivity extends BaseActivity implements OnClickListener
{
	public LoadDialog loaddialog;
	@AbIocView(id = R.id.home_normal_img)
	ImageView home_normal_img;
	@AbIocView(id = R.id.head_distant)
	TextView head_distant;
	@AbIocView(id = R.id.head_search)
	ImageView head_search;
	
	@AbIocView(id = R.id.viewpager)
	ViewPager viewpager;
	@AbIocView(id = R.id.tab_1)
	TextView tab_1;
	@AbIocView(id = R.id.tab_2)
	TextView tab_2;
	private ArrayList<Fragment> fragmentlist;
	public String  shopname;
	private String wherefrom;
	public Bundle bundle;
	@AbIocView(id = R.id.goinShopcart)
	Button goinShopcart;
	/**
	 * Each activity instance gets its own handler, and messages sent to it go through
	 * HandlerExtension below.
	 */
	public  HandlerExtension handler = new HandlerExtension(ShopCommodityActivity.this);
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		
		// Drops every pending message and callback so nothing queued runs after the activity is
		// destroyed.
		handler.removeCallbacksAndMessages(null);
	}

	@Override
	protected void onStop()
	{
		super.onStop();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shopcommodity);
		loaddialog = new  LoadDialog(ShopCommodityActivity.this, "正在加载中");
		// Kept in a field because initView reuses it for the title and for both fragments'
		// arguments; wherefrom stays null when there are no extras.
		bundle =getIntent().getExtras(); 
		if(bundle != null)
		{
			wherefrom = bundle.getString("wherefrom");
		}
		
		initView();
	}

	private void initView()
	{
		home_normal_img.setImageDrawable(getResources().getDrawable(R.drawable.arrow));
		home_normal_img.setOnClickListener(this);
		// The back arrow is resized to 30 dp, converted to pixels for this screen's density.
		ViewGroup.LayoutParams  para = home_normal_img.getLayoutParams();
		para.height = DensityUtil.dip2px(ShopCommodityActivity.this, 30);
		para.width = DensityUtil.dip2px(ShopCommodityActivity.this, 30);
		home_normal_img.setLayoutParams(para);
		
		head_distant.setText(bundle.getString("shopname"));
		head_distant.setGravity(Gravity.CENTER);
		
		head_search.setVisibility(View.INVISIBLE);
		viewpager.setCurrentItem(0);
		
		tab_1.setOnClickListener(click);
		tab_2.setOnClickListener(click);
		goinShopcart.setOnClickListener(this);
		
		
		fragmentlist = new ArrayList<Fragment>();
		ShopLeftFragment shopleft = new ShopLeftFragment();
		ShopRightFragment shopright = new ShopRightFragment();
		// Both pages receive the same Bundle instance, so they see identical extras.
		shopleft.setArguments(bundle);
        shopright.setArguments(bundle);
		
		fragmentlist.add(shopleft);
		fragmentlist.add(shopright);
		// List order fixes the page indexes: the left fragment is page 0 and the right is page 1,
		// matching the tab listener.
		viewpager.setAdapter(new FragmentAdapter(getSupportFragmentManager(), fragmentlist));
	
	
	}
	/**
	 * Kept separate from the activity's onClick and used only for the two tabs.
	 */
	private OnClickListener click = new OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			switch (v.getId())
			{
			case R.id.tab_1:
				viewpager.setCurrentItem(0);
				break;
			case R.id.tab_2:
				viewpager.setCurrentItem(1);
				break;
			default:
				break;
			}
		}
	};
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.home_normal_img :
				AppManager.getAppManager().finishActivity();
				break;
			case R.id.goinShopcart:
				Intent intent  = new Intent();
				// Broadcasts the "choicereciver" action with shopcar set to true before this
				// screen closes.
				intent.setAction("choicereciver");
				intent.putExtra("shopcar",true);
				sendBroadcast(intent);
				
				finish();
				// contains is only evaluated when Help.isBlank returns false, and an empty
				// StringBuffer is posted as a bare signal only for "shoplistfrom" origins.
				if(!Help.isBlank(wherefrom) && wherefrom.contains("shoplistfrom"))
				{
					EventBus.getDefault().post(new StringBuffer());
				}
				break;
			
			default:
				break;
		}
	}
	
	/**
	 * Static and holding only a weak reference, so queued messages do not keep a finished activity
	 * in memory.
	 */
	public static class HandlerExtension extends Handler
	{
		WeakReference<ShopCommodityActivity> mActivity;
		HandlerExtension(ShopCommodityActivity activity)
		{
			mActivity = new WeakReference<ShopCommodityActivity>(activity);
		}
		
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			
			ShopCommodityActivity theActivity = mActivity.get();
			// The activity has already been collected, so the message is ignored.
			if(theActivity == null)
			{
				return;
			}
			
			if(msg!= null)
			{
				switch (msg.what)
				{
					// Code 1 forwards the message's data bundle to EventBus unchanged; every other
					// code is ignored.
					case 1:
						
						Bundle bundle = msg.getData();
						EventBus.getDefault().post(bundle);
						
						
						break;
					default:
						break;
				}
			}
				
			
		}

	}
}
