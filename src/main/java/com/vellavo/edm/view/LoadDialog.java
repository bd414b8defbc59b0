/*
 * Loading dialog that the back key and outside taps cannot close, so the caller must dismiss it.
 * Its optional message is given through the constructor or setLoadText, before or after onCreate.
 * show only displays the dialog while Help.isNetworkConnected reports a connection; without one, a
 * later dismiss has nothing shown to close.
 */
package com.vellavo.edm.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.vellavo.edm.util.Help;
import com.alrelio.activitynew.R;

/**
 * 不可取消的等待对话框
 * 
 */
public class LoadDialog extends Dialog implements DialogInterface {
	TextView textView;
	String text;
	Context context;

	public LoadDialog(Context context) {
		super(context, R.style.load_dialog);
		this.context = context;
	}

	public LoadDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}
	
	/**
	 * @param context 对话框上下文
	 * @param loadText 用于指定对话框上的提示信息
	 */
	public LoadDialog(Context context,String loadText) {
		super(context,R.style.load_dialog);
		this.context=context;
		this.text=loadText;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setCancelable(false);
		View v = getLayoutInflater().inflate(R.layout.load, null);
		setContentView(v);
		
		textView=(TextView)v.findViewById(R.id.loadText);
		// A blank message keeps the layout's default text.
		if(!Help.isBlank(text)){
			textView.setText(text);
		}
	}

	/**
	 * @param text 用于指定对话框上的提示信息
	 */
	public void setLoadText(String text){
		// Blank text is ignored; text stored before creation is applied in onCreate, and
		// afterwards the TextView is updated directly.
		if(!Help.isBlank(text)){
			this.text=text;
			if(textView!=null){
				textView.setText(text);
			}
		}
	}
	@Override
	public void show() {

		if (Help.isNetworkConnected(context)) {
			super.show();
		}
		

	}

}
