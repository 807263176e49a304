/*
 * Stand-in for the Baidu search SDK's OnGetGeoCoderResultListener (not served by Maven Central).
 * Written from this app's calls only; it is not the vendor's code.
 */
package com.baidu.mapapi.search.geocode;

/** Receives geocoder answers on the main thread. */
public interface OnGetGeoCoderResultListener {

	void onGetGeoCodeResult(GeoCodeResult result);

	void onGetReverseGeoCodeResult(ReverseGeoCodeResult result);
}
