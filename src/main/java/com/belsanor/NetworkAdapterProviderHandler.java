/*
 * Main-thread dispatcher. Codes 10 and 30 go out to a copy of every provider listener taken under
 * listenersLock, and any unknown code reaches no one.
 */
package com.belsanor;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;

/**
 * Tells the provider's listeners on the main thread. Message 20 carries the one listener to tell.
 */
final class NetworkAdapterProviderHandler extends Handler {
    static final int NEW_AD_NETWORK_LIST = 10;
    static final int NOTIFY_LISTENER = 20;
    static final int INVALID_API_KEY = 30;

    private final NetworkAdapterProvider provider;

    NetworkAdapterProviderHandler(NetworkAdapterProvider provider) {
        super(Looper.getMainLooper());
        this.provider = provider;
    }

    @Override
    public final void handleMessage(Message msg) {
        // Returns before the copy is made, so a single listener can be told of the current list
        // without the others hearing it again.
        if (msg.what == NOTIFY_LISTENER) {
            ((NetworkAdapterProvider.NetworkAdapterProviderListener) msg.obj).onNewAdNetworkList();
            return;
        }
        ArrayList listeners;
        synchronized (this.provider.listenersLock) {
            // Calling on a copy outside the lock lets a listener register or unregister itself
            // inside its callback.
            listeners = new ArrayList(this.provider.listeners);
        }
        for (Object o : listeners) {
            NetworkAdapterProvider.NetworkAdapterProviderListener listener = (NetworkAdapterProvider.NetworkAdapterProviderListener) o;
            if (msg.what == NEW_AD_NETWORK_LIST) {
                listener.onNewAdNetworkList();
            } else if (msg.what == INVALID_API_KEY) {
                listener.onInvalidApiKey();
            }
        }
    }
}
