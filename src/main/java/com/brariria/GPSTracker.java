package com.brariria;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/**
 * Looks up the last known location once, from GPS if it has one, otherwise from the network
 * provider.
 */
public class GPSTracker {
	public boolean canGetLocation = false;
	public Location location = null;

	public GPSTracker(Context context) {
		LocationManager manager = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
		boolean isGPSEnabled = manager
				.isProviderEnabled(LocationManager.GPS_PROVIDER);
		boolean isNetworkEnabled = manager
				.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		if (isGPSEnabled || isNetworkEnabled) {
			canGetLocation = true;
			if (isGPSEnabled) {
				location = manager
						.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			}
			if (location == null && isNetworkEnabled) {
				location = manager
						.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			}
		}
	}
}
