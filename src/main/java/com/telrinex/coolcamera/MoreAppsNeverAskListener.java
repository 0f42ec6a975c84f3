/*
 * Dialog button that turns off the more-apps dialog in AppPreferences and then calls exitApp on
 * the activity given at construction.
 */
package com.telrinex.coolcamera;

import android.content.DialogInterface;

import com.telrinex.coolcamera.prefs.AppPreferences;

final class MoreAppsNeverAskListener implements
		DialogInterface.OnClickListener {
	private MainActivity activity;

	MoreAppsNeverAskListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Clears show_more_apps_dialog before the app exits.
		AppPreferences.show_more_apps_dialog = false;
		activity.exitApp();
	}
}
