/*
 * Opens an Android camera and keeps, for each camera id, the supported scene, color, flash,
 * white-balance, preview and picture-size lists, along with the chosen index into each, as static
 * state shared with the rest of the app. initCamera must run first: it opens the camera, fills
 * those lists through the update methods and applies the stored choices in one parameter update.
 * The next* methods advance a choice modulo its list size and call the matching set* method. The
 * set* methods retry up to five times, stepping to the following entry after each failure.
 * Preview-size and camera switching stop the preview under a lock on the camera view before
 * changing it.
 */
package com.telrinex.coolcamera;

import android.app.AlertDialog;
import android.hardware.Camera;
import android.util.DisplayMetrics;
import android.util.Log;

import telrinex.coolcamerafree.R;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

/**
 * 
 * Controls camera settings and functionalities.
 *
 */
public final class CameraController {
	/**
	 * The single open camera; it is null when opening fails, and the other methods use it without
	 * checking.
	 */
	public static Camera mCamera;
	// This will hold all available scenes.
	public static List[] sceneModes = new List[3];
	/**
	 * Like the other per-camera arrays here, it is indexed by currentCameraId and has three slots,
	 * so ids 0 to 2 can be held; a list slot stays null until its update method first queries the
	 * camera.
	 */
	public static List[] colorEffects = new List[3];
	/**
	 * Indices into the matching list for the current camera; they start at 0 and are kept in range
	 * only by the modulo steps in the next* and set* methods.
	 */
	public static int[] currentSceneIndex = new int[3];
	public static int[] currentColorEffect = new int[3];
	public static List[] flashModes = new List[3];
	public static List[] whiteBalance = new List[3];
	public static int[] currentWhiteBalance = new int[3];
	public static int[] currentFlashMode = new int[3];
	public static List[] previewSizes = new List[3];
	public static List[] pictureSizes = new List[3];
	public static int[] currentPreviewSizeIndex = new int[3];
	public static int[] currentPictureSizeIndex = new int[3];
	public static int currentCameraId = 0;
	/**
	 * orientation holds the sensor orientation read in initCamera, forced to 0 for camera 0.
	 */
	public static int[] rotationDegrees = new int[3], rotateMirrorMode = new int[3], orientation = new int[3];
	/**
	 * Read to decide whether first-time defaults apply: orientation, smallest preview size,
	 * picture size closest to 640 wide, and the orientation prompt. This class only reads it.
	 */
	public static boolean[] cameraInitialized = new boolean[3];
	/**
	 * Stays 1 when the multi-camera API can't be reached; nextCamera cycles ids modulo this.
	 */
	public static int numberOfCameras = 1;

	// Opens the camera and initializes its settings.
	public static void initCamera() {
		Log.v("coolcamera", "initCamera");
		try {
			MainUi.enableView(MainUi.cameraBtn);		
			// Camera.getNumberOfCameras and Camera.CameraInfo are looked up by reflection, so the
			// code still loads where they are absent; any failure lands in the outer catch and
			// leaves mCamera null for the fallback below.
			Class classType = Class.forName("android.hardware.Camera");
			Method getNumberOfCameras = classType.getMethod("getNumberOfCameras");
			if (getNumberOfCameras != null)
				numberOfCameras = (Integer) getNumberOfCameras.invoke(null, null);
			Class cameraInfoClass = Class.forName("android.hardware.Camera$CameraInfo");
			Object cameraInfo = cameraInfoClass != null ? cameraInfoClass.newInstance() : null;
			Field oriField = cameraInfo != null ? cameraInfo.getClass().getField("orientation") : null;
			
			Method getCameraInfo = classType.getMethod("getCameraInfo", int.class, cameraInfoClass);
			if (getCameraInfo != null && cameraInfoClass != null && oriField != null) {
				getCameraInfo.invoke(null, currentCameraId, cameraInfo);
				// The sensor orientation is read only on the first open of this id, so a value
				// already stored for it is kept on reopening.
				if (!cameraInitialized[currentCameraId])
					orientation[currentCameraId] = oriField.getInt(cameraInfo);
				if (currentCameraId == 0)
					orientation[currentCameraId] = 0; // We zero orientation for first camera.
			
				try {
					Method openMethod = classType.getMethod("open", int.class);
					if (openMethod != null)
						mCamera = (Camera) openMethod.invoke(mCamera, currentCameraId);
					
					// The orientation prompt appears only for a secondary camera opened for the
					// first time.
					if (currentCameraId > 0 && !cameraInitialized[currentCameraId]) { // Prompts user to set the preview orientation.
						AlertDialog alert = new AlertDialog.Builder(MainActivity.getInstance()).create();
						alert.setTitle("Orientation");
						alert.setMessage("You can rotate and mirror preview in 8 conditions with rotate button. " +
								"Click on it 1-8 times to see the right preview orientation.");
						alert.setButton("OK", new CancelClickListener());
						alert.setIcon(R.drawable.icon);	
						alert.show();
					}
				} catch (Exception e1) {
					mCamera = null;
					Log.e("coolcamera", "Camera failed to open: " + e1.getLocalizedMessage());
				}
			}
		}
		catch (Exception e) {
			Log.e("coolcamera", e.getLocalizedMessage());
			mCamera = null;
		}
		// Reached when reflection failed or open(int) threw. The plain open() takes the default
		// camera, so the id, count and orientation are reset to 0, 1 and 0, and the camera-switch
		// button is disabled.
		if (mCamera == null) {
			Log.v("coolcamera", "Try using the pre-Gingerbread APIs to open the camera.");
			MainUi.disableView(MainUi.cameraBtn);
			try{
				mCamera = Camera.open();
				Log.v("coolcamera", "Succeded to open the camera.");
				currentCameraId = 0;
				numberOfCameras = 1;
				orientation[currentCameraId] = 0;
			}
			catch(Exception e) {
				Log.v("coolcamera", "Could not initialize the Camera" + e);
				// If even this fails, an alert whose button and dismissal use exit listeners is
				// shown and no setup follows.
				AlertDialog alert = new AlertDialog.Builder(MainActivity.getInstance()).create();
				alert.setTitle("Camera Failed");
				alert.setMessage("If problem persists, try restarting phone.");
				alert.setButton("Exit", new ExitClickListener());
				alert.setOnDismissListener(new ExitDismissListener());
				alert.setIcon(R.drawable.icon);	
				alert.show();
				return; // no camera to set up; the dialog ends the app
			}
		}
		
		// Frames are delivered only into buffers handed over with addCallbackBuffer, which
		// nextPreviewSize does after restarting the preview.
		mCamera.setPreviewCallbackWithBuffer(MainUi.cameraView);
		
		DisplayMetrics dm = new DisplayMetrics();
		MainActivity.getInstance().getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Preview sizes are pruned to the screen size first. Each of the other lists is queried
		// once per camera and decides whether its button is enabled.
		setAvailablePreviewSizes(dm.widthPixels, dm.heightPixels);
		updatePictureSizes();
		updateColorEffects();
		updateSceneModes();
		updateFlashModes();
		updateWhiteBalance();

		try {
			// All stored choices go into one setParameters call, so if the camera rejects any one
			// of them the whole batch is dropped and only logged.
			Camera.Parameters cp = mCamera.getParameters();

			// A list is null when the camera reports no support, and then that setting is left as
			// the camera has it.
			if (pictureSizes[currentCameraId] != null)
				cp.setPictureSize(((Camera.Size) pictureSizes[currentCameraId].get(currentPictureSizeIndex[currentCameraId])).width, ((Camera.Size) pictureSizes[currentCameraId].get(currentPictureSizeIndex[currentCameraId])).height);
			if (colorEffects[currentCameraId] != null)
				cp.setColorEffect((String) colorEffects[currentCameraId].get(currentColorEffect[currentCameraId]));
			if (sceneModes[currentCameraId] != null)
				cp.setSceneMode((String) sceneModes[currentCameraId].get(currentSceneIndex[currentCameraId]));
			if (flashModes[currentCameraId] != null)
				cp.setFlashMode((String) flashModes[currentCameraId].get(currentFlashMode[currentCameraId]));
			if (whiteBalance[currentCameraId] != null)
				cp.setWhiteBalance((String) whiteBalance[currentCameraId].get(currentWhiteBalance[currentCameraId]));

			mCamera.setParameters(cp);
		} catch (Exception e) {
			Log.e("coolcamera", "setParameters failed." + e.getLocalizedMessage());
		}
	}

	 /**
	  * Applies scene mode i and stores it as the current index. On failure the index moves to the
	  * next entry modulo the list size and is tried again, up to five attempts; e.g. with four
	  * modes and i = 3 failing, mode 0 is tried next. After the loop a toast names the mode the
	  * index ends on, whether or not it was applied.
	  */
	 public synchronized static void setSceneMode(int i)
     {
             for (int c = 0; c < 5;)
             try {
                     currentSceneIndex[currentCameraId] = i;

                     Camera.Parameters cp = mCamera.getParameters();
                     cp.setSceneMode((String) sceneModes[currentCameraId].get(currentSceneIndex[currentCameraId]));
                     mCamera.setParameters(cp);
                     MainUi.showToast("Color effect: " + sceneModes[currentCameraId].get(currentSceneIndex[currentCameraId]));
                     // Setting c to 5 ends the loop after the first success.
                     c = 5;
             } catch (Exception e) {
                     c++;
                     i = currentSceneIndex[currentCameraId] = ++currentSceneIndex[currentCameraId] % sceneModes[currentCameraId].size();
                     Log.e("coolcamera", "nextSceneMode fails: " + e);
             }

             MainUi.showToast("Scene mode: " + sceneModes[currentCameraId].get(currentSceneIndex[currentCameraId]));
     }
	
	/**
	 * Fetches the supported preview sizes once per camera, then prunes the cached list in place
	 * and applies the selected size. With fewer than two sizes the preview-size button is disabled
	 * and the method returns without pruning or applying.
	 */
	public synchronized static void setAvailablePreviewSizes(int dispWidth, int dispHeight)
	{
		try {
			if (previewSizes[currentCameraId] == null)
				previewSizes[currentCameraId] = mCamera.getParameters().getSupportedPreviewSizes();
			
			// Do not show preview size button if there is less than two choises.
			if (previewSizes == null || previewSizes[currentCameraId].size() < 2) {
				MainUi.disableView(MainUi.previewSizeBtn);
				return;
			}
			else
				MainUi.enableView(MainUi.previewSizeBtn);
			// Sizes wider or taller than the given dimensions are removed; position steps back
			// after each removal so the entry moved into that slot is still checked.
			for (int position = 0; position < previewSizes[currentCameraId].size(); position++) {
				if (((Camera.Size) previewSizes[currentCameraId].get(position)).width > dispWidth || ((Camera.Size) previewSizes[currentCameraId].get(position)).height > dispHeight) {
					previewSizes[currentCameraId].remove(position);
					position--;
				}
				else {
					// Among sizes of equal height only the narrowest remains. With 800×480 and
					// 640×480, 800/480 − 4/3 ≈ 0.33 exceeds 640/480 − 4/3 = 0, so 800×480 is
					// removed. Comparing an entry with itself removes nothing, because neither
					// test holds.
					for (int position2 = 0; position2 < previewSizes[currentCameraId].size(); position2++) {
						if (((Camera.Size) previewSizes[currentCameraId].get(position)).height == ((Camera.Size) previewSizes[currentCameraId].get(position2)).height) {
							double ratio1 = ((Camera.Size) previewSizes[currentCameraId].get(position)).width / (float) ((Camera.Size) previewSizes[currentCameraId].get(position)).height - 4. / 3.;
							double ratio2 = ((Camera.Size) previewSizes[currentCameraId].get(position2)).width / (float) ((Camera.Size) previewSizes[currentCameraId].get(position2)).height - 4. / 3.;
							if (ratio1 > ratio2) {
								previewSizes[currentCameraId].remove(position);
								position--;
								// Once the outer entry is removed its inner scan ends, and the
								// outer loop revisits the slot.
								break;
							} else if (((Camera.Size) previewSizes[currentCameraId].get(position)).width < ((Camera.Size) previewSizes[currentCameraId].get(position2)).width) {
								previewSizes[currentCameraId].remove(position2);
								// Later entries shift down one place, and so does position if it
								// came after the removed one.
								if (position2 < position)
									position--;
								position2--;
							}
						}
					}
				}
			}
			// On a camera's first setup the narrowest remaining size is selected, counting only
			// widths under 1000; if none is that narrow, the stored index keeps its earlier value.
			if (!cameraInitialized[currentCameraId]) {
				int smallestX = 1000;
				for (int c = 0; c < previewSizes[currentCameraId].size(); c++) {
					if (((Camera.Size) previewSizes[currentCameraId].get(c)).width < smallestX) {
						smallestX = ((Camera.Size) previewSizes[currentCameraId].get(c)).width;
						currentPreviewSizeIndex[currentCameraId] = c;
					}
				}
			}
		} catch (Exception e) { Log.e("coolcamera", "setAvailablePreviewSizes fails: " + e); }
		// Runs even after a failure above and applies whatever size the stored index points at;
		// any exception here is only logged.
		try {
			Camera.Parameters cp = mCamera.getParameters();
			cp.setPreviewSize(((Camera.Size) previewSizes[currentCameraId].get(currentPreviewSizeIndex[currentCameraId])).width, ((Camera.Size) previewSizes[currentCameraId].get(currentPreviewSizeIndex[currentCameraId])).height);
			mCamera.setParameters(cp);
		} catch (Exception e) {
			Log.e("coolcamera", "setParameters failed." + e.getLocalizedMessage());
		}
	}
	
	/**
	 * Passes an index already reduced modulo the list size, so setSceneMode receives a valid
	 * position.
	 */
	public static void nextSceneMode() {
		setSceneMode((currentSceneIndex[currentCameraId] + 1) % sceneModes[currentCameraId].size());
	}
	
	/**
	 * Same retry pattern as setSceneMode: up to five attempts, moving to the next effect after
	 * each failure, with no toast of its own.
	 */
	public synchronized static void setColorEffect(int i)
	{
		for (int c = 0; c < 5;)
		try {
			currentColorEffect[currentCameraId] = i;

			Camera.Parameters cp = mCamera.getParameters();
			cp.setColorEffect((String) colorEffects[currentCameraId].get(currentColorEffect[currentCameraId]));
			mCamera.setParameters(cp);
			c = 5;
		} catch (Exception e) {
			c++;
			i = currentColorEffect[currentCameraId] = ++currentColorEffect[currentCameraId] % colorEffects[currentCameraId].size();
			Log.e("coolcamera", "setColorEffect fails: " + e);
		}
	}
	
	/**
	 * The stored index is raised before it is reduced: with three effects and index 2 it becomes
	 * 3, and setColorEffect(0) stores 0. The toast then reads the index setColorEffect left.
	 */
	public static void nextColorEffect() {
		currentColorEffect[currentCameraId] += 1;
		setColorEffect(currentColorEffect[currentCameraId] % colorEffects[currentCameraId].size());
		MainUi.showToast("Color effect: " + colorEffects[currentCameraId].get(currentColorEffect[currentCameraId]));
	}
	
	/**
	 * Same five-attempt pattern, for flash modes.
	 */
	public synchronized static void setFlashMode(int i)
	{
		for (int c = 0; c < 5;)
		try {
			currentFlashMode[currentCameraId] = i;

			Camera.Parameters cp = mCamera.getParameters();
			cp.setFlashMode((String) flashModes[currentCameraId].get(currentFlashMode[currentCameraId]));
			mCamera.setParameters(cp);
			c = 5;
		} catch (Exception e) {
			c++;
			i = currentFlashMode[currentCameraId] = ++currentFlashMode[currentCameraId] % flashModes[currentCameraId].size();
			Log.e("coolcamera", "setFlashMode fails: " + e);
		}
	}
	
	/**
	 * Same increment-then-reduce step as nextColorEffect.
	 */
	public static void nextFlashMode() {
		if (flashModes != null) {
			currentFlashMode[currentCameraId] += 1;
			setFlashMode(currentFlashMode[currentCameraId] % flashModes[currentCameraId].size());
			MainUi.showToast("Flash mode " + flashModes[currentCameraId].get(currentFlashMode[currentCameraId]));
		}
	}
	
	/**
	 * Same five-attempt pattern, for white balance.
	 */
	public synchronized static void setWhiteBalance(int i)
	{
		for (int c = 0; c < 5;)
		try {
			currentWhiteBalance[currentCameraId] = i;

			Camera.Parameters cp = mCamera.getParameters();
			cp.setWhiteBalance((String) whiteBalance[currentCameraId].get(currentWhiteBalance[currentCameraId]));
			mCamera.setParameters(cp);
			c = 5;
		} catch (Exception e) {
			c++;
			i = currentWhiteBalance[currentCameraId] = ++currentWhiteBalance[currentCameraId] % whiteBalance[currentCameraId].size();
			Log.e("coolcamera", "setwhiteBalance[currentCameraId] fails: " + e);
		}
	}
	
	/**
	 * Same increment-then-reduce step as nextColorEffect.
	 */
	public static void nextWhiteBalance() {
		currentWhiteBalance[currentCameraId] += 1;
		setWhiteBalance(currentWhiteBalance[currentCameraId] % whiteBalance[currentCameraId].size());
		MainUi.showToast("White balance: " + whiteBalance[currentCameraId].get(currentWhiteBalance[currentCameraId]));
	}

	/**
	 * Restarts the preview at the next supported size and retries the whole sequence up to five
	 * times. It holds the camera view's lock, the same one nextCamera takes, so a camera switch
	 * can't interleave.
	 */
	public static void nextPreviewSize() {
    	for (int c = 0; c < 5;)
        try {
            synchronized(MainUi.cameraView) {
                    MainUi.cameraView.stopCamera();
                    long time = System.currentTimeMillis();
                    // Waits for frame processing to finish, polling every 20 ms and giving up
                    // after one second so a stuck flag can't block the switch.
                    while (ViewBase.processing) {
                            if ((System.currentTimeMillis() - time) >= 1000)
                                    break;
                            try { Thread.sleep(20); } catch (InterruptedException e) { e.printStackTrace(); }
                    }
                    ViewBase.previewStarted = true;
                    MainUi.cameraView.attachSurface();
                    mCamera.setPreviewDisplay(MainUi.fakeViewForCameraPreview.getHolder());
                    // Here sizes are pruned against the drawing surface rather than the screen,
                    // before the index advances (e.g. from 2 of 3 back to 0).
                    setAvailablePreviewSizes(MainUi.cameraView.getSurfaceWidth(), MainUi.cameraView.getSurfaceHeight());
                    Camera.Parameters cp = mCamera.getParameters();
                    currentPreviewSizeIndex[currentCameraId] = (currentPreviewSizeIndex[currentCameraId] + 1) % previewSizes[currentCameraId].size();
                    cp.setPreviewSize(((Camera.Size) previewSizes[currentCameraId].get(currentPreviewSizeIndex[currentCameraId])).width, ((Camera.Size) previewSizes[currentCameraId].get(currentPreviewSizeIndex[currentCameraId])).height);
                    mCamera.setParameters(cp);
                    CameraView.initialize = true;
                    mCamera.startPreview();
                // After startPreview a fresh buffer is handed to the camera, and the view runs on
                // a new thread to consume frames.
                MainUi.cameraView.initializeBuffers();
                mCamera.addCallbackBuffer(MainUi.cameraView.previewBuffer);
                new Thread(MainUi.cameraView).start();
                    c = 5;
            }
    } catch (Exception e) {
            c++;
            Log.e("coolcamera", "nextPreviewSize fails: " + e);
    }
    // The toast reports the size at the stored index whether or not the attempts succeeded.
    MainUi.showToast("Preview quality: " + ((Camera.Size)CameraController.previewSizes[CameraController.currentCameraId].get(currentPreviewSizeIndex[CameraController.currentCameraId])).width + "\u00D7" + ((Camera.Size)CameraController.previewSizes[CameraController.currentCameraId].get(currentPreviewSizeIndex[CameraController.currentCameraId])).height);
	}
	
	/**
	 * Each update method queries the supported values only while the cached list is null, so later
	 * calls reuse the list. The button is enabled only with at least two choices, and a null list
	 * (setting unsupported) disables it.
	 */
	public synchronized static void updateSceneModes() {
		if (sceneModes[currentCameraId] == null)
			sceneModes[currentCameraId] = mCamera.getParameters().getSupportedSceneModes();
		
		if (sceneModes[currentCameraId] != null && sceneModes[currentCameraId].size() >= 2)
			MainUi.enableView(MainUi.sceneModeBtn);
		else
			MainUi.disableView(MainUi.sceneModeBtn);
	}

	public synchronized static void updateColorEffects() {
		if (colorEffects[currentCameraId] == null)
			colorEffects[currentCameraId] = mCamera.getParameters().getSupportedColorEffects();
		
		if (colorEffects[currentCameraId] != null && colorEffects[currentCameraId].size() >= 2)
			MainUi.enableView(MainUi.colorBtn);
		else
			MainUi.disableView(MainUi.colorBtn);
	}
	
	public synchronized static void updateWhiteBalance() {
		if (whiteBalance[currentCameraId] == null)
			whiteBalance[currentCameraId] = mCamera.getParameters().getSupportedWhiteBalance();
		
		if (whiteBalance[currentCameraId] != null && whiteBalance[currentCameraId].size() >= 2)
			MainUi.enableView(MainUi.whiteBtn);
		else
			MainUi.disableView(MainUi.whiteBtn);
	}
	
	public synchronized static void updateFlashModes() {
		if (flashModes[currentCameraId] == null)
			flashModes[currentCameraId] = mCamera.getParameters().getSupportedFlashModes();
		
		if (flashModes[currentCameraId] != null && flashModes[currentCameraId].size() >= 2)
			MainUi.enableView(MainUi.flashBtn);
		else
			MainUi.disableView(MainUi.flashBtn);
	}
	
    /**
     * Keeps picture sizes 600 to 1700 pixels wide with width/height at most 1.4, removing the
     * others from the cached list in place. On a camera's first setup it selects the width closest
     * to 640. From 2048×1536, 1280×960, 640×480 and 800×480, only 1280×960 and 640×480 stay, and
     * 640×480 (difference 0) is chosen. A stored index stays valid because later removals only
     * shift entries after it.
     */
    public synchronized static void updatePictureSizes()
    {
    	if (pictureSizes[currentCameraId] == null)
    		pictureSizes[currentCameraId] = mCamera.getParameters().getSupportedPictureSizes();
        
        int differenceX, leastDifference = 10000;
        for (int position = 0; position < pictureSizes[currentCameraId].size(); position++)
        {
                if (((Camera.Size) pictureSizes[currentCameraId].get(position)).width > 1700 /* Maximum width */ || ((Camera.Size) pictureSizes[currentCameraId].get(position)).width < 600 /* Minimum width */ || (float) ((Camera.Size) pictureSizes[currentCameraId].get(position)).width / (float) ((Camera.Size) pictureSizes[currentCameraId].get(position)).height > 1.4 /* Maximum aspect ratio */)
                {
                        pictureSizes[currentCameraId].remove(position);
                        position--;
                }
                else
                {
                        differenceX = Math.abs(((Camera.Size) pictureSizes[currentCameraId].get(position)).width - 640);
                        if (differenceX < leastDifference)
                        {
                                leastDifference = Math.abs(((Camera.Size) pictureSizes[currentCameraId].get(position)).width - 640);
                                if (!cameraInitialized[currentCameraId])
                                {
                                        currentPictureSizeIndex[currentCameraId] = position;
                                        // For camera 0 the chosen size is also copied into
                                        // Picture's width and height.
                                        if (currentCameraId == 0)
                                        {
                                                Picture.picture_width = ((Camera.Size) pictureSizes[0].get(position)).width;
                                                Picture.picture_height = ((Camera.Size) pictureSizes[0].get(position)).height;
                                        }
                                }
                        }
                }
        }
        // Until camera 0 is set up, Picture's width and height arrays are rebuilt from camera 0's
        // filtered list.
        if (!cameraInitialized[0]) {
            Picture.pictureWidths = new int[pictureSizes[0].size()];
            Picture.pictureHeights = new int[pictureSizes[0].size()];
            for (int c = 0; c < pictureSizes[0].size(); c++) {
                    Picture.pictureWidths[c] = ((Camera.Size) pictureSizes[0].get(c)).width;
                    Picture.pictureHeights[c] = ((Camera.Size) pictureSizes[0].get(c)).height;
            }
        }
    }

	/**
	 * Stops the camera and moves to the next id under the camera view's lock, wrapping to 0, e.g.
	 * 0→1→0 with two cameras; on failure the id falls back to 0.
	 */
	public static void nextCamera() {
        synchronized(MainUi.cameraView) {
                try {
                        MainUi.cameraView.stopCamera();
                        currentCameraId = ++currentCameraId % numberOfCameras;
                        ViewBase.previewStarted = false;
                        MainUi.cameraView.attachSurface();
                } catch (Exception e) {
                		Log.e("coolcamera", "nextCamera fails: " + e);
                        e.printStackTrace();
                        currentCameraId = 0;
                }
        }
	}
	
	/**
	 * Both getters read the selected preview size and need initCamera to have filled the current
	 * camera's list.
	 */
	public static int getPreviewWidth() {
		return ((Camera.Size) previewSizes[currentCameraId].get(currentPreviewSizeIndex[currentCameraId])).width;
	}
	
	public static int getPreviewHeight() {
		return ((Camera.Size) previewSizes[currentCameraId].get(currentPreviewSizeIndex[currentCameraId])).height;
	}
}
