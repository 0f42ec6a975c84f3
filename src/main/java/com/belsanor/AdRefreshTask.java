/*
 * Runs one ad fetch through AdServerManager.fetchAd and always clears the manager's in-progress
 * flag afterwards. It posts AD_REQUEST_FAILED whenever nothing was received.
 */
package com.belsanor;

import android.content.Context;

import com.belsanor.util.LogUtil;

/**
 * Fetches one ad item off the UI thread; a failure is posted to the manager's handler.
 */
final class AdRefreshTask implements Runnable {
	private final AdServerManager manager;
	private final Context context;
	private final boolean refreshSession;

	AdRefreshTask(final AdServerManager manager, final Context context, final boolean refreshSession) {
		this.manager = manager;
		this.context = context;
		this.refreshSession = refreshSession;
	}

	@Override
	public final void run() {
		boolean received = false;
		try {
			received = AdServerManager.fetchAd(manager, context, refreshSession);
		} catch (final Exception e) {
			LogUtil.error(getClass(), "run", "Ad request failed.", e);
		} finally {
			// In finally, so the flag is cleared after both a normal return and an exception.
			AdServerManager.clearRequestInProgress(manager);
		}
		// An exception leaves received false, so a thrown fetch is reported as a failure too.
		if (!received) {
			manager.handler.sendEmptyMessage(AdServerHandler.AD_REQUEST_FAILED);
		}
	}
}
