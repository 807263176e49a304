/*
 * Stand-in for the Baidu map SDK's OverlayOptions (not served by Maven Central).
 * Written from this app's calls only; it is not the vendor's code.
 */
package com.baidu.mapapi.map;

/** What an overlay is made from. */
public abstract class OverlayOptions {
}
