/*
 * Stand-in for the Baidu map SDK's BitmapDescriptorFactory (not served by Maven Central).
 * Written from this app's calls only; it is not the vendor's code.
 */
package com.baidu.mapapi.map;

/** Makes {@link BitmapDescriptor}s. */
public class BitmapDescriptorFactory {

	public static BitmapDescriptor fromResource(int resourceId) {
		return new BitmapDescriptor(resourceId);
	}
}
