/*
 * Stand-in for the AdWhirl SDK's AdWhirlManager: keeps the position in the layout's list of custom
 * events. The real one also fetches the mediation configuration, which is not rebuilt here.
 */
package com.adwhirl;

public class AdWhirlManager {

	private static long configExpireTimeout;

	/** Index of the custom event the current rotation runs. */
	int rollover;

	public static void setConfigExpireTimeout(long timeout) {
		configExpireTimeout = timeout;
	}

	/** Starts the list of custom events again. */
	public void resetRollover() {
		rollover = 0;
	}
}
