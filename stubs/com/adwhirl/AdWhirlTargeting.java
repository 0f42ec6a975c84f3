/*
 * Stand-in for the AdWhirl SDK's AdWhirlTargeting: no ad network is asked here, so the targeting
 * the app sets goes nowhere.
 */
package com.adwhirl;

public class AdWhirlTargeting {

	public static void setKeywords(String keywords) {
	}

	public static void setTestMode(boolean testMode) {
	}
}
