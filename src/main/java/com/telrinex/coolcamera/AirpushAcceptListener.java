/*
 * Records that the user accepted the Airpush ad type in the static preferences and closes the
 * dialog. It starts the Airpush client with the application context only when
 * EffectManager.showAds is true.
 */
package com.telrinex.coolcamera;

import android.content.DialogInterface;

import com.telrinex.coolcamera.prefs.AppPreferences;

final class AirpushAcceptListener implements DialogInterface.OnClickListener {
	private MainActivity activity;

	AirpushAcceptListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		AppPreferences.ad_type_is_airpush = true;
		AppPreferences.ad_type_setted = true;
		dialog.cancel();
		if (EffectManager.showAds) {
			new com.airpush.android.a_2(MainActivity.appContext,
					"YOUR_AIRPUSH_APP_ID", "YOUR_AIRPUSH_API_KEY", false);
		}
	}
}
