/*
 * Stand-in for the BravoTra SDK's banner view (an ad service that is not rebuilt here). It fills a
 * RequestConfig from what it is made with and shows a plain banner: the listener hears c() when
 * there is no publisher id, a() when the device is offline, else b().
 */
package com.bravotra.sdk;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import com.bravotra.sdk.request.RequestConfig;

public class BravoTraView extends TextView {

	private final RequestConfig requestConfig = new RequestConfig();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private j listener;

	public BravoTraView(Activity activity, String publisherId, Environment environment) {
		super(activity);
		requestConfig.setPublisherId(publisherId);
		requestConfig.setEnvironment(environment);
		requestConfig.setPackageName(activity.getPackageName());
		setBackgroundColor(Color.rgb(120, 20, 20));
		setTextColor(Color.WHITE);
	}

	/** Requests the banner; the result reaches the listener on the main thread. */
	public void a() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (requestConfig.getPublisherId().length() == 0) {
					if (listener != null) listener.c();
					return;
				}
				NetworkInfo network = ((ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE))
						.getActiveNetworkInfo();
				if (network == null || !network.isConnected()) {
					if (listener != null) listener.a();
					return;
				}
				setText("BravoTra " + requestConfig.getEnvironment() + " " + requestConfig.getPublisherId());
				if (listener != null) listener.b();
			}
		});
	}

	public void a(j listener) {
		this.listener = listener;
	}
}
