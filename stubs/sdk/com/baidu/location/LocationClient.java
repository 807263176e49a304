/*
 * Stand-in for the Baidu location SDK's LocationClient (not served by Maven Central).
 * Written from this app's calls only; it is not the vendor's code. It hands the work on to
 * Android's LocationManager, and to android.location.Geocoder for the address.
 */
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Answers each start() once: with the newest last known location of the enabled providers, else
 * with the first fix of a single update request, else (no provider enabled, or no fix within
 * FIX_WAIT ms) with a failed location. Listeners are called on the main thread.
 */
public class LocationClient {

	private static final long FIX_WAIT = 5000;

	private final Context mContext;
	private final LocationManager mLocationManager;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> mListeners = new ArrayList<BDLocationListener>();
	private LocationClientOption mOption = new LocationClientOption();
	private boolean mStarted;

	private final Runnable mNoFix = new Runnable() {
		@Override
		public void run() {
			mLocationManager.removeUpdates(mUpdateListener);
			report(null);
		}
	};

	private final LocationListener mUpdateListener = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			mLocationManager.removeUpdates(this);
			mHandler.removeCallbacks(mNoFix);
			report(location);
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onProviderDisabled(String provider) {
		}
	};

	public LocationClient(Context context) {
		mContext = context.getApplicationContext();
		mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public void registerLocationListener(BDLocationListener listener) {
		mListeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
		mOption = option;
	}

	public void start() {
		mStarted = true;
		List<String> providers = new ArrayList<String>(mLocationManager.getProviders(true));
		if (!mOption.mOpenGps) {
			providers.remove(LocationManager.GPS_PROVIDER);
		}
		try {
			Location last = null;
			for (String provider : providers) {
				Location location = mLocationManager.getLastKnownLocation(provider);
				if (location != null && (last == null || location.getTime() > last.getTime())) {
					last = location;
				}
			}
			if (last != null) {
				report(last);
				return;
			}
			for (String provider : providers) {
				mLocationManager.requestSingleUpdate(provider, mUpdateListener, Looper.getMainLooper());
			}
			mHandler.postDelayed(mNoFix, providers.isEmpty() ? 0 : FIX_WAIT);
		} catch (SecurityException e) {
			// No location permission: answered as a failed fix.
			report(null);
		}
	}

	/** Removes the update request; an answer still on its way is dropped. */
	public void stop() {
		mStarted = false;
		mLocationManager.removeUpdates(mUpdateListener);
		mHandler.removeCallbacks(mNoFix);
	}

	private void report(Location location) {
		final BDLocation bdLocation = new BDLocation();
		if (location == null) {
			bdLocation.mLocType = 62;
			deliver(bdLocation);
			return;
		}
		bdLocation.mLocType = LocationManager.GPS_PROVIDER.equals(location.getProvider()) ? 61 : 161;
		bdLocation.mLatitude = location.getLatitude();
		bdLocation.mLongitude = location.getLongitude();
		if (!mOption.mIsNeedAddress || !Geocoder.isPresent()) {
			deliver(bdLocation);
			return;
		}
		new Thread() {
			@Override
			public void run() {
				try {
					List<Address> addresses = new Geocoder(mContext).getFromLocation(
							bdLocation.mLatitude, bdLocation.mLongitude, 1);
					if (addresses != null && !addresses.isEmpty()) {
						Address address = addresses.get(0);
						bdLocation.mAddrStr = address.getAddressLine(0);
						bdLocation.mCity = address.getLocality();
						bdLocation.mProvince = address.getAdminArea();
					}
				} catch (IOException e) {
					// No geocoding service or no network: the fix goes out without an address.
				}
				deliver(bdLocation);
			}
		}.start();
	}

	private void deliver(final BDLocation bdLocation) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (!mStarted) {
					return;
				}
				for (BDLocationListener listener : mListeners) {
					listener.onReceiveLocation(bdLocation);
				}
			}
		});
	}
}
