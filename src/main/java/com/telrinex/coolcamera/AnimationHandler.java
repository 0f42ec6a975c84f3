/*
 * Drives the wait-spinner image in MainUi from string messages that show it, hide it or turn it a
 * step. msg.obj must be a String: any other type fails the cast, and null fails at equals.
 */
package com.telrinex.coolcamera;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

final class AnimationHandler extends Handler {

	@Override
	public final synchronized void handleMessage(Message msg) {

		String animText = (String) msg.obj;
		Log.v("coolcamera", animText);

		if (animText.equals("showWaitAnimation")) {
			Log.v("coolcamera", "showing animation");
			MainUi.imageAnim.setVisibility(View.VISIBLE);
		} else if (animText.equals("hideWaitAnimation")) {
			Log.v("coolcamera", "hiding animation");
			MainUi.imageAnim.setVisibility(View.GONE);
		} else if (animText.equals("rotateAnimation")) {
			// Each rotate message adds 45 degrees and wraps at 360, so 315 becomes 360 and then 0.
			// This repeats over eight positions.
			MainUi.degree += 45;
			MainUi.degree %= 360;
			MainUi.matrix.setRotate(MainUi.degree);
			MainUi.imageAnim.setImageMatrix(MainUi.matrix);
		}

		// The redraw runs for every message, including texts that match no branch.
		MainUi.imageAnim.invalidate();
	}
}
