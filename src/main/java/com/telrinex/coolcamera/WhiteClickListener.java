/*
 * Tapping whiteBtn steps to the next white balance setting via CameraController.
 */
package com.telrinex.coolcamera;

import android.view.View;

	final class WhiteClickListener implements View.OnClickListener {
		@Override
		public final void onClick(View v) {
			CameraController.nextWhiteBalance();
		}
	}
