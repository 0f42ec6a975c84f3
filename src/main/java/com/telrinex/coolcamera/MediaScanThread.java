/*
 * Shares two static fields of Picture: it reads mediaScannerRunTime to size its wait, then stamps
 * it anew and clears mediaScanPending after broadcasting.
 */
package com.telrinex.coolcamera;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

/**
 * The deferred media scan: waits until 6000 ms have passed since the last scan, then sends the
 * same broadcast as Picture.broadcastMediaScan.
 */
final class MediaScanThread extends Thread {

	@Override
	public final void run() {
		// Example: a last scan 2000 ms ago gives a 4000 ms sleep; 7000 ms ago gives -1000, so
		// there is no sleep.
		long wait = 6000 - (System.currentTimeMillis() - Picture.mediaScannerRunTime);
		if (wait > 0) {
			try {
				// An interrupt ends the sleep early, and the broadcast still goes out.
				sleep(wait);
			} catch (InterruptedException e) {
			}
		}
		MainActivity.getInstance().sendBroadcast(
				new Intent(
						Intent.ACTION_MEDIA_MOUNTED,
						Uri.parse("file://"
								+ Environment.getExternalStorageDirectory())));
		Picture.mediaScannerRunTime = System.currentTimeMillis();
		Picture.mediaScanPending = false;
	}
}
