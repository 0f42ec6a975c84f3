/*
 * Turns ads off by clearing the effect manager's showAds flag on click.
 */
package com.telrinex.coolcamera;

import android.content.DialogInterface;

final class DisableAdsListener implements DialogInterface.OnClickListener
{
	public final void onClick(DialogInterface dialog, int i)
	{
		EffectManager.showAds = false;
	}	
}
