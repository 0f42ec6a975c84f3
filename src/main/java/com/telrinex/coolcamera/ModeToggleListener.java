/*
 * One button with two jobs. In camera mode it cycles the scene mode; in picture mode it toggles
 * between the original and the processed picture.
 */
package com.telrinex.coolcamera;

import android.view.View;

final class ModeToggleListener implements View.OnClickListener {

	@Override
	public final void onClick(View v) {
		if (ViewBase.mode == ViewBase.MODE_CAMERA) {
			CameraController.nextSceneMode();
		} else {
			Picture.showOriginal = !Picture.showOriginal;
			// Picture mode has no camera frames arriving, so waitForFrame wakes the processing
			// loop to redraw with the new showOriginal value.
			MainUi.cameraView.waitForFrame();
		}
	}

}
