/*
 * Opens MyPreferenceActivity from the main activity. If that throws, the click is silently
 * ignored.
 */
package com.telrinex.coolcamera;

import android.content.Intent;
import android.view.View;

import com.telrinex.coolcamera.prefs.MyPreferenceActivity;

final class SettingsClickListener implements View.OnClickListener {
	
	SettingsClickListener() {
	}
	
	@Override
	public void onClick(View v) {
		try {
			Intent i = new Intent(MainActivity.getInstance(), MyPreferenceActivity.class);
			MainActivity.getInstance().startActivity(i);
		}catch(Exception e) {
		}
	}
}
