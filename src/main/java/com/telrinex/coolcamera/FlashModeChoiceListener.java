package com.telrinex.coolcamera;

import android.content.DialogInterface;

import com.telrinex.coolcamera.prefs.AppPreferences;

final class EffectDialogClickListener implements
		DialogInterface.OnClickListener {
	private FlashModeLongClickListener dialogHost;

	EffectDialogClickListener(FlashModeLongClickListener mainUi) {
		this.dialogHost = mainUi;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// which is the index of the chosen flash mode.
		CameraController.setFlashMode(which);
		AppPreferences.changingSettings = false;
		dialog.cancel();
	}
}
