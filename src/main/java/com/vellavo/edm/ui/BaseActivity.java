package com.vellavo.edm.ui;

import android.os.Bundle;

import com.ab.activity.AbActivity;
import com.vellavo.edm.common.AppManager;

/**
 * Base of the app's screens: keeps AppManager's stack in step with the live activities, so
 * AppManager.finishActivity() always closes the screen on top.
 */
public abstract class BaseActivity extends AbActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Added after super.onCreate and removed in onDestroy, so a screen closed any way leaves
		// the stack.
		AppManager.getAppManager().addActivity(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppManager.getAppManager().removeActivity(this);
	}
}
