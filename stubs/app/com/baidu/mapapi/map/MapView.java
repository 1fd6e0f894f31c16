/* Stand-in for the Baidu map SDK (a map renderer that cannot be had here): a plain view that takes a centre and zoom and draws no map. */
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MapView extends View {
	private final MapController controller = new MapController();

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MapController getController() {
		return controller;
	}

	public void setBuiltInZoomControls(boolean on) {
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void destroy() {
	}
}
