/*
 * A process-wide singleton that holds the current ad item, starts background ad requests and keeps
 * a cache file of instant ads. The constructor sets up the device and location helpers and loads
 * the cache file; when that yields no item, registering a new listener starts a session-refreshing
 * request. Requests run on their own thread, and fetchAd posts results to the handler.
 * requestInProgress, cleared through clearRequestInProgress, lets only one request run at a time.
 * At most one listener is registered, and it supplies the Context for requests.
 */
package com.belsanor;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.belsanor.util.LogUtil;
import com.belsanor.util.TheUncaughtExceptionHandler;
import com.bramenia.BrameNia;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashSet;

final class AdServerManager {
	private static AdServerManager instance = null;

	protected final static synchronized AdServerManager getInstance(final Context context) {
		if (instance == null) {
			instance = new AdServerManager(context);
		}
		return instance;
	}

	boolean requestInProgress = false;
	private AdItem cachedItem = null;
	private final Object cacheLock = new Object();
	/**
	 * Fixed at construction: true when the cache file gave no item because it was missing,
	 * unreadable, expired or unparseable.
	 */
	private final boolean needsFetch;

	final HashSet listeners = new HashSet();
	final Object listenersLock = new Object();

	final Handler handler = new AdServerHandler(this);

	/**
	 * Makes writes in fetchAd and reads in readCachedItem of "sensedkcache" happen one at a time.
	 */
	final Object cacheFileLock = new Object();

	private AdServerManager(final Context context) {
		try {
			UserDeviceContext.initialize(context);
		} catch (final Exception e) {
			LogUtil.error(getClass(), "constructor", e.getMessage(), e);
		}
		LocationCache.initialize(context);

		final AdItem cachedAdItem = readCachedItem(context);
		if (cachedAdItem != null) {
			this.needsFetch = false;
			setCachedItem(cachedAdItem);
		} else {
			this.needsFetch = true;
		}
	}

	private final synchronized void requestAd(final Context context, final boolean refreshSession) {
		// The guard sits under the manager's monitor. No thread starts while a request runs or
		// when no connection is reported, and the flag stays set until clearRequestInProgress.
		if (!requestInProgress && UserDeviceContext.isInternetAvailable(context)) {
			requestInProgress = true;
			final AdRefreshTask task = new AdRefreshTask(this, context, refreshSession);
			final Thread thread = new Thread(task);
			thread.setName("AdRequestThread");
			thread.setUncaughtExceptionHandler(new TheUncaughtExceptionHandler());
			thread.start();
		}
	}

	private final void setCachedItem(final AdItem adItem) {
		// Null is ignored, so once set the cached item is replaced but never cleared.
		if (adItem != null) {
			synchronized (cacheLock) {
				cachedItem = adItem;
			}
		}
	}

	static void storeCachedItem(final AdServerManager manager, final AdItem adItem) {
		manager.setCachedItem(adItem);
	}

	// Tries the ad request at most twice; a received item is posted to the handler and,
	// for instant ads, also written to the cache file.
	static boolean fetchAd(final AdServerManager manager, final Context context, final boolean refreshSession)
			throws Exception {
		// A null result counts as a failed attempt, and two nulls in a row return false. A
		// received item goes to the handler as AD_ITEM_RECEIVED.
		int attempts = 2;
		while (attempts > 0) {
			final AdItem adItem = (AdItem) BrameNia.startRequest(new AdItemRequest(manager,
					new UserDeviceContext(context), refreshSession));
			if (adItem == null) {
				attempts--;
				continue;
			}
			manager.handler.sendMessage(Message.obtain(manager.handler, AdServerHandler.AD_ITEM_RECEIVED, adItem));
			// Only instant ads are written to "sensedkcache", under cacheFileLock, which
			// readCachedItem also holds. MODE_PRIVATE replaces the file rather than appending.
			if (adItem.isInstantAd()) {
				synchronized (manager.cacheFileLock) {
					final FileOutputStream fos = context.openFileOutput("sensedkcache", Context.MODE_PRIVATE);
					try {
						adItem.writeTo(fos);
						fos.flush();
					} finally {
						fos.close();
					}
				}
			}
			return true;
		}
		return false;
	}

	private final AdItem readCachedItem(final Context context) {
		synchronized (cacheFileLock) {
			FileInputStream fis = null;
			AdItem item = null;

			try {
				// A missing file means nothing is cached yet and gives null; read errors are
				// logged and also give null, and a failed close is ignored.
				fis = context.openFileInput("sensedkcache");
				item = AdItem.createFromInputStream(fis);
			} catch (final FileNotFoundException fnfe) {
				// nothing yet
				item = null;
			} catch (final IOException ioe) {
				LogUtil.error(getClass(), "readAdItemFromCache", "Error reading from cache.", ioe);
				item = null;
			} finally {
				if (fis != null) {
					try {
						fis.close();
					} catch (final IOException ioe) {
						// eat it
					}
				}
			}

			return item;
		}
	}

	private final synchronized void requestAdForListeners() {
		final Context context;
		synchronized (listenersLock) {
			if (listeners.size() <= 0) {
				return;
			}
			// The one registered listener supplies the context; with none registered, no request
			// is made.
			context = ((AdServerManagerListener) listeners.iterator().next()).provideContext();
		}
		requestAd(context, false);
	}

	static void clearRequestInProgress(final AdServerManager manager) {
		manager.requestInProgress = false;
	}

	public final AdItem getCachedItem() {
		synchronized (cacheLock) {
			return cachedItem;
		}
	}

	protected final void addListener(final AdServerManagerListener listener) {
		final Context context;
		synchronized (listenersLock) {
			// A new listener replaces the previous one; registering the current listener again
			// returns at once and starts no request.
			if (!listeners.contains(listener)) {
				listeners.clear();
				listeners.add(listener);
			} else {
				return;
			}
			context = listener.provideContext();
		}
		if (listeners.size() > 1) {
			throw new RuntimeException("Adding a listener");
		}
		// When construction found no cached item, each new registration requests an ad with a
		// refreshed session.
		if (this.needsFetch) {
			requestAd(context, true);
		}
	}

	protected final void requestAdIfNeeded() {
		requestAdForListeners();
	}

	protected final void removeListener(final AdServerManagerListener listener) {
		synchronized (listenersLock) {
			listeners.remove(listener);
		}
	}

	public interface AdServerManagerListener {
		public void onAdItemReceived(AdItem adItem);

		public void onAdRequestFailed();

		public Context provideContext();
	}
}
