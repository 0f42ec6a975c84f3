/*
 * Watches the purchase dialog built by LicenseCheckCallback and ends the process with status 0
 * however that dialog closes.
 */
package com.telrinex.coolcamera;

import android.content.DialogInterface;

final class PurchaseExitDismissListener implements DialogInterface.OnDismissListener
{
	private LicenseCheckCallback owner;
	
	PurchaseExitDismissListener(LicenseCheckCallback singleChoiceListener) {
		this.owner = singleChoiceListener;
	}
		
	@Override
	public void onDismiss(DialogInterface dialog) {
		System.exit(0);
	}
}
