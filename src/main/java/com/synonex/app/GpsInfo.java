/*
 * Reads the device position once when built and keeps it for the getters. Without fine location
 * permission the constructor does nothing. Otherwise it walks the network provider and then the
 * GPS provider. For each enabled one it sets isGetLocation, copies any last known fix through
 * onLocationChanged and asks for one fresh fix on the main looper. That fresh fix later arrives in
 * the same onLocationChanged and overwrites the coordinates. Callers check isGetLocation, then
 * read latitude and longitude.
 */
package com.synonex.app;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.content.ContextCompat;

// 현재 위치 (GPS / 네트워크)
public class GpsInfo implements LocationListener {

	private boolean isGetLocation = false;
	private double latitude = 0.0;
	private double longitude = 0.0;

	@SuppressWarnings("MissingPermission")
	public GpsInfo(Context context) {
		// Without permission the flag stays false and the coordinates stay 0.0, 0.0.
		if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) return;
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		// GPS is read second, so its last fix wins when both providers have one: network 37.4 then
		// GPS 37.5 leaves 37.5.
		for (String provider : new String[] { LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER }) {
			if (!lm.isProviderEnabled(provider)) continue;
			isGetLocation = true;
			Location location = lm.getLastKnownLocation(provider);
			if (location != null) onLocationChanged(location);
			// 새 위치를 한 번 받아 갱신 (메인 루퍼에서), 받은 뒤에는 리스너가 풀린다
			lm.requestSingleUpdate(provider, this, Looper.getMainLooper());
		}
	}

	public boolean isGetLocation() {
		return isGetLocation;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	/**
	 * The last-known copies and the one-shot updates all write through here, so whichever arrives
	 * last sets both values.
	 */
	public void onLocationChanged(Location location) {
		latitude = location.getLatitude();
		longitude = location.getLongitude();
	}

	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	public void onProviderEnabled(String provider) {
	}

	public void onProviderDisabled(String provider) {
	}
}
