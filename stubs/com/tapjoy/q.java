/*
 * Stand-in for the Tapjoy SDK's points notifier: receives the user's points total.
 */
package com.tapjoy;

public interface q extends l {
	void a(String currencyName, int pointTotal);
}
