/*
 * Stand-in for the Baidu location SDK's BDLocationListener (not served by Maven Central).
 * Written from this app's calls only; it is not the vendor's code.
 */
package com.baidu.location;

/** Receives fixes on the main thread. */
public interface BDLocationListener {

	void onReceiveLocation(BDLocation location);
}
