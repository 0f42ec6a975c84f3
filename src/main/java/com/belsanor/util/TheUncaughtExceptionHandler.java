/*
 * Sends each uncaught throwable to LogUtil.error under the shared tag as "Uncaught Error", with
 * its stack trace.
 */
package com.belsanor.util;

/**
 * Logs uncaught exceptions.
 */
public final class TheUncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {

    @Override
    final public void uncaughtException(final Thread thread, final Throwable ex) {
        // logcat entry
        LogUtil.error(ex.getClass(), thread.getName(), "Uncaught Error", ex);
    }
}
