/*
 * Cancels the dialog when its button is clicked, closing it.
 */
package com.telrinex.coolcamera;

import android.content.DialogInterface;

final class CancelPromptListener implements DialogInterface.OnClickListener
{
	public final void onClick(DialogInterface dialog, int i)
	{
		dialog.cancel();
	}	
}
