/*
 * Covers the address book reached from the me tab: opening it while logged in, adding an address
 * whose street is picked on the map screen, editing and deleting rows, and refusing blank or
 * malformed fields. The tests seed and check EdmServer.addresses directly, filtered by owner. They
 * drive the list through its adapter, and deletes through a confirm dialog.
 */
package com.vellavo.edm.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alrelio.activitynew.R;
import com.vellavo.edm.Screens;

import edmserver.EdmServer;

@RunWith(RobolectricTestRunner.class)
public class AddressListActivityTest extends Screens {

	static AddressListActivity openAddresses(String phone) {
		// Logs in with password 123456, so the phone must belong to a user with that password. It
		// then taps the address row and builds the activity that was started.
		HomeActivity home = home().get();
		logIn(loginScreen(home), phone, "123456");
		home.findViewById(R.id.l7).performClick();
		return Screens.open(AddressListActivity.class, shadowOf(home).getNextStartedActivity());
	}

	static List<EdmServer.Address> held(String owner) {
		// Holds the server's own address objects, so edits made later through the screen show up
		// in a list taken earlier.
		List<EdmServer.Address> l = new ArrayList<EdmServer.Address>();
		for (EdmServer.Address a : EdmServer.addresses) {
			if (a.owner.equals(owner)) {
				l.add(a);
			}
		}
		return l;
	}

	static void set(AddressListActivity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	static void deleteFirstRow(ListView list, int button) {
		// Row 0's view is built fresh from the adapter, so its delete button can be pressed even
		// before the list has laid out its children.
		list.getAdapter().getView(0, null, list).findViewById(R.id.addressDel).performClick();
		Screens.until(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
		// Idling runs what the button posted before the caller checks the list.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void addPickedOnTheMapEditAndDelete() {
		EdmServer.User me = user("13700000023", "123456");
		final AddressListActivity addresses = openAddresses(me.phone);
		final ListView list = (ListView) addresses.findViewById(R.id.address_listview);
		// add_address opens the empty form, and i4 opens the map picker.
		addresses.findViewById(R.id.add_address).performClick();
		addresses.findViewById(R.id.i4).performClick();
		LocationTwoActivity two = Screens.open(LocationTwoActivity.class, shadowOf(addresses).getNextStartedActivity());
		LocationTwoActivityTest.untilSearchShows(two, "南大街3号");
		// A touch at these coordinates moves the pick; the stored map point later starts with the
		// same latitude.
		LocationTwoActivityTest.touch(two, 31.9782, 120.8836, 1000);
		LocationTwoActivityTest.untilSearchShows(two, "濠南路19号");
		// Confirming copies the picked street into the form's address field and closes the map
		// screen.
		two.findViewById(R.id.title_click).performClick();
		final TextView address = (TextView) addresses.findViewById(R.id.address);
		Screens.until(() -> "濠南路19号".equals(address.getText().toString()));
		assertTrue(two.isFinishing());
		set(addresses, R.id.reciver, "张三");
		set(addresses, R.id.phone, "13700000024");
		// Ticking savechecked makes the new address the default, which is stored as is_default
		// "1".
		addresses.findViewById(R.id.savechecked).performClick();
		addresses.findViewById(R.id.save_edit).performClick();
		Screens.until(() -> list.getAdapter().getCount() == 1);
		assertEquals("张三", LocationOneActivityTest.text(list, 0, R.id.address_name_listview));
		assertEquals("江苏省南通市崇川区", LocationOneActivityTest.text(list, 0, R.id.address_location_listview));
		assertEquals("濠南路19号", LocationOneActivityTest.text(list, 0, R.id.address_detail_listview));
		EdmServer.Address saved = held(me.phone).get(0);
		assertEquals("1", saved.is_default);
		assertTrue(saved.user_mappoint.startsWith("31.978"));

		final View form = addresses.findViewById(R.id.add_address_tab_id);
		// After saving, the form stays hidden until a row is tapped.
		assertEquals(View.GONE, form.getVisibility());
		shadowOf(list).performItemClick(0);
		Screens.until(() -> form.getVisibility() == View.VISIBLE);
		assertEquals("张三", ((TextView) addresses.findViewById(R.id.reciver)).getText().toString());
		set(addresses, R.id.reciver, "李四");
		addresses.findViewById(R.id.save_edit).performClick();
		Screens.until(() -> "李四".equals(LocationOneActivityTest.text(list, 0, R.id.address_name_listview)));
		// saved is the server's own object, so the edit shows on it without reading the list
		// again.
		assertEquals("李四", saved.name);

		deleteFirstRow(list, DialogInterface.BUTTON_POSITIVE);
		Screens.until(() -> list.getAdapter().getCount() == 0);
		assertEquals(0, held(me.phone).size());
	}

	@Test
	public void rowOfTheDeletedDefaultShowsTheNextAddressWithoutTheCheckmark() {
		EdmServer.User me = user("13700000025", "123456");
		// The first pass adds the default address and the second a plain one with is_default null,
		// so row 0 is the default.
		for (String flag : new String[] {"1", null}) {
			EdmServer.Address a = new EdmServer.Address();
			a.address_detail = flag != null ? "人民中路1号" : "人民中路2号";
			a.address_id = flag != null ? "25-1" : "25-2";
			a.owner = me.phone;
			a.name = "张三";
			a.is_default = flag;
			EdmServer.addresses.add(a);
		}
		final ListView list = (ListView) openAddresses(me.phone).findViewById(R.id.address_listview);
		// childCount counts rows that have been laid out, so this also waits for layout.
		Screens.until(() -> list.getChildCount() == 2);
		deleteFirstRow(list, DialogInterface.BUTTON_POSITIVE);
		Screens.until(() -> list.getChildCount() == 1);
		assertEquals("人民中路2号", ((TextView) list.getChildAt(0).findViewById(R.id.address_detail_listview)).getText().toString());
		Drawable mark = list.getChildAt(0).findViewById(R.id.address_default_img).getBackground();
		// The remaining row must not take on the deleted default's check mark.
		assertNotEquals(R.drawable.checkt, shadowOf(mark).getCreatedFromResId());
	}

	@Test
	public void blankFieldsAreNotSavedAndDeleteWaitsForTheConfirm() {
		final AddressListActivity addresses = openAddresses("13912345678");
		final ListView list = (ListView) addresses.findViewById(R.id.address_listview);
		// The fixture user already holds one address.
		Screens.until(() -> list.getAdapter().getCount() == 1);
		addresses.findViewById(R.id.add_address).performClick();
		set(addresses, R.id.address, " ");
		addresses.findViewById(R.id.save_edit).performClick();
		assertEquals("请填写详细地址", ShadowToast.getTextOfLatestToast());
		set(addresses, R.id.address, "人民中路2号");
		addresses.findViewById(R.id.save_edit).performClick();
		assertEquals("请填写收货人", ShadowToast.getTextOfLatestToast());
		set(addresses, R.id.reciver, "王五");
		set(addresses, R.id.phone, "1391234");
		addresses.findViewById(R.id.save_edit).performClick();
		// A seven-digit phone is refused.
		assertEquals("请填写正确的联系电话", ShadowToast.getTextOfLatestToast());

		// Cancelling the delete leaves both the server's addresses and the list unchanged.
		deleteFirstRow(list, DialogInterface.BUTTON_NEGATIVE);
		assertEquals(1, held("13912345678").size());
		assertEquals(1, list.getAdapter().getCount());
	}
}
