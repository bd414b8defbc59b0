/*
 * Covers the flash-sale screens: the today and tomorrow lists, the detail screen where quantities
 * are picked with + and −, and the order screen. Its submit checks the fields, the login, repeat
 * purchases and stock before the server stores an order. The helpers chain in that order: list
 * waits for an adapter, detail taps a row and presses +, order opens the order screen, and submit
 * fills the form and calls the submit handler directly. orders counts what EdmServer stored for a
 * phone. Seed items added by a test are removed after it.
 */
package com.vellavo.edm.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.alrelio.activitynew.R;
import com.vellavo.edm.Screens;

import edmserver.EdmServer;

@RunWith(RobolectricTestRunner.class)
public class BuyintimeActivityTest extends Screens {

	/** A flash-sale list once loaded; its last row is the no-more footer. */
	static ListView list(BuyintimeActivity buy, int id) {
		final ListView list = (ListView) buy.findViewById(id);
		// Waiting for a non-null adapter keeps callers from reading counts from an unloaded list.
		Screens.until(() -> list.getAdapter() != null);
		return list;
	}

	/** Taps today's row and presses + on the detail screen the given times. */
	static BuyDetailActivity detail(BuyintimeActivity buy, int row, int plus) {
		// The clicked view is passed as null, and the row is given as both position and id.
		list(buy, R.id.buyonelistview).performItemClick(null, row, row);
		final BuyDetailActivity detail = next(buy, BuyDetailActivity.class);
		final ListView items = (ListView) detail.findViewById(R.id.buydetail);
		// + is pressed on the first child, so the wait is for the detail list to lay out at least
		// one row.
		Screens.until(() -> items.getChildCount() > 0);
		for (int i = 0; i < plus; i++) {
			items.getChildAt(0).findViewById(R.id.seckill_addNum).performClick();
		}
		return detail;
	}

	static SeckillOrderActivity order(BuyDetailActivity detail) {
		detail.findViewById(R.id.go_order_commit).performClick();
		return next(detail, SeckillOrderActivity.class);
	}

	static String submit(SeckillOrderActivity order, String detail, String name, String phone) {
		((EditText) order.findViewById(R.id.seckill_addressDetail)).setText(detail);
		((EditText) order.findViewById(R.id.seckill_name)).setText(name);
		((EditText) order.findViewById(R.id.seckill_phone)).setText(phone);
		// The handler is called with a null view and the latest toast is returned. A check that
		// shows no new toast returns an older one.
		order.submitSeckillOrder(null);
		return ShadowToast.getTextOfLatestToast();
	}

	static void answered(SeckillOrderActivity order, final String toast) {
		submit(order, "1号楼", "小王", "13600060009");
		// The refusal arrives after a server reply, so the expected toast is waited for instead of
		// read at once.
		Screens.until(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
	}

	static int orders(String phone) {
		int n = 0;
		for (EdmServer.Order o : EdmServer.orders) {
			// Counts orders whose userid matches exactly.
			n += o.userid.equals(phone) ? 1 : 0;
		}
		return n;
	}

	/** Pulls the list down to refresh and lays it out again before the reply is handled. */
	static void pull(final ListView list) {
		final int rows = list.getAdapter().getCount();
		ShopsTest.pull((View) list.getParent(), true);
		// Growing the height by one changes the bounds, so layout runs again before the refresh
		// reply rebuilds the rows.
		list.layout(0, 0, list.getWidth(), list.getHeight() + 1);
		// The refresh must end with the same row count it started with.
		Screens.until(() -> list.getAdapter().getCount() == rows);
	}

	@After
	public void dropFullPage() {
		// Seed items are shared between tests, so the full-page items are dropped after each one.
		EdmServer.seed.seckills.removeIf(k -> "A9".equals(k.aid));
	}

	@Test
	public void aFullPageOpensItsLastItemRefreshesAndEachRowCountsItsOwnItem() {
		// 活动A9的六件商品¥1至¥6，今天和明天的第一页都满十件
		for (int i = 1; i <= 6; i++) {
			EdmServer.Seckill k = new EdmServer.Seckill();
			k.aid = "A9"; k.cid = "300201"; k.name = "整页秒杀"; k.start = "00:00"; k.end = "23:59";
			// Each item takes its price from i in now, with a total of 10 and a limit of 2.
			k.now = i; k.total = 10; k.limit = 2;
			EdmServer.seed.seckills.add(k);
		}
		home();
		BuyintimeActivity buy = Screens.open(BuyintimeActivity.class, null);
		assertEquals(10, list(buy, R.id.buyonelistview).getCount());
		pull(list(buy, R.id.buyonelistview));
		buy.findViewById(R.id.tab_2).performClick();
		pull(list(buy, R.id.buytwolistview));

		// Opens the row at position 9 and presses + once on its first item.
		BuyDetailActivity detail = detail(buy, 9, 1);
		ListView items = (ListView) detail.findViewById(R.id.buydetail);
		// The first child is passed as the recycled view for position 2, so the row must show
		// position 2's own count of 0, not the 1 pressed before.
		View row = items.getAdapter().getView(2, items.getChildAt(0), items);
		assertEquals("0", ((EditText) row.findViewById(R.id.seckill_number)).getText().toString());
		row.findViewById(R.id.seckill_addNum).performClick();
		assertEquals("1", text(detail, R.id.seckill_selectNum));
		// One of the third item, priced 3, gives 3.0.
		assertEquals("3.0", text(detail, R.id.seckill_choose_total));
		((EditText) row.findViewById(R.id.seckill_number)).setText("");
		// With the count field emptied, pressing − leaves the total at 0.0.
		row.findViewById(R.id.seckill_minusNum).performClick();
		assertEquals("0.0", text(detail, R.id.seckill_choose_total));
	}

	@Test
	public void homeAdOpensTheFlashSalesTheirNoticeAndAnItemToOrder() {
		String phone = "13600060006";
		user(phone, "123456");
		HomeActivity home = home().get();
		final ViewGroup ads = (ViewGroup) ((ViewGroup) home.findViewById(R.id.home_playview)).getChildAt(0);
		// Ads are added to the pager's first child after loading, so the wait is on its child
		// count.
		Screens.until(() -> ads.getChildCount() > 0);
		ads.getChildAt(0).performClick();
		BuyintimeActivity buy = next(home, BuyintimeActivity.class);
		ListView today = list(buy, R.id.buyonelistview);
		assertEquals(5, today.getCount());
		View row = today.getAdapter().getView(0, null, today);
		assertEquals("牛肉面", text(row, R.id.seckill_commodity_name));
		// Today's rows count down to the end of the sale; tomorrow's count down to its start.
		assertTrue(text(row, R.id.timesale).startsWith("距结束"));
		buy.findViewById(R.id.tab_2).performClick();
		ListView tomorrow = list(buy, R.id.buytwolistview);
		assertTrue(text(tomorrow.getAdapter().getView(0, null, tomorrow), R.id.timesale).startsWith("距开始"));

		buy.findViewById(R.id.title_click).performClick();
		NeedKnowActivity notice = next(buy, NeedKnowActivity.class);
		assertEquals("活动须知", text(notice.getWindow().getDecorView(), R.id.title_msg));

		BuyDetailActivity detail = detail(buy, 0, 3);
		assertEquals("2", text(detail.getWindow().getDecorView(), R.id.seckill_selectNum));
		// Three presses stop at 2, the limit, and 2 × 9.9 = 19.8.
		assertEquals("19.8", text(detail.getWindow().getDecorView(), R.id.seckill_choose_total));
		((ListView) detail.findViewById(R.id.buydetail)).getChildAt(0).findViewById(R.id.seckill_minusNum).performClick();
		SeckillOrderActivity order = order(detail);
		View screen = order.getWindow().getDecorView();
		assertEquals("牛肉面", text(screen, R.id.seckill_commodityName));
		// The single − press leaves 1 for the order screen.
		assertEquals("1", text(screen, R.id.seckill_goods_num));
		assertEquals("12.9", text(screen, R.id.seckill_order_total));

		// 没登录：提交先去登录，登录回来再提交就下了单
		submit(order, "1号楼", "小王", phone);
		// The first submit, made while logged out, opens the login screen instead of ordering.
		logIn(next(order, LoginActivity.class), phone, "123456");
		submit(order, "1号楼", "小王", phone);
		next(order, ShopcartOrderSuccessActivity.class);
		assertEquals(1, orders(phone));
	}

	@Test
	public void loggedInUserOrdersFromTheMeTab() {
		String phone = "13600060001";
		user(phone, "123456");
		BuyintimeActivity buy = meRow(R.id.l5, phone, BuyintimeActivity.class);
		// Row 1, with one press of +.
		final SeckillOrderActivity order = order(detail(buy, 1, 1));
		submit(order, "2号楼301", "小李", phone);
		Screens.until(() -> shadowOf(order).peekNextStartedActivity() != null);
		assertEquals(ShopcartOrderSuccessActivity.class.getName(), shadowOf(order).getNextStartedActivity().getComponent().getClassName());
		EdmServer.Order o = EdmServer.orders.get(EdmServer.orders.size() - 1);
		assertEquals(phone, o.userid);
		assertEquals("全麦面包", o.cartItems.get(0).getString("commodity_name"));
		// pay and buyers are read from what the server stored.
		assertEquals("10", o.pay);
		assertTrue(EdmServer.seed.seckills.get(1).buyers.contains(phone));
	}

	@Test
	public void orderChecksBoughtAlreadyAndSoldOut() {
		String first = "13600060002", second = "13600060003";
		user(first, "123456");
		user(second, "123456");
		BuyDetailActivity detail = detail(meRow(R.id.l5, first, BuyintimeActivity.class), 3, 1);
		final SeckillOrderActivity order = order(detail);
		// The field checks run in order: address, phone present, phone format, name. None of them
		// stores an order.
		assertEquals("请填写详细地址", submit(order, " ", "小王", first));
		assertEquals("请填写手机号码", submit(order, "1号楼", "小王", ""));
		assertEquals("手机号码格式不正确", submit(order, "1号楼", "小王", "1360006"));
		assertEquals("请填写收货人姓名", submit(order, "1号楼", "", first));
		assertEquals(0, orders(first));
		submit(order, "1号楼", "小王", first);
		Screens.until(() -> shadowOf(order).peekNextStartedActivity() != null);
		assertEquals(1, orders(first));

		// A second order by the same user in the same time slot is refused.
		answered(order(detail), "同一时间段限购一次，您已抢购！");
		logIn(Screens.open(LoginActivity.class, null), second, "123456");
		// Another user then finds the item sold out, and no further order is stored for either
		// phone.
		answered(order(detail), "您的手速稍慢，商品已抢完");
		assertEquals(1, orders(first));
		assertEquals(0, orders(second));
	}
}
