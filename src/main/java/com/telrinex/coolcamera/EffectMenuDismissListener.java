/*
 * Ends the settings state, held in the static AppPreferences.changingSettings, each time the
 * effect menu dialog closes.
 */
package com.telrinex.coolcamera;

import android.content.DialogInterface;

import com.telrinex.coolcamera.prefs.AppPreferences;

final class EffectMenuDismissListener implements
		DialogInterface.OnDismissListener {

	@Override
	public final void onDismiss(DialogInterface dialog) {
		// Lets onPreviewFrame pass frames to processing again.
		AppPreferences.changingSettings = false;
	}
}
