/*
 * Dialog button handler that, for any button index, starts a VIEW intent for
 * AppPreferences.app_market_paid_url from the MainActivity instance; BuyUnlimitedFreeListener
 * reuses it unchanged.
 */
package com.telrinex.coolcamera;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.telrinex.coolcamera.prefs.AppPreferences;

class BuyUnlimitedListener implements DialogInterface.OnClickListener
{
	public final void onClick(DialogInterface dialog, int i)
	{
		// Opens the paid app's market page.
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(AppPreferences.app_market_paid_url));
		MainActivity.getInstance().startActivity(intent);
	}	
}
