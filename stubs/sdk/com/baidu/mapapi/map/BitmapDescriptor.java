/*
 * Stand-in for the Baidu map SDK's BitmapDescriptor (not served by Maven Central).
 * Written from this app's calls only; it is not the vendor's code.
 */
package com.baidu.mapapi.map;

/** An image for the map, named by a drawable resource id. */
public class BitmapDescriptor {

	final int mResourceId;

	BitmapDescriptor(int resourceId) {
		mResourceId = resourceId;
	}
}
