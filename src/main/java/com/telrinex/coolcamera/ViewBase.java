package com.telrinex.coolcamera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.telrinex.coolcamera.prefs.AppPreferences;

/**
 * This class is a abstract definition for every class that wants to receive
 * camera frames in form of byte arrays. These byte arrays are then passed to
 * the abstract processBytes() function.
 * 
 */
public abstract class ViewBase extends SurfaceView implements
		Camera.PreviewCallback, Runnable {

	/**
	 * Frames reach onPreviewFrame in previewBuffer and are copied into processBuffer under the
	 * lock on this view; notify() then wakes run(), which processes and draws them.
	 */
	public static final String TAG = "coolcamera";

	// the camera variables
	public static final int MODE_PICTURE = 0;
	public static final int MODE_CAMERA = 1;
	static public int mode = MODE_CAMERA;

	/**
	 * Static flags are shared by every instance. processing is true while run() works on a frame,
	 * and waitForFrame() polls it.
	 */
	static public boolean processing = false;
	static public boolean previewStarted = false;
	static public boolean allSurfaceCreated = false;
	static public boolean useOpengl = false;

	// current frame dimensions
	int frameWidth;
	int frameHeight;

	// the variable to store the currently processed frame
	public Bitmap processedBitmap;

	// the unprocessed picture the view last drew
	public Bitmap currentFrame;

	// the surface holder that can access the physical surface
	private SurfaceHolder surfaceHolder;

	// whether the thread that processes the images from the camera is running
	private boolean threadRunning;

	// the different buffers
	public byte[] previewBuffer;
	/**
	 * Always the same length as previewBuffer, so a whole frame fits in one arraycopy.
	 */
	private byte[] processBuffer;

	private int bufferSize;
	private int surfaceWidth;
	private int surfaceHeight;

	private ViewSurfaceCallback viewSurfaceCallback = new ViewSurfaceCallback();
	/**
	 * surface holder callback for the fakeViewForCameraPreview
	 */
	private PreviewSurfaceCallback previewSurfaceCallback = new PreviewSurfaceCallback();

	// define a constructor that supports xml inflation
	// which is used to create this class from a xml file
	public ViewBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Places this surface above the other SurfaceView in the window, which receives the raw
		// camera preview.
		setZOrderMediaOverlay(true);
	}

	/**
	 * The abstract process frame method is called for each processed frame
	 * with a byte array containing the pixel data.
	 * 
	 * @param data
	 *            the byte array that holds the most recent frame pixels
	 * @param frameWidth
	 *            the width of the frame
	 * @param frameHeight
	 *            the height of the frame
	 */
	abstract protected Bitmap processBytes(byte[] data, int frameWidth,
			int frameHeight);

	/**
	 * Processes a copy of the selected picture.
	 */
	abstract protected Bitmap processBitmap(Bitmap data, int frameWidth,
			int frameHeight);

	/**
	 * Create all of the necessary buffers
	 */
	public final void initializeBuffers() {
		// Sizes both buffers to hold one preview frame.
		Log.v(TAG, "initializeBuffers");
		// Any failure is only logged, and the buffers keep their previous size or stay null.
		try {
			// get the size of the resulting frame in pixels and the number of
			// bits per pixel
			bufferSize = CameraController.getPreviewWidth()
					* CameraController.getPreviewHeight()
					* ImageFormat.getBitsPerPixel(CameraController.mCamera
							.getParameters().getPreviewFormat()) / 8;
			// init the different buffers
			if (previewBuffer == null || previewBuffer.length != bufferSize) {
				// Both buffers are reallocated only when the frame size changes. For 640x480 at 12
				// bits per pixel, bufferSize is 640*480*12/8 = 460800 bytes.
				previewBuffer = new byte[bufferSize];
				processBuffer = new byte[bufferSize];
			}

		} catch (Exception e) {
			Log.v(TAG, "Unable to initializeBuffers");
		}
	}

	/**
	 * Start the preview with all of the buffers
	 */
	public final void startPreviewForSize(int newWidth, int newHeight) {

		// The first call after allSurfaceCreated is cleared only sets the flag. The preview starts
		// on a later call with the size that call passes.
		if (allSurfaceCreated == false) {
			allSurfaceCreated = true;
		} else {
			surfaceWidth = newWidth;
			surfaceHeight = newHeight;

			if (CameraController.mCamera == null) {
				// Camera not accessible.
				previewStarted = false;
			} else {
				previewStarted = true;
				CameraView.initialize=true;

				// setup the view into which the camera frames are drawn
				try {
					CameraController.mCamera
							.setPreviewDisplay(MainUi.fakeViewForCameraPreview
									.getHolder());
				} catch (Exception e) {
					Log.v(TAG,
							"Could not start the preview: "
									+ e.getLocalizedMessage());
					e.printStackTrace();
				}

				// run() returns at once if threadRunning is already set, so starting a thread on
				// every call does not add a second loop.
				new Thread(this).start();

				if (mode == MODE_CAMERA) {

					// configure and start the preview
					try {
						// Preview sizes are looked up only once for each camera id.
						if (CameraController.previewSizes[CameraController.currentCameraId] == null) {
							CameraController.setAvailablePreviewSizes(newWidth,
									newHeight);
						}
						initializeBuffers();
						// The one buffer is handed to the camera before the preview starts.
						// onPreviewFrame hands it back after every frame.
						CameraController.mCamera.addCallbackBuffer(previewBuffer);
						Log.v(TAG, "startPreview");
						CameraController.mCamera.startPreview();
					} catch (Exception e) {
						// Any failure while configuring the preview restarts the whole app.
						MainActivity.restartApp();
					}
				} else {
					// wait for the processing thread to start, then wait for
					// the frame
					try {
						// In picture mode no frames arrive, so this waits for run() to reach
						// wait() and then wakes it once to draw the selected picture.
						while (threadRunning == false) {
							Thread.sleep(100);
						}
						waitForFrame();
					} catch (Exception e) {
					}
				}
			}
		}
	}

	/**
	 * Release all of the allocated memory
	 */
	public final void releaseBuffers() {
		// Dropping both references lets the buffers be collected. initializeBuffers() allocates
		// them again.
		previewBuffer = null;
		processBuffer = null;

		System.gc();
	}

	/**
	 * This function configures the camera and attaches the surface to the
	 * surface holder
	 * 
	 * @return true if the surface was attached successfully false otherwise
	 */
	public final boolean attachSurface() {
		// Returns false if opening the camera or registering either surface callback throws.
		try {
			CameraController.initCamera();

			this.surfaceHolder = getHolder();
			this.surfaceHolder.addCallback(this.viewSurfaceCallback);
			MainUi.fakeViewForCameraPreview.getHolder().addCallback(
					this.previewSurfaceCallback);
			MainUi.fakeViewForCameraPreview.getHolder().setType(
					SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

			// Both surfaces already exist from an earlier attach, so the preview is started with
			// the stored size.
			if (allSurfaceCreated && !previewStarted) {
				startPreviewForSize(surfaceWidth, surfaceHeight);
			}

			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	public final void stopCamera() {
		if (CameraController.mCamera != null) {
			// Cleared first so the processing loop stops after its next wake-up.
			threadRunning = false;
			CameraController.cameraInitialized[CameraController.currentCameraId] = true;
			// The camera is released under the same lock as onPreviewFrame, so that method sees
			// either a working camera or null.
			synchronized (this) {
				CameraController.mCamera.stopPreview();
				CameraController.mCamera.setPreviewCallback(null);
				CameraController.mCamera.release();
				CameraController.mCamera = null;
				// Wakes the processing loop, which ends after this pass since threadRunning is cleared.
				notify();
			}
			processing = false;
			previewStarted = false;
		}

	}

	/**
	 * Wait until the currently processed frame is finished and the next frame
	 * is released
	 */
	public final void waitForFrame() {
		// Waits up to 1 second in 20 ms steps for the current frame to finish. wait() releases the
		// lock, so run() can finish meanwhile. notify() then wakes run() for another pass.
		synchronized (this) {
			// wait for a max of 1 seconds
			long time = System.currentTimeMillis();
			while (processing
					&& (System.currentTimeMillis() - time) < 1 * 1000) {
				try {
					wait(20);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			notify();
		}
	}

	/**
	 * Return the current surface width.
	 * 
	 * @return current surface width
	 */
	public final int getSurfaceWidth() {
		return surfaceWidth;
	}

	/**
	 * Return the current surface height.
	 * 
	 * @return current surface height
	 */
	public final int getSurfaceHeight() {
		return surfaceHeight;
	}

	/**
	 * Runs once per preview frame. Frames are dropped while a picture is being taken, in picture
	 * mode, or while a settings dialog is open. The buffer is still returned, so the preview keeps
	 * delivering frames.
	 */
	@Override
	public void onPreviewFrame(byte[] data, android.hardware.Camera camera) {
		synchronized (this) {
			if (CameraController.mCamera == null) {
				return;
			}
			if ((Picture.takingPicture) || mode == MODE_PICTURE
					|| AppPreferences.changingSettings) {
				CameraController.mCamera.addCallbackBuffer(previewBuffer);
				return;
			}
			if (processBuffer != null && previewBuffer != null
					&& data.length == this.bufferSize) {
				// The frame is copied so the camera can refill previewBuffer while run() processes
				// the copy.
				System.arraycopy(data, 0, processBuffer, 0, data.length);
				this.notify();
			} else {
				initializeBuffers();
			}

			try {
				CameraController.mCamera.addCallbackBuffer(previewBuffer);
			} catch (Exception e) {
				Log.v("coolcamera", "addCallbackBuffer failed!");
			}
		}

		// Frame rate Calculation
		if (System.currentTimeMillis() - lastFpsTime >= 1 * 1000) {
			// Shown once per second. frameCount is incremented in run(), once for each processed
			// frame.
			MainUi.frameRate.setText(frameCount + " fps ");
			frameCount = 0;
			lastFpsTime = System.currentTimeMillis();
		}

	}

	private long lastFpsTime = 0;
	private int frameCount = 0;
	private boolean frameReady = false;

	@Override
	public void run() {
		// Only one processing loop can run on an instance at a time: the flag is tested and set
		// under the view's lock.
		boolean start;
		synchronized (this) {
			start = !this.threadRunning;
			threadRunning = true;
		}
		if (start) {
			Log.i(TAG, "Starting processing thread");
			try {

				while (threadRunning) {
					synchronized (this) {
						try {
							// processing stays false while waiting, which ends waitForFrame()'s
							// polling.
							processing = false;
							// Wait for the next frame
							this.wait();
							processing = true;
							// Process the current frame
							if (this.processedBitmap != null) {
								// The previous frame's pixels are freed before the next bitmap
								// replaces it.
								this.processedBitmap.recycle();
							}

							if (mode == MODE_CAMERA) {
								if (Picture.takingPicture) {
									// continue skips drawing and goes back to waiting for the next
									// frame.
									continue;
								} else if (this.processBuffer != null
										&& this.processBuffer.length == this.bufferSize) {
									// call the abstract function that needs to
									// be
									// implemented
									processedBitmap = this.processBytes(
											this.processBuffer,
											CameraController.getPreviewWidth(),
											CameraController
													.getPreviewHeight());
								} else {
									continue;
								}

							} else {
								currentFrame = Picture.selectedBitmap;
								if (!Picture.showOriginal) {
									// A copy is processed so Picture.selectedBitmap itself is
									// never altered.
									processedBitmap = this.processBitmap(
											Picture.selectedBitmap.copy(
													Bitmap.Config.ARGB_8888,
													false),
											Picture.selectedBitmap.getWidth(),
											Picture.selectedBitmap.getHeight());
								} else {
									processedBitmap = Picture.selectedBitmap
											.copy(Bitmap.Config.ARGB_8888, true);
								}
							}

							frameReady = true;
							frameCount++;
						} catch (InterruptedException e) {
							e.printStackTrace();
						}

						// draw the frame on the canvas unless OpenGL is used
						if (processedBitmap != null && frameReady) {
							frameReady = false;
							if (!useOpengl) {
								Canvas canvas = this.surfaceHolder
										.lockCanvas();
								if (canvas != null) {
									// fill the canvas with black
									canvas.drawColor(Color.BLACK);
									Bitmap source = processedBitmap;
									Bitmap destination = processedBitmap;

									float densityMultiplier = 1;
									int rotationAngle;
									float scaleFactor;
									float translateX, translateY;

									if (mode == MODE_CAMERA) {

										// Sensor rotation plus display orientation, e.g. (90 +
										// 180) % 360 = 270.
										rotationAngle = (CameraController.rotationDegrees[CameraController.currentCameraId] + CameraController.orientation[CameraController.currentCameraId]) % 360;

										// Obtain the viewport bounding rectangle
										// dimensions necessary to perform
										// necessary
										// transformation upon underlying
										// camera preview data
										if (rotationAngle % 180 == 0) {
											// At 0 and 180 degrees the frame height is scaled to
											// fill the canvas height.
											scaleFactor = (float) canvas
													.getHeight()
													/ (float) source.getHeight();
										} else {
											// At 90 and 270 degrees the frame's height lies across
											// the canvas width. It is scaled to that width times
											// 640/800, i.e. 0.8. Example: canvas width 480, frame
											// height 480, scale 0.8.
											scaleFactor = (((float) canvas
													.getWidth() * densityMultiplier) / (float) source
													.getHeight()) * 640 / 800;
										}

										// These centre the rotated frame's bounding box. At 90 and
										// 270 degrees its width and height are swapped.
										if (rotationAngle % 180 == 0) {
											translateX = (canvas.getWidth() - source
													.getWidth() * scaleFactor)
													/ 2.0f;
										} else { // 90 and 270
											translateX = (canvas.getWidth() - source
													.getHeight() * scaleFactor)
													/ 2.0f;
										}

										if (rotationAngle % 180 == 0) {
											translateY = (canvas.getHeight() - source
													.getHeight() * scaleFactor)
													/ 2.0f;
										} else { // 90 and 270
											translateY = (canvas.getHeight() - source
													.getWidth() * scaleFactor)
													/ 2.0f;
										}

										// Apply position adjustment due to
										// camera
										// rotation
										if (rotationAngle == 90) {
											// Rotating about the origin moves the image into
											// negative coordinates. 90 degrees moves it to x in
											// [-h,0], 180 degrees to both axes negative, and 270
											// degrees to y in [-w,0]. These offsets move it back.
											translateX += source.getHeight()
													* scaleFactor;
										} else if (rotationAngle == 180) {
											translateY += source.getHeight()
													* scaleFactor;
											translateX += source.getWidth()
													* scaleFactor;
										} else if (rotationAngle == 270) {
											translateY += source.getWidth()
													* scaleFactor;
										}

										drawMatrix.reset();

										// Apply positional flipping based on
										// mirrored mode
										if ((CameraController.rotateMirrorMode[CameraController.currentCameraId] % 2) == 1) {
											// Negates x, then moves the image back by its width so
											// the mirror happens in place before rotating.
											float[] mirrorY = { -1, 0, 0, 0, 1,
													0, 0, 0, 1 };
											Matrix matrixMirrorY = new Matrix();
											matrixMirrorY.setValues(mirrorY);
											drawMatrix.postConcat(matrixMirrorY);
											drawMatrix.postTranslate(
													source.getWidth(), 0);
										}

										// Apply rotation adjustment
										drawMatrix.postRotate(rotationAngle);

										// Scale the frame preview image to fill
										// the viewport bounding
										// rectangle
										drawMatrix.postScale(scaleFactor,
												scaleFactor);

										// Translate the frame preview to the
										// center of the viewport bounding
										// rectangle
										drawMatrix.postTranslate(translateX,
												translateY);

									} else {
										// Picture mode scales to 0.8 of the canvas width, limited
										// so the height fits. Example: canvas 480x800, bitmap
										// 1000x750, scale 0.384, 288 pixels high.
										scaleFactor = (((float) canvas
												.getWidth() * densityMultiplier) / (float) source
												.getWidth()) * 640 / 800;

										if (scaleFactor * source.getHeight() > canvas
												.getHeight()) {
											scaleFactor = (float) canvas
													.getHeight()
													/ (float) source.getHeight();
										}

										translateX = (canvas.getWidth() - source
												.getWidth() * scaleFactor)
												/ 2.0f
												+ ((0.0f) * densityMultiplier);
										translateY = (canvas.getHeight() - source
												.getHeight() * scaleFactor)
												/ 2.0f
												+ ((0.0f) * densityMultiplier);

										// drawMatrix is reused for every frame, so it is reset
										// before each build.
										drawMatrix.reset();
										drawMatrix.postRotate(0.0f);
										drawMatrix.postScale(scaleFactor,
												scaleFactor);
										drawMatrix.postTranslate(translateX,
												translateY);
									}
									canvas.drawBitmap(source, drawMatrix, null);
									this.surfaceHolder
											.unlockCanvasAndPost(canvas);

								}
							}
						}

					} // sync

				} // while

			} catch (Exception e) {
				// Any exception ends the processing loop.
				Log.v(TAG, "canvas render failed");
			}
		}
	}

	private Matrix drawMatrix = new Matrix();
}
