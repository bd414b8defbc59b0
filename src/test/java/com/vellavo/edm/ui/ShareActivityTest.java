/*
 * Opens the share screen from the me tab and checks that the other-apps button starts a chooser
 * wrapping a send intent whose text is the app's default share string.
 */
package com.vellavo.edm.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.content.Intent;

import com.alrelio.activitynew.R;
import com.vellavo.edm.Screens;

@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest extends Screens {

	@Test
	public void sharesTheAppTextFromTheMeTab() {
		HomeActivity home = me(home().get());
		home.findViewById(R.id.l10).performClick();
		ShareActivity share = Screens.open(ShareActivity.class, shadowOf(home).getNextStartedActivity());
		share.findViewById(R.id.img_other).performClick();
		// The chooser carries the real send intent in EXTRA_INTENT, so its action and text are
		// read from there.
		Intent chooser = shadowOf(share).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals(share.getString(R.string.share_text_default), send.getStringExtra(Intent.EXTRA_TEXT));
	}
}
