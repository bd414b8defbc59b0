// Stand-in for Umeng's UMSocialService: no platform SDKs here, so openShare offers the content to the phone's share targets.
package com.umeng.socialize.controller;

import android.app.Activity;
import android.content.Intent;

public class UMSocialService {
	private String mShareContent;

	public void setShareContent(String content) {
		mShareContent = content;
	}

	/**
	 * forceLogin is ignored here, unlike Umeng, which can make the user sign in first.
	 */
	public void openShare(Activity activity, boolean forceLogin) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, mShareContent);
		activity.startActivity(Intent.createChooser(intent, "分享到"));
	}
}
