/*
 * Bridges NetworkAdapterProvider callbacks to an AswAdLayout. It supplies the layout's context,
 * restarts the walk through the networks on each new list, and only logs an invalid API key.
 */
package com.belsanor;

import android.content.Context;
import android.util.Log;

/**
 * Takes the network provider's updates to the layout: a new list of ad networks starts the walk
 * through them.
 */
final class AswAdLayoutListener implements NetworkAdapterProvider.NetworkAdapterProviderListener {
    private final AswAdLayout layout;

    AswAdLayoutListener(AswAdLayout layout) {
        this.layout = layout;
    }

    @Override
    public final Context provideContext() {
        return this.layout.getContext();
    }

    @Override
    public final void onNewAdNetworkList() {
        // A fresh iterator is made before nextAdNetwork, so each new list is walked from its
        // start.
        this.layout.networkAdapterIterator = this.layout.networkAdapterProvider.createIterator();
        this.layout.nextAdNetwork();
    }

    @Override
    public final void onInvalidApiKey() {
        Log.e(AswAdLayout.SDK, "Invalid API key");
    }
}
