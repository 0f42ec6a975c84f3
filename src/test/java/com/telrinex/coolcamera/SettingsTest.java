/*
 * Opens the settings from the main activity, then builds MyPreferenceActivity, InfoActivity and
 * HelpActivity directly with Robolectric, since a started activity is only recorded. Preferences
 * are changed with setChecked, and their click listeners are called directly. Results are read
 * from AppPreferences, Picture, CameraController, the shared preferences, the dialogs and the
 * intents the screens start.
 */
package com.telrinex.coolcamera;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.telrinex.coolcamera.prefs.AppPreferences;
import com.telrinex.coolcamera.prefs.HelpActivity;
import com.telrinex.coolcamera.prefs.InfoActivity;
import com.telrinex.coolcamera.prefs.MyPreferenceActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Job 9: the settings, picture size, reset, info and help screens. */
public class SettingsTest extends AppTest {

	/**
	 * Calls the listener the screen set instead of making a real click, then idle() runs whatever
	 * it posted.
	 */
	private static void clickPreference(Preference preference) {
		preference.getOnPreferenceClickListener().onPreferenceClick(preference);
		idle();
	}

	@Test
	public void settingsAreKeptAndPictureSizeChosen() {
		launch();
		click(MainUi.settingsBtn);
		assertEquals(MyPreferenceActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
		// The main activity is paused before the settings screen is built, as when settings come
		// to the front.
		controller.pause();
		assertTrue("saving keeps auto focus on by default", Picture.useAutoFocus);
		MyPreferenceActivity settings = Robolectric.buildActivity(MyPreferenceActivity.class).setup().get();
		CheckBoxPreference folder = (CheckBoxPreference) settings.findPreference("save_pics_in_cool_camera_folder");
		// The change reaches both the static AppPreferences field and the PREFS_NAME file, as the
		// next asserts show.
		folder.setChecked(true);
		((CheckBoxPreference) settings.findPreference("enable_sound")).setChecked(false);
		assertTrue(AppPreferences.save_pics_in_cool_camera_folder);
		assertFalse(AppPreferences.enable_sound);
		assertTrue(settings.getSharedPreferences(AppPreferences.PREFS_NAME, Context.MODE_PRIVATE)
				.getBoolean("save_pics_in_cool_camera_folder", false));

		clickPreference(settings.findPreference("picture_size"));
		AlertDialog sizes = dialog();
		// Three of DeviceCamera's four sizes are offered. Item 1 is 800×600 and item 2 is
		// 1280×960, labelled with a multiplication sign.
		assertEquals(3, sizes.getListView().getAdapter().getCount());
		assertEquals("1280×960", sizes.getListView().getAdapter().getItem(2).toString());
		shadowOf(sizes).clickOnItem(1);
		idle();
		assertEquals(800, Picture.picture_width);
		// Choosing a size leaves the same dialog showing, so a second choice can be made in it.
		assertSame(sizes, dialog());
		shadowOf(sizes).clickOnItem(2);
		idle();
		assertEquals(960, Picture.picture_height);
		// The largest size also opens a Warning dialog, yet the choice is still stored as index 2.
		assertEquals("Warning", title(dialog()));
		assertEquals(2, CameraController.currentPictureSizeIndex[0]);
	}

	@Test
	public void resetClearsEverySettingAndRestarts() {
		launch();
		controller.pause();
		MyPreferenceActivity settings = Robolectric.buildActivity(MyPreferenceActivity.class).setup().get();
		((CheckBoxPreference) settings.findPreference("show_hint")).setChecked(false);
		// A changed and saved effect parameter gives reset something to restore; 50 is the value
		// it returns to.
		EffectManager.params[5][0] = 90;
		AppPreferences.saveSettings();
		clickPreference(settings.findPreference("reset_settings"));
		AlertDialog sure = dialog();
		assertEquals("Are you sure?", title(sure));
		try {
			// Confirming ends the process with status 2, which reaches the test as ExitException,
			// so nothing after press runs.
			press(sure, AlertDialog.BUTTON_POSITIVE);
			fail("the app must end to restart");
		} catch (ExitException e) {
			assertEquals(2, e.status);
		}
		assertTrue(AppPreferences.show_hint);
		assertEquals(50, EffectManager.params[5][0]);
		// The default shared preferences lose the key entirely rather than holding true.
		assertFalse(PreferenceManager.getDefaultSharedPreferences(settings).contains("show_hint"));
		AlarmManager alarms = (AlarmManager) settings.getSystemService(Context.ALARM_SERVICE);
		// Before exiting, reset schedules an alarm whose pending intent relaunches MainActivity.
		Intent relaunch = shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent();
		assertEquals(MainActivity.class.getName(), relaunch.getComponent().getClassName());
	}

	@Test
	public void infoRowsSendTheirIntents() {
		launch();
		controller.pause();
		MyPreferenceActivity settings = Robolectric.buildActivity(MyPreferenceActivity.class).setup().get();
		clickPreference(settings.findPreference("info"));
		assertEquals(InfoActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
		InfoActivity info = Robolectric.buildActivity(InfoActivity.class).setup().get();
		assertNotNull(info.findPreference("help").getIcon());

		clickPreference(info.findPreference("help"));
		assertEquals(HelpActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
		HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
		assertTrue(help.getWindow().getDecorView().findViewById(android.R.id.content) != null);

		clickPreference(info.findPreference("report"));
		// Report and recommend start a chooser; the intent that matters is its EXTRA_INTENT.
		Intent report = nextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, report.getAction());
		assertEquals("Cool Camera Free Feedback", report.getStringExtra(Intent.EXTRA_SUBJECT));

		clickPreference(info.findPreference("recommend"));
		Intent recommend = nextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("Try this:\n" + AppPreferences.app_market_free_url, recommend.getStringExtra(Intent.EXTRA_TEXT));

		clickPreference(info.findPreference("rate"));
		// Rate opens the app's market page; more searches the market by publisher.
		assertEquals(AppPreferences.app_market_free_url, nextStartedActivity().getDataString());

		clickPreference(info.findPreference("more"));
		assertEquals("market://search?q=pub:Example Studio", nextStartedActivity().getDataString());
	}
}
