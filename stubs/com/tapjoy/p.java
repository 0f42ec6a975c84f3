/*
 * Stand-in for the Tapjoy SDK's connection (an ad and offer service that is not rebuilt here).
 * The user's points total is the device's own record in the shared preferences "tapjoy" (key
 * "points"); the offer wall has no server, and the display ad is a plain banner view.
 */
package com.tapjoy;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.TextView;

public final class p {

	private static p instance;

	private final Context context;
	private String bannerSize;
	private boolean displayAdRequested;
	private final Handler handler = new Handler(Looper.getMainLooper());

	private p(Context context) {
		this.context = context;
	}

	/** Connects the app. */
	public static void a(Context context, String appId, String secretKey) {
		// The app id and secret key are ignored, whereas the Tapjoy SDK sends them to its server
		// when it connects.
		instance = new p(context.getApplicationContext());
	}

	/** The connection; fails before the app has connected. */
	public static p a() {
		if (instance == null) {
			throw new IllegalStateException("Tapjoy is not connected");
		}
		return instance;
	}

	/** Opens the offer wall; there is no offer server behind the stand-in. */
	public static void b() {
		Log.v("Tapjoy", "Offer wall opened for " + a().context.getPackageName());
	}

	public void a(String bannerSize) {
		this.bannerSize = bannerSize;
	}

	/** Asks for a display ad; it goes to the next notifier handed over. */
	public void c() {
		displayAdRequested = true;
	}

	/** Reports to the notifier on the main thread: a requested display ad, else the points total. */
	public static void a(final l notifier) {
		final p tapjoy = a();
		final boolean displayAd = tapjoy.displayAdRequested && notifier instanceof r;
		if (displayAd) {
			tapjoy.displayAdRequested = false;
		}
		tapjoy.handler.post(new Runnable() {
			@Override
			public void run() {
				if (displayAd) {
					if (tapjoy.bannerSize == null) {
						((r) notifier).d();
					} else {
						TextView banner = new TextView(tapjoy.context);
						banner.setText("Tapjoy " + tapjoy.bannerSize);
						banner.setBackgroundColor(Color.rgb(0, 90, 160));
						banner.setTextColor(Color.WHITE);
						((r) notifier).getDisplayAdResponse(banner);
					}
				} else if (notifier instanceof q) {
					int points = tapjoy.context.getSharedPreferences("tapjoy", Context.MODE_PRIVATE).getInt("points", 0);
					((q) notifier).a("points", points);
				}
			}
		});
	}
}
