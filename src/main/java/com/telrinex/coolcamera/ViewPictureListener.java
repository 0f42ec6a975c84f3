/*
 * Shows the last saved picture from Picture.filePath, either inside the app or in an external
 * image viewer, as AppPreferences.show_pic_inside_app decides. Inside the app it switches to
 * picture mode and loads the file into Picture.selectedBitmap, shrinking it if needed. It then
 * restarts drawing with effect 0. Nothing happens without a path, and exceptions are swallowed.
 */
package com.telrinex.coolcamera;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;

import com.telrinex.coolcamera.prefs.AppPreferences;

final class ViewPictureListener implements View.OnClickListener {
	
	ViewPictureListener() {
	}
	
	@Override
	public void onClick(View v) {
		try {
			if(Picture.filePath == null)
				return;
			if(AppPreferences.show_pic_inside_app) {
				// Polls every 20 ms while ViewBase.processing is set, for at most 1000 ms, then
				// goes on even if processing has not finished.
				long startWaiting = System.currentTimeMillis();
				while(ViewBase.processing && System.currentTimeMillis() - startWaiting < 1000) {
					try {
						Thread.sleep(20);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				ViewBase.mode = ViewBase.MODE_PICTURE;
				MainUi.showPictureMode();
				CameraView.initialize = true;
				Picture.selectedImagePath = Picture.filePath;
				if(Picture.selectedImagePath != null) {
					Picture.selectedBitmap = BitmapFactory.decodeFile(Picture.selectedImagePath);
					if (Picture.selectedBitmap == null) {
						// The file is gone or unreadable: back to the camera, as Back does.
						MainActivity.getInstance().onKeyUp(KeyEvent.KEYCODE_BACK, null);
						return;
					}
					// Only images with more pixels than picture_width × picture_height are shrunk.
					// The longer side becomes picture_width, and the other side is scaled with
					// integer division. With picture_width 1600, a 4000×3000 image becomes
					// 1600×1200 and a 3000×4000 image becomes 1200×1600.
					if(Picture.selectedBitmap.getWidth()*Picture.selectedBitmap.getHeight() > Picture.picture_height*Picture.picture_width) {
						if(Picture.selectedBitmap.getWidth() > Picture.selectedBitmap.getHeight()) {
							int h = (Picture.selectedBitmap.getHeight()*Picture.picture_width) / Picture.selectedBitmap.getWidth();
							Picture.selectedBitmap = Bitmap.createScaledBitmap(Picture.selectedBitmap, Picture.picture_width, h, false);
						}
						else {
							int w = (Picture.selectedBitmap.getWidth()*Picture.picture_width) / Picture.selectedBitmap.getHeight();
							Picture.selectedBitmap = Bitmap.createScaledBitmap(Picture.selectedBitmap, w, Picture.picture_width, false);
						}
					}
					// The loaded bitmap starts unrotated. The preview restarts at the current
					// surface size before effect 0 is selected.
					Picture.selectedBitmapRotationDegree = 0;
					MainUi.cameraView.startPreviewForSize(MainUi.cameraView.getSurfaceWidth(), MainUi.cameraView.getSurfaceHeight());
					EffectManager.setEffect(0);
				}
			}
			else {
				Intent i = new Intent();
				i.setAction(Intent.ACTION_VIEW);
				i.setDataAndType(Uri.parse("file://" + Picture.filePath), "image/*");		    
				MainActivity.getInstance().startActivity(i);
			}
		}catch(Exception e) {
		}
	}
}
