/*
 * Purchase button of the license dialog. It opens AppPreferences.app_market_paid_url through the
 * owning callback's activity, then ends the process.
 */
package com.telrinex.coolcamera;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.telrinex.coolcamera.prefs.AppPreferences;

final class PurchaseClickListener implements DialogInterface.OnClickListener {
	private LicenseCheckCallback owner;
	PurchaseClickListener(LicenseCheckCallback singleChoiceListener) {
		this.owner = singleChoiceListener;
	}
		
	@Override
	public void onClick(DialogInterface dialogInterface, int i) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(AppPreferences.app_market_paid_url));
		owner.activity.startActivity(intent);
		// startActivity only sends the request, and the process exits right away without waiting.
		System.exit(0);
	}
}
