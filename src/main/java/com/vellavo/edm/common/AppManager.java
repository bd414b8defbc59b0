package com.vellavo.edm.common;

import android.app.Activity;

import java.util.Stack;

/**
 * The stack of open screens. BaseActivity adds itself when created and leaves when destroyed, so
 * the top of the stack is the screen in front.
 */
public class AppManager {
	private static final AppManager instance = new AppManager();
	private final Stack<Activity> activityStack = new Stack<Activity>();

	public static AppManager getAppManager() {
		return instance;
	}

	public void addActivity(Activity activity) {
		activityStack.add(activity);
	}

	public void removeActivity(Activity activity) {
		activityStack.remove(activity);
	}

	/**
	 * 关闭当前（最后加入的）Activity
	 */
	public void finishActivity() {
		// lastElement throws NoSuchElementException when the stack is empty.
		finishActivity(activityStack.lastElement());
	}

	public void finishActivity(Activity activity) {
		// Removed before finish, so the stack is right before onDestroy runs. The later
		// removeActivity then finds nothing.
		activityStack.remove(activity);
		activity.finish();
	}
}
