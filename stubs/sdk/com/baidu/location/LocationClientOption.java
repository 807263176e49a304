/*
 * Stand-in for the Baidu location SDK's LocationClientOption (not served by Maven Central).
 * Written from this app's calls only; it is not the vendor's code.
 */
package com.baidu.location;

/**
 * How to locate. The stand-in uses openGps and isNeedAddress; the coordinate type and scan span
 * are taken and not applied (it answers once per start, in the device's own coordinates).
 */
public class LocationClientOption {

	boolean mOpenGps;
	boolean mIsNeedAddress;

	public void setOpenGps(boolean openGps) {
		mOpenGps = openGps;
	}

	/** Not applied. */
	public void setCoorType(String coorType) {
	}

	/** Not applied. */
	public void setScanSpan(int scanSpan) {
	}

	public void setIsNeedAddress(boolean isNeedAddress) {
		mIsNeedAddress = isNeedAddress;
	}
}
