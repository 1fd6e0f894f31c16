/* Stand-in for the Baidu map SDK (a map renderer that cannot be had here): a plain view that takes a centre and zoom and draws no map. */
package com.baidu.mapapi;

import android.content.Context;

public class BMapManager {
	/** The code the map service gives for a key it does not accept. */
	public static final int PERMISSION_KEY_ERROR = 300;

	public BMapManager(Context context) {
	}

	/** No key can be checked here, so the key is refused, as a licence server that cannot be reached would. */
	public boolean init(String key, MKGeneralListener listener) {
		listener.onGetPermissionState(PERMISSION_KEY_ERROR);
		return false;
	}

	public boolean start() {
		return false;
	}

	public boolean stop() {
		return false;
	}

	public void destroy() {
	}
}
