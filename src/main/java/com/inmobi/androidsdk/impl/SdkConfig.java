/*
 * Compile-time constant, so code guarded by it folds away when false.
 */
package com.inmobi.androidsdk.impl;

public final class SdkConfig {
	/** Debug logging of requests and responses. */
	public static final boolean DEBUG = false;
}
