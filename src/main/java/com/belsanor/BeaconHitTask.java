/*
 * Runnable that hits one beacon URL through AdLayout.beaconHitRequest with a retry count of 3. An
 * exception from the hit is logged and not rethrown.
 */
package com.belsanor;

import android.content.Context;

import com.belsanor.util.LogUtil;

/**
 * Hits an ad's beacon URL, trying up to three times.
 */
final class BeaconHitTask implements Runnable {
	private final Context context;
	private final String beaconUrl;

	BeaconHitTask(final Context context, final String beaconUrl) {
		this.context = context;
		this.beaconUrl = beaconUrl;
	}

	@Override
	public final void run() {
		try {
			AdLayout.beaconHitRequest(beaconUrl, 3);
		} catch (final Exception e) {
			LogUtil.error(getClass(), "run", "Beacon hit failed.", e);
		}
	}
}
