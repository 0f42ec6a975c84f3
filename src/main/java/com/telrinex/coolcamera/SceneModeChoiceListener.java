/*
 * Click handler for the scene mode list dialog opened from SceneModeLongClickListener, whose
 * reference it keeps; the list index is used directly as the scene mode index.
 */
package com.telrinex.coolcamera;

import android.content.DialogInterface;

import com.telrinex.coolcamera.prefs.AppPreferences;

	/**
	 * Applies the picked scene mode index, clears the settings flag and closes the dialog.
	 */
	final class SceneModeChoiceListener implements DialogInterface.OnClickListener {
		private SceneModeLongClickListener settingsDialog;

		SceneModeChoiceListener(SceneModeLongClickListener settingsDialog) {
			this.settingsDialog = settingsDialog;
		}

		@Override
		public final void onClick(DialogInterface dialog, int which) {
			CameraController.setSceneMode(which);
			AppPreferences.changingSettings = false;
			// On Android, cancel also triggers a set dismiss listener, which clears the flag
			// again.
			dialog.cancel();
		}
	}
