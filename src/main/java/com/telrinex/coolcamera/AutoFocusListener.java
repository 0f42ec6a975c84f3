/*
 * Runs once autofocus ends and always goes on to take the picture, cancelling the focus first when
 * it failed.
 */
package com.telrinex.coolcamera;

import android.hardware.Camera;

final class AutoFocusListener implements Camera.AutoFocusCallback {
	AutoFocusListener() {
	}
	
	@Override
	public void onAutoFocus(boolean success, Camera camera) {
		if(!success) {
			CameraController.mCamera.cancelAutoFocus();
		}
		Picture.takingPicture = true;
		Picture.autoFocusing = false;
		Picture.takeRawPicture();
	}
}
