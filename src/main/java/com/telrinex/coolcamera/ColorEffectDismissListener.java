/*
 * Dismiss handler paired with ColorEffectChoiceListener: however the colour effect dialog closes,
 * it resets AppPreferences.changingSettings, so leaving the dialog always ends the settings state.
 */
package com.telrinex.coolcamera;

import android.content.DialogInterface;

import com.telrinex.coolcamera.prefs.AppPreferences;

final class ColorEffectDismissListener implements DialogInterface.OnDismissListener {
	private ColorEffectLongClickListener owner;
	ColorEffectDismissListener(ColorEffectLongClickListener colorEffectLongClickListener) {
		this.owner = colorEffectLongClickListener;
	}
	
	@Override
	public void onDismiss(DialogInterface dialog) {
		// Clears the flag on any dismissal, including when no choice was made.
		AppPreferences.changingSettings = false;
	}
	
}
