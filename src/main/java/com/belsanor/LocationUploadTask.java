/*
 * Runnable meant for a worker thread. It uploads one location through
 * LocationCache.uploadLocationRawNotInThread with an argument of 1, and logs any exception instead
 * of throwing it.
 */
package com.belsanor;

import android.location.Location;

import com.belsanor.util.LogUtil;

/**
 * Uploads one location off the calling thread.
 */
final class LocationUploadTask implements Runnable {
    private final Location location;

    LocationUploadTask(Location location) {
        this.location = location;
    }

    @Override
    public final void run() {
        try {
            LocationCache.uploadLocationRawNotInThread(this.location, 1);
        } catch (Exception e) {
            LogUtil.error(getClass(), "run", "Location upload failed.", e);
        }
    }
}
