/*
 * Stand-in for the Baidu map SDK's BaiduMap (not served by Maven Central).
 * Written from this app's calls only; it is not the vendor's code.
 */
package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.List;

/** Remembers what is put on the map; nothing is drawn. */
public class BaiduMap {

	private final List<Overlay> mOverlays = new ArrayList<Overlay>();
	private InfoWindow mInfoWindow;

	BaiduMap() {
	}

	public Overlay addOverlay(OverlayOptions options) {
		Overlay overlay = new Overlay(options);
		mOverlays.add(overlay);
		return overlay;
	}

	public void showInfoWindow(InfoWindow infoWindow) {
		mInfoWindow = infoWindow;
	}

	/** Nothing is drawn, so there is no map status to change. */
	public void animateMapStatus(MapStatusUpdate update) {
	}
}
