package com.vellavo.edm.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.alrelio.activitynew.R;
import com.vellavo.edm.Screens;

import edmserver.EdmServer;

/** Steps the flash-sale, coupon and message tests share; every user's password is 123456. */
class UserSteps {

	/** Opens the screen that from started last. */
	@SuppressWarnings("unchecked")
	static <T extends Activity> T next(Activity from) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		try {
			return Screens.open((Class<T>) Class.forName(intent.getComponent().getClassName()), intent);
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Registers the phone with the code the stand-in texted to it. */
	static void register(final String phone) {
		final RegiestActivity reg = Screens.open(RegiestActivity.class, null);
		((EditText) reg.findViewById(R.id.userText)).setText(phone);
		reg.findViewById(R.id.authCode_button).performClick();
		Screens.until(() -> EdmServer.lastSms(phone) != null);
		((EditText) reg.findViewById(R.id.autocodetext)).setText(EdmServer.lastSms(phone));
		((EditText) reg.findViewById(R.id.passwordText)).setText("123456");
		reg.findViewById(R.id.agreenregiest).performClick();
		Screens.until(() -> reg.isFinishing());
	}

	static void login(final LoginActivity login, String phone) {
		((EditText) login.findViewById(R.id.userText)).setText(phone);
		((EditText) login.findViewById(R.id.passwordText)).setText("123456");
		login.findViewById(R.id.loginBtn).performClick();
		Screens.until(() -> login.isFinishing());
	}

	/** Taps a row of the me tab while logged out: it asks for the login, then the row opens its screen. */
	static <T extends Activity> T meRow(final int row, String phone) {
		final HomeActivity home = Screens.open(HomeActivity.class, null);
		home.menuClick(home.findViewById(R.id.home_person_rel));
		Screens.until(() -> home.findViewById(row) != null);
		home.findViewById(row).performClick();
		login(UserSteps.<LoginActivity> next(home), phone);
		home.findViewById(row).performClick();
		return next(home);
	}
}
