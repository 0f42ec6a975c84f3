/*
 * Long-pressing whiteBtn opens a single-choice dialog of the current camera's white balance modes
 * from CameraController, with the current mode checked. It sets AppPreferences.changingSettings
 * first and passes this instance to the choice and dismiss listeners.
 */
package com.telrinex.coolcamera;

import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;

import com.telrinex.coolcamera.prefs.AppPreferences;

	final class WhiteBalanceLongClickListener implements View.OnLongClickListener {
		@Override
		public final boolean onLongClick(View v) {
			try {
				AppPreferences.changingSettings = true;
			    AlertDialog.Builder wbBuilder = new AlertDialog.Builder(MainActivity.getInstance());
			    wbBuilder.setTitle("White balance");
			    wbBuilder.setSingleChoiceItems((CharSequence[]) CameraController.whiteBalance[CameraController.currentCameraId].toArray(new CharSequence[CameraController.whiteBalance[CameraController.currentCameraId].size()]), CameraController.currentWhiteBalance[
			    	CameraController.currentCameraId], new WhiteBalanceChoiceListener(this));
				AlertDialog wb_alert = wbBuilder.show();
				wb_alert.getWindow().setLayout((int) (480 * MainActivity.dp), ViewGroup.LayoutParams.WRAP_CONTENT);
				wb_alert.setOnDismissListener(new WhiteBalanceDismissListener(this));
			} catch(Exception e) {
				
			}
			// Returning true consumes the long press, so the tap listener doesn't also fire.
			return true;
		}
	}
