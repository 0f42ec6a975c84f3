/*
 * Drives the main activity through the gallery button and a gallery pick, then checks picture mode
 * by reading back what the processing thread draws. A registered Gallery provider answers the pick
 * with a JPEG written to the cache folder. drawn() and quiet() wait on CameraView.processedBitmap
 * and the ViewBase.processing flag, so each step settles before the next is checked. State lives
 * in static fields of MainUi, Picture, ViewBase and EffectManager, and each test begins with
 * launch().
 */
package com.telrinex.coolcamera;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.KeyEvent;

import com.telrinex.coolcamera.prefs.AppPreferences;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import telrinex.coolcamerafree.R;

/**
 * Jobs 6 to 8: the gallery button, picking a picture and working on it in picture mode. Rotated
 * bitmaps keep their pixels only in the native graphics mode.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PictureModeTest extends AppTest {

	/** The gallery's content provider: its one picture's path in the _data column. */
	public static final class Gallery extends android.content.ContentProvider {
		/**
		 * Set before the provider is registered; every query returns it.
		 */
		static String path;

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public android.database.Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// The uri, projection, selection and order are ignored: any query gets one row with
			// the path under MediaStore's _data column.
			android.database.MatrixCursor cursor = new android.database.MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			cursor.addRow(new Object[] { path });
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			return "image/jpeg";
		}

		@Override
		public Uri insert(Uri uri, android.content.ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, android.content.ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/**
	 * The file name is always the same, so a second call overwrites the first picture.
	 */
	private static File writePicture(int width, int height) throws Exception {
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.jpg");
		FileOutputStream out = new FileOutputStream(file);
		testPicture(width, height).compress(Bitmap.CompressFormat.JPEG, 95, out);
		out.close();
		return file;
	}

	/** The processing thread draws the picture; returns what it drew. */
	private static Bitmap drawn() throws Exception {
		final Bitmap[] drawn = new Bitmap[1];
		final long[] asked = { System.currentTimeMillis() };
		// Cleared first, so only a bitmap drawn after this call ends the wait.
		MainUi.cameraView.processedBitmap = null;
		MainUi.cameraView.waitForFrame();
		await("the picture drawn", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The recycled check and the copy are both made under the view's lock, so the
				// frame taken is whole and can be kept after the lock is let go.
				synchronized (MainUi.cameraView) {
					Bitmap b = MainUi.cameraView.processedBitmap;
					drawn[0] = b == null || b.isRecycled() ? null : b.copy(Bitmap.Config.ARGB_8888, false);
				}
				// After 2 s without a picture the thread is woken again. For example, asked at 0
				// ms and still nothing at 2001 ms gives a second waitForFrame and restarts the 2
				// s.
				if (drawn[0] == null && System.currentTimeMillis() - asked[0] > 2000) {
					// the wake-up came while the thread was between two frames
					asked[0] = System.currentTimeMillis();
					MainUi.cameraView.waitForFrame();
				}
				return drawn[0] != null;
			}
		});
		// Waiting for idle as well keeps a frame still in progress from overlapping the next step.
		quiet();
		return drawn[0];
	}

	/**
	 * Waits until the view's processing threads have been idle for 300 ms, so that the next step
	 * does not process the picture at the same time as one of them.
	 */
	private static void quiet() throws Exception {
		final long[] idleSince = { System.currentTimeMillis() };
		await("the view idle", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Each poll that sees processing moves the start of the idle time, so the wait
				// ends only after 300 ms of polls that never saw it.
				if (ViewBase.processing) idleSince[0] = System.currentTimeMillis();
				return System.currentTimeMillis() - idleSince[0] > 300;
			}
		});
	}

	private static void tap(android.view.View button) throws Exception {
		click(button);
		quiet();
	}

	/** The user moves seek bar i to the value. */
	static void slide(int i, int value) {
		// setProgress reports the change as not from the user. The listener is then called again
		// with fromUser true, as a drag would.
		MainUi.seekbar[i].setProgress(value);
		shadowOf(MainUi.seekbar[i]).getOnSeekBarChangeListener().onProgressChanged(MainUi.seekbar[i], value, true);
	}

	private void pick(File picture) throws Exception {
		click(MainUi.chooseBtn);
		// The button must have started a pick for a result on the external images URI.
		Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());
		Uri chosen = Uri.parse("content://gallery.test/images/7");
		Gallery.path = picture.getPath();
		// Registered under the chosen URI's authority before the result arrives, so that URI
		// resolves to Gallery.path.
		org.robolectric.Robolectric.setupContentProvider(Gallery.class, "gallery.test");
		// Paused and stopped around the result, as while the gallery is in front; idle() then runs
		// the work the result posted.
		controller.pause().stop();
		shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(chosen));
		controller.restart().start().resume();
		idle();
	}

	@Test
	public void galleryButtonShowsTheLastPictureInsideOrInAViewer() throws Exception {
		launch();
		// Disabled until a picture has been taken.
		assertFalse(MainUi.galleryBtn.isEnabled());
		click(MainUi.pictureBtn);
		// Finishing the focus the picture button started lets DeviceCamera deliver the shot, whose
		// path is then read from Picture.filePath.
		shadowOf(CameraController.mCamera).invokeAutoFocusCallback(true, CameraController.mCamera);
		idle();
		String saved = Picture.filePath;
		click(MainUi.galleryBtn);
		assertEquals(ViewBase.MODE_PICTURE, ViewBase.mode);
		assertEquals(saved, Picture.selectedImagePath);
		// 640 wide: the shot DeviceCamera delivered is shown inside the app.
		assertEquals(640, drawn().getWidth());

		// With this off, the button hands the saved file to an external viewer instead.
		AppPreferences.show_pic_inside_app = false;
		click(MainUi.galleryBtn);
		Intent view = nextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("file://" + saved, view.getDataString());
		assertEquals("image/*", view.getType());

		// a deleted picture leaves the app in camera mode
		activity.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		// Without the file, the next press cannot open a picture, and the app must stay in camera
		// mode.
		assertTrue(new File(saved).delete());
		AppPreferences.show_pic_inside_app = true;
		click(MainUi.galleryBtn);
		assertEquals(ViewBase.MODE_CAMERA, ViewBase.mode);
		assertEquals(shadowOf(MainUi.pictureBtn.getDrawable()).getCreatedFromResId(), R.drawable.camera);
	}

	@Test
	public void pickedPictureIsEditedSavedSharedAndLeft() throws Exception {
		launch();
		pick(writePicture(96, 64));
		assertEquals(ViewBase.MODE_PICTURE, ViewBase.mode);
		// The picked 96×64 picture is loaded at full width, and the picture button turns into
		// save.
		assertEquals(96, Picture.selectedBitmap.getWidth());
		assertEquals(shadowOf(MainUi.pictureBtn.getDrawable()).getCreatedFromResId(), R.drawable.save);
		Bitmap original = drawn();

		// the effect shows, Original toggles it off and on again
		EffectManager.setEffect(25);
		// Seek bars 0 and 1 at 0 give the picture the test calls red; the saved file is later
		// checked for blue and green below 16.
		slide(0, 0);
		slide(1, 0);
		Bitmap red = drawn();
		assertFalse(red.sameAs(original));
		tap(MainUi.sceneModeBtn);
		// With the effect off, the drawn frame equals the picked bitmap pixel for pixel.
		assertTrue(drawn().sameAs(Picture.selectedBitmap));
		tap(MainUi.sceneModeBtn);
		assertTrue(drawn().sameAs(red));

		// the effect's parameters redraw the picture
		slide(2, 100);
		assertFalse(drawn().sameAs(red));

		// The picture button saves the edited picture under DCIM/Camera of external storage.
		tap(MainUi.pictureBtn);
		File saved = new File(Picture.filePath);
		assertEquals(new File(Environment.getExternalStorageDirectory(), "DCIM/Camera"), saved.getParentFile());
		int pixel = BitmapFactory.decodeFile(saved.getPath()).getPixel(80, 50);
		// In the ARGB int the low byte is blue and the next is green, so both must be under 16 at
		// (80, 50).
		assertTrue(Integer.toHexString(pixel), (pixel & 0xff) < 16 && ((pixel >> 8) & 0xff) < 16);

		// colorBtn shares the saved file through a chooser wrapping an ACTION_SEND intent.
		tap(MainUi.colorBtn);
		Intent chooser = nextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("image/jpeg", share.getType());
		assertEquals(Uri.fromFile(new File(Picture.filePath)), share.getParcelableExtra(Intent.EXTRA_STREAM));

		// apply makes the effect part of the picture; rotate turns it
		tap(MainUi.cameraBtn);
		// After apply, the effect is part of selectedBitmap, so green and blue at (80, 50) are
		// exactly 0.
		assertEquals(0, Picture.selectedBitmap.getPixel(80, 50) & 0xffff);
		// Lets the redraw after apply finish before rotating.
		drawn();
		tap(MainUi.rotateBtn);
		// Rotating swaps width and height, so 96×64 becomes 64 wide in both the bitmap and the
		// drawn frame.
		assertEquals(64, Picture.selectedBitmap.getWidth());
		assertEquals(64, drawn().getWidth());

		// save all: one file per effect, made from the picture as drawn
		assertTrue(MainUi.pictureBtn.performLongClick());
		assertEquals("All images saved!", toast());
		File folder = saved.getParentFile();
		assertTrue(new File(folder, "i0.jpg").exists());
		assertTrue(new File(folder, "i23.jpg").exists());
		// i0 and i23 exist while i2 is absent, so save all skips effect 2.
		assertFalse("a locked effect", new File(folder, "i2.jpg").exists());

		activity.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		idle();
		assertEquals(ViewBase.MODE_CAMERA, ViewBase.mode);
		assertEquals(shadowOf(MainUi.pictureBtn.getDrawable()).getCreatedFromResId(), R.drawable.camera);
		// Leaving picture mode restarts the camera preview, and a preview frame is then fed
		// through again.
		assertTrue(shadowOf(CameraController.mCamera).isPreviewing());
		previewFrame();
	}
}
