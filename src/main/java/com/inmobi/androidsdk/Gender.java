/*
 * Gender values for ad targeting; NONE is AdRequestData's unset default.
 */
package com.inmobi.androidsdk;

public enum Gender {
	NONE, MALE, FEMALE
}
