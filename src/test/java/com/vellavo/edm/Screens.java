package com.vellavo.edm;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.robolectric.Robolectric;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.vellavo.edm.util.ShopcartUtil;

import edmserver.EdmServer;

/**
 * Drives screens against the backend stand-in: starts it once per JVM and idles the main looper
 * until an answer has arrived. The tests extend it.
 */
public class Screens {

	static {
		EdmServer.start();
	}

	/** Each test is a fresh start of the app, so the cart singleton must not keep an older test's context. */
	@Before
	public void freshCart() throws Exception {
		Field f = ShopcartUtil.class.getDeclaredField("instance");
		f.setAccessible(true);
		f.set(null, null);
	}

	/** Starts a screen as its intent would, with the backend stand-in up. */
	public static <T extends Activity> T open(Class<T> screen, Intent intent) {
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** Waits until the given screen was started last from the other and starts it from its intent. */
	public static <T extends Activity> T next(final Activity from, final Class<T> screen) {
		until(() -> shadowOf(from).peekNextStartedActivity() != null
				&& screen.getName().equals(shadowOf(from).peekNextStartedActivity().getComponent().getClassName()));
		return open(screen, shadowOf(from).getNextStartedActivity());
	}

	public static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	public static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** Idles the main looper until the condition holds, for at most ten seconds. */
	public static void until(Callable<Boolean> condition) {
		try {
			for (int i = 0; i < 200; i++) {
				shadowOf(Looper.getMainLooper()).idle();
				if (condition.call()) {
					return;
				}
				Thread.sleep(50);
			}
		} catch (Exception e) {
			throw new AssertionError(e);
		}
		fail("condition not met in time");
	}
}
