/*
 * Base of the mediated network adapters and their registry. createNetworkAdapter maps a context's
 * network ID to its adapter class, getInstalledNetworksIDs lists the IDs the fetch keeps, and
 * getNetworkName labels them. A subclass's start calls setAdView and later adReceived, adFailed or
 * adClicked, which pass the context to the listener set by setListener.
 */
package com.belsanor.networks;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.belsanor.AdNetworkAdapterListener;
import com.belsanor.api.AdNetworkContext;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * An ad network the mediator can walk through. start builds the ad view and asks for an ad; the
 * outcome goes to the listener.
 */
public abstract class NetworkAdapter {
    /**
     * These IDs must match the ones the server sends in its network lines.
     */
    public static final int NETWORK_SENSE = 1;
    public static final int NETWORK_INMOBI = 2;

    protected final AdNetworkContext smartContext;
    private AdNetworkAdapterListener listener = null;
    /**
     * Null until the subclass calls setAdView, which the shown adapters do in start.
     */
    private WrappedAdView wrappedAdView = null;

    protected NetworkAdapter(AdNetworkContext smartContext) {
        this.smartContext = smartContext;
    }

    public static final NetworkAdapter createNetworkAdapter(AdNetworkContext smartContext) {
        switch (smartContext.getNetworkId()) {
            case NETWORK_SENSE:
                return new SenseNetworkAdapter(smartContext);
            case NETWORK_INMOBI:
                return new InMobiNetworkAdapter(smartContext);
            default:
                // Any ID without a case here throws. A new adapter therefore needs a case here, an
                // entry in getInstalledNetworksIDs and a case in getNetworkName.
                throw new UnknownNetworkAdapterException(String.valueOf(smartContext.getNetworkId()));
        }
    }

    public static final Set getInstalledNetworksIDs() {
        // A LinkedHashSet keeps insertion order. The int IDs are boxed to Integer, which is what
        // the server's network IDs are matched against.
        Set ids = new LinkedHashSet();
        ids.add(NETWORK_SENSE);
        ids.add(NETWORK_INMOBI);
        return ids;
    }

    public static final String getNetworkName(int networkId) {
        switch (networkId) {
            case NETWORK_SENSE:
                return "Sense";
            case NETWORK_INMOBI:
                return "InMobi";
            default:
                throw new UnknownNetworkAdapterException(String.valueOf(networkId));
        }
    }

    public abstract void start(Activity activity, Context context, AttributeSet attrs);

    public final void setListener(AdNetworkAdapterListener listener) {
        this.listener = listener;
    }

    public final WrappedAdView getWrappedAdView() {
        return this.wrappedAdView;
    }

    protected final void setAdView(View adView) {
        this.wrappedAdView = new WrappedAdView(adView);
    }

    protected final void adReceived() {
        // Events raised before setListener is called, or while no listener is set, are dropped
        // silently.
        if (this.listener != null) {
            this.listener.onAdReceived(this.smartContext);
        }
    }

    protected final void adFailed() {
        if (this.listener != null) {
            this.listener.onAdFailedToLoad(this.smartContext);
        }
    }

    protected final void adClicked() {
        if (this.listener != null) {
            this.listener.onAdClicked(this.smartContext);
        }
    }

    /**
     * The view a network adapter shows its ads in.
     */
    public static final class WrappedAdView {
        private final View adView;

        WrappedAdView(View adView) {
            this.adView = adView;
        }

        public final View getAdView() {
            return this.adView;
        }

        /** Called once the layout has put the view on screen. */
        public final void onAdViewShown() {
            // Only sets visibility; the layout must already have added the view itself.
            this.adView.setVisibility(View.VISIBLE);
        }
    }
}
