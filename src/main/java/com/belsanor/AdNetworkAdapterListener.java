/*
 * Relays each adapter's received, failed and clicked events unchanged to the matching myOn methods
 * of its AswAdLayout, passing the adapter's network context. It only forwards and keeps no state
 * of its own.
 */
package com.belsanor;

import com.belsanor.api.AdNetworkContext;

/**
 * Takes a network adapter's ad events to its layout.
 */
public final class AdNetworkAdapterListener {
    private final AswAdLayout layout;

    AdNetworkAdapterListener(AswAdLayout layout) {
        this.layout = layout;
    }

    public final void onAdClicked(AdNetworkContext smartContext) {
        this.layout.myOnAdClicked(smartContext);
    }

    public final void onAdFailedToLoad(AdNetworkContext smartContext) {
        this.layout.myOnAdFailedToLoad(smartContext);
    }

    public final void onAdReceived(AdNetworkContext smartContext) {
        this.layout.myOnAdReceived(smartContext);
    }
}
