package com.vellavo.edm.listener;

import android.content.Context;

/**
 * Answers of an HttpRequestInLogin: the user is not logged in, or the data of a logged-in
 * request (first page or next page).
 */
public interface OnUserLoginListener {
	/**
	 * The context lets the listener start the login screen from where the request was made.
	 */
	public void notLogin(Context context);

	public void hasLoginLoadData(Context context, String data);

	public void hasLoginLoadMoreData(Context context, String data);
}
