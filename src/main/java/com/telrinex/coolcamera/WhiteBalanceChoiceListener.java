package com.telrinex.coolcamera;

import android.content.DialogInterface;

import com.telrinex.coolcamera.prefs.AppPreferences;

final class ModeDialogClickListener implements
		DialogInterface.OnClickListener {
	private WhiteBalanceLongClickListener dialogHost;

	ModeDialogClickListener(WhiteBalanceLongClickListener mainUi) {
		this.dialogHost = mainUi;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// which is the index chosen in the list.
		CameraController.setWhiteBalance(which);
		AppPreferences.changingSettings = false;
		dialog.cancel();
	}
}
