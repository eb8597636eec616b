/*
 * A started service that asks the platform for location updates from the GPS and network
 * providers, hands the first fix to AlxLocationManager.recordLocation and then stops itself.
 * onStartCommand registers this service as the listener, onLocationChanged consumes the fix, and
 * onDestroy unregisters it, so updates end whenever the service stops. It stops at once when there
 * is no location manager, no location permission or no enabled provider.
 */
package com.ralrofen.melvafen.manager.location;

import android.Manifest;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.content.ContextCompat;

/**
 * The platform's own positioning, used when Play services' fused location is missing or slow:
 * takes the GPS and network providers' updates, hands each fix to AlxLocationManager and stops
 * after the first one.
 */
public class AlxLocationService extends Service implements LocationListener {

    private LocationManager locationManager;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        // && binds tighter than ||, so the service stops when the manager is missing or when
        // neither fine nor coarse permission is granted. Either permission alone is enough to go
        // on.
        if (locationManager == null
                || ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            stopSelf();
            return START_NOT_STICKY;
        }
        boolean requested = false;
        // Every enabled provider is registered, and whichever delivers a fix first ends the
        // service.
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            if (locationManager.isProviderEnabled(provider)) {
                try {
                    locationManager.requestLocationUpdates(provider, AlxLocationManager.FAST_UPDATE_INTERVAL,
                            AlxLocationManager.FAST_DISPLACEMENT, this);
                    // requested stays false when no provider is enabled or every request threw.
                    // The service then stops instead of staying started with no updates coming.
                    requested = true;
                } catch (SecurityException e) {
                    // that provider's permission was refused
                }
            }
        }
        if (!requested) {
            stopSelf();
        }
        // START_NOT_STICKY means the system does not restart the service if it kills the process.
        return START_NOT_STICKY;
    }

    @Override
    public void onLocationChanged(Location location) {
        AlxLocationManager.getInstance().recordLocation(getApplicationContext(), location.getLatitude(),
                location.getLongitude(), location.getAccuracy());
        // Stopping here leads to onDestroy, which removes the registration for both providers.
        stopSelf();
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

    @Override
    public void onDestroy() {
        if (locationManager != null) {
            locationManager.removeUpdates(this);
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
