package com.belsanor;

import android.content.Context;

/**
 * Receives manager results. Its provideContext supplies the Context used for ad requests.
 */
public interface AdServerManager$AdServerManagerListener {
	public void onAdItemReceived(AdItem adItem);

	public void onAdRequestFailed();

	public Context provideContext();
}
