/*
 * Robolectric tests of the me tab's version check, started by clicking l11. With 1.0 installed,
 * the update popup offers 1.1, and confirming the download ends in an install intent; when the
 * downloaded file is not a recognised package, it ends in a failure toast instead. With 1.1
 * installed, only a toast appears. Each test sets the installed versionName through Robolectric's
 * package manager before opening the tab.
 */
package com.vellavo.edm.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.zip.ZipFile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Looper;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alrelio.activitynew.R;
import com.vellavo.edm.Screens;
import com.vellavo.edm.ui.HomeActivity;

@RunWith(RobolectricTestRunner.class)
public class PersonalFragmentTest extends Screens {

	/** The me tab of the installed app, at the given version. */
	static HomeActivity meTab(String version) {
		HomeActivity home = home().get();
		installed(home).versionName = version;
		return me(home);
	}

	static PackageInfo installed(HomeActivity home) {
		// Returns the package manager's own mutable PackageInfo, so writing its fields changes
		// what the app reads.
		return shadowOf(home.getPackageManager()).getInternalMutablePackageInfo(home.getPackageName());
	}

	/**
	 * Null until the app shows a popup, which sameVersionSaysSo relies on.
	 */
	static PopupWindow latestPopup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	@Test
	public void newerVersionIsDownloadedAndOfferedForInstall() throws Exception {
		HomeActivity home = meTab("1.0");
		// 已装的应用与下载的安装包：同包名、同签名
		Signature sig = new Signature("0a0b0c");
		installed(home).signatures = new Signature[] {sig};
		File apk = new File(home.getExternalFilesDir(null), "edm.apk");
		PackageInfo archive = new PackageInfo();
		archive.packageName = home.getPackageName();
		archive.signatures = new Signature[] {sig};
		shadowOf(home.getPackageManager()).setPackageArchiveInfo(apk.getAbsolutePath(), archive);

		home.findViewById(R.id.l11).performClick();
		Screens.until(() -> latestPopup() != null && latestPopup().isShowing());
		TextView title = (TextView) latestPopup().getContentView().findViewById(R.id.update_app_title);
		assertEquals("已有新版本，确认要升级吗？(版本号:1.1,大小:0.2K)", title.getText().toString());
		latestPopup().getContentView().findViewById(R.id.update_app_sure).performClick();
		final ProgressDialog bar = (ProgressDialog) ShadowDialog.getLatestDialog();
		// The progress bar is itself a dialog, so a different latest dialog means the download has
		// ended and the completion dialog has replaced the bar.
		Screens.until(() -> ShadowDialog.getLatestDialog() != bar);
		assertEquals(100, bar.getProgress());
		ZipFile zip = new ZipFile(apk);
		// Reading 1.1 from the archive's assets/version.txt shows that the file on disk is the
		// downloaded package.
		assertEquals("1.1", new BufferedReader(new InputStreamReader(zip.getInputStream(zip.getEntry("assets/version.txt")), "UTF-8")).readLine());
		zip.close();
		AlertDialog done = (AlertDialog) ShadowDialog.getLatestDialog();
		// 这里"确定"是反面按钮
		done.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Idling runs the work posted by the click, so the install activity has been started
		// before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent install = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals(Uri.fromFile(apk), install.getData());
		assertEquals("application/vnd.android.package-archive", install.getType());
	}

	@Test
	public void downloadThatIsNoPackageClosesTheBarAndSaysSo() {
		// Unlike the first test, this one registers no archive info for edm.apk, so the package
		// manager finds no package in the downloaded file.
		HomeActivity home = meTab("1.0");
		home.findViewById(R.id.l11).performClick();
		Screens.until(() -> latestPopup() != null && latestPopup().isShowing());
		latestPopup().getContentView().findViewById(R.id.update_app_sure).performClick();
		final ProgressDialog bar = (ProgressDialog) ShadowDialog.getLatestDialog();
		// Waits for the bar to close rather than for a new dialog, because the failure is reported
		// by a toast.
		Screens.until(() -> !bar.isShowing());
		assertEquals("下载失败，请稍后再试。", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void sameVersionSaysSo() {
		HomeActivity home = meTab("1.1");
		home.findViewById(R.id.l11).performClick();
		Screens.until(() -> "当前已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
		// No popup was ever shown, so the update offer was skipped.
		assertNull(latestPopup());
	}
}
