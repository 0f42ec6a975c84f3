/*
 * Handles the JPEG the camera returns. It decodes the JPEG, builds Picture.rotatedBitmap through
 * previewMatrix, and works out Picture.saveMatrix for saving. It then has Picture save the
 * processed result and restarts the preview. Inputs come from CameraController's per-camera
 * rotation and orientation, and results land in Picture's static fields.
 */
package com.telrinex.coolcamera;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.media.ExifInterface;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

final class PictureTakenCallback implements Camera.PictureCallback {
	PictureTakenCallback() {
	}
	
	@Override
	public void onPictureTaken(byte[] imageData, Camera camera) {
		Log.v("coolcamera", "onPictureTaken");
		Picture.bmpFromJPEG = BitmapFactory.decodeByteArray(imageData, 0, imageData.length);
		Picture.previewMatrix = new Matrix();            
		if(CameraController.currentCameraId == 1) { 
			//Matrix mirroring the picture horizontally
		Picture.previewMatrix.setValues(new float[]{-1.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f, 0.0f, 0.0f, 1.0f});			
		}
        //Rotating matrix around picture center
		Picture.previewMatrix.postRotate(-CameraController.rotationDegrees[CameraController.currentCameraId]-CameraController.orientation[CameraController.currentCameraId], Picture.bmpFromJPEG.getWidth()/2, Picture.bmpFromJPEG.getHeight()/2);
		// previewMatrix mirrors for camera 1 only, then turns by minus the sum of rotationDegrees
		// and orientation around the centre. For example, 90 and 90 give -180.
		Picture.rotatedBitmap = Bitmap.createBitmap(Picture.bmpFromJPEG, 0, 0, Picture.bmpFromJPEG.getWidth(), Picture.bmpFromJPEG.getHeight(), Picture.previewMatrix, true);
		
		try {
			// The save angle is twice the same sum, so 90 and 90 give 360.
			int degree = (CameraController.rotationDegrees[CameraController.currentCameraId] + CameraController.orientation[CameraController.currentCameraId]) * 2;
			Picture.saveMatrix = new Matrix();
			// For cameras above id 0, the raw JPEG is written to a temporary file in "Cool Camera"
			// on external storage so ExifInterface can read its orientation tag. The file is
			// deleted afterwards.
			if(CameraController.currentCameraId > 0) {
				String folderPath = Environment.getExternalStorageDirectory().getAbsolutePath()+"/Cool Camera";
				File folder = new File(folderPath);
				folder.mkdirs();
				File file = new File(folder, System.currentTimeMillis()+".jpg");
				Picture.filePath = file.getPath();
				FileOutputStream fos = new FileOutputStream(file);
				fos.write(imageData);
				fos.close();
				ExifInterface exif = new ExifInterface(Picture.filePath);
				String exif_orientation = exif.getAttribute(ExifInterface.TAG_ORIENTATION);
				// A missing tag or a value of "1" subtracts the orientation once, turning the 360
				// from the example into 270.
				if(exif_orientation == null || exif_orientation.equals("1"))
					degree -= CameraController.orientation[CameraController.currentCameraId];
				file.delete();
			}
			Picture.saveMatrix.setRotate(degree, 0,0);				
		} catch (IOException e) {
			// The error is only shown as a toast. saveMatrix then stays unrotated, and saving
			// below still runs.
			MainUi.showToast("Error: "+e.getMessage());
		}
		
		Picture.saveProcessedPicture();
		// bmpFromJPEG is recycled only after saveProcessedPicture returns.
		Picture.bmpFromJPEG.recycle();
		// The buffers are rebuilt and CameraView.initialize is set before the new buffer goes to
		// the camera and the preview restarts.
		MainUi.cameraView.releaseBuffers();
		MainUi.cameraView.initializeBuffers();
		CameraView.initialize = true;
		CameraController.mCamera.setPreviewCallbackWithBuffer(MainUi.cameraView);
		CameraController.mCamera.addCallbackBuffer(MainUi.cameraView.previewBuffer);
		CameraController.mCamera.startPreview();
		// takingPicture is cleared last, once the preview is running again.
		SoundManager.restoreSystemVolume();
		Picture.takingPicture = false;
	}
}
