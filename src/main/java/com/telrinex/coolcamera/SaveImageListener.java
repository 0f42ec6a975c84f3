package com.telrinex.coolcamera;

import android.view.View;

final class SaveImageListener implements View.OnClickListener {
	
	@Override
	public synchronized void onClick(View v) {
		// Picture mode saves the shown image; camera mode takes a new picture.
		if (ViewBase.mode == ViewBase.MODE_PICTURE) {
			try {
				Picture.saveImage(null);
				MainUi.showToast("Image saved");
				MainUi.cameraView.waitForFrame();
			} catch (Exception e) {
			}
		} else {
			Picture.takePicture();
		}
	}

}
