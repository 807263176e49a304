/*
 * Stand-in for the Baidu map SDK's MapStatusUpdate (not served by Maven Central).
 * Written from this app's calls only; it is not the vendor's code.
 */
package com.baidu.mapapi.map;

/** A change of the map's status (a new centre); the stand-in map draws nothing, so it holds none. */
public class MapStatusUpdate {

	MapStatusUpdate() {
	}
}
