/*
 * Stand-in for the Baidu search SDK's GeoCoder (not served by Maven Central).
 * Written from this app's calls only; it is not the vendor's code. It hands the work on to
 * Android's android.location.Geocoder and reports its positions as they are.
 */
package com.baidu.mapapi.search.geocode;

import android.location.Address;
import android.location.Geocoder;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

import java.io.IOException;
import java.util.List;

/** Finds the position of an address off the main thread and answers on the main thread. */
public class GeoCoder {

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private OnGetGeoCoderResultListener mListener;

	private GeoCoder() {
	}

	public static GeoCoder newInstance() {
		return new GeoCoder();
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
		mListener = listener;
	}

	/** Looks up city + address (the address alone when it already starts with the city). */
	public boolean geocode(GeoCodeOption option) {
		final Geocoder geocoder = new Geocoder(SDKInitializer.getContext());
		final String name = option.mAddress.startsWith(option.mCity)
				? option.mAddress : option.mCity + option.mAddress;
		new Thread() {
			@Override
			public void run() {
				if (Build.VERSION.SDK_INT >= 33) {
					geocoder.getFromLocationName(name, 1, new Geocoder.GeocodeListener() {
						@Override
						public void onGeocode(List<Address> addresses) {
							answer(addresses);
						}

						@Override
						public void onError(String errorMessage) {
							answer(null);
						}
					});
				} else {
					List<Address> addresses = null;
					try {
						addresses = geocoder.getFromLocationName(name, 1);
					} catch (IOException e) {
						// No geocoding service or no network: reported as not found.
					}
					answer(addresses);
				}
			}
		}.start();
		return true;
	}

	/** Forgets the listener, so an answer still on its way is dropped. */
	public void destroy() {
		mListener = null;
	}

	private void answer(List<Address> addresses) {
		final GeoCodeResult result;
		if (addresses != null && !addresses.isEmpty()) {
			Address address = addresses.get(0);
			result = new GeoCodeResult(SearchResult.ERRORNO.NO_ERROR,
					new LatLng(address.getLatitude(), address.getLongitude()));
		} else {
			result = new GeoCodeResult(SearchResult.ERRORNO.RESULT_NOT_FOUND, null);
		}
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mListener != null) {
					mListener.onGetGeoCodeResult(result);
				}
			}
		});
	}
}
