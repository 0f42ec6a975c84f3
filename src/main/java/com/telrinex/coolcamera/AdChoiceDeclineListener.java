/*
 * Records that the user turned down the Airpush ad type in the static AppPreferences flags, then
 * closes the dialog and lets MainUi set up ads. The flags are written first, so setupAds runs
 * after the choice is already recorded.
 */
package com.telrinex.coolcamera;

import android.content.DialogInterface;

import com.telrinex.coolcamera.prefs.AppPreferences;

final class AdChoiceDeclineListener implements DialogInterface.OnClickListener {
	private MainActivity activity;

	AdChoiceDeclineListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		AppPreferences.ad_type_is_airpush = false;
		AppPreferences.ad_type_setted = true;
		dialog.cancel();
		MainUi.setupAds();
	}
}
