/*
 * Rotate button handler, synchronized on this listener so overlapping clicks on one instance run
 * one at a time. Any exception is ignored.
 */
package com.telrinex.coolcamera;

import android.graphics.Bitmap;
import android.view.View;

final class RotateButtonListener implements View.OnClickListener {
	RotateButtonListener() {
	}
	
	@Override
	public synchronized void onClick(View v) {
		try {
			// Picture mode rotates the displayed picture itself by 90 degrees. Camera mode only
			// changes the live camera's rotation settings.
			if(ViewBase.mode == ViewBase.MODE_PICTURE) {
				// Set just before createRotationMatrix() builds the matrix for the rotated copy,
				// which then replaces selectedBitmap.
				Picture.selectedBitmapRotationDegree = 90; 
				Picture.selectedBitmap = Bitmap.createBitmap(Picture.selectedBitmap, 0, 0, Picture.selectedBitmap.getWidth(), Picture.selectedBitmap.getHeight(), Picture.createRotationMatrix(),true);
				MainUi.cameraView.redrawPicture();
			}
			else {
				// The mode cycles 0 to 7, and the degrees are half the mode, rounded down, times
				// 90. So 0 and 1 give 0, 2 and 3 give 90, 4 and 5 give 180, 6 and 7 give 270, and
				// 7 wraps to 0. Each 90-degree step therefore takes two presses.
				CameraController.rotateMirrorMode[CameraController.currentCameraId] = (CameraController.rotateMirrorMode[CameraController.currentCameraId] + 1) % 8;
				CameraController.rotationDegrees[CameraController.currentCameraId] = (CameraController.rotateMirrorMode[CameraController.currentCameraId]/2)*90;
			}
		} catch (Exception e) {
		}
	}
}
