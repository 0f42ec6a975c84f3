/*
 * Routes logging to Android's Log: the error, info and warn overloads all funnel into one
 * five-argument variant per level that writes to logcat, filling in LOGTAG when no tag is given
 * and null when no throwable is given. The debug overloads have empty bodies, so debug calls
 * produce no output whatever DEBUG is set to. Only the message text reaches logcat; the invoking
 * class and method arguments are accepted but not written.
 */
package com.belsanor.util;

import android.util.Log;

/**
 * This is central place where logging will get implemented.<br/>
 * Logging can be used be one of the {@link Log#v(String, String)}, {@link Log#d(String, String)},<br/>
 * {@link Log#w(String, String)}, {@link Log#i(String, String)}, and {@link Log#e(String, String)} methods.<br/>
 * <br/>
 * DEBUG - For detailed tracing information. Debug output is disabled. <br/>
 * <br/>
 * INFO - This level is for informational messages that highlight the progress of the application. <br/>
 * <br/>
 * WARN - This log level is appropriate when there's a risk of entering an error state, i.e. something unexpected has
 * occured but application recovered gracefully. <br/>
 * <br/>
 * ERROR - used to log any error cases in the application.
 */
public final class LogUtil {
    /**
     * Master switch; every DEBUG_ flag below copies it, so changing this one value changes all of
     * them at once.
     */
    public static final boolean DEBUG = false;

    public static final boolean DEBUG_API = DEBUG;
    public static final boolean DEBUG_USERINTERFACE = DEBUG;
    public static final boolean DEBUG_USERDEVICECONTEXT = DEBUG;
    public static final boolean DEBUG_REQUEST = DEBUG;
    public static final boolean DEBUG_NETWORKADAPTER = DEBUG;
    public static final boolean DEBUG_MEDIATOR = DEBUG;
    public static final boolean DEBUG_LOCATIONCACHE = DEBUG;
    public static final boolean DEBUG_ADSERVERMANAGER = DEBUG;
    public static final boolean DEBUG_ADITEM = DEBUG;

    /**
     * Combined with false, these two stay false even when DEBUG is turned on.
     */
    public static final boolean BENCHMARK = DEBUG && false;
    public static final boolean TESTING = DEBUG && false;

    /**
     * Default tag used by every overload that takes no tag argument.
     */
    public static final String LOGTAG = "com.belsanor";

    /**
     * Creates the log output for a logcat message. Only the message is written.
     * @param invokingClass java {@link Class} from which the log message is invoked
     * @param fromMethod method for which log message is intended
     * @param msg message that's to be written
     * @return the log message
     */
    protected static final String buildLogcatString(final Class invokingClass, final String fromMethod,
            final String msg) {

        // The builder starts empty, so the result is just msg, or an empty string when msg is
        // null.
        final StringBuilder logString = new StringBuilder();
        if (msg != null) {
            if (logString.length() > 0) {
                logString.append("; ");
            }
            logString.append(msg);
        }
        return logString.toString();
    }

    /**
     * Empty body: callers still evaluate their arguments, but nothing is logged at any DEBUG
     * setting.
     */
    public static final void debug(final Class invokingClass, final String fromMethod, final String msg) {
    }

    /**
     * Also empty, so a throwable passed here is neither logged nor rethrown.
     */
    public static final void debug(final Class invokingClass, final String fromMethod, final String msg,
            final Throwable th) {
    }

    public static final void debug(final String tag, final Class invokingClass, final String fromMethod,
            final String msg) {
    }

    public static final void debug(final String tag, final Class invokingClass, final String fromMethod,
            final String msg, final Throwable th) {
    }

    /**
     * Uses LOGTAG and no throwable, so the entry carries no stack trace.
     */
    public static final void error(final Class invokingClass, final String fromMethod, final String msg) {
        error(LOGTAG, invokingClass, fromMethod, msg, null);
    }

    public static final void error(final Class invokingClass, final String fromMethod, final String msg,
            final Throwable th) {
        error(LOGTAG, invokingClass, fromMethod, msg, th);
    }

    public static final void error(final String tag, final Class invokingClass, final String fromMethod,
            final String msg) {
        error(tag, invokingClass, fromMethod, msg, null);
    }

    /**
     * All error overloads end here; th, when non-null, is passed to Log.e so its stack trace
     * follows the message.
     */
    public static final void error(final String tag, final Class invokingClass, final String fromMethod,
            final String msg, final Throwable th) {
        // logcat
        Log.e(tag, buildLogcatString(invokingClass, fromMethod, msg), th);
    }

    /**
     * Same routing as error, at info level: LOGTAG and a null throwable are filled in.
     */
    public static final void info(final Class invokingClass, final String fromMethod, final String msg) {
        info(LOGTAG, invokingClass, fromMethod, msg, null);
    }

    public static final void info(final Class invokingClass, final String fromMethod, final String msg,
            final Throwable th) {
        info(LOGTAG, invokingClass, fromMethod, msg, th);
    }

    /**
     * Caller-chosen tag with no throwable, forwarded to the five-argument info variant.
     */
    public static final void info(final String tag, final Class invokingClass, final String fromMethod,
            final String msg) {
        info(tag, invokingClass, fromMethod, msg, null);
    }

    public static final void info(final String tag, final Class invokingClass, final String fromMethod,
            final String msg, final Throwable th) {
        // logcat
        Log.i(tag, buildLogcatString(invokingClass, fromMethod, msg), th);
    }

    /**
     * Same routing at warn level, with LOGTAG and a null throwable filled in.
     */
    public static final void warn(final Class invokingClass, final String fromMethod, final String msg) {
        warn(LOGTAG, invokingClass, fromMethod, msg, null);
    }

    public static final void warn(final Class invokingClass, final String fromMethod, final String msg,
            final Throwable th) {
        warn(LOGTAG, invokingClass, fromMethod, msg, th);
    }

    public static final void warn(final String tag, final Class invokingClass, final String fromMethod, final String msg) {
        warn(tag, invokingClass, fromMethod, msg, null);
    }

    /**
     * Final warn variant; the tag comes from the caller and only msg is formatted into the text.
     */
    public static final void warn(final String tag, final Class invokingClass, final String fromMethod,
            final String msg, final Throwable th) {
        // logcat
        Log.w(tag, buildLogcatString(invokingClass, fromMethod, msg), th);
    }

}
