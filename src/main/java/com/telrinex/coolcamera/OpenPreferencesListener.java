/*
 * Dialog button handler that opens the preference screen, starting it from the MainActivity
 * singleton instance.
 */
package com.telrinex.coolcamera;

import android.content.DialogInterface;
import android.content.Intent;

import com.telrinex.coolcamera.prefs.MyPreferenceActivity;

final class OpenPreferencesListener implements
		DialogInterface.OnClickListener {
	private MainActivity activity;

	OpenPreferencesListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		Intent intent = new Intent(MainActivity.getInstance(),
				MyPreferenceActivity.class);
		MainActivity.getInstance().startActivity(intent);
	}
}
