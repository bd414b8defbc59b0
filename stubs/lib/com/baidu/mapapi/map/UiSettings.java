// Stand-in for Baidu's UiSettings: which controls the map draws.
package com.baidu.mapapi.map;

public class UiSettings {
	boolean mCompassEnabled;

	public void setCompassEnabled(boolean enabled) {
		mCompassEnabled = enabled;
	}
}
