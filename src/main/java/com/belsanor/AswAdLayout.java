package com.belsanor;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.belsanor.api.AdNetworkContext;
import com.belsanor.api.AddienceApi;
import com.belsanor.networks.NetworkAdapter;
import com.belsanor.networks.NetworkAdapter.WrappedAdView;
import com.belsanor.networks.UnknownNetworkAdapterException;
import com.belsanor.parameter.ApiSettings;

/**
 * Showing advertisements by mediating different ad networks.
 */
public class AswAdLayout extends FrameLayout {

    /** SDK name and version. */
    public static final String SDK = "SenseMediator";
    /**
     * The version string is sent nowhere in this class; only SDK and SDK_VERSION carry it.
     */
    public static final String SDK_VERSION = "0.1.2";

    /** User obtained ad view listener interface. */
    private AswAdListener listener = null;

    /** Listener for network provider state transitions. */
    private final AswAdLayoutListener networkProviderListener = new AswAdLayoutListener(this);

    /** Listener for network adapter state transitions. */
    private final AdNetworkAdapterListener networkAdapterListener = new AdNetworkAdapterListener(this);

    /** Iterator usable if new requests should be initiated. */
    NetworkAdapterIterator networkAdapterIterator = null;

    /** XML attributes given when creating through layout inflation. */
    private AttributeSet attrs = null;

    /** The associated activity, passed to the network adapters. */
    private Activity activity = null;

    /** Time the latest ad request was started. */
    private long latestAdRequestStarted = 0;

    /** Last successful smart context associated with an advert reach feedback. */
    private AdNetworkContext lastSuccessfulSmartContext = null;

    /** Static ad network adapter provider instance. */
    final NetworkAdapterProvider networkAdapterProvider;

    /**
     * Helper method of a network adapter indicating any ad click.
     * @param smartContext
     */
    final void myOnAdClicked(AdNetworkContext smartContext) {
        // Every branch below overwrites this, so -1 is never reported from here.
        int networkId = -1;

        // With a null context the ID comes from the iterator, so next() must already have run; at
        // index -1, ArrayList.get throws IndexOutOfBoundsException.
        if (smartContext == null) {
            networkId = this.networkAdapterIterator.currentNetworkId();
            this.lastSuccessfulSmartContext = null;
        } else {
            networkId = smartContext.getNetworkId();
            this.lastSuccessfulSmartContext = smartContext;
        }

        // The upload is skipped while offline, but the host listener is still told of the click.
        if (UserDeviceContext.isInternetAvailable(this.getContext())) {
            AddienceApi.uploadAdNetworkFeedback(networkId, "adclick", 0);
        }

        if (this.listener != null) {
            this.listener.onAdClicked(networkId);
        }
    }

    /**
     * Helper method of a network adapter indicating an ad failure.
     * @param smartContext
     */
    final void myOnAdFailedToLoad(AdNetworkContext smartContext) {
        int networkId = -1;

        if (smartContext == null) {
            networkId = this.networkAdapterIterator.currentNetworkId();
        } else {
            networkId = smartContext.getNetworkId();
        }

        // Stays 0 until nextAdNetwork has started a request. Example: started at 1000 and now 3500
        // gives 2500 ms.
        long duration = 0;
        if (this.latestAdRequestStarted > 0) {
            duration = System.currentTimeMillis() - this.latestAdRequestStarted;
        }

        if (UserDeviceContext.isInternetAvailable(this.getContext())) {
            AddienceApi.uploadAdNetworkFeedback(networkId, "adreqfail", duration);
        }

        if (this.listener != null) {
            this.listener.onAdFailedToLoad(networkId);
        }

        // A failure moves straight on to the next network. The chain ends when the iterator is
        // exhausted or the device is offline, because nextAdNetwork then does nothing.
        this.nextAdNetwork();
    }

    /**
     * Helper method of a network adapter indicating an ad receive.
     * @param smartContext
     */
    final void myOnAdReceived(AdNetworkContext smartContext) {
        // Like a click, a receive without a context clears lastSuccessfulSmartContext.
        int networkId = -1;
        if (smartContext == null) {
            networkId = this.networkAdapterIterator.currentNetworkId();
            this.lastSuccessfulSmartContext = null;
        } else {
            networkId = smartContext.getNetworkId();
            this.lastSuccessfulSmartContext = smartContext;
        }

        // Same rule as for failures: 0 if no request start was recorded.
        long duration = 0;
        if (this.latestAdRequestStarted > 0) {
            duration = System.currentTimeMillis() - this.latestAdRequestStarted;
        }

        if (UserDeviceContext.isInternetAvailable(this.getContext())) {
            AddienceApi.uploadAdNetworkFeedback(networkId, "adrecv", duration);
        }

        if (this.listener != null) {
            this.listener.onAdReceived(networkId);
        }
    }

    /**
     * Debugging hook for the current view hierarchy; does nothing.
     * @param viewGroup
     */
    private static final void printChilds(ViewGroup viewGroup) {
    }

    /**
     * Change visibility of all attached child views. \n
     * This method might be used to automatically hide an ad when the window visibility of
     * this instance changes.
     * @param visibility
     */
    private final synchronized void setAllChildViewsVisibility(int visibility) {
        int numChilds = this.getChildCount();
        // Returning early leaves an empty layout untouched.
        if (numChilds == 0) {
            return;
        }

        for (int i = 0; i < numChilds; i++) {
            View v = this.getChildAt(i);
            // Null children are skipped.
            if (v == null) { continue; }
            v.setVisibility(visibility);
        }
    }

    /**
     * Helper method to show a view of a specified network adapter.
     * The ad view of this network adapter will be placed into this layout instance.
     * @param netAdapter
     */
    private final void showNetworkAdapter(NetworkAdapter netAdapter) {
        // A null adapter leaves the current child views in place.
        if (netAdapter == null) { return; }

        NetworkAdapter.WrappedAdView wrView = netAdapter.getWrappedAdView();
        View v = wrView.getAdView();
        // An adapter without a view yet keeps the old ad on screen. onAdViewShown is only called
        // after the view is attached here.
        if (v != null) {
            this.switchInternalView(v);
            wrView.onAdViewShown();
        }
    }

    /**
     * Replace the current child views by the given view.
     * @param newView
     */
    final void switchInternalView(View newView) {
        // hide all child views, before removing them
        this.setAllChildViewsVisibility(View.GONE);

        // remove all child views
        this.removeAllViews();


        // The new view is not detached from a former parent here. ViewGroup.addView throws
        // IllegalStateException for a child that still has one, so newView must be free by now.
        final ViewParent newViewParent = newView.getParent();

        if (newViewParent != null) {
            // isAssignableFrom also matches FrameLayout subclasses, including this class.
            if (FrameLayout.class.isAssignableFrom(newViewParent.getClass())) {
                ((FrameLayout)newViewParent).forceLayout();
            }
        }

        // add child to view heirarchy
        this.addView(newView);
    }

    /**
     * Static trigger by host application indicating a user demand to delete all generated
     * recommendations.
     */
    public static final void userDemandToDeleteHisData() {
        // These static triggers have no context, so null is passed to the connectivity check. They
        // report network ID -1 because they concern no single ad network.
        if (UserDeviceContext.isInternetAvailable(null)) {
            AddienceApi.uploadAdNetworkFeedback(-1, "delete", 0);
        }
    }

    /**
     * Static trigger by host application indicating acceptance of data usage for
     * recommendation purposes.
     */
    public static final void userOptInToRecommendation() {
        UserDeviceContext.USER_OPT_IN = true;
        if (UserDeviceContext.isInternetAvailable(null)) {
            AddienceApi.uploadAdNetworkFeedback(-1, "optin", 0);
        }
    }

    /**
     * Static trigger by host application indicating a refusal for data usage for
     * recommendation purposes.
     */
    public static final void userOptOutFromRecommendation() {
        UserDeviceContext.USER_OPT_IN = false;
        if (UserDeviceContext.isInternetAvailable(null)) {
            AddienceApi.uploadAdNetworkFeedback(-1, "optout", 0);
        }
    }

    /**
     * Get the name of the ad network with the given ID.
     * @return
     */
    public static final String getNetworkName(int networkId) {
        // The exception is rethrown with the unknown ID in the message.
        try {
            return NetworkAdapter.getNetworkName(networkId);
        } catch (UnknownNetworkAdapterException e) {
            throw new UnknownNetworkAdapterException(
                    String.format("Unknown network ID '%s'", networkId));
        }
    }

    /**
     * Get number of ad networks used to showing ads.
     * @return
     */
    public final int getNumberOfAdNetworks() {
        // This is 0 before the first iterator is assigned. It counts contexts, not how many
        // requests the iterator will still allow.
        if (this.networkAdapterIterator != null) {
            return this.networkAdapterIterator.size();

        } else {
            return 0;
        }
    }

    /**
     * Start loading ads from next ad network.
     */
    public final void nextAdNetwork() {
        // Any of these conditions failing makes this a silent no-op: no iterator, iterator
        // exhausted, offline, or no adapter created.
        if (this.networkAdapterIterator != null) {
            if (this.networkAdapterIterator.hasNext()) {
                if (UserDeviceContext.isInternetAvailable(this.getContext())) {
                    NetworkAdapter netAdapter = this.networkAdapterIterator.next();
                    if (netAdapter != null) {
                        if (this.listener != null) {
                            // The host hears of the switch before the adapter is started.
                            this.listener.onAdNetworkSwitched(this.networkAdapterIterator.currentNetworkId());
                        }

                        netAdapter.start(this.activity, this.getContext(), this.attrs);
                        netAdapter.setListener(this.networkAdapterListener);
                        // The start time is recorded before the view is shown, so failure and
                        // receive durations count from here.
                        this.latestAdRequestStarted = System.currentTimeMillis();
                        this.showNetworkAdapter(netAdapter);
                    }
                }

            }
        }
    }

    /* (non-Javadoc)
     * @see android.view.View#onWindowVisibilityChanged(int)
     */
    @Override
    protected final void onWindowVisibilityChanged(int visibility) {
        // Children follow the window visibility before the superclass sees the change.
        this.setAllChildViewsVisibility(visibility);

        super.onWindowVisibilityChanged(visibility);

        switch (visibility) {
            case View.VISIBLE:
                // Becoming visible registers again, which may start a context refresh. Hidden
                // layouts unregister, so only visible ones receive provider updates.
                if (this.networkAdapterProvider != null) {
                    this.networkAdapterProvider.addListener(this.networkProviderListener);
                }
                break;
            case View.GONE:
            case View.INVISIBLE:
                if (this.networkAdapterProvider != null) {
                    this.networkAdapterProvider.removeListener(this.networkProviderListener);
                }
                break;
        }
    }

    public final void setActivity(Activity activity) {
        // Only the first non-null activity takes effect; later calls are ignored.
        if (this.activity == null) {
            this.activity = activity;

            // show an ad layout in cached-only mode until the ad networks are known
            try {
                final AdLayout adLayout = new AdLayout(activity);
                adLayout.setCachedOnlyMode();
                // Failures of the placeholder are swallowed so that listener registration below
                // still happens.
                this.switchInternalView(adLayout);
            } catch (Exception e) {
            }

            // start fetching the keys
            this.networkAdapterProvider.addListener(this.networkProviderListener);
        }
    }

    /**
     * Set the API key.
     * @param key
     */
    public final void setApiKey(final String key) {
        ApiSettings.setApiKey(key);
    }

    /**
     * Set user defined listener instance.
     *
     * @param listener
     */
    public final void setListener(AswAdListener listener) {
        this.listener = listener;
    }

    /*
     * (non-Javadoc)
     *
     * @see android.view.View#toString()
     */
    @Override
    public final String toString() {
        return super.toString();
    }

    public AswAdLayout(Activity activity) {
        // A layout built in code has no XML attributes, so adapters get null attrs.
        this(activity, null);
    }

    public AswAdLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.attrs = attrs;

        // make sure to initialize the static library properly
        try {
            // Errors from this initialisation are swallowed, but LocationCache.initialize below is
            // not guarded.
            UserDeviceContext.initialize(context);
        } catch (Exception e) {
        }
        LocationCache.initialize(context);

        // One provider instance is shared by every layout in the process.
        this.networkAdapterProvider = NetworkAdapterProvider.getInstance(context);

        // get value for the api key from the manifest meta-data
        String apiKey = null;
        try {
            String packageName = context.getPackageName();
            // If the package is not found, apiKey stays null and any key set earlier remains in
            // effect.
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_META_DATA);

            if (appInfo.metaData != null) {
                apiKey = appInfo.metaData.getString("com.sensenetworks.apikey");
            }

        } catch (PackageManager.NameNotFoundException e) {

        }

        // set the api key, if given in the meta-data
        if (apiKey != null) {
            // ApiSettings is global, so the last layout built with this meta-data decides the key.
            this.setApiKey(apiKey);
        }

        // an activity context is used as the associated activity
        if (context instanceof Activity) {
            // With any other context the host must call setActivity. Until then adapters are
            // started with a null activity.
            this.setActivity((Activity) context);
        }
    }
}
