/*
 * Stand-in for the Baidu map SDK's MapStatusUpdate (not served by Maven Central).
 * Written from this app's calls only; it is not the vendor's code.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/** A change of the map's status: here only a new centre. */
public class MapStatusUpdate {

	final LatLng mTarget;

	MapStatusUpdate(LatLng target) {
		mTarget = target;
	}
}
