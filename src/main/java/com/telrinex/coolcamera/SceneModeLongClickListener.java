/*
 * Long-pressing this control in camera mode opens a single-choice dialog of the active camera's
 * scene modes, with the current one checked; SceneModeChoiceListener and SceneModeDismissListener,
 * each given this listener, handle the pick and the close.
 */
package com.telrinex.coolcamera;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.view.WindowManager;

import com.telrinex.coolcamera.prefs.AppPreferences;

final class SceneModeLongClickListener implements View.OnLongClickListener {
	
	@Override
	public boolean onLongClick(View v) {
		// Only acts in camera mode; returning false lets the long click fall through.
		if (ViewBase.mode == ViewBase.MODE_PICTURE)
			return false;
		AppPreferences.changingSettings = true;
		AlertDialog.Builder builder = new AlertDialog.Builder(
				MainActivity.getInstance());
		builder.setTitle("Scene mode");
		// The list and the checked index both come from per-camera arrays indexed by
		// currentCameraId, so switching camera switches the choices.
		builder.setSingleChoiceItems((CharSequence[]) CameraController.sceneModes[CameraController.currentCameraId]
				.toArray(new CharSequence[CameraController.sceneModes[CameraController.currentCameraId]
						.size()]),
				CameraController.currentSceneIndex[CameraController.currentCameraId],
				new SceneModeChoiceListener(this));

		Dialog d = builder.show();
		d.getWindow().setLayout((int) (480 * MainActivity.dp),
				WindowManager.LayoutParams.WRAP_CONTENT);
		d.setOnDismissListener(new SceneModeDismissListener(this));
		return true;
	}

}
