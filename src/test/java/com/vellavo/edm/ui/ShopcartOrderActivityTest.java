/*
 * Covers checkout from the cart to the order result screens, with a separate phone for each test
 * so that server data from one does not affect another. The first test settles while logged out
 * and logs in on the way. It applies a coupon, a delivery slot, a remark and cash on delivery,
 * then checks the stored order and the success screen's countdown back to home. The second walks
 * through each refusal before a submit, a server failure and a double submit. The third pays first
 * through WXPayEntryActivity, which answers cancelled, then through PayTask with a result status
 * the test sets.
 */
package com.vellavo.edm.ui;

import static com.vellavo.edm.ui.Checkout.cart;
import static com.vellavo.edm.ui.Checkout.cartTab;
import static com.vellavo.edm.ui.Checkout.dialog;
import static com.vellavo.edm.ui.Checkout.emptyCart;
import static com.vellavo.edm.ui.Checkout.orders;
import static com.vellavo.edm.ui.Checkout.put;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Dialog;
import android.os.Looper;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.alipay.sdk.app.PayTask;
import com.alrelio.activitynew.R;
import com.alrelio.activitynew.wxapi.WXPayEntryActivity;
import com.vellavo.edm.Screens;
import com.vellavo.edm.bean.Location;
import com.vellavo.edm.bean.LocationProvider;

import edmserver.EdmServer;

@RunWith(RobolectricTestRunner.class)
public class ShopcartOrderActivityTest extends Screens {

	@Test
	public void settleLogsInFirstThenOrdersCashOnDeliveryWithCouponTimeAndRemark() {
		String me = "13950000015";
		Checkout.user(me);
		emptyCart();
		put("3206010001", "300101_1_0", 2);
		put("3206010001", "300103_1_0", 1);
		ActivityController<HomeActivity> c = home();
		HomeActivity home = c.get();
		cartTab(home, 1);
		home.findViewById(R.id.go_settle).performClick();
		// Settling while logged out opens the login screen; after logging in, the test settles
		// again from the cart tab.
		logIn(next(home, LoginActivity.class), me, "123456");
		// 购物车页的等待框已关，用户回来还能再点去结算
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			assertFalse(d.isShowing() && "正在 查询中".equals(text(d.getWindow().getDecorView(), R.id.loadText)));
		}

		final ShopcartOrderActivity order = Checkout.settle(home, 1);
		// The two cart lines total 42; coupon A of 5 brings it to 37 below.
		assertEquals("42", text(order, R.id.total));
		assertEquals("工农路2号", text(order, R.id.addressDetail));
		assertEquals("张三", text(order, R.id.name));
		assertEquals(me, text(order, R.id.phone));

		order.findViewById(R.id.showCoupon).performClick();
		LinearLayout coupons = (LinearLayout) dialog().findViewById(R.id.couponTable);
		assertEquals(2, coupons.getChildCount());
		// Coupon A of 5 is picked; B of 50 is over the goods total and is refused in the second
		// test.
		Checkout.row(coupons, R.id.couponNo, me + "A").findViewById(R.id.couponLayout).performClick();
		order.findViewById(R.id.sureBtn).performClick();
		Screens.until(() -> order.findViewById(R.id.hasCouponText).isShown());
		assertEquals("37", text(order, R.id.total));

		order.findViewById(R.id.serviceLayout).performClick();
		final ListView slots = (ListView) dialog().findViewById(R.id.serviceList);
		// The slot list fills after the dialog shows, so the test waits for more than one child
		// before picking row 1.
		Screens.until(() -> slots.getChildCount() > 1);
		String slot = text(slots.getChildAt(1), R.id.timeItem);
		slots.performItemClick(slots.getChildAt(1), 1, 1);
		assertEquals(slot, text(order, R.id.service_time));
		((EditText) order.findViewById(R.id.beizhuText)).setText("不要辣");
		Checkout.pay(order, R.id.paymenttype1);
		assertEquals("货到付款", text(order, R.id.payName));

		ShopcartOrderSuccessActivity ok = Checkout.submit(order, ShopcartOrderSuccessActivity.class);
		EdmServer.Order o = orders(me).get(0);
		assertEquals("37", o.pay);
		assertEquals(me + "A", o.coupon_no);
		assertEquals("1", EdmServer.coupons.get(me + "A").state);
		assertEquals("4", o.service_type);
		assertEquals(slot, o.service_time);
		// The remark typed into beizhuText is stored in the order's recivetime field.
		assertEquals("不要辣", o.recivetime);
		assertEquals("0", o.flag);
		assertTrue(cart().getShopcart().isEmpty());

		// 倒计时5秒后回首页，购物车页只剩空购物车
		assertEquals("返回首页(5)", text(ok, R.id.returnBtn));
		// Idling six seconds lets the five-second countdown run out, after which the success
		// screen finishes and starts home.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
		assertTrue(ok.isFinishing());
		// The started intent is delivered to the existing home through newIntent, so the same home
		// is reused and its cart tab then shows empty.
		c.pause().newIntent(shadowOf(ok).getNextStartedActivity()).resume();
		home.menuClick(home.findViewById(R.id.home_shopcar_rel));
		Screens.until(() -> home.findViewById(R.id.emptyShopcart).isShown());
		assertEquals(0, ((LinearLayout) home.findViewById(R.id.shopcartLayout)).getChildCount());
	}

	@Test
	public void submitRefusesBlankOrBadFieldsAndWrongCouponsAndSubmitsOnce() throws Exception {
		String me = "13950000016";
		Checkout.user(me);
		emptyCart();
		put("3206010001", "300101_1_0", 2);
		HomeActivity home = home().get();
		logIn(loginScreen(home), me, "123456");
		final ShopcartOrderActivity order = Checkout.settle(home, 1);
		// The single cart line totals 33, below coupon B's 50, which the loop then refuses.
		assertEquals("33", text(order, R.id.total));

		EditText code = (EditText) order.findViewById(R.id.couponText);
		for (String[] c : new String[][] { { "NOPE", "该优惠券不存在或失效" }, { me + "B", "优惠券金额大于商品金额无法使用" } }) {
			code.setText(c[0]);
			order.findViewById(R.id.sureBtn).performClick();
			// The toast-count check keeps the wait from passing on an empty toast history.
			Screens.until(() -> ShadowToast.shownToastCount() > 0 && c[1].equals(ShadowToast.getTextOfLatestToast()));
			assertFalse(order.findViewById(R.id.hasCouponText).isShown());
			assertEquals("33", text(order, R.id.total));
		}
		code.setText("");

		Location here = LocationProvider.getInstance(order).getLocation();
		String street = here.getStreet(), address = here.getAddress();
		// Blanking both street and address of the shared location triggers the empty-location
		// refusal; the values are restored afterwards so each later check fails only on its own
		// field.
		here.setStreet("");
		here.setAddress("");
		refused(order, "定位地址为空,请重新定位");
		here.setStreet(street);
		here.setAddress(address);
		int[][] fields = { { R.id.addressDetail, R.string.submit_order_hint_addressdetail }, { R.id.phone, R.string.submit_order_hint_phone },
				{ R.id.name, R.string.submit_order_hint_name } };
		for (int[] f : fields) {
			EditText field = (EditText) order.findViewById(f[0]);
			String was = field.getText().toString();
			// A single space is refused like an empty field, so the check treats whitespace-only
			// input as blank.
			field.setText(" ");
			refused(order, order.getString(f[1]));
			field.setText(was);
		}
		((EditText) order.findViewById(R.id.phone)).setText("12345");
		refused(order, order.getString(R.string.submit_order_hint_phonewrong));
		((EditText) order.findViewById(R.id.phone)).setText(me);
		// None of the refused submits reached the server.
		assertTrue(orders(me).isEmpty());

		// 服务器出错：等待框关掉，用户可以再提交
		EdmServer.down = true;
		order.submitOrder(null);
		Screens.until(() -> "访问失败".equals(ShadowToast.getTextOfLatestToast()));
		EdmServer.down = false;
		// After the failure the waiting dialog is closed, so the same screen can submit again.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		// 货到刷卡同货到付款；连点两次提交只下一单
		Checkout.pay(order, R.id.paymenttype2);
		// Two submits in a row must create only one order, which is checked after the success
		// screen opens.
		order.submitOrder(null);
		order.submitOrder(null);
		Screens.until(() -> shadowOf(order).peekNextStartedActivity() != null);
		ActivityController<ShopcartOrderSuccessActivity> ok = Robolectric.buildActivity(ShopcartOrderSuccessActivity.class,
				shadowOf(order).getNextStartedActivity()).setup();
		// The real sleep gives a possible second request time to reach the server before the
		// orders are counted.
		Thread.sleep(1000);
		assertEquals(1, orders(me).size());
		// Card on delivery is stored as payment type c.
		assertEquals("c", orders(me).get(0).paymenttype);
		// 用返回键离开确认页，倒计时不再打开首页
		ok.get().onBackPressed();
		ok.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
		assertNull(shadowOf(ok.get()).getNextStartedActivity());
	}

	@Test
	public void wechatAnswersUnpaidAndAlipayPaysWhenTheTestSaysSo() {
		String me = "13950000017";
		Checkout.user(me);
		emptyCart();
		put("3206010005", "300502_1_0", 4);
		ActivityController<HomeActivity> c = home();
		HomeActivity home = c.get();
		logIn(loginScreen(home), me, "123456");
		ShopcartOrderActivity order = Checkout.settle(home, 1);
		assertEquals("微信支付", text(order, R.id.payName));
		WXPayEntryActivity wx = Checkout.submit(order, WXPayEntryActivity.class);
		// The cancelled answer leaves the order with flag b and a prepay id, and the pay screen
		// starts home.
		assertEquals("取消支付", ShadowToast.getTextOfLatestToast());
		assertEquals(HomeActivity.class.getName(), shadowOf(wx).getNextStartedActivity().getComponent().getClassName());
		EdmServer.Order o = orders(me).get(0);
		assertEquals("b", o.flag);
		assertTrue(o.prepay_id.startsWith("wx"));

		// The cart is refilled and home is paused and resumed, so its cart tab shows the one shop
		// again for the next settle.
		put("3206010005", "300502_1_0", 4);
		c.pause().resume();
		order = Checkout.settle(home, 1);
		Checkout.pay(order, R.id.paymenttype4);
		// The status 9000 is set for the next PayTask call; the resulting order then stores
		// payment type 5.
		PayTask.setNextResultStatus("9000");
		Checkout.submit(order, ShopcartOrderSuccessActivity.class);
		assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
		assertEquals("5", orders(me).get(1).paymenttype);
	}

	/** Submitting only shows the toast (a sent order would leave the next checks without theirs). */
	private static void refused(ShopcartOrderActivity order, String toast) {
		order.submitOrder(null);
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
	}
}
