/*
 * Handles the camera preview surface's lifecycle: it logs each event under the coolcamera tag,
 * restarts the preview in MainUi.cameraView at the new size on every change, and clears
 * ViewBase.allSurfaceCreated when the surface goes away.
 */
package com.telrinex.coolcamera;

import android.util.Log;
import android.view.SurfaceHolder;

final class ViewSurfaceCallback implements SurfaceHolder.Callback {
	
	public static final String TAG = "coolcamera";
	ViewSurfaceCallback() {
	}
	
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,	int height) {
		Log.i(TAG, "PreviewSurfaceChanged");
		// Every surface size change restarts the preview for the new width and height.
		MainUi.cameraView.startPreviewForSize(width, height);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Nothing starts here; Android follows creation with surfaceChanged, which starts the
		// preview.
		Log.i(TAG, "PreviewSurfaceCreated");
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		Log.i(TAG, "PreviewSurfaceDestroyed");
		// Marks that not all surfaces exist any more.
		ViewBase.allSurfaceCreated = false;
	}
}
