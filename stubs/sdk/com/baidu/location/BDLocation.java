/*
 * Stand-in for the Baidu location SDK's BDLocation (not served by Maven Central).
 * Written from this app's calls only; it is not the vendor's code.
 */
package com.baidu.location;

/**
 * A fix as the device reported it, or a failed one (no coordinates, no address). Address, city and
 * province stay null when no address was asked for or none was found.
 */
public class BDLocation {

	int mLocType;
	double mLatitude;
	double mLongitude;
	String mAddrStr;
	String mCity;
	String mProvince;

	/** As the SDK's: 61 a GPS fix, 161 a network fix, 62 no fix could be made. */
	public int getLocType() {
		return mLocType;
	}

	public double getLatitude() {
		return mLatitude;
	}

	public double getLongitude() {
		return mLongitude;
	}

	public String getAddrStr() {
		return mAddrStr;
	}

	public String getCity() {
		return mCity;
	}

	public String getProvince() {
		return mProvince;
	}
}
