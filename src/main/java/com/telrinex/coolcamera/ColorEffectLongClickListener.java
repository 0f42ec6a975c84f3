/*
 * Long-pressing this control in camera mode opens a single-choice dialog of the active camera's
 * color effects, with its current effect checked; ColorEffectChoiceListener and
 * ColorEffectDismissListener, each given this listener, handle the pick and the close.
 */
package com.telrinex.coolcamera;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.view.WindowManager;

import com.telrinex.coolcamera.prefs.AppPreferences;

final class ColorEffectLongClickListener implements View.OnLongClickListener {
	
	@Override
	public boolean onLongClick(View v) {
		// Only acts in camera mode; returning false leaves the long click unconsumed.
		if (ViewBase.mode == ViewBase.MODE_PICTURE)
			return false;
		AppPreferences.changingSettings = true;
		AlertDialog.Builder builder = new AlertDialog.Builder(
				MainActivity.getInstance());
		builder.setTitle("Color effect");
		// Both the item list and the checked index are looked up by currentCameraId, so they match
		// the camera that is active now.
		builder.setSingleChoiceItems((CharSequence[]) CameraController.colorEffects[CameraController.currentCameraId]
				.toArray(new CharSequence[CameraController.colorEffects[CameraController.currentCameraId]
						.size()]),
				CameraController.currentColorEffect[CameraController.currentCameraId],
				new ColorEffectChoiceListener(this));

		Dialog d = builder.show();
		// The width is 480 scaled by dp, e.g. 960 pixels when dp is 2.
		d.getWindow().setLayout((int) (480 * MainActivity.dp),
				WindowManager.LayoutParams.WRAP_CONTENT);
		d.setOnDismissListener(new ColorEffectDismissListener(this));
		return true;
	}

}
