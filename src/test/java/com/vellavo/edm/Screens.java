package com.vellavo.edm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alrelio.activitynew.R;
import com.vellavo.edm.ui.HomeActivity;
import com.vellavo.edm.ui.LoginActivity;
import com.vellavo.edm.util.ShopcartUtil;

import edmserver.EdmServer;

/**
 * Drives screens against the backend stand-in: starts it once per JVM and idles the main looper
 * until an answer has arrived. The tests extend it.
 */
public class Screens {

	static {
		// Runs when the first subclass loads, so it happens before any @Before method.
		EdmServer.start();
	}

	/**
	 * Each test is a fresh start of the app, so the cart singleton must not keep an older test's context,
	 * and the server is up again.
	 */
	@Before
	public void freshCart() throws Exception {
		// A previous test may have set down; it is cleared before every test.
		EdmServer.down = false;
		// Clears the private static singleton so the next getInstance builds it with this test's
		// context.
		Field f = ShopcartUtil.class.getDeclaredField("instance");
		f.setAccessible(true);
		f.set(null, null);
	}

	/** Starts a screen as its intent would, with the backend stand-in up. */
	public static <T extends Activity> T open(Class<T> screen, Intent intent) {
		// setup() drives create, start, resume and visibility, so the screen is fully shown on
		// return.
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** Waits until the given screen was started last from the other and starts it from its intent. */
	public static <T extends Activity> T next(final Activity from, final Class<T> screen) {
		// peek leaves the intent queued; getNextStartedActivity below consumes it.
		until(() -> shadowOf(from).peekNextStartedActivity() != null
				&& screen.getName().equals(shadowOf(from).peekNextStartedActivity().getComponent().getClassName()));
		return open(screen, shadowOf(from).getNextStartedActivity());
	}

	public static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	public static String text(View v, int id) {
		// Throws if the id is missing or is not a TextView.
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** The home screen as the launcher starts it, once its nearby shops (and so the location) have arrived. */
	public static ActivityController<HomeActivity> home() {
		// Built without an intent, as a launcher start.
		ActivityController<HomeActivity> c = Robolectric.buildActivity(HomeActivity.class).setup();
		final ListView shops = (ListView) c.get().findViewById(R.id.home_list);
		// A non-empty shop list means the first server answer has been handled.
		until(() -> shops.getAdapter() != null && shops.getAdapter().getCount() > 0);
		return c;
	}

	/** Shows the me tab. */
	public static HomeActivity me(final HomeActivity home) {
		home.menuClick(home.findViewById(R.id.home_person_rel));
		until(() -> home.findViewById(R.id.l2) != null);
		return home;
	}

	/** The login screen that the me tab's login button opens. */
	public static LoginActivity loginScreen(HomeActivity home) {
		me(home).findViewById(R.id.login_regist).performClick();
		return next(home, LoginActivity.class);
	}

	public static void logIn(final LoginActivity login, String phone, String password) {
		((TextView) login.findViewById(R.id.userText)).setText(phone);
		((TextView) login.findViewById(R.id.passwordText)).setText(password);
		login.findViewById(R.id.loginBtn).performClick();
		// The login screen finishes on success; the toast is checked only after that.
		until(login::isFinishing);
		assertEquals("登陆成功", ShadowToast.getTextOfLatestToast());
	}

	/** A user of the backend stand-in, named 测试 and the phone's last four digits. */
	public static EdmServer.User user(String phone, String password) {
		EdmServer.User u = new EdmServer.User();
		u.phone = phone;
		u.password = password;
		// For an 11-digit phone this is the last four digits: 13800001234 gives 测试1234. A phone
		// shorter than eight characters throws.
		u.nickname = "测试" + phone.substring(7);
		// Keyed by phone, so a second call with the same phone replaces the user.
		EdmServer.users.put(phone, u);
		return u;
	}

	/** Taps a row of the me tab while logged out: it asks for the login, then the row opens its screen. */
	public static <T extends Activity> T meRow(int row, String phone, Class<T> screen) {
		HomeActivity home = me(home().get());
		home.findViewById(row).performClick();
		// While logged out the first tap opens login. The password is fixed, so the user must have
		// been created with 123456.
		logIn(next(home, LoginActivity.class), phone, "123456");
		// Logged in now, the same row opens its screen.
		home.findViewById(row).performClick();
		return next(home, screen);
	}

	/** Idles the main looper until the condition holds, for at most ten seconds. */
	public static void until(Callable<Boolean> condition) {
		try {
			// 200 rounds with a 50 ms sleep give about ten seconds, plus the time spent idling.
			for (int i = 0; i < 200; i++) {
				// Idles before the first check so that work already posted runs first.
				shadowOf(Looper.getMainLooper()).idle();
				if (condition.call()) {
					return;
				}
				Thread.sleep(50);
			}
		} catch (Exception e) {
			// Exceptions from the condition become assertion failures, so callers need not declare
			// them.
			throw new AssertionError(e);
		}
		fail("condition not met in time");
	}
}
