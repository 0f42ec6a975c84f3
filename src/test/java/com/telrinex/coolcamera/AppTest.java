/*
 * Base class for the app tests. Before each test it grants permissions, registers a back camera
 * and a front camera with DeviceCamera shadowing the camera, clears the app's many static fields
 * and turns System.exit into an ExitException. After each test it removes that guard and stops the
 * camera view's thread. launch() starts MainActivity, shows its window and fires the surface
 * callbacks so the preview starts; the other helpers read MainUi fields and so need launch()
 * first, and they drive the main looper, find dialogs and toasts and build synthetic pictures and
 * NV21 preview frames.
 */
package com.telrinex.coolcamera;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.telrinex.coolcamera.prefs.AppPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSurfaceView;

import java.util.concurrent.Callable;

/** Starts MainActivity on the test device as Android would and resets the app's static state. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceCamera.class)
public abstract class AppTest {

	protected ActivityController<MainActivity> controller;
	protected MainActivity activity;

	@Before
	public void resetDevice() {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE,
				Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
		ShadowCamera.clearCameraInfo();
		// Camera 0 faces back and camera 1 faces front with orientation 270; the tests that switch
		// to camera id 1 rely on this order.
		Camera.CameraInfo back = new Camera.CameraInfo();
		back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
		ShadowCamera.addCameraInfo(0, back);
		Camera.CameraInfo front = new Camera.CameraInfo();
		front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
		front.orientation = 270;
		ShadowCamera.addCameraInfo(1, front);
		// the app keeps its state in static fields, which live as long as the test JVM
		AppPreferences.isFreeVersion = true;
		AppPreferences.changingSettings = false;
		ViewBase.mode = ViewBase.MODE_CAMERA;
		ViewBase.processing = false;
		ViewBase.previewStarted = false;
		ViewBase.allSurfaceCreated = false;
		CameraView.initialize = false;
		CameraController.mCamera = null;
		CameraController.currentCameraId = 0;
		// Entries are cleared in place, so the array objects that CameraController holds stay the
		// same and only their contents reset.
		for (Object[] lists : new Object[][] { CameraController.sceneModes, CameraController.colorEffects,
				CameraController.flashModes, CameraController.whiteBalance, CameraController.previewSizes,
				CameraController.pictureSizes }) {
			java.util.Arrays.fill(lists, null);
		}
		for (int[] values : new int[][] { CameraController.currentSceneIndex, CameraController.currentColorEffect,
				CameraController.currentWhiteBalance, CameraController.currentFlashMode,
				CameraController.currentPreviewSizeIndex, CameraController.currentPictureSizeIndex,
				CameraController.rotationDegrees, CameraController.rotateMirrorMode, CameraController.orientation }) {
			java.util.Arrays.fill(values, 0);
		}
		java.util.Arrays.fill(CameraController.cameraInitialized, false);
		DeviceCamera.busy = false;
		Picture.takingPicture = false;
		Picture.autoFocusing = false;
		Picture.showOriginal = false;
		Picture.selectedBitmap = null;
		Picture.mediaScanPending = false;
		Picture.mediaScannerRunTime = 0;
		EffectManager.currentEffect = 0;
		// The count is private, so it is set through reflection; AdsTest's rating prompt depends
		// on it starting from 0.
		org.robolectric.util.ReflectionHelpers.setStaticField(EffectManager.class, "effectChangeCount", 0);
		MainUi.adWhirlLayout = null;
		MainUi.toast = null;
		MainUi.showingElements = true;
		AdManager.getInstance().points = 0;
	}

	/** Thrown where the app ends its process, which would end the test JVM. */
	public static final class ExitException extends SecurityException {
		public final int status;

		ExitException(int status) {
			super("System.exit(" + status + ")");
			this.status = status;
		}
	}

	@Before
	public void catchExit() {
		// The empty checkPermission lets every other permission check pass, so only exits are
		// turned into exceptions.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(java.security.Permission permission) {
			}

			@Override
			public void checkExit(int status) {
				throw new ExitException(status);
			}
		});
	}

	@After
	public void stopThreads() {
		System.setSecurityManager(null);
		// stopCamera marks the view stopped, and notifyAll wakes a thread waiting on the view's
		// monitor so it can see that and end; otherwise the threads pile up across tests.
		if (MainUi.cameraView != null) {
			MainUi.cameraView.stopCamera();
			synchronized (MainUi.cameraView) {
				MainUi.cameraView.notifyAll();
			}
		}
	}

	/** Launches the app and lays out its surfaces, which starts the preview. */
	protected MainActivity launch() {
		// setup() runs create, start, resume and visible; the window, surfaces and looper are
		// handled by the next three calls.
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		showWindow(activity);
		layOutSurfaces();
		idle();
		return activity;
	}

	/** The window manager shows the activity's window, as Robolectric does not. */
	public static void showWindow(android.app.Activity activity) {
		// Calls the hidden ViewRootImpl.dispatchAppVisibility(true) through reflection, then runs
		// 100 ms of looper time so the posted visibility change is processed.
		org.robolectric.util.ReflectionHelpers.callInstanceMethod(activity.getWindow().getDecorView().getViewRootImpl(),
				"dispatchAppVisibility", org.robolectric.util.ReflectionHelpers.ClassParameter.from(boolean.class, true));
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
	}

	/** The surfaces report their size as the window manager would. */
	protected void layOutSurfaces() {
		// Both surfaces get created and then changed to 800x480; CameraAppTest's touch coordinates
		// and setAvailablePreviewSizes(800, 480) assume this size.
		for (SurfaceView view : new SurfaceView[] { MainUi.cameraView, MainUi.fakeViewForCameraPreview }) {
			ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) Shadow.extract(view)).getFakeSurfaceHolder();
			for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
				callback.surfaceCreated(holder);
				callback.surfaceChanged(holder, 0, 800, 480);
			}
		}
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits up to 15 s for the condition, running the main looper meanwhile. */
	public static void await(String what, Callable<Boolean> condition) throws Exception {
		// The condition is tested first, so one already true returns at once; each round runs 10
		// ms of looper time and also sleeps 10 ms of real time, so background threads can progress
		// as well.
		long end = System.currentTimeMillis() + 15000;
		while (!condition.call()) {
			assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10));
			Thread.sleep(10);
		}
	}

	protected static void click(android.view.View view) {
		assertTrue(view.performClick());
		idle();
	}

	protected static android.app.AlertDialog dialog() {
		return org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
	}

	protected static String title(android.app.AlertDialog dialog) {
		return String.valueOf(shadowOf(dialog).getTitle());
	}

	/** Presses a dialog button: AlertDialog.BUTTON_POSITIVE, _NEGATIVE or _NEUTRAL. */
	protected static void press(android.app.AlertDialog dialog, int which) {
		// Assumes the dialog is showing, since getButton returns buttons only after the dialog is
		// built.
		dialog.getButton(which).performClick();
		idle();
	}

	protected static String toast() {
		return org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
	}

	protected android.content.Intent nextStartedActivity() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** A picture with colour gradients, edges and a bright square. */
	static Bitmap testPicture(int width, int height) {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				// For 640x480 the square covers x 214 to 319 and y 161 to 319; elsewhere red rises
				// with x, green with y, and blue alternates between 60 and 180 in 8-pixel checks.
				boolean square = x > width / 3 && x < width / 2 && y > height / 3 && y < height * 2 / 3;
				bitmap.setPixel(x, y, square ? Color.rgb(250, 240, 220)
						: Color.rgb(x * 255 / width, y * 255 / height, ((x / 8 + y / 8) % 2) * 120 + 60));
			}
		}
		return bitmap;
	}

	/** An NV21 frame of the preview size: a luma gradient with a bright square and two chroma halves. */
	static byte[] testFrame(int width, int height) {
		// NV21 holds a full-size luma plane followed by interleaved chroma pairs, width*height*3/2
		// bytes; 640x480 gives 460800. Luma runs from 16 up the diagonal, and the square is 235.
		byte[] frame = new byte[width * height * 3 / 2];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				boolean square = x > width / 3 && x < width / 2 && y > height / 3 && y < height * 2 / 3;
				frame[y * width + x] = (byte) (square ? 235 : 16 + (x + y) * 200 / (width + height));
			}
		}
		// In each pair the first byte alternates between 90 and 170 from one width-long chroma row
		// to the next, and the second byte is always 140.
		for (int i = width * height; i < frame.length; i += 2) {
			frame[i] = (byte) ((i / width) % 2 == 0 ? 90 : 170);
			frame[i + 1] = (byte) 140;
		}
		return frame;
	}

	/** Feeds preview frames until the view has processed one, and returns it. */
	protected Bitmap previewFrame() throws Exception {
		final byte[] frame = testFrame(CameraController.getPreviewWidth(), CameraController.getPreviewHeight());
		final Bitmap[] processed = new Bitmap[1];
		// Clearing the last result first means only a frame processed after this call can end the
		// wait.
		MainUi.cameraView.processedBitmap = null;
		await("a processed preview frame", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The same frame is fed again on every poll until one gets through, and the result
				// is copied under the view's lock because the processing thread may replace or
				// recycle it.
				shadowOf(CameraController.mCamera).invokePreviewCallback(frame);
				synchronized (MainUi.cameraView) {
					Bitmap b = MainUi.cameraView.processedBitmap;
					processed[0] = b == null || b.isRecycled() ? null : b.copy(Bitmap.Config.ARGB_8888, false);
				}
				return processed[0] != null;
			}
		});
		return processed[0];
	}
}
