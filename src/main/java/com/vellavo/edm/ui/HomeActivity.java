package com.vellavo.edm.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ab.util.AbToastUtil;
import com.ab.view.ioc.AbIocView;
import com.vellavo.edm.bean.LocationProvider;
import com.vellavo.edm.fragment.HomeFragment;
import com.vellavo.edm.fragment.PersonalFragment;
import com.vellavo.edm.fragment.ShopFragment;
import com.vellavo.edm.listener.OnBigBitmpListener;
import com.alrelio.activitynew.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

/**
 * 主界面: 首页、购物车、我的 三个tab. The fragments read imageloader, provider, handler and user
 * from here in onAttach.
 */
public class HomeActivity extends BaseActivity {
	public ImageLoader imageloader;
	public LocationProvider provider;
	public SharedPreferences user;
	/**
	 * HomeFragment's geocode listener sends 1 when the location is known (the home page then
	 * loads) and 2 when locating failed.
	 */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Case 1 only posts the event; the fragments that subscribe do the loading.
				EventBus.getDefault().post(new OnBigBitmpListener());
				break;
			case 2:
				AbToastUtil.showToast(HomeActivity.this, "定位失败,请点击上方地址手动选择");
				break;
			default:
				break;
			}
		}
	};
	@AbIocView(id = R.id.home_main_img)
	ImageView home_main_img;
	@AbIocView(id = R.id.home_main_text)
	TextView home_main_text;
	@AbIocView(id = R.id.home_shopcar_img)
	ImageView home_shopcar_img;
	@AbIocView(id = R.id.home_shopcar_txt)
	TextView home_shopcar_txt;
	@AbIocView(id = R.id.home_person_img)
	ImageView home_person_img;
	@AbIocView(id = R.id.home_persion_text)
	TextView home_persion_text;
	/**
	 * Created once with the activity; the array index is the tab index used by showTab and
	 * menuClick.
	 */
	private Fragment[] fragments = { new HomeFragment(), new ShopFragment(), new PersonalFragment() };
	/**
	 * -1 means no tab shown yet, so the first showTab hides nothing.
	 */
	private int current = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate, which may already re-attach saved fragments.
		imageloader = ImageLoader.getInstance();
		provider = LocationProvider.getInstance(this);
		user = getSharedPreferences("user", MODE_APPEND);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		showTab(0);
		IntentFilter filter = new IntentFilter();
		filter.addAction("choicereciver");
		// Registered here and unregistered in onDestroy, so tab switches arrive even while the
		// screen is stopped.
		registerReceiver(choicereciver, filter);
	}

	/**
	 * Locating starts once HomeFragment's view, and so its geocode listener, exists.
	 */
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Runs on every create, re-creation included, after HomeFragment's view exists.
		provider.startLocation();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// 返回首页
		showTab(0);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(choicereciver);
		// Drops pending 1/2 messages, so no toast or event follows a destroyed screen.
		handler.removeCallbacksAndMessages(null);
	}

	/**
	 * ShopCommodityActivity's "go to cart" button.
	 */
	private BroadcastReceiver choicereciver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getBooleanExtra("shopcar", false)) {
				// Only a true shopcar extra switches tabs; other broadcasts on this action are
				// ignored.
				showTab(1);
			}
		}
	};

	/** 底部菜单, set as android:onClick in activity_main */
	public void menuClick(View v) {
		switch (v.getId()) {
		case R.id.home_main:
			showTab(0);
			break;
		case R.id.home_shopcar_rel:
			showTab(1);
			break;
		case R.id.home_person_rel:
			showTab(2);
			break;
		default:
			break;
		}
	}

	/**
	 * The tabs are hidden and shown, never re-created: the fragments keep their first view, which
	 * could not be attached again. ShopFragment reloads the cart whenever this screen resumes.
	 */
	private void showTab(int index) {
		// Choosing the current tab again does nothing, so no transaction is built.
		if (index == current) {
			return;
		}
		FragmentTransaction t = getSupportFragmentManager().beginTransaction();
		if (current >= 0) {
			t.hide(fragments[current]);
		}
		// The first visit adds the fragment; later visits only show it.
		if (fragments[index].isAdded()) {
			t.show(fragments[index]);
		} else {
			t.add(R.id.content, fragments[index]);
		}
		// The receiver may switch tabs while this screen is stopped.
		t.commitAllowingStateLoss();
		// Set at once, although the commit runs later, so a second call right after sees the new
		// tab.
		current = index;
		int selected = getResources().getColor(R.color.cj);
		home_main_img.setImageResource(index == 0 ? R.drawable.home_select : R.drawable.home_less);
		home_shopcar_img.setImageResource(index == 1 ? R.drawable.shopcart_pr : R.drawable.shopcart_less);
		home_person_img.setImageResource(index == 2 ? R.drawable.home_userp : R.drawable.home_user);
		home_main_text.setTextColor(index == 0 ? selected : Color.BLACK);
		home_shopcar_txt.setTextColor(index == 1 ? selected : Color.BLACK);
		home_persion_text.setTextColor(index == 2 ? selected : Color.BLACK);
	}
}
