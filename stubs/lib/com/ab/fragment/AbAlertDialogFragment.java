// Stand-in for AndBase's AbAlertDialogFragment: a confirm dialog (title, message, 确认/取消) that reports the button pressed.
package com.ab.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

public class AbAlertDialogFragment extends DialogFragment implements DialogInterface.OnClickListener {
	public interface AbDialogOnClickListener {
		void onPositiveClick();

		void onNegativeClick();
	}

	private final String mTitle;
	private final String mMessage;
	private final AbDialogOnClickListener mListener;

	public AbAlertDialogFragment(String title, String message, AbDialogOnClickListener listener) {
		mTitle = title;
		mMessage = message;
		mListener = listener;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		return new AlertDialog.Builder(getActivity()).setTitle(mTitle).setMessage(mMessage)
				.setPositiveButton("确认", this).setNegativeButton("取消", this).create();
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (which == DialogInterface.BUTTON_POSITIVE) {
			mListener.onPositiveClick();
		} else {
			mListener.onNegativeClick();
		}
	}
}
