/*
 * Returns the versionName of the installed package for the given context, or an empty string when
 * the package manager cannot find that package.
 */
package com.vellavo.edm.util;

import android.content.Context;
import android.content.pm.PackageManager.NameNotFoundException;

/**
 * 当前安装的版本
 */
public class CurrentVersion {

	public static String getVerName(Context context){
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(),0).versionName;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
			return "";
		}
	}
}
