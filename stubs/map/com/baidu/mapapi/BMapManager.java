/*
 * Stand-in for the map SDK's BMapManager (the real SDK is not served by any registry). It keeps
 * no map engine and accepts no key: init reports permission state 300, as for a wrong key.
 */
package com.baidu.mapapi;

import android.content.Context;

public class BMapManager {
	public static final int PERMISSION_KEY_ERROR = 300;

	public BMapManager(Context context) {
	}

	public boolean init(String key, MKGeneralListener listener) {
		if (listener != null) {
			listener.onGetPermissionState(PERMISSION_KEY_ERROR);
		}
		return true;
	}

	public boolean start() {
		return true;
	}

	public boolean stop() {
		return true;
	}

	public void destroy() {
	}
}
