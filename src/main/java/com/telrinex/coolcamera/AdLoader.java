/*
 * Supplies the app's banner ads. It can swap the AdWhirl view for an inflated AswAdLayout, request
 * a TapJoy banner sized to the screen, or build a Bravotra banner and hand it to AdWhirl. Every
 * AdWhirl and AswAdListener callback is an empty method. Bravotra results reach AdWhirl through
 * BravotraBannerListener, which reads the adWhirlLayout field and decides whether AdWhirl rolls
 * over or rotates.
 */
package com.telrinex.coolcamera;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.adwhirl.AdWhirlLayout;
import com.adwhirl.AdWhirlLayout.AdWhirlInterface;
import com.adwhirl.AdWhirlLayout.ViewAdRunnable;
import com.bravotra.sdk.BravoTraView;
import com.belsanor.AswAdLayout;
import com.belsanor.AswAdListener;

import telrinex.coolcamerafree.R;

final class AdLoader implements AdWhirlInterface, AswAdListener {

	/**
	 * Package-private so that BravotraBannerListener can call rollover and rotation on the layout
	 * this loader was built with.
	 */
	AdWhirlLayout adWhirlLayout;
	private Activity activity;

	AdLoader(AdWhirlLayout adWhirlLayout, Activity activity) {
		this.adWhirlLayout = adWhirlLayout;
		this.activity = activity;
	}

	@Override
	public void onAdClicked(int adNetwork) {
	}

	@Override
	public void onAdFailedToLoad(int adNetwork) {
	}

	@Override
	public void onAdNetworkSwitched(int adNetwork) {
	}

	@Override
	public void onAdReceived(int adNetwork) {
	}

	@Override
	public void adWhirlGeneric() {
	}

	@Override
	public void onNoAdNetworksToSwitchTo() {
	}

	public final void loadAddience() {
		LinearLayout ll = (LinearLayout) MainActivity.getInstance()
				.findViewById(R.id.sense_adlayout);
		// Clearing the container first keeps repeated calls from stacking one ad layout on top of
		// another.
		ll.removeAllViews();
		LayoutInflater inflater = LayoutInflater.from(MainActivity
				.getInstance().getBaseContext());

		// With attachToRoot set to true, inflate returns ll itself, so child 0 is the root of the
		// adview layout, and that root must be an AswAdLayout for the cast to work.
		ViewGroup vg = (ViewGroup) inflater.inflate(R.layout.adview, ll, true);
		AswAdLayout adl = (AswAdLayout) vg.getChildAt(0);
		// Hides the AdWhirl banner so that only the newly inflated layout takes the ad slot.
		MainUi.adWhirlLayout.setVisibility(View.GONE);
		adl.setVisibility(View.VISIBLE);
		adl.setApiKey("YOUR_SENSE_API_KEY");
		adl.setActivity(MainActivity.getInstance());
		adl.setListener(this);

	}

	/**
	 * Request the integrated TapJoy ads.
	 */

	public final void loadTapjoyAd() {

		AdManager tjAdManager = AdManager.getInstance();

		try {
			DisplayMetrics metrics = new DisplayMetrics();
			MainActivity.getInstance().getWindowManager().getDefaultDisplay()
					.getMetrics(metrics);

		    int screenWidth = metrics.widthPixels;
			int screenHeight = metrics.heightPixels;
			// The banner size comes from the shorter screen side. For example, 720x1280 gives 720,
			// which picks the 640x100 size. Below 320, no size is set before the request.
			if (Math.min(screenWidth, screenHeight) >= 768) {
				com.tapjoy.p.a().a(
						com.tapjoy.c.TJC_AD_BANNERSIZE_768X90);
			} else if (Math.min(screenWidth, screenHeight) >= 640) {
				com.tapjoy.p.a().a(
						com.tapjoy.c.TJC_AD_BANNERSIZE_640X100);
			} else if (Math.min(screenWidth, screenHeight) >= 320) {
				com.tapjoy.p.a().a(
						com.tapjoy.c.TJC_AD_BANNERSIZE_320X50);
			}

			com.tapjoy.p.a().c();
			com.tapjoy.p.a().a(tjAdManager);
			Log.v("coolcamera", " Ad request sent.");
		} catch (Exception e) {

		}
	}

	public final void bravotraBanner() {

		final BravoTraView bravoTraView = new BravoTraView(activity,
				"YOUR_BRAVOTRA_PUBLISHER_ID", com.bravotra.sdk.Environment.LIVE);
		bravoTraView.a();
		bravoTraView.a(new BravotraBannerListener(this));
		// The view goes to AdWhirl through a ViewAdRunnable posted on its handler rather than
		// being added here directly.
		adWhirlLayout.handler.post(new ViewAdRunnable(adWhirlLayout,
				bravoTraView));
	}

}
