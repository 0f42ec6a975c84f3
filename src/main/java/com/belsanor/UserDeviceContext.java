/*
 * Request parameters describing the device and app. Each new instance records the model, OS
 * release, package name, current layout size and opt-in flag. initialize must run before the
 * no-argument constructor, or pkg is set to null. It acts once, keeping the application context
 * and the screen density.
 */
package com.belsanor;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import com.belsanor.parameter.HttpRequestParameters;

/**
 * Device and user state sent with every request. initialize keeps the application context that
 * the context-free checks use.
 */
public final class UserDeviceContext extends HttpRequestParameters {
    public static final String PARAM_DEVICE_MODEL = "dm";
    public static final String PARAM_OS_VERSION = "osv";
    public static final String PARAM_PACKAGE = "pkg";
    public static final String PARAM_LAYOUT_SIZE = "ls";
    public static final String PARAM_OPT_IN = "opt";

    /** The user's choice to allow data use for recommendations. */
    public static boolean USER_OPT_IN = false;

    public static float SCREEN_DENSITY_SCALEFACTOR = 1f;

    private static Context appContext = null;
    private static String layoutSize = null;

    public static final synchronized void initialize(Context context) {
        if (appContext == null) {
            // The application context is kept rather than the given one, so no activity is held in
            // a static field.
            appContext = context.getApplicationContext();
            SCREEN_DENSITY_SCALEFACTOR = context.getResources().getDisplayMetrics().density;
        }
    }

    /** A null context falls back to the one given to initialize. */
    public static final boolean isInternetAvailable(Context context) {
        final Context ctx = context != null ? context : appContext;
        if (ctx == null) {
            return false;
        }
        final ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service and a missing active network both read as offline.
        final NetworkInfo network = cm == null ? null : cm.getActiveNetworkInfo();
        return network != null && network.isConnected();
    }

    public static final void setLayoutSize(String size) {
        layoutSize = size;
    }

    /**
     * Reads the static fields at construction, so a later setLayoutSize or USER_OPT_IN change
     * affects only contexts made after it. opt is sent as "true" or "false".
     */
    public UserDeviceContext() {
        set(PARAM_DEVICE_MODEL, Build.MODEL);
        set(PARAM_OS_VERSION, Build.VERSION.RELEASE);
        set(PARAM_PACKAGE, appContext == null ? null : appContext.getPackageName());
        set(PARAM_LAYOUT_SIZE, layoutSize);
        set(PARAM_OPT_IN, String.valueOf(USER_OPT_IN));
    }

    public UserDeviceContext(Context context) {
        // Overrides the package with the given context's package, which also works before
        // initialize has run.
        this();
        set(PARAM_PACKAGE, context.getPackageName());
    }
}
