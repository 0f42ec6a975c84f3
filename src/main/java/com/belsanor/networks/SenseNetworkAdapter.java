/*
 * Wraps an AdLayout as one network of the mediation: start builds it, registers this adapter as
 * its listener and hands it to NetworkAdapter as the ad view; the layout's three callbacks pass
 * straight to the base class reports.
 */
package com.belsanor.networks;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;

import com.belsanor.AdLayout;
import com.belsanor.api.AdNetworkContext;

/**
 * The house ad network: an AdLayout fed by the ad server.
 */
final class SenseNetworkAdapter extends NetworkAdapter implements AdLayout.BelsaNorListener {

    SenseNetworkAdapter(AdNetworkContext smartContext) {
        super(smartContext);
    }

    @Override
    public final void start(Activity activity, Context context, AttributeSet attrs) {
        // The activity argument is not used; only context and attrs build the layout.
        AdLayout adLayout = new AdLayout(context, attrs);
        adLayout.setListener(this);
        setAdView(adLayout);
    }

    public final void onAdReceived() {
        adReceived();
    }

    public final void onAdRequestFailed() {
        adFailed();
    }

    public final void onAdClicked() {
        adClicked();
    }
}
