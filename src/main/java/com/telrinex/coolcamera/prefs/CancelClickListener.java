/*
 * Cancel button of the reset confirmation dialog; it only cancels that dialog.
 */
package com.telrinex.coolcamera.prefs;

import android.content.DialogInterface;

final class CancelClickListener implements DialogInterface.OnClickListener {
	@Override
	public final void onClick(DialogInterface dialog, int pos) {
		dialog.cancel();
		return;
	}
}
