/*
 * Static helpers that store strings in one private preferences file named by PREFS, and that check
 * for blank text, an active network connection, phone numbers and passwords.
 */
package com.vellavo.edm.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 常用的静态方法：空串判断、本地存储、网络状态、号码与密码格式
 */
public class Help {
	// 本地存储文件名
	private static final String PREFS="edm";

	public static boolean isBlank(String str){
		return str==null||str.trim().length()==0;
	}

	/**
	 * 读取本地存储，没有时返回null
	 */
	public static String getSharedPreferences(Context context,String key){
		return context.getSharedPreferences(PREFS,Context.MODE_PRIVATE).getString(key,null);
	}

	public static void saveSharedPreferences(Context context,String key,String value){
		// commit writes the value before it returns, so a read straight afterwards sees it.
		context.getSharedPreferences(PREFS,Context.MODE_PRIVATE).edit().putString(key,value).commit();
	}

	public static boolean isNetworkConnected(Context context){
		ConnectivityManager cm=(ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info=cm.getActiveNetworkInfo();
		return info!=null&&info.isConnected();
	}

	/**
	 * 手机号或固话（区号0开头3-4位，可带"-"，号码7-8位）
	 */
	public static boolean isAllPhone(String phone){
		// Both 010-12345678 and 07551234567 pass the landline pattern: a leading 0, two or three
		// more area digits, an optional dash and seven or eight digits.
		return StringUtil.isMobileNO(phone)||phone.matches("^0\\d{2,3}-?\\d{7,8}$");
	}

	/**
	 * 密码为6-15个字符，可以为字母、数字和下划线
	 */
	public static boolean checkPassword(String password){
		// \w matches ASCII letters, digits and the underscore, so "abc_12" passes and "abc-12"
		// fails.
		return password.matches("^\\w{6,15}$");
	}
}
