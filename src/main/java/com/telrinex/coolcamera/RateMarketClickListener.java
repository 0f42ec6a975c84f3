/*
 * Opens AppPreferences.app_market_url in a viewer. It then sets EffectManager.rateDialogConfirmed
 * and unlocks entries 15 and 22 of EffectManager.unlockedEffects.
 */
package com.telrinex.coolcamera;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.telrinex.coolcamera.prefs.AppPreferences;

final class RateMarketClickListener implements DialogInterface.OnClickListener {
	
	RateMarketClickListener() {
	}
		
	@Override
	public void onClick(DialogInterface dialogInterface, int i) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(AppPreferences.app_market_url));  
		MainActivity.getInstance().startActivity(intent);
		// The flags are set as soon as the view request is sent, and nothing checks what happens
		// on the opened page.
		EffectManager.rateDialogConfirmed = true;
		EffectManager.unlockedEffects[15] = true;
		EffectManager.unlockedEffects[22] = true;
	}
}
