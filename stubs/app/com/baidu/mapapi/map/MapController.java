/* Stand-in for the Baidu map SDK (a map renderer that cannot be had here): a plain view that takes a centre and zoom and draws no map. */
package com.baidu.mapapi.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MapController {
	public void setCenter(GeoPoint center) {
	}

	public float setZoom(float zoom) {
		return zoom;
	}
}
