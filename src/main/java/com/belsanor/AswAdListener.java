/*
 * Each event except the last carries the ID of the network involved; onNoAdNetworksToSwitchTo
 * carries none.
 */
package com.belsanor;

/**
 * Host application callbacks of an AswAdLayout. Network IDs are those of the mediated networks.
 */
public interface AswAdListener {
    public void onAdClicked(int adNetwork);

    public void onAdFailedToLoad(int adNetwork);

    public void onAdNetworkSwitched(int adNetwork);

    public void onAdReceived(int adNetwork);

    public void onNoAdNetworksToSwitchTo();
}
