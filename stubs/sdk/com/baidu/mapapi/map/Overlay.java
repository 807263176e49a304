/*
 * Stand-in for the Baidu map SDK's Overlay (not served by Maven Central).
 * Written from this app's calls only; it is not the vendor's code.
 */
package com.baidu.mapapi.map;

/** Something added to a {@link BaiduMap}. */
public class Overlay {

	final OverlayOptions mOptions;

	Overlay(OverlayOptions options) {
		mOptions = options;
	}
}
