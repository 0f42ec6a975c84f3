/*
 * Exit button of the purchase dialog built by LicenseCheckCallback; pressing it ends the process
 * with status 0.
 */
package com.telrinex.coolcamera;

import android.content.DialogInterface;

final class PurchaseExitClickListener implements DialogInterface.OnClickListener {
	private LicenseCheckCallback owner;
	PurchaseExitClickListener(LicenseCheckCallback singleChoiceListener) {
		this.owner = singleChoiceListener;
	}
		
	@Override
	public void onClick(DialogInterface dialogInterface, int i) {
		System.exit(0);
	}
}
