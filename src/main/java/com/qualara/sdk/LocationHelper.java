/*
 * Tracks the device's newest location in one shared instance. startUpdates seeds it from the
 * enabled providers' last known fixes and registers for their updates, after which
 * onLocationChanged replaces it. The LocationManager calls need the location permission that
 * isEnabled checks.
 */
package com.qualara.sdk;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

/**
 * Keeps the newest location fix for the ad requests, once the app has a location permission.
 */
public final class LocationHelper implements LocationListener {

    public static final LocationHelper instance = new LocationHelper();

    /**
     * Static, so isActive reports whether startUpdates has ever run; both fields are volatile
     * because updates arrive on the main looper while other threads read them.
     */
    private static volatile boolean active;
    private volatile Location lastLocation;

    public static boolean isEnabled(Context context) {
        return context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean isActive() {
        return active;
    }

    /**
     * Starts from the newest last known fix of the providers the app may use, then follows their
     * updates on the main looper.
     */
    public void startUpdates(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        for (String provider : manager.getProviders(true)) {
            Location known = manager.getLastKnownLocation(provider);
            // Keeps whichever fix is newer by time: a fix at 1000 ms replaces one at 900 ms but
            // not one at 1200 ms.
            if (known != null && (lastLocation == null || known.getTime() > lastLocation.getTime()))
                lastLocation = known;
            // At most one update per provider every 60 s, whatever the distance moved.
            manager.requestLocationUpdates(provider, 60000, 0, this, Looper.getMainLooper());
        }
        active = true;
    }

    public Location getLastLocation() {
        return lastLocation;
    }

    public void onLocationChanged(Location location) {
        // Unlike startUpdates, takes every reported fix without comparing times.
        lastLocation = location;
    }

    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    public void onProviderEnabled(String provider) {
    }

    public void onProviderDisabled(String provider) {
    }
}
