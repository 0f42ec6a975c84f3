package com.telrinex.coolcamera;

import android.view.View;

final class SaveImageListener implements View.OnClickListener {
	
	@Override
	public synchronized void onClick(View v) {
		// Mode 0 saves the shown image; other modes take a new picture.
		if (ViewBase.mode == 0) {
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
