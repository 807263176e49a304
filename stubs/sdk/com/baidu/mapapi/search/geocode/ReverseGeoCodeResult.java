/*
 * Stand-in for the Baidu search SDK's ReverseGeoCodeResult (not served by Maven Central).
 * Written from this app's calls only; it is not the vendor's code. The stand-in never makes one:
 * the app does no reverse geocoding through it.
 */
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

/** The address found for a position. */
public class ReverseGeoCodeResult extends SearchResult {
}
