package com.vellavo.edm.listener;

/**
 * EventBus event: the user logged in with this name.
 */
public class OnLoginSuccess {
	/**
	 * Null unless the poster sets it before posting the event.
	 */
	private String username;

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}
}
