/*
 * Runs the ad network list fetch on a worker thread. On success the list is saved through
 * storeSmartContexts, cached with the current time and announced with NEW_AD_NETWORK_LIST. A 401
 * or 403 answer sends INVALID_API_KEY instead, and any other failure falls back to the provider's
 * stored list. The provider's request flag is reset in every case.
 */
package com.belsanor;

import android.content.Context;

import com.belsanor.api.AddienceApi;
import com.belsanor.util.LogUtil;
import com.bramenia.HttpStatusError;

import java.util.ArrayList;

import org.apache.http.HttpStatus;

/**
 * Fetches the ad network list with its keys, stores and caches it and tells the listeners. When the
 * server can't be reached, the list stored last time is used.
 */
final class NetworkAdapterFetchTask implements Runnable {
    private final NetworkAdapterProvider provider;
    private final Context context;

    NetworkAdapterFetchTask(NetworkAdapterProvider provider, Context context) {
        this.provider = provider;
        this.context = context;
    }

    @Override
    public final void run() {
        try {
            ArrayList smartContexts = AddienceApi.fetchAdNetworkContexts(this.provider.installedNetworkIds);
            NetworkAdapterProvider.storeSmartContexts(this.context, smartContexts);
            NetworkAdapterProvider.setCachedContexts(this.provider, smartContexts, System.currentTimeMillis());
            this.provider.handler.sendEmptyMessage(NetworkAdapterProviderHandler.NEW_AD_NETWORK_LIST);
        } catch (HttpStatusError e) {
            // Only an authorization refusal counts as a bad key; other statuses, such as 500,
            // reuse the stored list the same way a network error does.
            if (e.getStatusCode() == HttpStatus.SC_UNAUTHORIZED || e.getStatusCode() == HttpStatus.SC_FORBIDDEN) {
                this.provider.handler.sendEmptyMessage(NetworkAdapterProviderHandler.INVALID_API_KEY);
            } else {
                this.useStoredContexts(e);
            }
        } catch (Exception e) {
            this.useStoredContexts(e);
        } finally {
            // In finally, so the flag is cleared after success, after the fallback and after any
            // throw.
            NetworkAdapterProvider.resetRequestInProgress(this.provider);
        }
    }

    private void useStoredContexts(Exception e) {
        LogUtil.error(getClass(), "run", "Ad network list request failed.", e);
        // Nothing is announced when no list was stored, so listeners get no callback at all for
        // that failure.
        if (this.provider.storedSmartContexts != null && this.provider.storedSmartContexts.size() > 0) {
            // Cached with time 0, so the next listener asks the server again.
            NetworkAdapterProvider.setCachedContexts(this.provider,
                    NetworkAdapterProvider.copyList(this.provider.storedSmartContexts), 0);
            this.provider.handler.sendEmptyMessage(NetworkAdapterProviderHandler.NEW_AD_NETWORK_LIST);
        }
    }
}
