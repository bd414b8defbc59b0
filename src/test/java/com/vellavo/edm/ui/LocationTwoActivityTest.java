/*
 * Drives the map screen reached from the home header's location list: it locates, taps or
 * long-presses points given as coordinates, searches for places and confirms a choice back to the
 * home screen. touch converts a coordinate to screen pixels through the map's projection and sends
 * a down and an up event to the map's first child, idling the main looper in between so that a
 * hold acts as a long press. The last test overrides the device fix through a system property and
 * clears it in a finally block, so later tests see the default fix.
 */
package com.vellavo.edm.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.graphics.Point;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alrelio.activitynew.R;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.vellavo.edm.Screens;

@RunWith(RobolectricTestRunner.class)
public class LocationTwoActivityTest extends Screens {

	/** Touches the map at a point, holding the finger down for holdMs. */
	static void touch(Activity two, double lat, double lng, long holdMs) {
		MapView map = (MapView) two.findViewById(R.id.bmapView);
		// The projection is computed at call time, so the touch lands on the right pixel wherever
		// the map currently sits.
		Point p = map.getMap().getProjection().toScreenLocation(new LatLng(lat, lng));
		View surface = map.getChildAt(0);
		long t = SystemClock.uptimeMillis();
		surface.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, p.x, p.y, 0));
		// Idling the main looper lets delayed messages posted by the down event run; with 0 ms the
		// up follows at once and acts as a tap.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(holdMs));
		// The up event reuses the down time t, so both events belong to one gesture.
		surface.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, p.x, p.y, 0));
	}

	static void untilSearchShows(Activity two, String text) {
		final TextView search = (TextView) two.findViewById(R.id.searchText);
		Screens.until(() -> text.equals(search.getText().toString()));
	}

	/** From the home tab's location to the map, located at the device's fix. */
	static LocationTwoActivity openMap(HomeActivity home) {
		home.findViewById(R.id.head_distant).performClick();
		LocationOneActivity one = Screens.open(LocationOneActivity.class, shadowOf(home).getNextStartedActivity());
		// txt_one leads to the map, which is opened from the intent that the list screen started.
		one.findViewById(R.id.txt_one).performClick();
		return Screens.open(LocationTwoActivity.class, shadowOf(one).getNextStartedActivity());
	}

	@Test
	public void pickAPlaceOnTheMap() {
		HomeActivity home = home().get();
		LocationTwoActivity two = openMap(home);
		untilSearchShows(two, "南大街3号");
		// 长按濠河博物苑，再点定位回到本机位置
		touch(two, 31.9782, 120.8836, 1000);
		untilSearchShows(two, "濠南路19号");
		two.findViewById(R.id.imageView1).performClick();
		untilSearchShows(two, "南大街3号");

		// 搜"南通"：7个地点，点地图上火车站的标记
		final AutoCompleteTextView search = (AutoCompleteTextView) two.findViewById(R.id.searchText);
		search.setText("南通");
		Screens.until(() -> search.getAdapter() != null);
		assertEquals(7, search.getAdapter().getCount());
		touch(two, 32.038400, 120.875300, 0);
		untilSearchShows(two, "南通火车站");
		final ListView shops = (ListView) home.findViewById(R.id.home_list);
		final ListAdapter before = shops.getAdapter();
		two.findViewById(R.id.title_click).performClick();
		Screens.until(() -> shops.getAdapter() != before);
		assertTrue(two.isFinishing());
		assertEquals("南通火车站", ((TextView) home.findViewById(R.id.head_distant)).getText().toString());

		// 成了最近使用的地址
		home.findViewById(R.id.head_distant).performClick();
		LocationOneActivity one = Screens.open(LocationOneActivity.class, shadowOf(home).getNextStartedActivity());
		final ListView list = (ListView) one.findViewById(R.id.one_list);
		Screens.until(() -> list.getAdapter() != null);
		assertEquals("南通火车站", LocationOneActivityTest.text(list, 1, R.id.content_tv));
	}

	@Test
	public void refusesAnotherCityAndPointsOutsideTheServiceArea() {
		HomeActivity home = home().get();
		try {
			// 在常州定位，选的城市是南通
			System.setProperty("edm.location", "31.776900,119.952200");
			LocationTwoActivity two = openMap(home);
			Screens.until(() -> "所在地址与选择城市不符，请手动定位！".equals(ShadowToast.getTextOfLatestToast()));
			assertEquals("", ((TextView) two.findViewById(R.id.searchText)).getText().toString());

			// 南通，服务范围以北
			System.setProperty("edm.location", "32.080000,120.880000");
			two.findViewById(R.id.imageView1).performClick();
			untilSearchShows(two, "站前路1号");
			two.findViewById(R.id.title_click).performClick();
			assertEquals("地址不在我们的服务范围内，请重新定位", ShadowToast.getTextOfLatestToast());
			// A refused place keeps the map screen open and leaves the home header at its earlier
			// address.
			assertFalse(two.isFinishing());
			assertEquals("南大街3号", ((TextView) home.findViewById(R.id.head_distant)).getText().toString());
		} finally {
			System.clearProperty("edm.location");
		}
	}
}
