/*
 * Stand-in for the Baidu location SDK's BDLocation (not served by Maven Central).
 * Written from this app's calls only; it is not the vendor's code.
 */
package com.baidu.location;

/**
 * A fix as the device reported it. Address, city and province stay null when no address was
 * asked for or none was found; an empty location (0, 0, no address) means the fix failed.
 */
public class BDLocation {

	double mLatitude;
	double mLongitude;
	String mAddrStr;
	String mCity;
	String mProvince;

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
