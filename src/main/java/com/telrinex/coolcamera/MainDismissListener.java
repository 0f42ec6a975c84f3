/*
 * Exits the app through the activity whenever the dialog is dismissed, by any route.
 */
package com.telrinex.coolcamera;

import android.content.DialogInterface;

final class MainDismissListener implements DialogInterface.OnDismissListener {
	private MainActivity activity;

	MainDismissListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onDismiss(DialogInterface dlg) {
		activity.exitApp();
	}
}
