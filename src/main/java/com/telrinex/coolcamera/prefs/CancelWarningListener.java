/*
 * OK button of the large picture size warning; it just cancels the warning.
 */
package com.telrinex.coolcamera.prefs;

import android.content.DialogInterface;

final class CancelWarningListener implements DialogInterface.OnClickListener {
	@Override
	public final void onClick(DialogInterface dialog, int pos) {
		dialog.cancel();
		return;
	}
}
