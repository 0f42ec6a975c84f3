/*
 * Picking an entry in the effect menu applies that list position as the effect, clears the
 * settings-changing flag and closes the dialog.
 */
package com.telrinex.coolcamera;

import android.content.DialogInterface;

import com.telrinex.coolcamera.prefs.AppPreferences;

	final class EffectChoiceListener implements DialogInterface.OnClickListener {
		@Override
		public final void onClick(DialogInterface dialog, int which) {
			EffectManager.setEffect(which);
			AppPreferences.changingSettings = false;
			dialog.cancel();
		}
	}
