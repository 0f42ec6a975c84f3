/*
 * Stand-in for the Tapjoy SDK's display ad notifier: receives the banner view, or d() when there
 * is none.
 */
package com.tapjoy;

import android.view.View;

public interface r extends l {
	void getDisplayAdResponse(View view);

	void d();
}
