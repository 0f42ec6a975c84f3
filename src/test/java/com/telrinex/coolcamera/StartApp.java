/*
 * Launches the app, draws the activity window into a bitmap and lays the last processed preview
 * frame over the camera view's area. The other visible children of the root view are then drawn
 * again on top, followed by any showing dialog, centred. The picture is written as PNG, and the
 * effect, preview size, frame rate and dialog title are printed.
 */
package com.telrinex.coolcamera;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import telrinex.coolcamerafree.R;

/**
 * The start: runs the app on the test device (mvn -B test -Dtest=StartApp), feeds the camera a few
 * preview frames, writes the screen to target/screen.png and prints what is showing.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTest {

	@Test
	public void start() throws Exception {
		launch();
		Bitmap frame = null;
		long end = System.currentTimeMillis() + 1500;
		// Frames are fed for at least 1.5 s and until one arrives; frame keeps the last one.
		while (frame == null || System.currentTimeMillis() < end) {
			frame = previewFrame();
		}
		View root = activity.getWindow().getDecorView();
		Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(screen);
		int[] at = new int[2];
		MainUi.cameraView.getLocationInWindow(at);
		// The window is drawn first, so the frame then covers the camera view's area, including
		// any views over it.
		root.draw(canvas);
		// the camera view's surface shows the processed frame under the other views
		canvas.drawBitmap(frame, null, new Rect(at[0], at[1], at[0] + MainUi.cameraView.getWidth(),
				at[1] + MainUi.cameraView.getHeight()), null);
		ViewGroup views = (ViewGroup) activity.findViewById(R.id.RootView);
		// Only direct children of RootView are redrawn, each moved to its own window position.
		// SurfaceViews are skipped so the frame is not painted over.
		for (int i = 0; i < views.getChildCount(); i++) {
			View child = views.getChildAt(i);
			if (child instanceof SurfaceView || child.getVisibility() != View.VISIBLE) {
				continue;
			}
			child.getLocationInWindow(at);
			canvas.save();
			canvas.translate(at[0], at[1]);
			child.draw(canvas);
			canvas.restore();
		}
		AlertDialog dialog = dialog();
		String showing = "none";
		if (dialog != null && dialog.isShowing()) {
			View dialogView = dialog.getWindow().getDecorView();
			canvas.save();
			// Centred: a 1080×1920 screen and a 900×600 dialog put it at (90, 660).
			canvas.translate((screen.getWidth() - dialogView.getWidth()) / 2f, (screen.getHeight() - dialogView.getHeight()) / 2f);
			dialogView.draw(canvas);
			canvas.restore();
			showing = title(dialog);
		}
		// The path is relative to the working directory, which under mvn is the project folder.
		FileOutputStream out = new FileOutputStream("target/screen.png");
		screen.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Effect: " + MainUi.filter.getText());
		System.out.println("Preview: " + frame.getWidth() + "x" + frame.getHeight() + ", " + MainUi.frameRate.getText());
		System.out.println("Dialog: " + showing);
		System.out.println("Screen: target/screen.png");
	}
}
