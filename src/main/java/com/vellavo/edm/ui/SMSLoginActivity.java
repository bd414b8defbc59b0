/*
 * Shows the SMS verification-code login screen. onCreate sets the layout and the title text, and
 * onClick finishes through AppManager when the return view is clicked.
 */
package com.vellavo.edm.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ab.view.ioc.AbIocView;
import com.vellavo.edm.common.AppManager;
import com.alrelio.activitynew.R;

public class SMSLoginActivity extends BaseActivity implements View.OnClickListener {

	@AbIocView(id = R.id.title_return)
	ImageView title_return;

	@AbIocView(id = R.id.title_msg)
	TextView title_msg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.smslogin);
		initView();
	}

	private void initView() {
		title_msg.setText("短信验证码登陆");
	}

	@Override
	public void onClick(View v) {
		// Any id other than title_return falls through to default and does nothing.
		switch (v.getId()) {
		case R.id.title_return:
			AppManager.getAppManager().finishActivity();
			break;

		default:
			break;
		}
	}
}
