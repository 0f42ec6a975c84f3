/*
 * Runs the camera screen end to end on top of AppTest: NV21 frames fed through the shadow camera
 * come out as processed bitmaps, and effects are chosen by tap, fling, list or unlock. It also
 * covers the seek bars writing effect parameters, saving shots with and without autofocus, scene,
 * colour, flash, white balance, preview size, rotation and zoom controls, the Back key's question,
 * and the crash mark. Touch helpers build MotionEvents and dispatch them straight to the camera
 * view, so their coordinates refer to its 800x480 surface.
 */
package com.telrinex.coolcamera;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.os.Environment;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.telrinex.coolcamera.prefs.AppPreferences;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.Callable;

/** Jobs 1 to 5 and 10: preview, effects, parameters, shots, camera controls and leaving. */
public class CameraAppTest extends AppTest {

	/**
	 * The event goes to the camera view itself, not through the activity, with meta state 0.
	 */
	private static void touch(int action, float x, float y, long downTime, long at) {
		MotionEvent event = MotionEvent.obtain(downTime, at, action, x, y, 0);
		MainUi.cameraView.dispatchTouchEvent(event);
	}

	/**
	 * Down, a move halfway along and up over 20 ms; the direction alone chooses next or previous,
	 * as the assertions below show.
	 */
	private static void fling(float fromX, float fromY, float toX, float toY) {
		long t = SystemClock.uptimeMillis();
		touch(MotionEvent.ACTION_DOWN, fromX, fromY, t, t);
		touch(MotionEvent.ACTION_MOVE, (fromX + toX) / 2, (fromY + toY) / 2, t, t + 10);
		touch(MotionEvent.ACTION_UP, toX, toY, t, t + 20);
		idle();
	}

	@Test
	public void livePreviewShowsTheEffectAndFrameRate() throws Exception {
		launch();
		Bitmap normal = previewFrame();
		// the NV21 frame's bright square comes out near white
		assertTrue(((normal.getPixel(normal.getWidth() * 5 / 12, normal.getHeight() / 2) >> 8) & 255) > 200);
		EffectManager.setEffect(23);
		Bitmap frame = previewFrame();
		assertFalse(frame.sameAs(normal));
		assertEquals(CameraController.getPreviewWidth(), frame.getWidth());
		// The preview keeps the frame's width, and under effect 23 the pixels at (0,0) and (1,1)
		// come out equal.
		assertEquals(frame.getPixel(0, 0), frame.getPixel(1, 1));
		assertTrue(MainUi.frameRate.getText().toString().matches("\\d+ fps "));

		// a frame of another size is dropped, and a portrait frame gets a pixel for each point
		shadowOf(CameraController.mCamera).invokePreviewCallback(new byte[MainUi.cameraView.previewBuffer.length * 4]);
		synchronized (MainUi.cameraView) {
			assertEquals(320, MainUi.cameraView.processBytes(testFrame(240, 320), 240, 320).getHeight());
		}

		// pausing ends the processing thread
		final int running = processingThreads();
		controller.pause();
		await("the processing thread to end", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return processingThreads() == running - 1;
			}
		});
	}

	/** The threads in ViewBase's processing loop, this test's and those earlier tests left. */
	private static int processingThreads() {
		int count = 0;
		// Any thread with ViewBase.run on its stack counts, whichever test started it.
		for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
			for (StackTraceElement call : stack) {
				if (call.getClassName().equals(ViewBase.class.getName()) && call.getMethodName().equals("run")) count++;
			}
		}
		return count;
	}

	/**
	 * hdpi scales by 1.5, so the row height of 120 and padding of 15 correspond to 80 and 10 at
	 * baseline density.
	 */
	@Test
	@org.robolectric.annotation.Config(qualifiers = "hdpi")
	public void effectListRowsScaleWithTheScreenDensity() throws Exception {
		launch();
		long t = SystemClock.uptimeMillis();
		// A down held for a second of looper time counts as a long press, which opens the effect
		// list.
		touch(MotionEvent.ACTION_DOWN, 400, 240, t, t);
		shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		ListView items = dialog().getListView();
		View row = items.getAdapter().getView(0, null, items);
		assertEquals(120, row.getLayoutParams().height);
		assertEquals(15, ((TextView) row.findViewById(android.R.id.text1)).getCompoundDrawablePadding());
	}

	@Test
	public void effectsAreChosenByTapFlingAndList() throws Exception {
		launch();
		// A tap on the filter label moves from Normal, effect 0, on to effect 1.
		click(MainUi.filter);
		assertEquals("Color Sketch 1", MainUi.filter.getText().toString());
		fling(600, 240, 200, 240); // left: previous
		assertEquals("Normal", MainUi.filter.getText().toString());
		fling(200, 240, 600, 240); // right: next
		assertEquals(1, EffectManager.currentEffect);
		// Effect 2 is locked, so the upward fling from 1 lands on effect 3.
		fling(400, 400, 400, 100); // up: next, skipping the locked Color Sketch 2
		assertEquals("B&W Sketch 1", MainUi.filter.getText().toString());
		fling(400, 100, 400, 400); // down: previous
		assertEquals(1, EffectManager.currentEffect);

		long t = SystemClock.uptimeMillis();
		touch(MotionEvent.ACTION_DOWN, 400, 240, t, t);
		shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		AlertDialog list = dialog();
		assertEquals("Effects", title(list));
		ListView items = list.getListView();
		// The list holds all 27 effects; item 5 carries an icon as its left compound drawable.
		assertEquals(27, items.getAdapter().getCount());
		TextView item = (TextView) items.getAdapter().getView(5, null, items).findViewById(android.R.id.text1);
		assertEquals("Blur", item.getText().toString());
		assertNotNull(item.getCompoundDrawables()[0]);

		// a locked effect offers the ways to unlock it and moves on to the next free one
		shadowOf(list).clickOnItem(2);
		AlertDialog locked = dialog();
		assertEquals("Locked effect!", title(locked));
		assertEquals("B&W Sketch 1", MainUi.filter.getText().toString());
		press(locked, AlertDialog.BUTTON_POSITIVE);
		assertEquals(AppPreferences.app_market_paid_url, nextStartedActivity().getDataString());
		assertEquals("Earn Support points", locked.getButton(AlertDialog.BUTTON_NEUTRAL).getText().toString());

		// With 25 points the neutral button offers an unlock instead of earning points; unlocking
		// sets effect 2's flag and raises the count to 1.
		AdManager.getInstance().points = 25;
		EffectManager.setEffect(2);
		AlertDialog unlock = dialog();
		assertEquals("Unlock effect", unlock.getButton(AlertDialog.BUTTON_NEUTRAL).getText().toString());
		press(unlock, AlertDialog.BUTTON_NEUTRAL);
		assertEquals("Color Sketch 2", MainUi.filter.getText().toString());
		assertTrue(EffectManager.unlockedEffects[2]);
		assertEquals(1, EffectManager.unlockedEffectsCount);
	}

	@Test
	public void seekBarsSetTheEffectParameters() throws Exception {
		launch();
		EffectManager.setEffect(25);
		// Effect 25 labels its third parameter "red" and hides the fourth seek bar.
		assertEquals("red", MainUi.paramTextbar[2].getText().toString());
		assertEquals(View.INVISIBLE, MainUi.seekbar[3].getVisibility());
		MainUi.seekbar[0].setProgress(0);
		PictureModeTest.slide(1, 0);
		// The first two parameters read 0 and the third keeps its 50.
		assertEquals(0, EffectManager.params[25][0]);
		assertEquals(0, EffectManager.params[25][1]);
		assertEquals(50, EffectManager.params[25][2]);
		int pixel = previewFrame().getPixel(100, 100);
		// Masking with 0xffff keeps the green and blue bytes, which these parameters drive to 0.
		assertEquals(0, pixel & 0xffff);
	}

	@Test
	public void shutterSavesTheProcessedPicture() throws Exception {
		// This setting sends saves to the "Cool Camera" folder on external storage instead of
		// DCIM/Camera.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
				.edit().putBoolean("save_pics_in_cool_camera_folder", true).commit();
		launch();
		EffectManager.setEffect(25);
		EffectManager.params[25] = new int[] { 0, 0, 50, 50, 50, 50 };
		// With autofocus the shutter asks for focus first, and the shot runs only when the focus
		// callback reports success.
		click(MainUi.pictureBtn);
		assertTrue(shadowOf(CameraController.mCamera).hasRequestedAutoFocus());
		shadowOf(CameraController.mCamera).invokeAutoFocusCallback(true, CameraController.mCamera);
		idle();
		File saved = new File(Picture.filePath);
		assertEquals(new File(Environment.getExternalStorageDirectory(), "Cool Camera"), saved.getParentFile());
		Bitmap picture = BitmapFactory.decodeFile(saved.getPath());
		assertEquals(640, picture.getWidth());
		int pixel = picture.getPixel(500, 400);
		// The saved 640-wide picture shows the same tint as the preview: red above 100 and green
		// and blue below 16.
		assertTrue(Integer.toHexString(pixel), ((pixel >> 16) & 255) > 100 && (pixel & 255) < 16 && ((pixel >> 8) & 255) < 16);
		assertEquals("Image saved.", toast());
		assertTrue(MainUi.galleryBtn.isEnabled());
		// The first broadcast announces the saved file to the media scanner.
		assertEquals(Intent.ACTION_MEDIA_MOUNTED, shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0).getAction());
		assertFalse(Picture.takingPicture);

		// another camera saves the processed preview frame, in DCIM/Camera by default
		controller.pause();
		PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("save_pics_in_cool_camera_folder", false).commit();
		controller.resume();
		click(MainUi.cameraBtn);
		assertEquals(1, CameraController.currentCameraId);
		Bitmap frame = previewFrame();
		click(MainUi.pictureBtn);
		File fromPreview = new File(Picture.filePath);
		assertEquals("Camera", fromPreview.getParentFile().getName());
		// The front camera saves the processed preview frame, so the file has the frame's width.
		assertEquals(frame.getWidth(), BitmapFactory.decodeFile(fromPreview.getPath()).getWidth());
		// the second save's media scan waits until six seconds after the first
		assertTrue(Picture.mediaScanPending);
		// The third broadcast is counted while the scan is pending; await allows 15 s for the
		// fourth to arrive.
		assertEquals(3, shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().size());
		await("the deferred media scan", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return !Picture.mediaScanPending;
			}
		});
		assertEquals(4, shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().size());
	}

	@Test
	public void aBusyCameraLeavesTheShutterFreeForTheNextTry() throws Exception {
		launch();
		android.media.AudioManager audio = (android.media.AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
		audio.setStreamVolume(android.media.AudioManager.STREAM_SYSTEM, 5, 0);
		// While the camera is busy the shutter never starts autofocus and, without autofocus,
		// fails with a toast.
		DeviceCamera.busy = true;
		click(MainUi.pictureBtn);
		assertFalse(Picture.autoFocusing);
		Picture.useAutoFocus = false;
		click(MainUi.pictureBtn);
		assertEquals("Failed, If problem persists, try restarting phone.", toast());
		assertFalse(Picture.takingPicture);
		// The system volume set to 5 before the failed shot is 5 again afterwards, and
		// takingPicture is cleared, so the next press can work.
		assertEquals(5, audio.getStreamVolume(android.media.AudioManager.STREAM_SYSTEM));
		DeviceCamera.busy = false;
		click(MainUi.pictureBtn);
		assertEquals("Image saved.", toast());
	}

	@Test
	public void cameraControlsChangeTheCamera() throws Exception {
		launch();
		Camera.Parameters parameters = CameraController.mCamera.getParameters();
		// A click steps to the next value, shown by the night, mono, on and daylight asserted
		// here; a long click opens a list of 3, and picking item 2 gives sports, sepia, auto and
		// cloudy.
		click(MainUi.sceneModeBtn);
		assertEquals("night", CameraController.mCamera.getParameters().getSceneMode());
		assertEquals("Scene mode: night", toast());
		click(MainUi.colorBtn);
		assertEquals("mono", CameraController.mCamera.getParameters().getColorEffect());
		click(MainUi.flashBtn);
		assertEquals("on", CameraController.mCamera.getParameters().getFlashMode());
		click(MainUi.whiteBtn);
		assertEquals("daylight", CameraController.mCamera.getParameters().getWhiteBalance());

		for (View button : new View[] { MainUi.sceneModeBtn, MainUi.colorBtn, MainUi.flashBtn, MainUi.whiteBtn }) {
			assertTrue(button.performLongClick());
			idle();
			AlertDialog list = dialog();
			// changingSettings is true only while a list is open; choosing an item clears it.
			assertTrue(AppPreferences.changingSettings);
			assertEquals(3, list.getListView().getAdapter().getCount());
			shadowOf(list).clickOnItem(2);
			idle();
			assertFalse(AppPreferences.changingSettings);
		}
		Camera.Parameters chosen = CameraController.mCamera.getParameters();
		assertEquals("sports", chosen.getSceneMode());
		assertEquals("sepia", chosen.getColorEffect());
		assertEquals("auto", chosen.getFlashMode());
		assertEquals("cloudy", chosen.getWhiteBalance());

		click(MainUi.previewSizeBtn);
		assertEquals(640, CameraController.getPreviewWidth());
		assertEquals("Preview quality: 640\u00D7480", toast());
		assertEquals(640, previewFrame().getWidth());
		// of sizes with one height the narrowest stays, and sizes larger than the screen go
		Camera.Parameters device = CameraController.mCamera.getParameters();
		// Screen 800x480: 1280x720 is dropped as larger; 400x240 and 320x240 share a height, so
		// 320x240 stays; 320x240 and 640x480 remain, 2 sizes.
		shadowOf(device).initSupportedPreviewSizes();
		for (int[] size : new int[][] { { 400, 240 }, { 1280, 720 }, { 320, 240 }, { 640, 480 } }) {
			shadowOf(device).addSupportedPreviewSize(size[0], size[1]);
		}
		// Clearing camera 0's entry makes setAvailablePreviewSizes rebuild the list from the new
		// sizes.
		CameraController.previewSizes[0] = null;
		CameraController.setAvailablePreviewSizes(800, 480);
		assertEquals(2, CameraController.previewSizes[0].size());

		// The mode counts 0 to 7 and back to 0 on the eighth click; degrees are mode/2*90, so
		// modes 0 and 1 give 0 and modes 6 and 7 give 270.
		for (int i = 1; i <= 8; i++) {
			click(MainUi.rotateBtn);
			assertEquals(i % 8, CameraController.rotateMirrorMode[0]);
			assertEquals((i % 8) / 2 * 90, CameraController.rotationDegrees[0]);
		}

		// pinch zoom: fingers 100 px apart move to 300 px apart
		long t = SystemClock.uptimeMillis();
		MainUi.cameraView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 240, 0));
		// The pointer-index bits of the action mark pointer 1 as the finger going down.
		MainUi.cameraView.dispatchTouchEvent(twoFingers(t, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100));
		MainUi.cameraView.dispatchTouchEvent(twoFingers(t, MotionEvent.ACTION_MOVE, 300));
		// Spreading from 100 px to 300 px gives zoom 5, and repeating the same distance adds
		// nothing.
		assertEquals(5, CameraController.mCamera.getParameters().getZoom());
		// holding the fingers there zooms no further
		MainUi.cameraView.dispatchTouchEvent(twoFingers(t, MotionEvent.ACTION_MOVE, 300));
		assertEquals(5, CameraController.mCamera.getParameters().getZoom());

		// double tap hides the controls and shows them again
		MainActivity.secondFinger = false;
		doubleTap();
		assertEquals(View.GONE, MainUi.pictureBtn.getVisibility());
		doubleTap();
		assertEquals(View.VISIBLE, MainUi.pictureBtn.getVisibility());

		// Switching to camera 1, the front one registered with orientation 270, brings up the
		// Orientation dialog.
		click(MainUi.cameraBtn);
		assertEquals(1, CameraController.currentCameraId);
		assertEquals("Orientation", title(dialog()));
	}

	/**
	 * Pointer 0 stays at (300, 240), where the first down landed, and pointer 1 sits distance
	 * pixels to its right.
	 */
	private static MotionEvent twoFingers(long downTime, int action, float distance) {
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[2];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
		for (int i = 0; i < 2; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = 300 + i * distance;
			coords[i].y = 240;
		}
		return MotionEvent.obtain(downTime, downTime + 10, action, 2, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	/**
	 * Two 30 ms taps 100 ms apart, both at the centre of the view.
	 */
	private static void doubleTap() {
		long t = SystemClock.uptimeMillis();
		touch(MotionEvent.ACTION_DOWN, 400, 240, t, t);
		touch(MotionEvent.ACTION_UP, 400, 240, t, t + 30);
		touch(MotionEvent.ACTION_DOWN, 400, 240, t + 100, t + 100);
		touch(MotionEvent.ACTION_UP, 400, 240, t + 100, t + 130);
		idle();
	}

	private void back() {
		// onKeyUp is called directly, skipping dispatch; the idle lets the dialog show.
		activity.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		idle();
	}

	@Test
	public void backAsksForMoreAppsAndEachAnswerEndsTheApp() throws Exception {
		int[] buttons = { AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_NEUTRAL };
		// Each answer needs a fresh launch, since every one ends the activity and kills the
		// process.
		for (int answer : buttons) {
			launch();
			EffectManager.setEffect(3);
			back();
			AlertDialog ask = dialog();
			assertEquals("More cool apps", title(ask));
			// The camera is already released while the question is showing.
			assertNull(CameraController.mCamera);
			press(ask, answer);
			assertTrue(activity.isFinishing());
			assertTrue(org.robolectric.shadows.ShadowProcess.wasKilled(android.os.Process.myPid()));
			org.robolectric.shadows.ShadowProcess.clearKilledProcesses();
			// The current effect, 3, is saved before the app ends.
			assertEquals(3, activity.getSharedPreferences(AppPreferences.PREFS_NAME, Context.MODE_PRIVATE).getInt("current_effect", 0));
			if (answer == AlertDialog.BUTTON_POSITIVE) {
				assertEquals("market://search?q=pub:Example Studio", nextStartedActivity().getDataString());
			}
		}
		// Once answered, the question is switched off in the prefs.
		assertFalse(activity.getSharedPreferences(AppPreferences.PREFS_NAME, Context.MODE_PRIVATE).getBoolean("show_more_apps_dialog", true));
		// with the question turned off, Back ends the app at once
		launch();
		back();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void crashLastTimeOffersTheSettings() throws Exception {
		launch();
		// Pausing and resuming leaves the first activity resumed, so the next launch starts over
		// it without a pause.
		controller.pause().resume();
		// the process dies without pausing, so the next start finds the crash mark
		launch();
		AlertDialog crashed = null;
		// Other dialogs may be showing as well, so the crash question is picked by its title; if
		// none is found, press gets null and the test fails.
		for (android.app.Dialog shown : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
			if (shown.isShowing() && "App crashed?".equals(title((AlertDialog) shown))) crashed = (AlertDialog) shown;
		}
		press(crashed, AlertDialog.BUTTON_POSITIVE);
		assertEquals(com.telrinex.coolcamera.prefs.MyPreferenceActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
	}
}
