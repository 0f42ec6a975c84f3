/*
 * Stand-in for the AdWhirl SDK's AdWhirlManager: keeps the position in the layout's list of custom
 * events. The real one also fetches the mediation configuration, which is not rebuilt here.
 */
package com.adwhirl;

public class AdWhirlManager {

	/** Index of the custom event the current rotation runs. */
	int rollover;

	/** There is no configuration to fetch, so nothing expires. */
	public static void setConfigExpireTimeout(long timeout) {
	}

	/** Starts the list of custom events again. */
	public void resetRollover() {
		rollover = 0;
	}
}
