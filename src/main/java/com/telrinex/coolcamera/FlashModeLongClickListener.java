/*
 * On a long press, shows a single-choice dialog of the current camera's flash modes with the
 * current one checked. The choice and the dialog's closing go to flash-mode listeners that receive
 * this object. AppPreferences.changingSettings is raised before the dialog opens.
 */
package com.telrinex.coolcamera;

import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup.LayoutParams;

import com.telrinex.coolcamera.prefs.AppPreferences;

final class FlashModeLongClickListener implements View.OnLongClickListener {
	
	FlashModeLongClickListener() {
	}
		
	@Override
	public boolean onLongClick(View v) {
		try {
			AppPreferences.changingSettings = true; 
			AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.getInstance());
			builder.setTitle("Flash mode");
			builder.setSingleChoiceItems((CharSequence[]) CameraController.flashModes[CameraController.currentCameraId].toArray(new CharSequence[CameraController.flashModes[CameraController.currentCameraId].size()]),
					CameraController.currentFlashMode[CameraController.currentCameraId], new FlashModeChoiceListener(this));
			AlertDialog alert = builder.show();
			// Runs on the window after show(): 480 dp wide through the MainActivity.dp pixel
			// factor, with the height fitting the content.
			alert.getWindow().setLayout((int) (MainActivity.dp * 480), LayoutParams.WRAP_CONTENT);
			alert.setOnDismissListener(new FlashModeDismissListener(this));
		} catch (Exception e) {
		}
		// Returns true even when building the dialog failed, which consumes the long press so no
		// ordinary click follows it.
		return true;
	}
}
