/*
 * Places two unpaid orders through checkout and checks the order center. The in-progress tab lists
 * them, and the finished and cancelled tabs hold only a footer row. On the detail screen, urging
 * adds a message and paying completes through the pay result the test sets. A second test seeds
 * full pages of orders by flag and pulls each tab to reload it.
 */
package com.vellavo.edm.ui;

import static com.vellavo.edm.ui.Checkout.orders;
import static com.vellavo.edm.ui.Checkout.put;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.alrelio.activitynew.R;
import com.alrelio.activitynew.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.vellavo.edm.Screens;

import edmserver.EdmServer;

@RunWith(RobolectricTestRunner.class)
public class OrderCenterActivityTest extends Screens {

	@Test
	public void orderCenterListsTheOrdersAndTheDetailsUrgeAndPayAnUnpaidOne() {
		String me = "13950000018";
		Checkout.user(me);
		Checkout.emptyCart();
		put("3206010001", "300101_1_0", 1);
		put("3206010005", "300502_1_0", 4);
		HomeActivity home = home().get();
		logIn(loginScreen(home), me, "123456");
		// 两家店各一单，微信没付
		Checkout.submit(Checkout.settle(home, 2), WXPayEntryActivity.class);

		home.menuClick(home.findViewById(R.id.home_person_rel));
		home.findViewById(R.id.l3).performClick();
		final OrderCenterActivity center = next(home, OrderCenterActivity.class);
		final ListView doing = (ListView) center.findViewById(R.id.order_list_doing);
		// The three children are the two orders and the footer.
		Screens.until(() -> doing.getAdapter() != null && doing.getChildCount() == 3);
		// The list's first row matches the second order the server stored for this user.
		EdmServer.Order o = orders(me).get(1);
		View first = doing.getChildAt(0);
		assertEquals(o.orderid, text(first, R.id.order_id));
		assertEquals(o.shop_name, text(first, R.id.order_shop_name));
		assertEquals(o.pay, text(first, R.id.order_price));
		assertEquals("移动手机支付待付款", text(first, R.id.order_status));
		// 已完成、已取消都还没有单子：只有“没有更多了”，点它什么也不开
		shadowOf(center).clearNextStartedActivities();
		for (int[] tab : new int[][] {{R.id.tab_2, R.id.order_list_two}, {R.id.tab_3, R.id.order_list_three}}) {
			center.findViewById(tab[0]).performClick();
			final ListView none = (ListView) center.findViewById(tab[1]);
			Screens.until(() -> none.getAdapter() != null);
			assertEquals(1, none.getCount());
			none.performItemClick(none.getAdapter().getView(0, null, none), 0, 0);
			assertNull(shadowOf(center).peekNextStartedActivity());
		}

		doing.performItemClick(first, 0, 0);
		final FindOrderDetailsActivity detail = next(center, FindOrderDetailsActivity.class);
		Screens.until(() -> detail.findViewById(R.id.order_button_pay).isShown());
		assertEquals(o.cartItems.size(), ((LinearLayout) detail.findViewById(R.id.ordergood_list)).getChildCount());
		assertEquals(o.pay, text(detail, R.id.order_totalcash));
		assertEquals("移动手机支付待付款", text(detail, R.id.status_txt1));

		detail.findViewById(R.id.imgbtn_cui).performClick();
		Screens.until(() -> "催单成功,商家会尽快为您配送".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(EdmServer.messages.get(EdmServer.messages.size() - 1).content.contains(o.orderid));

		// The next pay result is set before pay is tapped, so the pay screen forwards to the
		// success screen.
		WXAPIFactory.setNextPayResult(0);
		detail.findViewById(R.id.order_button_pay).performClick();
		next(next(detail, WXPayEntryActivity.class), ShopcartOrderSuccessActivity.class);
	}

	@Test
	public void aPullReloadsEachTabWhoseListIsLaidOutBeforeTheAnswer() {
		String me = "13950000019";
		Checkout.user(me);
		// 进行中、已完成各一整页，已取消一单
		for (int i = 0; i < 21; i++) {
			EdmServer.Order o = new EdmServer.Order();
			o.orderid = me + i;
			o.userid = me;
			o.shopid = "3206010001";
			o.shop_name = "老街面馆";
			o.pay = "33";
			o.order_time = "2026-12-01 12:00";
			// Flags split the 21 orders: i 0 to 9 get 0, 10 to 19 get 2, and 20 gets 9, giving
			// full pages of ten for the first two tabs and one cancelled order.
			o.flag = i < 10 ? "0" : i < 20 ? "2" : "9";
			EdmServer.orders.add(o);
		}
		OrderCenterActivity center = meRow(R.id.l3, me, OrderCenterActivity.class);
		for (final int[] tab : new int[][] {{R.id.tab_1, R.id.order_list_doing, 10}, {R.id.tab_2, R.id.order_list_two, 10},
				{R.id.tab_3, R.id.order_list_three, 2}}) {
			center.findViewById(tab[0]).performClick();
			final ListView list = (ListView) center.findViewById(tab[1]);
			// The cancelled tab expects 2: its one order and the footer.
			Screens.until(() -> list.getAdapter() != null && list.getCount() == tab[2]);
			// 已取消页可以再拉，页脚仍只有一个
			for (int pull = 0; pull < (tab[2] == 2 ? 2 : 1); pull++) {
				BuyintimeActivityTest.pull(list);
			}
		}
	}
}
