/*
 * Copies the manager's listener list under its lock, then calls each listener outside the lock
 * with either the received item or a failure.
 */
package com.belsanor;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;

/**
 * Delivers the manager's results to its listener on the main thread: AD_ITEM_RECEIVED carries a
 * received item, which also becomes the cached one.
 */
final class AdServerHandler extends Handler {
	static final int AD_ITEM_RECEIVED = 10;
	static final int AD_REQUEST_FAILED = 20;

	private final AdServerManager manager;

	AdServerHandler(final AdServerManager manager) {
		// Bound to the main looper, so messages sent from worker threads are handled on the UI
		// thread.
		super(Looper.getMainLooper());
		this.manager = manager;
	}

	@Override
	public final void handleMessage(final Message msg) {
		final ArrayList listeners;
		synchronized (manager.listenersLock) {
			// The copy lets a listener add or remove itself during a callback without changing the
			// list being walked.
			listeners = new ArrayList(manager.listeners);
		}
		if (msg.what == AD_ITEM_RECEIVED) {
			final AdItem adItem = (AdItem) msg.obj;
			AdServerManager.storeCachedItem(manager, adItem);
			for (Object listener : listeners) {
				((AdServerManager.AdServerManagerListener) listener).onAdItemReceived(adItem);
			}
		} else if (msg.what == AD_REQUEST_FAILED) {
			for (Object listener : listeners) {
				((AdServerManager.AdServerManagerListener) listener).onAdRequestFailed();
			}
		}
	}
}
