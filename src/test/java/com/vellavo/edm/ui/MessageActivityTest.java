/*
 * Seeds eleven notices for a new user and checks the message list page by page. The first load
 * shows ten rows, a pull-down refresh survives a scroll made before its answer, and a pull-up
 * loads the rest. Deleting asks first, does nothing on the negative button, and on confirm removes
 * the notice from the server.
 */
package com.vellavo.edm.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.AlertDialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.alrelio.activitynew.R;
import com.vellavo.edm.Screens;
import com.vellavo.edm.bean.ShowMessage;

import edmserver.EdmServer;

@RunWith(RobolectricTestRunner.class)
public class MessageActivityTest extends Screens {

	/** The row's title; none on the footer, the only row while a refresh waits for its answer. */
	static String title(ListView list, int row) {
		// getItemAtPosition returns null for the footer row, which is the only row while a refresh
		// is waiting, so title reports null there.
		Object m = list.getItemAtPosition(row);
		return m == null ? null : ((ShowMessage) m).getTitle();
	}

	/** Swipes up on the view by the given pixels. */
	static void swipeUp(View view, int by) {
		long t = SystemClock.uptimeMillis();
		// The gesture starts 10 px above the bottom edge; a negative by moves the finger downward,
		// which is how the test pulls to refresh.
		float x = view.getWidth() / 2, y = view.getHeight() - 10;
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 4; i++) {
			// Four moves at 10 ms steps split the distance evenly: with by 300 they reach 75, 150,
			// 225 and 300 px above the start.
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y - by * i / 4, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y - by, 0));
	}

	/** Taps the top row's delete icon and confirms; waits until the list shows the next title on top. */
	static void delete(final ListView list, final String next) {
		list.getAdapter().getView(0, null, list).findViewById(R.id.msgdel).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Screens.until(() -> next.equals(title(list, 0)));
	}

	@Test
	public void messagesPageAndAreDeletedAfterConfirming() {
		String phone = "13600060005";
		user(phone, "123456");
		for (int i = 0; i <= 10; i++) {
			EdmServer.Msg m = new EdmServer.Msg();
			m.noticeid = "6-" + i;
			m.owner = phone;
			m.title = "通知" + i;
			m.content = "第" + i + "条通知";
			m.inserttime = "2024-01-01 12:00:00";
			EdmServer.messages.add(m);
		}
		MessageActivity msgs = meRow(R.id.l8, phone, MessageActivity.class);
		final ListView list = (ListView) msgs.findViewById(R.id.messagelist);
		Screens.until(() -> list.getAdapter() != null);
		// Ten rows show from eleven notices, so the first page holds ten and 通知10 comes first.
		assertEquals(10, list.getCount());
		assertEquals("通知10", title(list, 0));
		// 下拉刷新，答复到来之前滑动列表
		swipeUp(msgs.findViewById(R.id.mPullRefreshView), -300);
		// Scrolling the list while the refresh waits must not leave it empty or reordered once the
		// answer arrives.
		swipeUp(list, 200);
		Screens.until(() -> list.getCount() == 10 && "通知10".equals(title(list, 0)));
		list.setSelection(9);
		Screens.until(() -> list.getLastVisiblePosition() == 9);
		swipeUp(msgs.findViewById(R.id.mPullRefreshView), 300);
		// The eleven notices plus one footer make twelve rows.
		Screens.until(() -> list.getCount() == 12);
		assertEquals("通知0", title(list, 10));

		list.getAdapter().getView(0, null, list).findViewById(R.id.msgdel).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定要删除吗？", shadowOf(ask).getMessage().toString());
		ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		delete(list, "通知9");
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		for (EdmServer.Msg m : EdmServer.messages) {
			assertFalse("6-10".equals(m.noticeid));
		}
		delete(list, "通知8");
		// the nine left and one no-more footer
		assertEquals(10, list.getCount());
	}
}
