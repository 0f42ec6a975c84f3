/*
 * Dismiss handler for the white balance dialog; it resets AppPreferences.changingSettings however
 * the dialog closes, like the other settings dialogs' dismiss listeners.
 */
package com.telrinex.coolcamera;

import android.content.DialogInterface;

import com.telrinex.coolcamera.prefs.AppPreferences;

final class WhiteBalanceDismissListener implements
		DialogInterface.OnDismissListener {

	private WhiteBalanceLongClickListener dialogHost;

	WhiteBalanceDismissListener(WhiteBalanceLongClickListener dialogHost) {
		this.dialogHost = dialogHost;
	}

	@Override
	public final void onDismiss(DialogInterface dialog) {
		// Dismissing without a choice also lets frames be processed again.
		AppPreferences.changingSettings = false;

	}
}
