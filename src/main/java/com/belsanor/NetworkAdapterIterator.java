package com.belsanor;

import com.belsanor.api.AdNetworkContext;
import com.belsanor.networks.NetworkAdapter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Cycles through the contexts with wrap-around. There is one initial pass plus maxIterations
 * wraps, so each context is returned maxIterations + 1 times. Example: 2 contexts give 8 next()
 * calls.
 */
public final class NetworkAdapterIterator implements Iterator {

    /** Array of smart context keyword sets used to initiate networks. */
    private final ArrayList smartContexts;

    /** Current position of iterator traversing the array of smart contexts. */
    private int index = -1;

    /** Maximum allowed number for still valid iterations. */
    private static final int maxIterations = 3;

    /** Still remaining iterations back and forth. */
    private int remainingIterations = maxIterations;

    /**
     * Constructor.
     * @param smartContexts
     */
    public NetworkAdapterIterator(ArrayList smartContexts) {
        if (smartContexts == null) { throw new NullPointerException(); }
        // An empty list is stored as null, so hasNext is false and size is 0.
        if (smartContexts.size() == 0) {
            this.smartContexts = null;
        } else {
            // The list is kept, not copied, so changes to the caller's list show through.
            this.smartContexts = smartContexts;
        }
    }

    /**
     * Get the current network ID associated with the iterator position.
     * @return
     */
    public final int currentNetworkId() {
        if ((this.smartContexts == null) || (this.smartContexts.size() == 0)) {
            throw new NoSuchElementException();
        }

        // Before the first next(), index is -1 and get throws IndexOutOfBoundsException.
        AdNetworkContext smartContext = (AdNetworkContext)this.smartContexts.get(this.index);
        return smartContext.getNetworkId();
    }

    /* (non-Javadoc)
     * @see java.util.Iterator#hasNext()
     */
    @Override
    public final boolean hasNext() {
        if ((this.smartContexts == null) || (this.smartContexts.size() == 0)) {
            return false;
        }

        return ((this.index + 1 < this.smartContexts.size()) || (this.remainingIterations > 0));
    }

    /* (non-Javadoc)
     * @see java.util.Iterator#next()
     */
    @Override
    public final NetworkAdapter next() {
        if (this.hasNext() == false) { throw new NoSuchElementException(); }

        this.index++;
        if (this.index >= this.smartContexts.size()) {
            this.index = 0;
            this.remainingIterations--;
        }

        AdNetworkContext smartContext = (AdNetworkContext)this.smartContexts.get(this.index);
        // A new adapter instance is created on every call.
        return NetworkAdapter.createNetworkAdapter(smartContext);
    }

    /* (non-Javadoc)
     * @see java.util.Iterator#remove()
     */
    @Override
    public final void remove() {
        throw new UnsupportedOperationException();
    }

    public final int size() {
        if (this.smartContexts == null) {
            return 0;
        } else {
            return this.smartContexts.size();
        }
    }
}
