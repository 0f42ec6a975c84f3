/*
 * Shows a notification-area ad when the device finishes booting. Settings are loaded first, and
 * the ad is created only when every condition on the next line holds.
 */
package com.telrinex.coolcamera;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.telrinex.coolcamera.prefs.AppPreferences;

public class BootListener extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        AppPreferences.loadSettings(context);
        // The ad appears only in the free build, once the user has picked an ad type, that type is
        // the notification ad, and ads are switched on.
        if (AppPreferences.isFreeVersion &&  AppPreferences.ad_type_setted && AppPreferences.ad_type_is_airpush && EffectManager.showAds) {
			// show notification from Airpush.
			new com.airpush.android.a_2(context, "YOUR_AIRPUSH_APP_ID", "YOUR_AIRPUSH_API_KEY", false);
        }
	}
}
