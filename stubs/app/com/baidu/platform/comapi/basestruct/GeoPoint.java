/* Stand-in for the Baidu map SDK (a map renderer that cannot be had here): a plain view that takes a centre and zoom and draws no map. */
package com.baidu.platform.comapi.basestruct;

public class GeoPoint {
	public GeoPoint(int latitudeE6, int longitudeE6) {
	}
}
