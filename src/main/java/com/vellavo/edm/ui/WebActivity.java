/*
 * Loads the URL from the intent's "url" extra into a WebView with JavaScript on and shows the
 * "title" extra in the title bar. The back key steps back through the page history before it
 * leaves the screen.
 */
package com.vellavo.edm.ui;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.ab.view.ioc.AbIocView;
import com.vellavo.edm.common.AppManager;
import com.alrelio.activitynew.R;

/**
 * Shows the page of a home-page ad (extras "url" and "title").
 */
public class WebActivity extends BaseActivity {
	@AbIocView(id = R.id.webview)
	WebView webview;
	@AbIocView(id = R.id.title_msg)
	TextView title_msg;
	@AbIocView(id = R.id.title_return)
	ImageView title_return;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web);
		title_msg.setText(getIntent().getStringExtra("title"));
		title_return.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The title bar's return button closes the screen at once and does not walk the
				// page history the way the back key does.
				AppManager.getAppManager().finishActivity();
			}
		});
		webview.getSettings().setJavaScriptEnabled(true);
		// Links open inside this view, not in the browser.
		webview.setWebViewClient(new WebViewClient());
		webview.loadUrl(getIntent().getStringExtra("url"));
	}

	@Override
	public void onBackPressed() {
		// After following two links, two back presses return to the first page and a third leaves
		// the screen.
		if (webview.canGoBack()) {
			webview.goBack();
		} else {
			super.onBackPressed();
		}
	}
}
