// Stand-in for the Tencent open SDK's Util: only the empty-string test the app uses.
package com.tencent.open.utils;

public class Util {
	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}
}
