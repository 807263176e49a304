/*
 * Stand-in for the Baidu search SDK's GeoCodeResult (not served by Maven Central).
 * Written from this app's calls only; it is not the vendor's code.
 */
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

/** The position found for an address, or none. */
public class GeoCodeResult extends SearchResult {

	private final LatLng mLocation;

	GeoCodeResult(ERRORNO error, LatLng location) {
		this.error = error;
		mLocation = location;
	}

	public LatLng getLocation() {
		return mLocation;
	}
}
