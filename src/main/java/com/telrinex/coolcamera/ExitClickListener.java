/*
 * Dialog button handler that ends the whole process with exit status 0.
 */
package com.telrinex.coolcamera;

import android.content.DialogInterface;

final class ExitClickListener implements DialogInterface.OnClickListener {		
	ExitClickListener() {
	}
		
	@Override
	public void onClick(DialogInterface dialogInterface, int i) {
		System.exit(0);
	}
}
