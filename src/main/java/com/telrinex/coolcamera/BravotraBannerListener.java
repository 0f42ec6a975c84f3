/*
 * Reports Bravotra banner results to AdWhirl. Two callbacks hand the slot to the next network
 * through rollover, and the third resets rollover and schedules the next rotation.
 */
package com.telrinex.coolcamera;

import android.util.Log;

final class BravotraBannerListener implements com.bravotra.sdk.j {

	private AdLoader owner;

	BravotraBannerListener(AdLoader owner) {
		this.owner = owner;
	}

	@Override
	public final void a() {
		Log.v("Bravotra Banner Listener", "No Ad Found.");
		owner.adWhirlLayout.rollover();

	}

	@Override
	public final void b() {
		Log.v("Bravotra Banner Listener", "Ad Received.");
		// After a success the rollover state is reset, so a later failure starts over from the top
		// of AdWhirl's order.
		owner.adWhirlLayout.adWhirlManager.resetRollover();
		owner.adWhirlLayout.rotateThreadedDelayed();

	}

	@Override
	public final void c() {
		Log.v("Bravotra Banner Listener", "Ad Failed.");
		owner.adWhirlLayout.rollover();

	}

}
