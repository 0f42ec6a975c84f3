/*
 * Click handler for the white balance list dialog: the picked index goes to
 * CameraController.setWhiteBalance, the settings flag is cleared, then cancel closes the dialog.
 */
package com.telrinex.coolcamera;

import android.content.DialogInterface;

import com.telrinex.coolcamera.prefs.AppPreferences;

final class WhiteBalanceChoiceListener implements
		DialogInterface.OnClickListener {
	private WhiteBalanceLongClickListener dialogHost;

	WhiteBalanceChoiceListener(WhiteBalanceLongClickListener dialogHost) {
		this.dialogHost = dialogHost;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// which is the index chosen in the list.
		CameraController.setWhiteBalance(which);
		AppPreferences.changingSettings = false;
		dialog.cancel();
	}
}
