/*
 * Dialog button handler that exits the app through the activity.
 */
package com.telrinex.coolcamera;

import android.content.DialogInterface;

final class MainDialogClickListener implements DialogInterface.OnClickListener {
	private MainActivity activity;

	MainDialogClickListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		activity.exitApp();
	}
}
