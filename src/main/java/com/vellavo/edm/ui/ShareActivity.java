package com.vellavo.edm.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ab.view.ioc.AbIocView;
import com.vellavo.edm.common.AppManager;
import com.alrelio.activitynew.R;

/**
 * 分享: img_other shares the app's text through the apps on the phone.
 */
public class ShareActivity extends BaseActivity {
	@AbIocView(id = R.id.img_other)
	ImageView img_other;
	@AbIocView(id = R.id.title_msg)
	TextView title_msg;
	@AbIocView(id = R.id.title_return)
	ImageView title_return;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shares);
		title_msg.setText("分享");
		title_return.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AppManager.getAppManager().finishActivity();
			}
		});
		img_other.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.setType("text/plain");
				intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_text_default));
				startActivity(Intent.createChooser(intent, "分享到"));
			}
		});
	}
}
