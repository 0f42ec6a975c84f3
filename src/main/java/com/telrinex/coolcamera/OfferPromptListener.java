/*
 * On a button click, asks the shared AdManager to connect to Tapjoy.
 */
package com.telrinex.coolcamera;

import android.content.DialogInterface;

final class OfferPromptListener implements DialogInterface.OnClickListener
{
	public final void onClick(DialogInterface dialog, int i)
	{
		AdManager.getInstance().connectTapjoy();
	}	
}
