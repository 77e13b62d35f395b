/*
 * Keeps the device's most recent location from the network and GPS providers. Building the shared
 * instance already calls startGettingLocation, which seeds the location from the providers' last
 * known fixes and subscribes this object to updates. onLocationChanged then overwrites the
 * location with each new fix, and getCurrentLocation returns whatever is stored. stopUsingGPS ends
 * the updates.
 */
package com.zendelia.location;

import android.app.Service;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;

import com.zendelia.sdk.view.context.ViewContext;

public class YOCLocationManager extends Service implements LocationListener {

	// The minimum distance to change Updates in meters
	private static final long MIN_DISTANCE_CHANGE_FOR_UPDATES = 10; // 10 meters

	// The minimum time between updates in milliseconds
	private static final long MIN_TIME_BW_UPDATES = 1000 * 60 * 1; // 1 minute

	private static YOCLocationManager locManager = null;
	private Location location = null;
	protected LocationManager locationManagerService;

	/**
	 * Singleton method for getting location manager instance
	 * 
	 * @return locManager
	 */
	public static YOCLocationManager getInstance() {

		if (locManager == null) {
			locManager = new YOCLocationManager();
		}

		return locManager;
	}

	public YOCLocationManager() {

		// Creating the object starts location tracking, so ViewContext must already have a current
		// context.
		startGettingLocation();
	}

	/**
	 * Stop tracking location information service
	 */
	public void stopUsingGPS() {
		if (this.locationManagerService != null) {
			// Removes this listener from every provider it was registered with, network and GPS
			// alike.
			this.locationManagerService.removeUpdates(YOCLocationManager.this);
		}
	}

	/**
	 * Start tracking service
	 */
	public void startGettingLocation() {

		this.locationManagerService = (LocationManager) ViewContext
				.getInstance().getCurrentContext()
				.getSystemService(LOCATION_SERVICE);

		boolean isGPSEnabled = this.locationManagerService
				.isProviderEnabled(LocationManager.GPS_PROVIDER);
		boolean isNetworkEnabled = this.locationManagerService
				.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

		// With neither provider enabled nothing is registered, and location is left as it was,
		// which is null on first use.
		if (isGPSEnabled || isNetworkEnabled) {

			if (isNetworkEnabled) {
				this.locationManagerService.requestLocationUpdates(
						LocationManager.NETWORK_PROVIDER, MIN_TIME_BW_UPDATES,
						MIN_DISTANCE_CHANGE_FOR_UPDATES, this);
				if (locationManagerService != null) {
					location = this.locationManagerService
							.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

				}
			}

			// GPS runs second, so a non-null last GPS fix replaces the network one, while a null
			// GPS fix keeps the network value.
			if (isGPSEnabled) {
				this.locationManagerService.requestLocationUpdates(
						LocationManager.GPS_PROVIDER, MIN_TIME_BW_UPDATES,
						MIN_DISTANCE_CHANGE_FOR_UPDATES, this);
				if (locationManagerService != null) {
					Location gpsLocation = this.locationManagerService
							.getLastKnownLocation(LocationManager.GPS_PROVIDER);
					if (gpsLocation != null) {
						location = gpsLocation;
					}
				}
			}
		}
	}

	/**
	 * Return current location of device
	 */
	public Location getCurrentLocation() {

		return location;
	}

	/*
	 * Functions to implement the interface LocationListener
	 */
	public void onLocationChanged(Location location) {
		// Whichever provider reports last wins; fixes are not compared for accuracy.
		this.location = location;

	}

	public void onProviderDisabled(String provider) {
	}

	public void onProviderEnabled(String provider) {
	}

	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	public IBinder onBind(Intent intent) {
		return null;
	}

}
