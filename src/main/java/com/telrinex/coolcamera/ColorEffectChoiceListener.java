/*
 * Click handler for the colour effect list dialog opened from ColorEffectLongClickListener; it
 * applies the pick and ends the settings state held in the static AppPreferences.changingSettings.
 */
package com.telrinex.coolcamera;

import android.content.DialogInterface;

import com.telrinex.coolcamera.prefs.AppPreferences;

final class ColorEffectChoiceListener implements DialogInterface.OnClickListener {
	private ColorEffectLongClickListener owner;
	ColorEffectChoiceListener(ColorEffectLongClickListener colorEffectLongClickListener) {
		this.owner = colorEffectLongClickListener;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The chosen list index is passed directly as the colour effect index. The flag is then
		// cleared and the dialog closed.
		CameraController.setColorEffect(which);
		AppPreferences.changingSettings = false;
		// On Android, cancel also triggers the dialog's dismiss listener if one is set.
		dialog.cancel();
	}
	
}
