/*
 * Modal confirmation dialog with a title, content and sure and cancel buttons from
 * R.layout.common_confirm_dialog, centred at five sixths of the screen width. Each button calls
 * the matching OnConfirmDialogListener method and then dismisses the dialog. Text and button
 * handlers are set only when they are supplied through the four-argument constructor.
 */
package com.vellavo.edm.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.vellavo.edm.listener.OnConfirmDialogListener;
import com.vellavo.edm.util.Help;
import com.alrelio.activitynew.R;

public class ConfirmDialog extends Dialog {
	TextView titleText,contentText;
	String title,content;
	Context context;
	OnConfirmDialogListener confirmDialogListener;
	
	public ConfirmDialog(Context context) {
		super(context,R.style.spec_dialog);
		this.context=context;
	}
	
	public ConfirmDialog(Context context,String title,String content,OnConfirmDialogListener confirmDialogListener) {
		super(context,R.style.spec_dialog);
		this.context=context;
		this.title=title;
		this.content=content;
		this.confirmDialogListener=confirmDialogListener;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Back key and outside taps do not close it, so only the two buttons dismiss it.
		setCancelable(false);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE|WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		View v=getLayoutInflater().inflate(R.layout.common_confirm_dialog,null);
		setContentView(v);
		// A blank title or content keeps the layout's own text.
		if(!Help.isBlank(title)){
			titleText=(TextView)v.findViewById(R.id.title);
			titleText.setText(title);
		}
		if(!Help.isBlank(content)){
			contentText=(TextView)v.findViewById(R.id.content);
			contentText.setText(content);
		}
		// Without a listener, no click handlers are attached to either button.
		if(confirmDialogListener!=null){
			Button sureBtn=(Button)v.findViewById(R.id.sure);
			Button cancel=(Button)v.findViewById(R.id.cancel);
			sureBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The callback runs first, while the dialog is still showing, and the dismiss
					// follows.
					confirmDialogListener.sureBtnClick();
					ConfirmDialog.this.dismiss();
				}
			});
			cancel.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					confirmDialogListener.cancelBtnClick();
					ConfirmDialog.this.dismiss();
				}
			});
		}
		DisplayMetrics dm = new DisplayMetrics();
		getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
		int windowWidth = dm.widthPixels;			
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.gravity=Gravity.CENTER;
		// Integer division: a 1080 px wide screen gives 1080/6*5 = 900 px.
		lp.width=windowWidth/6*5;
		getWindow().setAttributes(lp);
	}

}
