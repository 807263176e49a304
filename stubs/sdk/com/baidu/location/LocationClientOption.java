/*
 * Stand-in for the Baidu location SDK's LocationClientOption (not served by Maven Central).
 * Written from this app's calls only; it is not the vendor's code.
 */
package com.baidu.location;

/**
 * How to locate. The stand-in uses openGps and isNeedAddress; the coordinate type and scan span
 * are kept but not applied (it answers once per start, in the device's own coordinates).
 */
public class LocationClientOption {

	boolean mOpenGps;
	String mCoorType;
	int mScanSpan;
	boolean mIsNeedAddress;

	public void setOpenGps(boolean openGps) {
		mOpenGps = openGps;
	}

	public void setCoorType(String coorType) {
		mCoorType = coorType;
	}

	public void setScanSpan(int scanSpan) {
		mScanSpan = scanSpan;
	}

	public void setIsNeedAddress(boolean isNeedAddress) {
		mIsNeedAddress = isNeedAddress;
	}
}
