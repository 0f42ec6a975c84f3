/*
 * Ends the process with status 0 however the dialog it watches is closed.
 */
package com.telrinex.coolcamera;

import android.content.DialogInterface;

final class ExitDismissListener implements DialogInterface.OnDismissListener {
		
	ExitDismissListener() {
	}
		
	@Override
	public void onDismiss(DialogInterface dialog) {
		System.exit(0);
	}
}
