package com.telrinex.coolcamera;

import android.content.DialogInterface;

import com.telrinex.coolcamera.prefs.AppPreferences;

	/**
	 * Clears the settings flag whenever the dialog closes, including by back or outside touch.
	 */
	final class SettingsDismissListener implements DialogInterface.OnDismissListener {
		private SceneModeLongClickListener settingsDialog;

		SettingsDismissListener(SceneModeLongClickListener settingsDialog) {
			this.settingsDialog = settingsDialog;
		}

		@Override
		public final void onDismiss(DialogInterface dialog) {
			AppPreferences.changingSettings = false;
		}
	}
