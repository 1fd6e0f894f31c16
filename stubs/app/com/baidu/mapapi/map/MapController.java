/* Stand-in for the Baidu map SDK (a map renderer that cannot be had here): a plain view that keeps the centre and zoom it is given. */
package com.baidu.mapapi.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MapController {
	GeoPoint center;
	float zoom = 12;

	public void setCenter(GeoPoint center) {
		this.center = center;
	}

	public float setZoom(float zoom) {
		this.zoom = zoom;
		return zoom;
	}
}
