/*
 * Opens the password-recovery flow on its first step. It colours the first step label as current
 * and adds FindPasswordFragment1 into tab_content, and the return icon closes the top screen.
 */
package com.vellavo.edm.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ab.view.ioc.AbIocView;
import com.vellavo.edm.common.AppManager;
import com.vellavo.edm.fragment.FindPasswordFragment1;
import com.alrelio.activitynew.R;

/**
 * 找回密码: four steps, each a fragment added into tab_content; every step recolours the labels
 * topText1..topText4 itself, starting from step 1 here.
 */
public class FindPasswordActivity extends BaseActivity {
	@AbIocView(id = R.id.topText1)
	TextView topText1;
	@AbIocView(id = R.id.title_msg)
	TextView title_msg;
	@AbIocView(id = R.id.title_return)
	ImageView title_return;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.findpassword);
		title_msg.setText("找回密码");
		title_return.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closes the top of AppManager's stack, which is this screen while it is in front.
				AppManager.getAppManager().finishActivity();
			}
		});
		topText1.setTextColor(getResources().getColor(R.color.cj));
		getSupportFragmentManager().beginTransaction()
				.add(R.id.tab_content, new FindPasswordFragment1()).commit();
	}
}
