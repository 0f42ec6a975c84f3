package com.belsanor;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;

import com.belsanor.api.AdNetworkContext;
import com.belsanor.networks.NetworkAdapter;
import com.belsanor.util.TheUncaughtExceptionHandler;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.Timer;

/**
 * Provides the smart ad network contexts used for mediation.
 */
final class NetworkAdapterProvider {

    /** Singleton. */
    private static NetworkAdapterProvider instance = null;

    /** Indication if a network request is currently in progress. */
    boolean requestInProgress = false;

    /** Cached array of ArrayLists with smart ad network contexts. */
    ArrayList cachedSmartContexts = null;

    /** Lock object for protecting the cached smart contexts. */
    final Object cacheLock = new Object();

    /** Time when the cached smart contexts were set. */
    long cacheTimeMillis = 0;

    /** Timer cancelled before a new request is started. */
    Timer requestTimer = null;

    /**
     * Contexts rebuilt from preferences at construction; independent of cachedSmartContexts.
     */
    ArrayList storedSmartContexts = null;

    long lastUpdateUtc = 0;

    final HashSet<NetworkAdapterProviderListener> listeners = new HashSet<NetworkAdapterProviderListener>();
    final Object listenersLock = new Object();

    /** Handler for internal network adapter provider tasks. */
    final Handler handler;

    final Set installedNetworkIds;

    private NetworkAdapterProvider(Context ctx) {
        // get already stored last time used keys to provide smart ad context
        SharedPreferences shared = ctx.getSharedPreferences("belsanor-keys", Context.MODE_PRIVATE);
        // "utc" is written by storeSmartContexts; it is 0 if nothing was ever stored.
        this.lastUpdateUtc = shared.getLong("utc", 0);

        this.installedNetworkIds = NetworkAdapter.getInstalledNetworksIDs();

        // Only installed networks with a stored key become contexts.
        this.storedSmartContexts = loadSmartContexts(ctx, this.installedNetworkIds);

        this.handler = new NetworkAdapterProviderHandler(this);
    }

    /**
     * Singleton method.
     * @param ctx
     * @return
     */
    public static final synchronized NetworkAdapterProvider getInstance(Context ctx) {
        if (NetworkAdapterProvider.instance == null) {
            NetworkAdapterProvider.instance = new NetworkAdapterProvider(ctx);
        }

        return NetworkAdapterProvider.instance;
    }

    /**
     * Get saved smart keys when instantiating.
     * @param ctx
     * @param installedNetworkIds
     * @return
     */
    private static final ArrayList loadSmartContexts(Context ctx, Set installedNetworkIds) {
        ArrayList retVal = null;

        // get already stored last time used keys to provide smart ad context
        SharedPreferences shared = ctx.getSharedPreferences("belsanor-keys", Context.MODE_PRIVATE);

        // keywords
        String commaPairs = shared.getString("keywords", null);
        String[] keywords = null;

        // Keywords are stored as a list's toString form. For example "[news, sport]" becomes
        // {"news", "sport"}. The literal "null" and an empty list "[]" mean no keywords, and a
        // keyword containing ", " would be split.
        if ((commaPairs != null) && (commaPairs.equals("null") == false) && (commaPairs.equals("[]") == false)) {
            commaPairs = commaPairs.replace("[", "");
            commaPairs = commaPairs.replace("]", "");
            keywords = commaPairs.split(", ");
        }

        // demographic data ...
        String age = shared.getString("age", null);
        String gender = shared.getString("gender", null);
        String education = shared.getString("education", null);
        String ethnicity = shared.getString("ethnicity", null);
        String maritalStatus = shared.getString("marital", null);
        String income = shared.getString("income", null);
        String sexualOrientation = shared.getString("sexOrientation", null);
        String politicalOrientation = shared.getString("politicalOrientation", null);
        String zipcode = shared.getString("zipcode", null);

        // ad network dependent part
        retVal = new ArrayList(15);

        Iterator it = installedNetworkIds.iterator();
        AdNetworkContext smartContext;
        while (it.hasNext()) {
            int networkId = ((Integer)it.next()).intValue();

            // Per-network keys are stored under the network ID as a decimal string.
            String apiKey = shared.getString(String.valueOf(networkId), null);
            if (apiKey == null) { continue; }

            // All contexts share the same keywords and demographic values.
            smartContext = new AdNetworkContext(networkId, apiKey, keywords, age, gender,
                    zipcode, education, ethnicity, income, maritalStatus,
                    sexualOrientation, politicalOrientation, null, null);

            retVal.add(smartContext);
        }

        return retVal;
    }

    /**
     * Copy the given list, or return null for null.
     * @param list
     * @return
     */
    static ArrayList copyList(ArrayList list) {
        if (list == null) { return null; }

        // Shallow copy: the elements themselves are shared.
        ArrayList copy = new ArrayList(list.size());
        for (Object o : list) {
            copy.add(o);
        }
        return copy;
    }

    /**
     * Store the network keys of the given smart contexts, replacing all stored values.
     * @param ctx
     * @param smartContexts
     */
    static void storeSmartContexts(Context ctx, ArrayList smartContexts) {
        SharedPreferences.Editor editor = ctx.getSharedPreferences("belsanor-keys", Context.MODE_PRIVATE).edit();
        // Clearing first means any network absent from the new list loses its stored key and
        // demographic data.
        editor.clear();
        editor.putLong("utc", System.currentTimeMillis());

        boolean first = true;
        // An empty list leaves only "utc" stored.
        for (Object o : smartContexts) {
            AdNetworkContext smartContext = (AdNetworkContext) o;
            editor.putString(String.valueOf(smartContext.getNetworkId()), smartContext.getNetworkApikey());

            // the shared context data is written only from the first context
            if (first) {
                // Shared data comes from the first context only, so later contexts' values are not
                // stored.
                smartContext.writeToPreferences(editor);
                first = false;
            }
        }

        // commit writes synchronously on the calling thread.
        editor.commit();
    }

    /**
     * Set the cached smart contexts and the time of caching.
     * @param provider
     * @param smartContexts
     * @param cacheTimeMillis
     */
    static void setCachedContexts(NetworkAdapterProvider provider, ArrayList smartContexts, long cacheTimeMillis) {
        synchronized (provider.cacheLock) {
            provider.cachedSmartContexts = smartContexts;
        }
        // The time is written outside cacheLock.
        provider.cacheTimeMillis = cacheTimeMillis;
    }

    /**
     * Mark the running request as finished.
     * @param provider
     */
    static void resetRequestInProgress(NetworkAdapterProvider provider) {
        provider.requestInProgress = false;
    }

    /**
     * Get the cached smart ad network contexts.
     * @return May be null.
     */
    final ArrayList getCachedContexts() {
        synchronized (this.cacheLock) {
            return this.cachedSmartContexts;
        }
    }

    /**
     * Start a request for the smart contexts if the cache is empty or expired.
     * @return True if a request is running or was started.
     */
    final synchronized boolean refreshContexts() {
        // check if current cache needs to be updated ...

        if (this.requestInProgress == true) {
            // silently do nothing, request is still running
            return true;
        }

        // Refresh when the cache is null, empty, or at least 1200000 ms (20 minutes) old.
        long currTime = System.currentTimeMillis();

        ArrayList currSmartContexts = this.getCachedContexts();
        boolean expired = false;

        if ((currSmartContexts == null) ||
             (currSmartContexts.size() == 0)) {
            expired = true;

        } else if (currTime - this.cacheTimeMillis >= 1200000L) {
            expired = true;
        }

        if (expired == false) {
            // does not need refresh
            return false;
        }

		Context ctx = null;
		// A listener is needed to supply a context; with none registered no request is made.
		synchronized (this.listenersLock) {
			if ((this.listeners == null) || (this.listeners.size() == 0)) {
				return false;
			}

			// Always use the Application Context provided by an listener.
			for (NetworkAdapterProviderListener l : this.listeners) {
				// The first listener with a non-null context is used; HashSet gives no defined
				// order.
				if ((ctx = l.provideContext()) != null) {
					ctx = ctx.getApplicationContext();
					break;
				}
			}
		}

        if ((ctx == null) || (UserDeviceContext.isInternetAvailable(ctx) == false)) {
            // may be the network is not available, will try it again later
            return false;
        }

        // Stays true until resetRequestInProgress runs, so later calls return true without
        // starting a second request.
        this.requestInProgress = true;

        if (this.requestTimer != null) {
            this.requestTimer.cancel();
            this.requestTimer.purge();
        }

        // make a user request for smart ad networks

        NetworkAdapterFetchTask task = new NetworkAdapterFetchTask(this, ctx);
        Thread thread = new Thread(task);
        thread.setName(NetworkAdapterProvider.class.getSimpleName() + " [Request]");
        thread.setUncaughtExceptionHandler(new TheUncaughtExceptionHandler());

        thread.start();

        return true;
    }


    public final NetworkAdapterIterator createIterator() {
        // The iterator shares the cached list rather than a copy. Null before the first fetch; an
        // empty cache gives an iterator of size 0.
        final ArrayList smartContexts = this.getCachedContexts();

        if (smartContexts == null) { return null; }
        return new NetworkAdapterIterator(smartContexts);
    }

    /**
     * Register a listener for provider updates and refresh the cache as needed.
     * @param listener
     */
    public final void addListener(NetworkAdapterProviderListener listener) {

        synchronized (this.listenersLock) {
            // HashSet keeps a listener only once even if it is added twice.
            this.listeners.add(listener);
        }

        // false means the cache is fresh or no request could start. The listener is only notified,
        // via a NOTIFY_LISTENER message with itself as obj, if a cache exists.
        if (this.refreshContexts() == false) {

            // The update was already successful before, which means that
            // the listener can be notified about a given list of ad contexts.
            if (this.cachedSmartContexts != null) {
                this.handler.sendMessage(
                        Message.obtain(this.handler,
                                NetworkAdapterProviderHandler.NOTIFY_LISTENER,
                                listener));
            }
        }
    }

    public final void removeListener(NetworkAdapterProviderListener listener) {
        synchronized (this.listenersLock) {
            this.listeners.remove(listener);
        }
    }

    /**
     * Interface for receiving notifications on events of
     * the network adapter provider.
     */
    public interface NetworkAdapterProviderListener {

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
}
