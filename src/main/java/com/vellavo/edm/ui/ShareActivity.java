/*
 * Screen with a title bar whose return button closes it through AppManager and whose img_other
 * image opens the Umeng share panel. onCreate fetches the UMSocialService for Constant.DESCRIPTOR
 * and sets the default share text from resources before wiring the click listeners, so the panel
 * always opens with that text.
 */
package com.vellavo.edm.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ab.view.ioc.AbIocView;
import com.vellavo.edm.bean.Constant;
import com.vellavo.edm.common.AppManager;
import com.alrelio.activitynew.R;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;

/**
 * 分享: img_other opens Umeng's share panel with the app's text.
 */
public class ShareActivity extends BaseActivity {
	@AbIocView(id = R.id.img_other)
	ImageView img_other;
	@AbIocView(id = R.id.title_msg)
	TextView title_msg;
	@AbIocView(id = R.id.title_return)
	ImageView title_return;
	private UMSocialService mController;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shares);
		title_msg.setText("分享");
		// Kept in a field because the img_other listener uses it after onCreate has returned.
		mController = UMServiceFactory.getUMSocialService(Constant.DESCRIPTOR);
		mController.setShareContent(getString(R.string.share_text_default));
		title_return.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AppManager.getAppManager().finishActivity();
			}
		});
		img_other.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mController.openShare(ShareActivity.this, false);
			}
		});
	}
}
