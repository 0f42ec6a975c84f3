/*
 * Dialog button that opens a market search for the publisher's apps from the stored activity, then
 * exits the app through exitApp.
 */
package com.telrinex.coolcamera;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

final class MoreAppsYesListener implements DialogInterface.OnClickListener {

	private MainActivity activity;

	MoreAppsYesListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Opens the publisher's apps on the market, then exits like the other two buttons.
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse("market://search?q=pub:Example Studio"));
		// Started before exitApp, while the activity is still running.
		activity.startActivity(intent);
		activity.exitApp();
	}
}
