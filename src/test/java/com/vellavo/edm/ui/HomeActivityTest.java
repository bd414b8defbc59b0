/*
 * Starts the home screen against the test server's seeded data and checks the first tab: the
 * nearby-shop list, its location header and its ad pager. It then checks the cart tab's empty
 * state and the me tab's login entry. The assertions read the adapters directly, so counts reflect
 * the rows the adapter holds, not the rows drawn on screen.
 */
package com.vellavo.edm.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ab.view.sliding.AbSlidingPlayView;
import com.alrelio.activitynew.R;
import com.vellavo.edm.Screens;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest extends Screens {

	@Test
	public void startShowsNearbyShopsAdsAndTheOtherTabs() {
		final HomeActivity home = home().get();
		final ListView shops = (ListView) home.findViewById(R.id.home_list);
		assertEquals(8, shops.getAdapter().getCount());
		assertEquals("零食小铺", ((TextView) shops.getAdapter().getView(0, null, shops).findViewById(R.id.shopName)).getText().toString());
		assertEquals("南大街3号", ((TextView) home.findViewById(R.id.head_distant)).getText().toString());
		AbSlidingPlayView ads = (AbSlidingPlayView) home.findViewById(R.id.home_playview);
		assertEquals(3, ((ViewPager) ads.getChildAt(0)).getAdapter().getCount());

		// The cart tab builds its layout after the switch, so the empty view is looked up only
		// once it exists, not right after menuClick.
		home.menuClick(home.findViewById(R.id.home_shopcar_rel));
		Screens.until(() -> home.findViewById(R.id.emptyShopcart) != null);
		assertEquals(View.VISIBLE, home.findViewById(R.id.emptyShopcart).getVisibility());

		assertTrue(me(home).findViewById(R.id.login_regist).isShown());
	}
}
