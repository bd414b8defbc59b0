/*
 * Exercises the home screen's cart tab under Robolectric. The local cart is seeded through the
 * Checkout helpers before the activity is built, then the test reads each shop row's prices, edits
 * quantities, deletes items and shops, and checks the cart store after each change. A second test
 * drives the settle button through its refusal alerts and through the confirm dialog shown when
 * only some shops fall short. Confirm dialogs are answered by a helper that waits for the latest
 * alert dialog to show and then to close.
 */
package com.vellavo.edm.fragment;

import static com.vellavo.edm.ui.Checkout.cart;
import static com.vellavo.edm.ui.Checkout.cartTab;
import static com.vellavo.edm.ui.Checkout.dialog;
import static com.vellavo.edm.ui.Checkout.emptyCart;
import static com.vellavo.edm.ui.Checkout.put;
import static com.vellavo.edm.ui.Checkout.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.alrelio.activitynew.R;
import com.vellavo.edm.Screens;
import com.vellavo.edm.ui.HomeActivity;
import com.vellavo.edm.ui.ShopCommodityActivity;

@RunWith(RobolectricTestRunner.class)
public class ShopFragmentTest extends Screens {

	@Test
	public void cartTabPricesEditsAndDeletesTheLocalCart() {
		// The cart is seeded before the activity is built, so the tab's first layout already holds
		// two shops: two items of the first shop and one of the second.
		emptyCart();
		put("3206010001", "300101_1_0", 2);
		put("3206010001", "300103_1_0", 1);
		put("3206010002", "300202_1_0", 1);
		HomeActivity home = home().get();
		LinearLayout rows = cartTab(home, 2);
		// 面馆 15×2 + 8 + 包装费1 + 配送费3；烘焙 8 + 配送费5, 起送价20还差12
		View noodles = row(rows, R.id.shopName, "老街面馆"), bakery = row(rows, R.id.shopName, "麦香烘焙");
		// 42 is 15 × 2 + 8 in goods, plus packing 1 and delivery 3; the page total of 55 adds the
		// bakery's 8 + 5.
		assertEquals("42", text(noodles, R.id.shopTotal));
		assertEquals("55", text(rows.getRootView(), R.id.total));
		assertTrue(bakery.findViewById(R.id.startPriceLayout).isShown());
		// The bakery's 8 falls short of its start price of 20, so the gap row shows 20 − 8 = 12.
		assertEquals("12", text(bakery, R.id.disPrice));

		bakery.findViewById(R.id.addNum).performClick();
		// One press of + takes the bakery item to 2, so its goods total is 2 × 8 = 16.
		assertEquals("16", text(bakery, R.id.goodsTotal));
		((EditText) bakery.findViewById(R.id.num)).setText("3");
		// Typing 3 makes the goods 24, which reaches the start price, so the gap row hides. The
		// total becomes 42 + 24 + 5 = 71, and the stored count follows the typed quantity.
		assertFalse(bakery.findViewById(R.id.startPriceLayout).isShown());
		assertEquals("71", text(rows.getRootView(), R.id.total));
		assertEquals(3, cart().getShopCartNumByShopid("3206010002"));

		// 锅贴减到0：先取消（恢复为1），再确认删除
		View dumplings = row((LinearLayout) noodles.findViewById(R.id.cartLayout), R.id.commodityName, "锅贴");
		// Minus on a quantity of 1 asks before removing the item. Cancelling must leave the row at
		// 1; the second press is confirmed.
		dumplings.findViewById(R.id.minusNum).performClick();
		answer(DialogInterface.BUTTON_NEGATIVE);
		assertEquals("1", text(dumplings, R.id.num));
		dumplings.findViewById(R.id.minusNum).performClick();
		answer(DialogInterface.BUTTON_POSITIVE);
		// Only the other noodle item is left, with quantity 2, and that is the shop count read
		// from the store.
		assertEquals(1, ((LinearLayout) noodles.findViewById(R.id.cartLayout)).getChildCount());
		assertEquals(2, cart().getShopCartNumByShopid("3206010001"));

		// Deleting the whole bakery removes its entry from the store and its row from the tab.
		bakery.findViewById(R.id.deleteBtn).performClick();
		answer(DialogInterface.BUTTON_POSITIVE);
		assertNull(cart().getShopItemByShopid("3206010002"));
		assertEquals(1, rows.getChildCount());

		// 点商家名打开它的页面
		noodles.findViewById(R.id.shopName).performClick();
		// Tapping the shop name starts the shop page, with the shop id passed as the shopid extra.
		ShopCommodityActivity shop = next(home, ShopCommodityActivity.class);
		assertEquals("老街面馆", text(shop, R.id.head_distant));
		assertEquals("3206010001", shop.getIntent().getStringExtra("shopid"));

		// Removing the last shop empties the store and brings up the empty-cart view.
		noodles.findViewById(R.id.deleteBtn).performClick();
		answer(DialogInterface.BUTTON_POSITIVE);
		assertTrue(cart().getShopcart().isEmpty());
		assertTrue(home.findViewById(R.id.emptyShopcart).isShown());
	}

	@Test
	public void settleStopsWhenEveryShopIsBelowStartPriceOutOfRangeOrClosed() {
		ActivityController<HomeActivity> c = home();
		HomeActivity home = c.get();
		// 烘焙不到起送价，常州的店超出范围，寿司店休息
		String[][] carts = { { "3206010002", "300202_1_0" }, { "3204010001", "301001_1_0" }, { "3206010004", "300401_1_0" } };
		int[] alerts = { R.string.not_satisfy_alert, R.string.not_satisfytranpsport_alert, R.string.not_satisfyopentime_alert };
		// carts and alerts are read by the same index. Each cart holds one shop that breaks one
		// rule, and quantity 2 is used for all of them.
		for (int i = 0; i < carts.length; i++) {
			emptyCart();
			put(carts[i][0], carts[i][1], 2);
			// The cart is changed behind the running activity, so the activity is paused and
			// resumed before the tab is read.
			c.pause().resume();
			cartTab(home, 1);
			home.findViewById(R.id.go_settle).performClick();
			Dialog alert = dialog();
			assertEquals(home.getString(alerts[i]), text(alert.getWindow().getDecorView(), R.id.content));
			alert.findViewById(R.id.sure).performClick();
			// After the alert is dismissed, no screen may have been started.
			assertNull(shadowOf(home).getNextStartedActivity());
		}
		// 只有部分商家不到起送价时先问一句，用户可以取消
		emptyCart();
		// One bakery item, at 8 and under its start price, plus one noodle item make a mixed cart.
		put("3206010002", "300202_1_0", 1);
		put("3206010001", "300101_1_0", 1);
		c.pause().resume();
		cartTab(home, 2);
		home.findViewById(R.id.go_settle).performClick();
		Dialog confirm = dialog();
		assertEquals(home.getString(R.string.not_satisfy_confirm), text(confirm.getWindow().getDecorView(), R.id.content));
		confirm.findViewById(R.id.cancel).performClick();
		assertNull(shadowOf(home).getNextStartedActivity());
		// The store is left empty at the end.
		emptyCart();
	}

	/** Presses a button of the confirm dialog AbDialogUtil shows. */
	private static void answer(int button) {
		// A one-slot array lets the lambda store the dialog it finds, since a lambda may only
		// capture effectively final locals.
		final AlertDialog[] d = new AlertDialog[1];
		// The wait is for a dialog that is showing, not just the latest one, so a dialog closed by
		// an earlier answer is not pressed again.
		Screens.until(() -> (d[0] = ShadowAlertDialog.getLatestAlertDialog()) != null && d[0].isShowing());
		d[0].getButton(button).performClick();
		// Waiting for the dialog to close keeps the next call from finding this same dialog still
		// on screen.
		Screens.until(() -> !d[0].isShowing());
	}
}
