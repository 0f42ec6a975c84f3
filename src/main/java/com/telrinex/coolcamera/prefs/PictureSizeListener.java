/*
 * Handles a pick in the picture size chooser: stores the chosen index and the matching width and
 * height, warns when the width is large, then closes the chooser.
 */
package com.telrinex.coolcamera.prefs;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.telrinex.coolcamera.CameraController;
import com.telrinex.coolcamera.Picture;

import telrinex.coolcamerafree.R;

final class PictureSizeListener implements DialogInterface.OnClickListener {
	private MyPreferenceActivity activity;

	PictureSizeListener(final MyPreferenceActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		CameraController.currentPictureSizeIndex[0] = which;
		Picture.picture_width = Picture.pictureWidths[which];
		Picture.picture_height = Picture.pictureHeights[which];
		// Only the width is tested: 1280 shows the warning, 1000 or less does not; the warning is
		// built on the settings screen's static context.
		if (Picture.picture_width > 1000) {
			AlertDialog ad = new AlertDialog.Builder(
					MyPreferenceActivity.context).create();
			ad.setTitle("Warning");
			ad.setMessage("Setting a large picture size can cause application to crash on older devices. If this happened, try to close other apps and clean memory and ultimately roll back to smaller picture size.");
			ad.setButton("Ok", new CancelWarningListener());
			ad.setIcon(R.drawable.icon);
			ad.show();
		}
		dialog.cancel();
		return;
	}
}
