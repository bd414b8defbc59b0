/*
 * Static notice screen that sets the needknow layout, puts the title text in the header and closes
 * itself through AppManager when the back image is tapped; it makes no network calls and holds no
 * other state.
 */
package com.vellavo.edm.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ab.view.ioc.AbIocView;
import com.vellavo.edm.common.AppManager;
import com.alrelio.activitynew.R;

public class NeedKnowActivity extends BaseActivity {
	@AbIocView(id = R.id.title_msg)
	TextView title_msg;
	@AbIocView(id = R.id.title_return)
	ImageView title_return;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.needknow);
		initView();
	}

	private void initView() {
		title_msg.setText("活动须知");
		title_return.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AppManager.getAppManager().finishActivity();
			}
		});
		
	}
}
