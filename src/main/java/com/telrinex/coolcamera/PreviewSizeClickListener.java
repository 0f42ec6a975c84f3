/*
 * Button click handler that delegates entirely to CameraController; the clicked view is ignored.
 */
package com.telrinex.coolcamera;

import android.view.View;

/**
 * Every click advances the camera to its next preview size.
 */
final class PreviewSizeClickListener implements View.OnClickListener {
	
	@Override
	public void onClick(View v) {
		CameraController.nextPreviewSize();
	}

}
