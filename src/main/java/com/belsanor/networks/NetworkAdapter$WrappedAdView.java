package com.belsanor.networks;

import android.view.View;

/**
 * The view a network adapter shows its ads in.
 */
public final class NetworkAdapter$WrappedAdView {
    private final View adView;

    NetworkAdapter$WrappedAdView(View adView) {
        this.adView = adView;
    }

    public final View getAdView() {
        return this.adView;
    }

    /** Called once the layout has put the view on screen. */
    public final void onAdViewShown() {
        this.adView.setVisibility(View.VISIBLE);
    }
}
