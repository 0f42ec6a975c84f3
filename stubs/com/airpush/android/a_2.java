/*
 * Stand-in for the Airpush SDK (notification ads, a service that is not rebuilt here).
 * Registering keeps the app's choice in the shared preferences "airpush"; there is no
 * notification server, so no notification is ever shown.
 */
package com.airpush.android;

import android.content.Context;

public class a_2 {

	public a_2(Context context, String appId, String apiKey, boolean testMode) {
		context.getSharedPreferences("airpush", Context.MODE_PRIVATE).edit()
				.putString("appId", appId)
				.putLong("registered", System.currentTimeMillis())
				.commit();
	}
}
