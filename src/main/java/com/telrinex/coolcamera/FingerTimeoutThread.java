/*
 * Background timer that clears MainActivity.secondFinger once no second-finger touch has been
 * recorded for a while.
 */
package com.telrinex.coolcamera;

final class FingerTimeoutThread extends Thread {
	private ZoomTouchListener listener;

	FingerTimeoutThread(ZoomTouchListener listener) {
		this.listener = listener;
	}

	@Override
	public final void run() {
		try {
			sleep(1500);
		} catch (InterruptedException e) {
		}

		// After the 1.5 s sleep, the flag is cleared only if the last touch is more than 1.2 s
		// old. A touch 1 s into the sleep leaves only 0.5 s elapsed, so the flag stays set.
		if (System.currentTimeMillis() - MainActivity.lastSecondFingerTime > 1200) {
			MainActivity.secondFinger = false;
		}

	}
}
