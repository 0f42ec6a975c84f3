/*
 * Stand-in for the Tapjoy SDK's constants: the display ad banner sizes.
 */
package com.tapjoy;

public final class c {
	public static final String TJC_AD_BANNERSIZE_320X50 = "320x50";
	public static final String TJC_AD_BANNERSIZE_640X100 = "640x100";
	public static final String TJC_AD_BANNERSIZE_768X90 = "768x90";
}
