package com.vellavo.edm.ui;

import static com.vellavo.edm.Screens.next;
import static com.vellavo.edm.Screens.text;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.LinearLayout;

import com.alrelio.activitynew.R;
import com.vellavo.edm.Screens;
import com.vellavo.edm.bean.ShopcartCommodity;
import com.vellavo.edm.util.ShopcartUtil;

import edmserver.EdmServer;

/** Steps the cart, checkout and order tests share: a user of their own, the cart, login, 去结算. */
public class Checkout {

	/** A user with password 123456, a default address and the coupons phone+"A" (5) and phone+"B" (50). */
	public static void user(String phone) {
		Screens.user(phone, "123456");
		for (String[] c : new String[][] {{"A", "5"}, {"B", "50"}}) {
			EdmServer.Coupon coupon = new EdmServer.Coupon();
			coupon.coupon_no = phone + c[0];
			coupon.owner = phone;
			coupon.amount = c[1];
			// The far end date keeps both coupons valid whenever the tests run.
			coupon.endtime = "2099-12-31";
			EdmServer.coupons.put(coupon.coupon_no, coupon);
		}
		EdmServer.Address a = new EdmServer.Address();
		a.address_id = phone;
		a.owner = a.phone = phone;
		a.name = "张三";
		a.location = "江苏省南通市崇川区";
		a.address_detail = "工农路2号";
		a.is_default = "1";
		EdmServer.addresses.add(a);
	}

	public static ShopcartUtil cart() {
		return ShopcartUtil.getInstance(RuntimeEnvironment.getApplication());
	}

	/** Sets a good's count in the local cart the way the shop page's +/- buttons do. */
	public static void put(String shopid, String key, int n) {
		ShopcartCommodity c = new ShopcartCommodity();
		c.setShopid(shopid);
		// The cid is the key's part before the first "_", e.g. "300101_1_0" gives "300101".
		c.setCid(key.split("_")[0]);
		c.setKey(key);
		cart().updateShopcartItemNum(c, n);
	}

	public static void emptyCart() {
		// The shop ids are copied first, so the loop does not walk a key set that removeShopItem
		// may change.
		for (String shopid : new ArrayList<String>(cart().getShopcart().keySet())) {
			cart().removeShopItem(shopid);
		}
	}

	/** Opens the cart tab and waits for its shop rows. */
	public static LinearLayout cartTab(final HomeActivity home, final int shops) {
		home.menuClick(home.findViewById(R.id.home_shopcar_rel));
		Screens.until(() -> home.findViewById(R.id.shopcartLayout) != null
				&& ((LinearLayout) home.findViewById(R.id.shopcartLayout)).getChildCount() == shops);
		return (LinearLayout) home.findViewById(R.id.shopcartLayout);
	}

	/** The row whose text view id shows the name. */
	public static View row(LinearLayout rows, int id, String name) {
		for (int i = 0; i < rows.getChildCount(); i++) {
			if (name.equals(text(rows.getChildAt(i), id))) {
				return rows.getChildAt(i);
			}
		}
		// If no row shows the name, the test fails with that name.
		throw new AssertionError(name);
	}

	/** 去结算 on the cart tab of a logged-in user: the order screen with goSettle's answer. */
	public static ShopcartOrderActivity settle(HomeActivity home, int shops) {
		cartTab(home, shops);
		home.findViewById(R.id.go_settle).performClick();
		return next(home, ShopcartOrderActivity.class);
	}

	public static void pay(ShopcartOrderActivity order, int radio) {
		((View) order.findViewById(R.id.payName).getParent()).performClick();
		// The pay row opens the dialog that holds the radio, so that click must come first.
		ShadowDialog.getLatestDialog().findViewById(radio).performClick();
	}

	/** Submits and waits for the screen that follows. */
	public static <T extends Activity> T submit(ShopcartOrderActivity order, Class<T> screen) {
		order.submitOrder(null);
		return next(order, screen);
	}

	public static List<EdmServer.Order> orders(String phone) {
		List<EdmServer.Order> l = new ArrayList<EdmServer.Order>();
		// This loops over a copy of the server's orders and keeps their order, so get(0) is this
		// user's first order there.
		for (EdmServer.Order o : new ArrayList<EdmServer.Order>(EdmServer.orders)) {
			if (o.userid.equals(phone)) {
				l.add(o);
			}
		}
		return l;
	}

	public static Dialog dialog() {
		// The wait needs the latest dialog to be showing, because an earlier one may still be the
		// latest but closed.
		Screens.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		return ShadowDialog.getLatestDialog();
	}
}
