/*
 * Click handler for the flash mode list dialog: it applies the pick through
 * CameraController.setFlashMode, clears AppPreferences.changingSettings and cancels the dialog, in
 * that order.
 */
package com.telrinex.coolcamera;

import android.content.DialogInterface;

import com.telrinex.coolcamera.prefs.AppPreferences;

final class FlashModeChoiceListener implements
		DialogInterface.OnClickListener {
	private FlashModeLongClickListener dialogHost;

	FlashModeChoiceListener(FlashModeLongClickListener dialogHost) {
		this.dialogHost = dialogHost;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// which is the index of the chosen flash mode.
		CameraController.setFlashMode(which);
		AppPreferences.changingSettings = false;
		dialog.cancel();
	}
}
