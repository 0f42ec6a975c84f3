/*
 * Ethnicity values for ad targeting; Eth_None is AdRequestData's unset default.
 */
package com.inmobi.androidsdk;

public enum Ethnicity {
	Eth_None, Eth_Mixed, Eth_Asian, Eth_Black, Eth_Hispanic, Eth_NativeAmerican, Eth_White, Eth_Other
}
