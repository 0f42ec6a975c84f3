/*
 * Drives the free build through AppTest's launch and dialog helpers. It checks the ad type
 * question, the rotation of banner custom events as the network drops and returns, and the
 * notification ad registration at launch and on a boot broadcast. It also checks support points
 * earned at the offer wall and spent on hiding ads, and that the paid build's purchase dialog ends
 * the process. All of it works on the static app state that AppTest resets before each test.
 */
package com.telrinex.coolcamera;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belsanor.AswAdLayout;
import com.belsanor.api.AddienceApi;
import com.bravotra.sdk.BravoTraView;
import com.telrinex.coolcamera.prefs.AppPreferences;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import stubserver.StubServer;
import telrinex.coolcamerafree.R;

/** Jobs 11 to 13: the free build's ads and support points, the paid build's licence check. */
public class AdsTest extends AppTest {

	/**
	 * A connected Wi-Fi NetworkInfo makes the device online, and a null active network makes it
	 * offline, as the connectivity shadow reports it to the app.
	 */
	private static void setOnline(boolean online) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(online ? org.robolectric.shadows.ShadowNetworkInfo.newInstance(
				android.net.NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
				android.net.NetworkInfo.State.CONNECTED) : null);
	}

	@Test
	public void bannerAdsRotateTheCustomEvents() throws Exception {
		StubServer mediation = new StubServer();
		// A static field, so the stub URL stays in place after this test until something else
		// assigns it.
		AddienceApi.serverUrl = mediation.url();
		launch();
		AlertDialog adType = dialog();
		assertEquals("Select Ad type", title(adType));
		// The positive answer picks banner ads; the negative one, used in the next test, picks
		// notification ads.
		press(adType, AlertDialog.BUTTON_POSITIVE);
		assertTrue(AppPreferences.ad_type_setted);
		LinearLayout adLayout = (LinearLayout) activity.findViewById(R.id.adLayout);
		assertSame(MainUi.adWhirlLayout, adLayout.getChildAt(0));

		// BravoTra's banner comes first and shows
		BravoTraView bravoTra = (BravoTraView) MainUi.adWhirlLayout.getChildAt(0);
		assertEquals("BravoTra LIVE YOUR_BRAVOTRA_PUBLISHER_ID", bravoTra.getText().toString());

		// offline, the next rotation gets no BravoTra ad and rolls over to Addience
		setOnline(false);
		// Advancing the main looper by 31 s of fake time lets the next timed rotation run while
		// the device is offline.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
		LinearLayout sense = (LinearLayout) activity.findViewById(R.id.sense_adlayout);
		assertTrue(sense.getChildAt(0) instanceof AswAdLayout);
		assertEquals(View.GONE, MainUi.adWhirlLayout.getVisibility());

		// the next failure rolls over to Tapjoy, whose banner reaches the layout
		setOnline(true);
		// Calling rollover directly stands in for the next failed ad without waiting for the
		// timer.
		MainUi.adWhirlLayout.rollover();
		idle();
		TextView tapjoy = (TextView) ((LinearLayout) MainUi.adWhirlLayout.getChildAt(0)).getChildAt(0);
		assertEquals("Tapjoy 320x50", tapjoy.getText().toString());
		mediation.stop();
	}

	@Test
	public void notificationAdsRegisterAirpushNowAndAtBoot() {
		launch();
		press(dialog(), AlertDialog.BUTTON_NEGATIVE);
		assertTrue(AppPreferences.ad_type_is_airpush);
		assertEquals("YOUR_AIRPUSH_APP_ID", activity.getSharedPreferences("airpush", Context.MODE_PRIVATE).getString("appId", null));
		// After the pause the registration prefs are cleared, so a "registered" entry afterwards
		// can come only from the boot broadcast's receiver.
		controller.pause();
		activity.getSharedPreferences("airpush", Context.MODE_PRIVATE).edit().clear().commit();
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		idle();
		assertTrue(activity.getSharedPreferences("airpush", Context.MODE_PRIVATE).contains("registered"));
	}

	@Test
	public void supportPointsAreEarnedAndSpentOnHidingAds() {
		// Seeding the prefs skips the ad type question; ad_type false gives banners, which the
		// non-null adWhirlLayout then confirms.
		RuntimeEnvironment.getApplication().getSharedPreferences(AppPreferences.PREFS_NAME, Context.MODE_PRIVATE).edit()
				.putInt("picture_sizescount", 0).putBoolean("ad_type_setted", true).putBoolean("ad_type", false).commit();
		launch();
		assertNotNull(MainUi.adWhirlLayout);
		// the start sets the first effect; after 20 changes the next one asks for a rating, until it is answered
		for (int i = 1; i < 20; i++) EffectManager.setEffect(0);
		assertNull(dialog());
		EffectManager.setEffect(0);
		AlertDialog rate = dialog();
		assertEquals("Support us", title(rate));
		press(rate, AlertDialog.BUTTON_NEGATIVE);
		EffectManager.setEffect(0);
		assertSame(rate, dialog());

		// wrapping around the effects first shows the hint, then the free version offer
		EffectManager.setEffect(26);
		click(MainUi.filter);
		assertEquals("Want more effects?", title(dialog()));
		EffectManager.setEffect(26);
		click(MainUi.filter);
		AlertDialog offer = dialog();
		assertEquals("Free version", title(offer));
		assertEquals("Earn Support points", offer.getButton(AlertDialog.BUTTON_NEUTRAL).getText().toString());
		// the offers earned 120 points at Tapjoy
		activity.getSharedPreferences("tapjoy", Context.MODE_PRIVATE).edit().putInt("points", 120).commit();
		press(offer, AlertDialog.BUTTON_NEUTRAL);
		assertEquals(120, AdManager.getInstance().getPoints());

		EffectManager.setEffect(26);
		click(MainUi.filter);
		AlertDialog hide = dialog();
		assertEquals("Hide ads", hide.getButton(AlertDialog.BUTTON_NEUTRAL).getText().toString());
		// Hiding ads costs 100 points: 120 minus 100 leaves the 20 that the locked-effect dialog
		// reports below.
		press(hide, AlertDialog.BUTTON_NEUTRAL);
		assertFalse(EffectManager.showAds);
		// The same dialog's positive button still opens the paid listing after the ads were
		// hidden.
		press(hide, AlertDialog.BUTTON_POSITIVE);
		assertEquals(AppPreferences.app_market_paid_url, nextStartedActivity().getDataString());
		// 20 points are left for unlocking
		EffectManager.setEffect(2);
		assertTrue(String.valueOf(shadowOf(dialog()).getMessage()).endsWith("Your Support Points: 20"));

		// after a restart no banner is set up
		controller.pause().stop().destroy();
		// Clearing the static first means that a null after launch proves the restart built no
		// banner, because the hidden-ads choice persisted.
		MainUi.adWhirlLayout = null;
		launch();
		assertNull(MainUi.adWhirlLayout);
		assertEquals(0, ((LinearLayout) activity.findViewById(R.id.adLayout)).getChildCount());
	}

	@Test
	public void paidBuildLicenceIsRefused() {
		// Set after AppTest's reset, which always starts a test as the free build.
		AppPreferences.isFreeVersion = false;
		launch();
		AlertDialog purchase = dialog();
		assertEquals("Purchase app", title(purchase));
		try {
			// The exit comes through the security manager that AppTest installs, as an
			// ExitException with status 0; the market intent was started and app_market_url
			// switched to the paid URL before that.
			press(purchase, AlertDialog.BUTTON_POSITIVE);
			fail("the app must end");
		} catch (ExitException e) {
			assertEquals(0, e.status);
		}
		assertEquals(AppPreferences.app_market_paid_url, nextStartedActivity().getDataString());
		assertEquals(AppPreferences.app_market_paid_url, AppPreferences.app_market_url);
	}
}
