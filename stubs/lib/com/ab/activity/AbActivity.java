// Stand-in for AndBase's AbActivity: a FragmentActivity that fills its @AbIocView fields when the content is set.
package com.ab.activity;

import java.lang.reflect.Field;

import android.support.v4.app.FragmentActivity;
import android.widget.LinearLayout;

import com.ab.view.ioc.AbIocView;
import com.ab.view.titlebar.AbTitleBar;

public class AbActivity extends FragmentActivity {
	private AbTitleBar mTitleBar;

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		initIocView();
	}

	/** 内容放在标题栏下面 */
	public void setAbContentView(int layoutResID) {
		mTitleBar = new AbTitleBar(this);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.addView(mTitleBar, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		getLayoutInflater().inflate(layoutResID, root);
		super.setContentView(root);
		initIocView();
	}

	public AbTitleBar getTitleBar() {
		return mTitleBar;
	}

	// 按注解的 id 给字段赋值
	private void initIocView() {
		for (Class<?> c = getClass(); c != AbActivity.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				AbIocView ioc = field.getAnnotation(AbIocView.class);
				if (ioc != null) {
					field.setAccessible(true);
					try {
						field.set(this, findViewById(ioc.id()));
					} catch (IllegalAccessException e) {
						throw new RuntimeException(e);
					}
				}
			}
		}
	}
}
