// Stand-in for AndBase's AbDialogUtil: shows its dialog fragments on the FragmentActivity given as context.
package com.ab.util;

import android.content.Context;
import android.support.v4.app.FragmentActivity;

import com.ab.fragment.AbAlertDialogFragment;
import com.ab.fragment.AbAlertDialogFragment.AbDialogOnClickListener;

public class AbDialogUtil {
	public static void showAlertDialog(Context context, String title, String message, AbDialogOnClickListener listener) {
		new AbAlertDialogFragment(title, message, listener).show(((FragmentActivity) context).getSupportFragmentManager(), "dialog");
	}
}
