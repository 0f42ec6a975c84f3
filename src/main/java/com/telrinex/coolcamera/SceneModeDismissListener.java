/*
 * Partner of SceneModeChoiceListener: together they keep AppPreferences.changingSettings from
 * staying true after the scene mode dialog closes, whether or not a mode was picked.
 */
package com.telrinex.coolcamera;

import android.content.DialogInterface;

import com.telrinex.coolcamera.prefs.AppPreferences;

	/**
	 * Clears the settings flag whenever the dialog closes, including by back or outside touch.
	 */
	final class SceneModeDismissListener implements DialogInterface.OnDismissListener {
		private SceneModeLongClickListener settingsDialog;

		SceneModeDismissListener(SceneModeLongClickListener settingsDialog) {
			this.settingsDialog = settingsDialog;
		}

		@Override
		public final void onDismiss(DialogInterface dialog) {
			AppPreferences.changingSettings = false;
		}
	}
