package com.vellavo.edm.listener;

/**
 * Called when a request needs the user to log in first.
 */
public interface OnLoginListener {
	/**
	 * Takes no data, so a caller must keep whatever it wants to retry after login.
	 */
	public void gotoLoginActivity();
}
