/*
 * Uses one button for two actions chosen by ViewBase.mode: in camera mode it steps
 * CameraController's colour effect, otherwise it shares the picture through a chooser.
 */
package com.telrinex.coolcamera;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import java.io.File;

final class ColorClickListener implements View.OnClickListener {

	@Override
	public final void onClick(View v) {
		// Camera mode steps the colour effect. In picture mode the button shows the share icon:
		// the processed picture is saved and that file is shared.
		if (ViewBase.mode == ViewBase.MODE_CAMERA) {
			CameraController.nextColorEffect();
		} else {
			// Saving comes first because the share intent below points at the file at
			// Picture.filePath.
			Picture.saveImage(null);
			Intent share = new Intent(Intent.ACTION_SEND);
			share.setType("image/jpeg");
			share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(Picture.filePath)));
			MainActivity.getInstance().startActivity(Intent.createChooser(share, "Share picture"));
		}
	}
}
