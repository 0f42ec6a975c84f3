/*
 * Closes its dialog by cancelling it, so the dialog's cancel handling runs as well.
 */
package com.telrinex.coolcamera;

import android.content.DialogInterface;

final class CancelClickListener implements DialogInterface.OnClickListener {
	
	CancelClickListener() {
	}
		
	@Override
	public void onClick(DialogInterface dialogInterface, int i) {
		dialogInterface.cancel();
	}
}
