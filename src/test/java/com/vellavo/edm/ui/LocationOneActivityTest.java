/*
 * Logs in a user with a saved address and opens the location list from the home header. It checks
 * that a network failure on the first attempt is reported by a toast, and that the list then shows
 * its sections. Choosing the saved address finishes the list and updates the header, the stored
 * map point and the reloaded shop list. The map is then opened to locate, search and tap a marker,
 * which carries that place back to the home header.
 */
package com.vellavo.edm.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alrelio.activitynew.R;
import com.vellavo.edm.Screens;
import com.vellavo.edm.bean.LocationProvider;

import edmserver.EdmServer;

@RunWith(RobolectricTestRunner.class)
public class LocationOneActivityTest extends Screens {

	/**
	 * Builds a fresh row view for the position instead of reading a drawn child, so rows off
	 * screen can be checked too; the id must name a TextView in that row's layout.
	 */
	static String text(ListView list, int row, int id) {
		return ((TextView) list.getAdapter().getView(row, null, list).findViewById(id)).getText().toString();
	}

	@Test
	public void savedAddressBecomesTheDeliveryLocation() {
		final HomeActivity home = home().get();
		logIn(loginScreen(home), "13912345678", "123456");
		home.menuClick(home.findViewById(R.id.home_main));
		// 地址列表取不到时说出来
		EdmServer.down = true;
		home.findViewById(R.id.head_distant).performClick();
		Screens.open(LocationOneActivity.class, shadowOf(home).getNextStartedActivity());
		Screens.until(() -> "网络异常，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
		EdmServer.down = false;
		home.findViewById(R.id.head_distant).performClick();
		LocationOneActivity one = Screens.open(LocationOneActivity.class, shadowOf(home).getNextStartedActivity());
		final ListView list = (ListView) one.findViewById(R.id.one_list);
		Screens.until(() -> list.getAdapter() != null);
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("最近使用的地址", text(list, 0, R.id.separator_tv));
		assertEquals("已保存的常用地址", text(list, 1, R.id.separator_tv));
		assertEquals("人民中路1号", text(list, 2, R.id.content_tv));

		final ListView shops = (ListView) home.findViewById(R.id.home_list);
		final ListAdapter before = shops.getAdapter();
		shadowOf(list).performItemClick(2);
		// The click reloads the shops in the background; comparing the adapter's identity with the
		// one saved before shows that the reload has landed before the header and count are
		// checked.
		Screens.until(() -> shops.getAdapter() != before);
		assertTrue(one.isFinishing());
		assertEquals("人民中路1号", ((TextView) home.findViewById(R.id.head_distant)).getText().toString());
		assertEquals("31.982663,120.886077", LocationProvider.getInstance(home).getLocation().getUserMappoint());
		assertEquals(8, shops.getAdapter().getCount());

		// 地图开在这个地址的城市：定位、搜索地点、选一个回到首页
		LocationTwoActivity two = LocationTwoActivityTest.openMap(home);
		two.findViewById(R.id.imageView1).performClick();
		LocationTwoActivityTest.untilSearchShows(two, "南大街3号");
		final AutoCompleteTextView search = (AutoCompleteTextView) two.findViewById(R.id.searchText);
		search.setText("南通");
		Screens.until(() -> search.getAdapter() != null && search.getAdapter().getCount() == 7);
		LocationTwoActivityTest.touch(two, 32.038400, 120.875300, 0);
		LocationTwoActivityTest.untilSearchShows(two, "南通火车站");
		two.findViewById(R.id.title_click).performClick();
		Screens.until(() -> "南通火车站".equals(((TextView) home.findViewById(R.id.head_distant)).getText().toString()));
	}
}
