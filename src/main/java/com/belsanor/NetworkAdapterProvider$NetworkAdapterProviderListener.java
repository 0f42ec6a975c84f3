package com.belsanor;

import android.content.Context;

/**
 * Interface for receiving notifications on events of
 * the network adapter provider.
 */
public interface NetworkAdapterProvider$NetworkAdapterProviderListener {

    /**
     * Provide a context usable for requests.
     *
     * @return
     */
    Context provideContext();

    /**
     * Called if the list of ad networks has changed.
     */
    void onNewAdNetworkList();

    /**
     * Invalid API Key detected.
     */
    void onInvalidApiKey();
}
