/* Stand-in for the Baidu location SDK (a location device service): it hands the fixes of Android's own LocationManager on as BDLocation. */
package com.baidu.location;

public interface BDLocationListener {
	void onReceiveLocation(BDLocation location);

	void onReceivePoi(BDLocation location);
}
