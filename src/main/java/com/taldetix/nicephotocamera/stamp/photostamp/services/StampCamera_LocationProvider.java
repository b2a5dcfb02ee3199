/*
 * Keeps the LocationManager and the callback from construction. Each getCurrentLocation call makes
 * one single-update request, and every path ends in one gotLocation call, either with the
 * delivered fix or at once with null.
 */
package com.taldetix.nicephotocamera.stamp.photostamp.services;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import com.taldetix.nicephotocamera.stamp.photostamp.interfaces.LocationResult;

/**
 * Asks the LocationManager for one fresh fix from GPS, else the network, and hands it to the
 * LocationResult. It asks for no permission itself.
 */
public class StampCamera_LocationProvider {
    private final LocationManager locationManager;
    private final LocationResult locationResult;

    public StampCamera_LocationProvider(Context context, LocationResult locationResult) {
        this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        this.locationResult = locationResult;
    }

    public boolean canGetLocation() {
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    /**
     * gotLocation receives the fix, or null when no provider is enabled or the permission is
     * missing.
     */
    public void getCurrentLocation() {
        // The provider is picked before the enabled check. When GPS is off this names the network
        // provider even if that is off too, but the check below returns before it is used.
        String provider = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
        if (!canGetLocation()) {
            locationResult.gotLocation(null);
            return;
        }
        try {
            // Updates are delivered on the main looper, so gotLocation runs on the main thread
            // whatever thread called this; the request ends after one fix.
            locationManager.requestSingleUpdate(provider, new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    locationResult.gotLocation(location);
                }
            }, Looper.getMainLooper());
        } catch (SecurityException e) {
            // A SecurityException, raised when location permission is not granted, is reported as
            // no location.
            locationResult.gotLocation(null);
        }
    }
}
