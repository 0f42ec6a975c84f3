/*
 * Stand-in for the licensing library's callback: a() access allowed, b() access denied.
 */
package com.android.vending.licensing;

public interface LicenseCheckerCallback {
	void a();

	void b();
}
