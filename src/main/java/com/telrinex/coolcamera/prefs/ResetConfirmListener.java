/*
 * OK button of the reset confirmation dialog; it restarts the app through MainActivity.restartApp.
 */
package com.telrinex.coolcamera.prefs;

import android.content.DialogInterface;

import com.telrinex.coolcamera.MainActivity;

final class ResetConfirmListener implements DialogInterface.OnClickListener {
	@Override
	public final void onClick(DialogInterface dialog, int pos) {
		MainActivity.restartApp();
		return;
	}
}
