/* Stand-in for the Baidu map SDK (a map renderer that cannot be had here): a plain view that takes a centre and zoom and draws no map. */
package com.baidu.mapapi;

public interface MKGeneralListener {
	void onGetNetworkState(int iError);

	void onGetPermissionState(int iError);
}
