/*
 * Marks EffectManager.rateDialogConfirmed true, then cancels the dialog this button belongs to.
 */
package com.telrinex.coolcamera;

import android.content.DialogInterface;

final class RateCancelListener implements DialogInterface.OnClickListener {
	
	RateCancelListener() {
	}
	
	@Override
	public void onClick(DialogInterface dialogInterface, int i) {
		EffectManager.rateDialogConfirmed = true;
		dialogInterface.cancel();
	}
}
