/*
 * Surface callback for the hidden view that receives the camera preview. Size changes go on to
 * ViewBase.startPreviewForSize. Destruction clears allSurfaceCreated.
 */
package com.telrinex.coolcamera;

import android.util.Log;
import android.view.SurfaceHolder;

final class PreviewSurfaceCallback implements SurfaceHolder.Callback {
	public final static String TAG = "coolcamera";

	@Override
	public final void surfaceChanged(SurfaceHolder holder, int format,
			int width, int height) {
		Log.i(TAG, "VideoSurfaceChanged");
		MainUi.cameraView.startPreviewForSize(width, height);
	}

	@Override
	public final void surfaceCreated(SurfaceHolder holder) {
		Log.i(TAG, "VideoSurfaceCreated");

	}

	@Override
	public final void surfaceDestroyed(SurfaceHolder holder) {
		Log.i(TAG, "VideoSurfaceDestroyed");
		// With the flag cleared, the next surfaceChanged only sets it back to true inside
		// startPreviewForSize. The preview starts again on the change after that, or from
		// attachSurface.
		ViewBase.allSurfaceCreated = false;
	}
}
