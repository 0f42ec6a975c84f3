package com.telrinex.coolcamera;

import android.view.View;

final class ApplyEffectListener implements View.OnClickListener {
	
	@Override
	public synchronized void onClick(View v) {
		// Picture mode applies the current effect to the selected bitmap at its own size; camera mode
		// switches camera.
		if (ViewBase.mode == ViewBase.MODE_PICTURE) {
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
