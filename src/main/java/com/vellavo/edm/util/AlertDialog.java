/*
 * Dialog in the spec_dialog style that shows the title and content given to the constructor, with
 * a single button that dismisses it. Once the layout is built, its window width is set to five
 * sixths of the screen width.
 */
package com.vellavo.edm.util;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.alrelio.activitynew.R;

/**
 * 只有一个"确定"按钮的提示框
 */
public class AlertDialog extends Dialog {
	private String title,content;

	public AlertDialog(Context context,String title,String content) {
		super(context,R.style.spec_dialog);
		this.title=title;
		this.content=content;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_alert_dialog);
		((TextView)findViewById(R.id.title)).setText(title);
		((TextView)findViewById(R.id.content)).setText(content);
		findViewById(R.id.sure).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		// 宽度为屏幕的5/6，与ConfirmDialog一致
		WindowManager.LayoutParams lp=getWindow().getAttributes();
		// The division runs first: 1080 pixels gives 1080/6 = 180 and 180*5 = 900, while 1000
		// pixels loses the remainder, giving 166*5 = 830.
		lp.width=getContext().getResources().getDisplayMetrics().widthPixels/6*5;
		getWindow().setAttributes(lp);
	}
}
