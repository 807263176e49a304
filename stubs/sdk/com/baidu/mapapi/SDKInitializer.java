/*
 * Stand-in for the Baidu map SDK's SDKInitializer (not served by Maven Central).
 * Written from this app's calls only; it is not the vendor's code.
 */
package com.baidu.mapapi;

import android.content.Context;

/** Keeps the application context for the other map and search stand-ins. */
public class SDKInitializer {

	private static Context sContext;

	public static void initialize(Context context) {
		sContext = context.getApplicationContext();
	}

	/** The context given to {@link #initialize}; used by the geocoder stand-in. */
	public static Context getContext() {
		return sContext;
	}
}
