/*
 * Short-tap handler: each tap asks CameraController to advance to the next flash mode.
 */
package com.telrinex.coolcamera;

import android.view.View;

final class FlashClickListener implements View.OnClickListener {
	//Handles flash mode button short tap
	FlashClickListener() {
	}
		
	@Override
	public void onClick(View v) {
		// Not wrapped in try/catch, so exceptions from nextFlashMode propagate.
		CameraController.nextFlashMode();
	}
}
