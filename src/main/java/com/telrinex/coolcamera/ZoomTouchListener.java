/*
 * Handles pinch-to-zoom and passes other touches to the activity's gesture detector. touchMode
 * tracks the gesture, and oldDistance is the finger spread that zoom steps are measured from.
 * MainActivity.secondFinger keeps the gesture detector out while two fingers are involved. Every
 * path returns true, consuming each event.
 */
package com.telrinex.coolcamera;

import android.hardware.Camera;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

final class ZoomTouchListener implements View.OnTouchListener {
	private float oldDistance;
	// 0 = none, 1 = one finger down, 2 = zoom
	private int touchMode;
	private MainActivity mainActivity;

	private static float distanceBetweenFingers(MotionEvent event) {
		float dx = event.getX(0) - event.getX(1);
		float dy = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(dx * dx + dy * dy);
	}
	
	ZoomTouchListener(MainActivity mainActivity) {
		this.mainActivity = mainActivity;
		touchMode = 0;
		oldDistance = 1;
		
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		try {
			// ACTION_MASK strips the pointer index bits, so second-finger down and up events match
			// the POINTER cases.
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				touchMode = 1;
				break;

			case MotionEvent.ACTION_POINTER_DOWN:
				MainActivity.secondFinger = true;			
				MainActivity.lastSecondFingerTime = System.currentTimeMillis();
				oldDistance = distanceBetweenFingers(event);
				Log.d("coolcamera", "oldDist=" + oldDistance);
				// Fingers 10 px apart or less don't start a zoom. Since both spreads then exceed
				// 10, the scale formula below never divides by anything under 20.
				if (oldDistance > 10.0f) {
					touchMode = 2;
					Log.d("coolcamera", "mode=ZOOM");
				}
				break;

			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_POINTER_UP:
				// Lifting any finger starts a FingerTimeoutThread and ends zooming, and a pinch
				// resumes only on a new second-finger down.
				FingerTimeoutThread t = new FingerTimeoutThread(this);
				t.start();
				touchMode = 0;
				Log.d("coolcamera", "mode=NONE");
				break;

			case MotionEvent.ACTION_MOVE:
				if (touchMode == 2) {
					// pinch zooming
					float newDist = distanceBetweenFingers(event);
					Log.d("coolcamera", "newDist=" + newDist);
					if (newDist > 10.0f) {
						// scale is the relative change in spread times 10. Going from 100 px to
						// 150 px gives 50/250 × 10 = 2, so the zoom rises by 2, clamped to the
						// range 0 to getMaxZoom().
						float scale = (newDist - oldDistance)
								/ (newDist + oldDistance)
								* 10.0f;
						Log.v("coolcamera", scale + "");
						if (ViewBase.mode == ViewBase.MODE_CAMERA) {
							Camera.Parameters params = CameraController.mCamera.getParameters();
							Log.v("coolcamera", Math.max(
									Math.min(
											(int) (CameraController.mCamera.getParameters()
													.getZoom() + scale),
											CameraController.mCamera.getParameters().getMaxZoom()),
									0) + "");
							params.setZoom(Math.max(
									Math.min(
											(int) (scale + CameraController.mCamera.getParameters()
													.getZoom()),
											CameraController.mCamera.getParameters().getMaxZoom()),
									0));
							CameraController.mCamera.setParameters(params);

							// Below one whole step, oldDistance is kept. Going from 100 px to 104
							// px gives about 0.2, so a zoom of 5 stays 5 and the spread is still
							// measured from 100.
							if ((int) scale != 0) {
								oldDistance = newDist; // the next step is measured from here
							}
						}
						// Any zoom move with the fingers more than 10 px apart returns here in
						// either mode, without reaching the gesture detector.
						return true;
					}
				}
				break;
			}

			// This listener only ever sets secondFinger. While it stays set, no event reaches the
			// gesture detector.
			if (!MainActivity.secondFinger) {
				mainActivity.gestureDetector.onTouchEvent(event);
			}
		} catch (Exception e) {
		}

		return true;
	}

}
