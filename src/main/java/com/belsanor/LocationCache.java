package com.belsanor;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;

import com.belsanor.util.LogUtil;
import com.belsanor.util.TheUncaughtExceptionHandler;
import com.bramenia.BrameNia;

import java.lang.ref.SoftReference;
import java.util.List;

/* Caches the last known GPS and network locations of the device,
 * if the location permissions are granted.
 */
public final class LocationCache {

    /** Singleton. */
    private static LocationCache instance = null;

    /** Use a SoftReference such that objects are kept as long as possible on the heap. */
    private SoftReference gpsLocation = new SoftReference(null);

    /** Use a SoftReference such that objects are kept as long as possible on the heap. */
    private SoftReference networkLocation = new SoftReference(null);

    /**
     * Guards the refresh and read of both cached fixes in getLocation, so they come from the same
     * update.
     */
    final Object locationUpdateLock = new Object();

    /**
     * Full permission definition according to android's system security:
     * It is true if the fine or coarse permission is set.
     */
    private final boolean hasLocationPermission;

    /** True, if the fine location permission is set. */
    private final boolean hasLocationPermission_fine;

    /** True, if the coarse or fine location permission is set. */
    private final boolean hasLocationPermission_coarse;

    /** Minimum time between location updates. */
    private static final long fixRequestFrequency_ms = 5 * 60 * 1000;

    /** Minimum distance between location updates. */
    private static final float fixRequestDistance_meter = 50;


    /** Listener for location updates in network providers. */
    private final LocationCacheListener listener = new LocationCacheListener(this);

    private final LocationManager locationManager;

    /**
     * Singleton created only through initialize; getInstance throws until then.
     */
    private LocationCache(Context ctx) {
        // The application context is used so the process-wide singleton holds no Activity.
        final Context appCtx = ctx.getApplicationContext();
        boolean hasLocationPermission_coarse = false;
        boolean hasLocationPermission_fine = false;
        boolean hasLocationPermission = false;

        // read the current permissions status
        if (appCtx.checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            // user has given coarse  permission
            hasLocationPermission_coarse = true;
            hasLocationPermission = true;
        }

        // Fine permission implies coarse, so all three flags are set.
        if (appCtx.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            // user has given fine permission
            hasLocationPermission_coarse = true;
            hasLocationPermission_fine = true;
            hasLocationPermission = true;
        }

        this.hasLocationPermission = hasLocationPermission;
        this.hasLocationPermission_fine = hasLocationPermission_fine;
        this.hasLocationPermission_coarse = hasLocationPermission_coarse;


        LocationManager locationManager = null;
        // Only the network provider gets periodic updates, at most every 5 * 60 * 1000 = 300000 ms
        // or 50 m. GPS is only read from its last known fix.
        if (this.hasLocationPermission) {
            try {
                // Exceptions leave locationManager null, which disables all location reads.
                locationManager = (LocationManager) appCtx.getSystemService(Context.LOCATION_SERVICE);
            } catch (Exception e) {
                // do nothing. If not possible to get the location Manager,
                // then obviously the device doesn't provide a LocationManager.
            }

            if ((locationManager != null) && (this.isProviderSupported(locationManager, LocationManager.NETWORK_PROVIDER))) {
                locationManager.requestLocationUpdates(
                        LocationManager.NETWORK_PROVIDER,
                        LocationCache.fixRequestFrequency_ms,
                        LocationCache.fixRequestDistance_meter,
                        this.listener);

            }
        }

        // Null when permission is missing or the service was unavailable.
        this.locationManager = locationManager;
    }

    protected static final LocationCache getInstance() {
        if (LocationCache.instance == null) {
            // initialize must run first; AswAdLayout's constructor calls it.
            throw new RuntimeException("MacrosenseLocationCache not initialized!");
        }
        return LocationCache.instance;
    }

    /**
     * Create and initialize the singleton instance.
     * @param ctx
     */
    protected static final synchronized void initialize(Context ctx) {
        // The first context wins; later calls do nothing.
        if (LocationCache.instance == null) {
            LocationCache.instance = new LocationCache(ctx); }
    }

    /**
     * Static check if the device is equipped with a specific provider.
     * For a list of static Strings representing a well known provider
     * see {@link LocationManager}.
     *
     * @param locationManager
     * @param expectedLocationProvider
     * @return True if the device is equipped with required provider.
     */
    private final boolean isProviderSupported(LocationManager locationManager, String expectedLocationProvider) {
        // Returns false on an exception, a null list or an empty list.
        boolean retVal = false;

        List<String> allProviders;
        try {
            allProviders = locationManager.getAllProviders();
        } catch (Throwable t) {
            // providers could not be read
            return retVal;
        }

        if (allProviders == null) { return retVal; }
        if (allProviders.size() == 0) { return retVal; }

        for (String provider : allProviders) {
            if (provider.equals(expectedLocationProvider)) {
                retVal = true;
                break;
            }
        }

        return retVal;
    }

    /**
     * Only non-null fixes replace the cached ones, so the previous fix is kept. The soft reference
     * may still be cleared by the garbage collector. getLocation calls this under
     * locationUpdateLock.
     */
    final void updateCache() {
        if ((this.hasLocationPermission == true) && (this.locationManager != null)) {
            if (this.hasLocationPermission_fine) {
                try {
                    Location fix = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);

                    if (fix != null) {
                        this.gpsLocation = new SoftReference(fix);
                    }

                } catch (Exception e) {
                    LogUtil.warn(getClass(), "updateCache",
                            "Error while reading cache of android LocationManager."
                            , e);
                }
            }

            if (this.hasLocationPermission_coarse) {
                try {
                    Location fix = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

                    if (fix != null) {
                        this.networkLocation = new SoftReference(fix);
                    }

                } catch (Exception e) {
                    LogUtil.warn(getClass(), "updateCache",
                            "Error while reading cache of android LocationManager."
                            , e);
                }
            }
        }
    }

    /**
     * Upload the given location in a separate thread.
     *
     * @param location
     */
    static final void uploadLocation(final Location location) {

        // Each upload runs on a new non-daemon thread; nothing limits how many run at once.
        LocationUploadTask task = new LocationUploadTask(location);
        Thread thread = new Thread(task);
        thread.setDaemon(false);
        thread.setUncaughtExceptionHandler(new TheUncaughtExceptionHandler());

        thread.start();
    }

    /**
     * Start the upload request of the given location in the calling thread.
     *
     * @param location
     * @param attempts
     * @return True if the request was started.
     */
    static final boolean uploadLocationRawNotInThread(Location location, int attempts) throws Exception {

        // Zero or negative attempts start nothing. The count is only checked here, never
        // decremented.
        if (attempts <= 0) { return false; }

        // Nothing is sent without user opt-in, even with a network connection.
        if (UserDeviceContext.USER_OPT_IN == false) {
            return false;
        }

        // quick check if network is available
        if (UserDeviceContext.isInternetAvailable(null) == false) {
            return false;
        }

        BrameNia.startRequest(new LocationAdRequest(location));

        return true;
    }

    /**
     * Stop receiving location updates.
     */
    protected final void close() {

        if (this.locationManager == null) { return; }

        try {
            // IllegalArgumentException from removeUpdates is ignored.
            this.locationManager.removeUpdates(this.listener);
        } catch (IllegalArgumentException e) {

        }
    }

    /**
     * Stops the location updates when the instance is collected.
     */
    @Override
    protected final void finalize() throws Throwable {
        super.finalize();

        this.close();
    }

    /**
     * Get the location value.
     * @return
     */
    protected final Location getLocation() {
        Location gpsLoc;
        Location networkLoc;

        synchronized (this.locationUpdateLock) {
            this.updateCache();
            gpsLoc = (Location) this.gpsLocation.get();
            networkLoc = (Location) this.networkLocation.get();
        }

        // All fix ages are measured against this one timestamp.
        long absZeroTime = System.currentTimeMillis();

        // Prefer GPS unless its fix is more than 1.5 times as old as the network fix. Example: 40
        // s vs 30 s gives 1.33, so GPS wins; 60 s vs 30 s gives 2.0, so network wins.
        if ((gpsLoc == null) && (networkLoc == null)) {
            return null;

        } else if ((gpsLoc == null) && (networkLoc != null)) {
            return networkLoc;

        } else if ((gpsLoc != null) && (networkLoc != null)) {

            // compare the age of the gps fix with the age of the network fix
            double diffGps = absZeroTime - gpsLoc.getTime();
            double diffNetw = absZeroTime - networkLoc.getTime();
            // A network fix stamped exactly now gives division by zero. The result is Infinity, or
            // NaN if both are zero, and either selects the network fix.
            float ratio = (float) (diffGps / diffNetw);

            if (ratio < 1.5) {
                return gpsLoc;
            } else {
                return networkLoc;
            }
        }

        // Only a GPS fix is present.
        return gpsLoc;
    }
}
