/*
 * Tests the coupon screen's three tabs and coupon transfer. coupons switches to a tab and reads
 * coupon numbers straight from its adapter, dropping the last item as the footer. present opens a
 * row's transfer popup, enters a phone, and waits for a new toast by comparing the toast count
 * before and after. The tests seed coupons on the test server, open the screen through the me tab
 * for a given user, and check both the lists and the owner fields on the server.
 */
package com.vellavo.edm.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.alrelio.activitynew.R;
import com.vellavo.edm.Screens;
import com.vellavo.edm.bean.Coupon;

import edmserver.EdmServer;

@RunWith(RobolectricTestRunner.class)
public class MyJuanActivityTest extends Screens {

	/** The seed's user who has coupons of each state for these tests. */
	static final String GIVER = "13600060000";

	/**
	 * The coupon numbers a tab lists once loaded: the adapter's rows right now, even before the list
	 * has heard of a change. The row after them is the one no-more footer.
	 */
	static List<String> coupons(MyJuanActivity juan, int tab, int id) {
		juan.findViewById(tab).performClick();
		final ListView list = (ListView) juan.findViewById(id);
		// Waiting for a footer as well as an adapter ensures the tab has finished its first load;
		// with a footer added, the list's adapter counts it as the last item, which the loop below
		// skips.
		Screens.until(() -> list.getAdapter() != null && list.getFooterViewsCount() > 0);
		List<String> nos = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount() - 1; i++) {
			nos.add(((Coupon) list.getAdapter().getItem(i)).getCoupon_no());
		}
		return nos;
	}

	/** Presents the coupon of the first tab's row to the phone on its popup and waits for the answer. */
	static PopupWindow present(MyJuanActivity juan, int row, String phone, String answer) {
		ListView list = (ListView) juan.findViewById(R.id.juanonelist);
		list.getAdapter().getView(row, null, list).findViewById(R.id.coupon_present_listview).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		View dialog = popup.getContentView();
		((EditText) dialog.findViewById(R.id.present_coupon_phone_text)).setText(phone);
		// Counting toasts rather than reading the latest text separates a new answer from an
		// identical earlier one, as when presents repeat with the same result.
		final int shown = ShadowToast.shownToastCount();
		dialog.findViewById(R.id.present_coupon_sure).performClick();
		Screens.until(() -> ShadowToast.shownToastCount() > shown);
		assertEquals(answer, ShadowToast.getTextOfLatestToast());
		return popup;
	}

	@Test
	public void presentedCouponLeavesTheGiverAndReachesTheFriend() {
		String friend = "13600060004";
		user(friend, "123456");
		final MyJuanActivity juan = meRow(R.id.l4, GIVER, MyJuanActivity.class);
		assertEquals(Arrays.asList("C0602"), coupons(juan, R.id.tab_2, R.id.juantowlist));
		assertEquals(Arrays.asList("C0603"), coupons(juan, R.id.tab_3, R.id.juanthreelist));
		assertEquals(Arrays.asList("C0601", "C0604"), coupons(juan, R.id.tab_1, R.id.juanonelist));

		// A successful transfer closes the popup.
		assertFalse(present(juan, 0, friend, "转赠成功").isShowing());
		// 转赠成功即刷新：清空的列表在回复前重新布局
		ListView list = (ListView) juan.findViewById(R.id.juanonelist);
		// Laying the list out again before the refresh answer arrives checks that an emptied list
		// survives a layout pass during the reload.
		list.layout(0, 0, list.getWidth(), list.getHeight() + 1);
		Screens.until(() -> coupons(juan, R.id.tab_1, R.id.juanonelist).equals(Arrays.asList("C0604")));
		assertEquals(friend, EdmServer.coupons.get("C0601").owner);

		// Logging in as the friend on a fresh login screen switches the session, so the next
		// coupon screen lists the friend's coupons.
		logIn(Screens.open(LoginActivity.class, null), friend, "123456");
		assertEquals(Arrays.asList("C0601"), coupons(Screens.open(MyJuanActivity.class, null), R.id.tab_1, R.id.juanonelist));
	}

	@Test
	public void fullPagesOfUsedAndExpiredCouponsRefresh() {
		String phone = "13600060016";
		user(phone, "123456");
		// i runs 10 to 31: C1610 to C1621 get state 1 and a far end date, C1622 to C1631 get state
		// 0 and a past one, so the used tab has twelve coupons and the expired tab exactly ten.
		for (int i = 10; i < 32; i++) {
			EdmServer.Coupon c = new EdmServer.Coupon();
			c.coupon_no = "C16" + i;
			c.owner = phone;
			c.amount = "1";
			c.endtime = i < 22 ? "2099-12-31" : "2015-01-01";
			c.state = i < 22 ? "1" : "0";
			EdmServer.coupons.put(c.coupon_no, c);
		}
		MyJuanActivity juan = meRow(R.id.l4, phone, MyJuanActivity.class);
		juan.findViewById(R.id.tab_2).performClick();
		final ListView used = (ListView) juan.findViewById(R.id.juantowlist);
		Screens.until(() -> used.getAdapter() != null && used.getAdapter().getCount() == 10);
		BuyintimeActivityTest.pull(used);
		// 加载更多失败后再拉，拿到的是没拿到的那两张
		EdmServer.down = true;
		used.setSelection(9);
		Screens.until(() -> !used.canScrollVertically(1));
		ShopsTest.pull((View) used.getParent(), false);
		Screens.until(() -> "网络异常，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
		EdmServer.down = false;
		ShopsTest.pull((View) used.getParent(), false);
		Screens.until(() -> used.getAdapter().getCount() != 10);
		// Twelve coupons plus the footer make 13: the failed load-more neither lost nor repeated
		// the last two.
		assertEquals(13, used.getAdapter().getCount());
		juan.findViewById(R.id.tab_3).performClick();
		final ListView expired = (ListView) juan.findViewById(R.id.juanthreelist);
		Screens.until(() -> expired.getAdapter() != null && expired.getAdapter().getCount() == 10);
		BuyintimeActivityTest.pull(expired);
	}

	@Test
	public void presentNeedsThePhoneOfAnotherRegisteredUser() {
		MyJuanActivity juan = meRow(R.id.l4, GIVER, MyJuanActivity.class);
		String no = coupons(juan, R.id.tab_1, R.id.juanonelist).get(0);
		// Each refused present checks a different rule, in this order: an empty phone, an unknown
		// phone, then the giver's own phone.
		present(juan, 0, "", "请输入转赠号码");
		present(juan, 0, "13600069999", "转赠号码不存在");
		present(juan, 0, GIVER, "优惠券不能转赠给自己");
		assertEquals(GIVER, EdmServer.coupons.get(no).owner);
	}
}
