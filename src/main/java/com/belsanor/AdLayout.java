/*
 * A FrameLayout that shows one ad at a time, taken from the shared AdServerManager. On
 * construction it may load an API key from manifest meta-data and shows any cached item at once.
 * When its window becomes visible it registers its listener and asks for an ad; when hidden it
 * unregisters and cancels pending follow-ups. publishAdItem replaces the shown view, hits the
 * item's beacon on a background thread and, for items with a TTL, schedules an AdItemTtlTask on a
 * Timer.
 */
package com.belsanor;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.belsanor.parameter.ApiSettings;
import com.belsanor.parameter.HttpRequestParameters;
import com.belsanor.util.TheUncaughtExceptionHandler;
import com.bramenia.BrameNia;

import java.util.Timer;

public final class AdLayout extends FrameLayout {
	/**
	 * Makes up to count attempts and stops at the first result that casts to true; a count of 0 or
	 * less makes no request and returns false.
	 */
	final static boolean beaconHitRequest(final String beaconUrl, int count) throws Exception {
		boolean success = false;
		while (count-- > 0) {
			final UrlProbeRequest request = new UrlProbeRequest(beaconUrl);
			success = (Boolean) BrameNia.startRequest(request);
			if (success) {
				break;
			}
		}
		return success;
	}

	/**
	 * Runs on its own named thread so publishAdItem does not wait for the beacon request.
	 */
	private static final void hitBeacon(final String beaconUrl, final Context context) {
		final BeaconHitTask task = new BeaconHitTask(context, beaconUrl);
		final Thread thread = new Thread(task);
		thread.setName("BeaconHitThread");
		thread.setUncaughtExceptionHandler(new TheUncaughtExceptionHandler());
		thread.start();
	}

	private final MyAdServerManagerListener adServerManagerListener = new MyAdServerManagerListener(
			this);
	BelsaNorListener listener = null;
	final AdServerManager manager;
	private Timer requestTimer = null;

	private boolean cachedOnlyMode = false;

	public AdLayout(final Activity context) {
		this(context, null);
	}

	public AdLayout(final Context context, final AttributeSet attrs) {
		super(context, attrs);

		// Reads the key from manifest meta-data only when none is set globally. The second null
		// check keeps a key that was set in the meantime.
		if (ApiSettings.getApiKey() == null) {
			String apiKey = null;
			try {
				final String pName = context.getPackageName();
				final PackageManager pkgMgr = context.getPackageManager();
				final ApplicationInfo appInfo = pkgMgr.getApplicationInfo(pName, PackageManager.GET_META_DATA);
				final Bundle metaData = appInfo.metaData;
				apiKey = metaData != null ? metaData.getString("com.sensenetworks.apikey") : null;
			} catch (final PackageManager.NameNotFoundException nnfe) {
				apiKey = null;
			}
			if (apiKey != null && ApiSettings.getApiKey() == null) {
				setApiKey(apiKey);
			}
		}

		// The manager is a process-wide singleton, so every layout shares its cached item.
		manager = AdServerManager.getInstance(context);
		final AdItem cachedItem = manager.getCachedItem();
		if (cachedItem != null) {
			publishAdItem(cachedItem);
		}
	}

	/**
	 * Synchronized on the layout so concurrent calls cannot interleave their view and timer
	 * replacement.
	 */
	synchronized final void publishAdItem(final AdItem adItem) {
		if (adItem != null) {
			final View view = adItem.getView(getContext());
			final String target = adItem.getTarget();
			view.setOnClickListener(new AdClickListener(this, target));
			removeAllViews();

			final ViewParent superParent = view.getParent();
			if (superParent != null && FrameLayout.class.isAssignableFrom(superParent.getClass())) {
				((FrameLayout) superParent).forceLayout();
			}

			addView(view);
			if (adItem.getBeaconUrl() != null) {
				final HttpRequestParameters params = new HttpRequestParameters();
				params.inflateWith(new UserDeviceContext());
				// The beacon URL gets the device's request parameters appended before it is hit.
				hitBeacon(params.appendRequestParameter(adItem.getBeaconUrl()), getContext());
			}
			// The TTL is in seconds and becomes milliseconds as a long, so 30 schedules the task
			// 30000 ms later. Cached-only mode, a TTL of 0 or less, or FOLLOWUP_NOTHING schedules
			// nothing; every other follow-up code schedules AdItemTtlTask.
			if (!cachedOnlyMode && adItem.getTtl() > 0) {
				switch (adItem.getFollowUp()) {
				case AdItem.FOLLOWUP_NOTHING:
					break;
				default:
					if (requestTimer != null) {
						requestTimer.cancel(); // the previous item's follow-up is replaced
					}
					requestTimer = new Timer("AdItemTtlFollowUp");
					requestTimer.schedule(new AdItemTtlTask(this, adItem), adItem.getTtl() * 1000L);
					break;
				}
			}
		}
	}

	@Override
	protected final void finalize() throws Throwable {
		if (manager != null) {
			manager.removeListener(adServerManagerListener);
		}
		if (requestTimer != null) {
			requestTimer.purge();
			requestTimer.cancel();
			requestTimer = null;
		}
		super.finalize();
	}

	@Override
	protected final void onSizeChanged(final int w, final int h, final int oldW, final int oldH) {
		super.onSizeChanged(w, h, oldW, oldH);
		final String layoutSize = new StringBuilder(String.valueOf(w)).append("x").append(h).toString();
		// Only positive sizes are recorded, as a string such as "320x50".
		if (w > 0 && h > 0) {
			UserDeviceContext.setLayoutSize(layoutSize);
		}
	}

	@Override
	protected final void onWindowVisibilityChanged(final int visibility) {
		switch (visibility) {
		case View.GONE:
		case View.INVISIBLE:
			// A hidden layout stops receiving items and drops any pending TTL follow-up.
			if (manager != null) {
				manager.removeListener(adServerManagerListener);
			}
			if (requestTimer != null) {
				requestTimer.purge();
				requestTimer.cancel();
				requestTimer = null;
			}
			break;
		case View.VISIBLE:
			if (manager != null) {
				manager.addListener(adServerManagerListener);
				if (!cachedOnlyMode) {
					// requestAd checks requestInProgress, so this call starts no second thread
					// while one started by addListener is still running.
					manager.requestAdIfNeeded();
				}
			}
			break;
		}
		super.onWindowVisibilityChanged(visibility);
	}

	public final void setApiKey(final String apiKey) {
		ApiSettings.setApiKey(apiKey);
	}

	public final void setCachedOnlyMode() {
		// Nothing in this class clears the flag; the layout then shows cached or delivered items
		// without requesting ads itself or scheduling TTL follow-ups.
		cachedOnlyMode = true;
	}

	public final void setListener(final BelsaNorListener listener) {
		this.listener = listener;
	}

	@Override
	public final String toString() {
		return new StringBuilder().append(getClass().getCanonicalName()).append(" :: ").append(super.toString())
				.toString();
	}

	public interface BelsaNorListener {
		public void onAdReceived();

		public void onAdRequestFailed();

		public void onAdClicked();
	}

	/**
	 * This is the object the manager stores as its listener. It forwards items to publishAdItem
	 * and reads the layout's current BelsaNorListener once into a local, so the null check and the
	 * call see the same value.
	 */
	public static final class MyAdServerManagerListener implements AdServerManager.AdServerManagerListener {
		final AdLayout layout;

		protected MyAdServerManagerListener(final AdLayout layout) {
			this.layout = layout;
		}

		@Override
		public final void onAdItemReceived(final AdItem adItem) {
			layout.publishAdItem(adItem);
			final BelsaNorListener listener = layout.listener;
			if(listener != null){
				listener.onAdReceived();
			}
		}

		@Override
		public final void onAdRequestFailed() {
			final BelsaNorListener listener = layout.listener;
			if(listener != null){
				listener.onAdRequestFailed();
			}
		}

		@Override
		public final Context provideContext() {
			// The manager uses this context to start requests for its registered listener.
			return layout.getContext();
		}

	}
}
