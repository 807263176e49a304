/*
 * Stand-in for the Baidu map SDK's MapView (not served by Maven Central).
 * Written from this app's calls only; it is not the vendor's code. It draws no map.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/** A plain view that holds one {@link BaiduMap}. */
public class MapView extends View {

	private final BaiduMap mMap = new BaiduMap();

	public MapView(Context context) {
		super(context);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BaiduMap getMap() {
		return mMap;
	}

	/** Nothing to resume: no renderer. */
	public void onResume() {
	}

	/** Nothing to pause: no renderer. */
	public void onPause() {
	}

	/** Nothing to release: no renderer. */
	public void onDestroy() {
	}
}
