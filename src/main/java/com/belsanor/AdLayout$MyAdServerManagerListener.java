package com.belsanor;

import android.content.Context;

/**
 * Forwards manager events to the layout. The item is published before the app listener is told, so
 * the view is already updated when onAdReceived runs.
 */
public final class AdLayout$MyAdServerManagerListener implements AdServerManager$AdServerManagerListener {
	final AdLayout layout;

	protected AdLayout$MyAdServerManagerListener(final AdLayout layout) {
		this.layout = layout;
	}

	@Override
	public final void onAdItemReceived(final AdItem adItem) {
		layout.publishAdItem(adItem);
		final AdLayout$BelsaNorListener listener = layout.listener;
		if(listener != null){
			listener.onAdReceived();
		}
	}

	@Override
	public final void onAdRequestFailed() {
		final AdLayout$BelsaNorListener listener = layout.listener;
		if(listener != null){
			listener.onAdRequestFailed();
		}
	}

	@Override
	public final Context provideContext() {
		return layout.getContext();
	}

}
