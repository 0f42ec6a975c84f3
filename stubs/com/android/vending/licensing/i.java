/*
 * Stand-in for the licensing library's callback type that the app implements.
 */
package com.android.vending.licensing;

public interface i extends LicenseCheckerCallback {
}
