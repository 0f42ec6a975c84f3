package com.telrinex.coolcamera;

import android.content.DialogInterface;

import com.telrinex.coolcamera.prefs.AppPreferences;

final class ModeDialogDismissListener implements
		DialogInterface.OnDismissListener {

	private WhiteBalanceLongClickListener dialogHost;

	ModeDialogDismissListener(WhiteBalanceLongClickListener mainUi) {
		this.dialogHost = mainUi;
	}

	@Override
	public final void onDismiss(DialogInterface dialog) {
		// Dismissing without a choice also lets frames be processed again.
		AppPreferences.changingSettings = false;

	}
}
