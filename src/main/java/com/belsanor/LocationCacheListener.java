/*
 * Forwards each location update to LocationCache.uploadLocation, which is static, so every
 * listener instance uploads the same way.
 */
package com.belsanor;

import android.location.Location;
import android.location.LocationListener;

/**
 * Uploads every location update the network provider delivers.
 */
final class LocationCacheListener implements LocationListener {
    private final LocationCache cache;

    LocationCacheListener(LocationCache cache) {
        this.cache = cache;
    }

    @Override
    public final void onLocationChanged(Location location) {
        LocationCache.uploadLocation(location);
    }
}
