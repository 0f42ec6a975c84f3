package com.telrinex.coolcamera;

import android.view.View;

final class ApplyEffectListener implements View.OnClickListener {
	
	@Override
	public synchronized void onClick(View v) {
		// Mode 0 applies the current effect to the selected bitmap at its own size; other modes
		// switch camera.
		if (ViewBase.mode == 0) {
			try {
				Picture.selectedBitmap = MainUi.cameraView
						.processBitmap(Picture.selectedBitmap,
								Picture.selectedBitmap.getWidth(),
								Picture.selectedBitmap.getHeight());
				MainUi.showToast("Changes applied, you can add other effects");
				MainUi.cameraView.waitForFrame();
			} catch (Exception e) {
			}
		} else {
			CameraController.nextCamera();
		}
	}

}
