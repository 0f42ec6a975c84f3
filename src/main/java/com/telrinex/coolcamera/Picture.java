/*
 * Takes, processes and saves pictures through static state shared with CameraView and
 * MainActivity. takePicture picks one of three routes: saving the processed preview frame (camera
 * id above 0), starting autofocus, or taking a full-size picture through a callback.
 * saveProcessedPicture and saveImage run the effect over a bitmap, write a JPEG and trigger a
 * media scan, which broadcastMediaScan limits to one every six seconds. The takingPicture and
 * autoFocusing flags keep captures from overlapping.
 */
package com.telrinex.coolcamera;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import com.telrinex.coolcamera.prefs.AppPreferences;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Every member is static, so the class serves as shared state and helpers rather than as a screen.
 */
public class Picture extends Activity {
	
	public static final int SELECT_PICTURE = 1;
	
	public static Bitmap rotatedBitmap;

	public static Bitmap processedBitmap;

	static Matrix previewMatrix;

	static Matrix saveMatrix;

	public static Bitmap selectedBitmap;

	public static int selectedBitmapRotationDegree = 0;

	public static Bitmap bmpFromJPEG;
	
	public static int pictureWidths[];

	public static int[] pictureHeights;
	
	public static boolean takingPicture = false;

	public static boolean autoFocusing = false;

	public static String filePath = null;
	public static String selectedImagePath;

	public static long mediaScannerRunTime;

	public static boolean showOriginal = false;

	public static boolean useAutoFocus = true;

	/**
	 * Target picture size, also used as the downsampling threshold when a gallery image is loaded.
	 */
	public static int picture_width = 640;

	public static int picture_height = 480;
	
	private static Camera.PictureCallback pictureCallback = new PictureTakenCallback();

	private static Camera.AutoFocusCallback autoFocusCallback = new AutoFocusListener();

	public static void takePicture() {
		Log.v(MainActivity.TAG,"takePicture");
		try{
			// A capture or focus still in progress makes further calls return without doing
			// anything.
			if (takingPicture || autoFocusing) {
				return;
			}
			synchronized (CameraView.class) {
				takingPicture = true;
				// Camera ids above 0 save the current processed preview frame after the shutter
				// sound and a one-second pause. Any other camera focuses first or takes a full
				// picture through a callback.
				if (CameraController.currentCameraId > 0) {
					AppPreferences.capture_from_preview = true;
					SoundManager.playSound(SoundManager.SHUTTER);
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					saveProcessedPicture();
					AppPreferences.capture_from_preview = false;
					takingPicture = false;
				} else {
					if (useAutoFocus) {
						autoFocusing = true;
						// takingPicture is cleared while focusing. From here, only autoFocusing
						// blocks another capture.
						takingPicture = false;
						CameraController.mCamera.autoFocus(autoFocusCallback);
					} else {
						takeRawPicture();
					}
				}
				
			}
		} catch (Exception e){
			// A failed start leaves the shutter free for the next try.
			takingPicture = false;
			autoFocusing = false;
		}
	}

	/**
	 * Saves the gallery-selected image with the current effect. Without a file name, the name is
	 * the current date and time.
	 */
	public static  void saveImage(String fileName) {
		try {
			Log.v(MainActivity.TAG,"BitmapFactory.decodeByteArray");
			
			File file = new File(AppPreferences.save_pics_in_cool_camera_folder ? Environment.getExternalStorageDirectory().getAbsolutePath() + "/Cool Camera" : Environment.getExternalStorageDirectory().getAbsolutePath() + "/DCIM/Camera");
					
			file.mkdirs();
			file = new File(file, fileName == null ? new SimpleDateFormat(
					"yyyy-MM-dd HH.mm.ss").format(new Date()) + ".jpg" : fileName + ".jpg");
			filePath = file.getPath();
			FileOutputStream out = new FileOutputStream(
					file);
			Log.v(MainActivity.TAG, selectedBitmap.getWidth() +" "+ selectedBitmap.getHeight());
			// A mutable copy is processed, because processBitmap recycles its input, and
			// selectedBitmap must stay usable for preview.
			Bitmap bitmap = selectedBitmap.copy(Bitmap.Config.ARGB_8888, true);
			
			MainUi.cameraView.processBitmap(bitmap,bitmap.getWidth(),bitmap.getHeight()).compress(
					Bitmap.CompressFormat.JPEG, 70, out);
			
			MainUi.enableView(MainUi.galleryBtn);
			out.close();
			MainUi.showToast("Image saved.");
			broadcastMediaScan();
			Log.v(MainActivity.TAG, "saved. ");
		} catch (Exception e) {
			Log.v(MainActivity.TAG, "Saving picture failed. " + e.getMessage());
			MainUi.showToast("Saving picture failed. " + e.getMessage());
		}
	}

	
	public static void saveProcessedPicture() {
		// generate file name with time stamp
		try {
			Log.v(MainActivity.TAG, "BitmapFactory.decodeByteArray");
			 
			File file = new File(AppPreferences.save_pics_in_cool_camera_folder ? Environment
					.getExternalStorageDirectory().getAbsolutePath()
					+ "/Cool Camera"
					: Environment.getExternalStorageDirectory()
							.getAbsolutePath() + "/DCIM/Camera");

			file.mkdirs();
			file = new File(file, new SimpleDateFormat("yyyy-MM-dd HH.mm.ss")
					.format(new Date()) + ".jpg");
			filePath = file.getPath();
			FileOutputStream f = new FileOutputStream(file);
			// Forces the native side to re-initialise on the next frame, since the saved image can
			// differ in size from the preview.
			CameraView.initialize = true;
			// A preview capture reuses the bitmap already processed by the view. Otherwise the
			// rotated camera picture is processed here.
			if (AppPreferences.capture_from_preview) {
				processedBitmap = MainUi.cameraView.processedBitmap;
			} else {
				processedBitmap = MainUi.cameraView.processBitmap(rotatedBitmap, rotatedBitmap.getWidth(),
						rotatedBitmap.getHeight());
			}
			Bitmap tempBitmap;
			// saveMatrix is applied on save. Both bitmaps are recycled after writing.
			tempBitmap = Bitmap.createBitmap(processedBitmap, 0, 0,
					processedBitmap.getWidth(), processedBitmap.getHeight(),
					saveMatrix, true);
			tempBitmap.compress(Bitmap.CompressFormat.JPEG, 70, f);
			MainUi.enableView(MainUi.galleryBtn);
			f.close();
			processedBitmap.recycle();
			tempBitmap.recycle();
			MainActivity.getInstance().sendBroadcast(
					new Intent(
							Intent.ACTION_MEDIA_MOUNTED,
							Uri.parse("file://"
									+ Environment.getExternalStorageDirectory())));
			MainUi.showToast("Image saved.");
			broadcastMediaScan();
			Log.v(MainActivity.TAG, "Picture taken. ");
		} catch (Exception e) {

			Log.v(MainActivity.TAG, "Picture taking failed. " + e.getMessage());
			MainUi.showToast("Picture taking failed. " + e.getMessage());
		}
	}
	
	public static Matrix createRotationMatrix() {
		Matrix m = new Matrix();
		// Rotates by selectedBitmapRotationDegree around the origin.
		m.setRotate(selectedBitmapRotationDegree);
		return m;
	}

	static void takeRawPicture() {
		try {
			SoundManager.playSound(SoundManager.SHUTTER);
			// Preview buffers are released and the system volume is muted before capturing. The
			// picture callback continues the save. On failure the volume is restored and the
			// shutter is freed.
			CameraController.mCamera.setPreviewCallback(MainUi.cameraView);
			MainUi.cameraView.releaseBuffers();
			SoundManager.muteSystemVolume();
			System.gc();
			CameraController.mCamera.takePicture(null, null, pictureCallback);
		} catch (Exception e) {
			takingPicture = false;
			SoundManager.restoreSystemVolume();
			MainUi.showToast("Failed, If problem persists, try restarting phone.");
		}
	}
	
	/**
	 * While true, further scan requests are dropped. A scheduled thread is still due to run the
	 * scan.
	 */
	static boolean mediaScanPending = false;

	private static void broadcastMediaScan() {
		if (mediaScanPending) {
			return;
		}
		// Broadcasts right away if the last scan was more than six seconds ago. Otherwise a thread
		// is started for it. Example: a save 3 s after the last scan starts the thread, and a save
		// 4 s after the last scan is dropped while that thread is pending.
		if (System.currentTimeMillis() - mediaScannerRunTime > 6000) {
			MainActivity.getInstance().sendBroadcast(
					new Intent(
							Intent.ACTION_MEDIA_MOUNTED,
							Uri.parse("file://"
									+ Environment.getExternalStorageDirectory())));
			mediaScannerRunTime = System.currentTimeMillis();
		} else {
			mediaScanPending = true;
			MediaScanThread thread = new MediaScanThread();
			thread.start();
		}
	}

	
}
