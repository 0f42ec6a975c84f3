/*
 * The app's settings screen: it loads saved settings, inflates the preference layout, and handles
 * three entries itself, opening the info screen, a picture size chooser or a reset confirmation.
 * While resumed it listens for shared preference changes and saves settings on each one; pausing
 * saves once more and stops listening. The static context lets PictureSizeListener build its
 * warning dialog on this screen.
 */
package com.telrinex.coolcamera.prefs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.view.WindowManager;

import com.telrinex.coolcamera.CameraController;
import com.telrinex.coolcamera.MainActivity;
import com.telrinex.coolcamera.Picture;

import telrinex.coolcamerafree.R;

public class MyPreferenceActivity extends PreferenceActivity implements
		SharedPreferences.OnSharedPreferenceChangeListener, Preference.OnPreferenceClickListener {

	public static Context context;
	private String[] pictureSizeLabels;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppPreferences.loadSettings(this);
		context = this;
		addPreferencesFromResource(R.layout.preference);
		findPreference("info").setOnPreferenceClickListener(this);
		findPreference("picture_size").setOnPreferenceClickListener(this);
		findPreference("reset_settings").setOnPreferenceClickListener(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		AppPreferences.saveSettings();
		getPreferenceScreen().getSharedPreferences()
				.unregisterOnSharedPreferenceChangeListener(this);
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		String key = preference.getKey();
		if (key.equals("info")) {
			Intent intent = new Intent(context, InfoActivity.class);
			context.startActivity(intent);
		} else if (key.equals("picture_size")) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("Picture size");
			// Labels pair widths and heights by index, e.g. width 1024 and height 768 give
			// "1024×768"; the heights array must be at least as long as the widths.
			pictureSizeLabels = new String[Picture.pictureWidths.length];
			for (int i = 0; i < Picture.pictureWidths.length; i++) {
				pictureSizeLabels[i] = Picture.pictureWidths[i] + "×"
						+ Picture.pictureHeights[i];
			}
			// The checked item, like the choice PictureSizeListener stores, uses slot 0 of
			// currentPictureSizeIndex whatever camera is active.
			builder.setSingleChoiceItems(pictureSizeLabels,
					CameraController.currentPictureSizeIndex[0],
					new PictureSizeListener(this));

			Dialog d = builder.show();
			d.getWindow().setLayout((int) (480 * MainActivity.dp),
					WindowManager.LayoutParams.WRAP_CONTENT);
			return true;
		} else if (key.equals("reset_settings")) {
			AlertDialog ad = new AlertDialog.Builder(MyPreferenceActivity.context)
					.create();
			ad.setTitle("Are you sure?");
			ad.setMessage("All settings will reset to default and application will be restarted.");
			ad.setButton("OK", new ResetConfirmListener());
			ad.setButton2("Cancel", new CancelClickListener());
			ad.setIcon(R.drawable.icon);
			ad.show();
		}
		// Only the picture size branch reports the click as handled.
		return false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A destroyed screen is not kept for later dialogs.
		if (context == this)
			context = null;
	}

	@Override
	protected void onResume() {
		super.onResume();
		getPreferenceScreen().getSharedPreferences()
				.registerOnSharedPreferenceChangeListener(this);
	}

	@Override
	public synchronized void onSharedPreferenceChanged(
			SharedPreferences prefs, String key) {
		// Listening is paused around saveSettings, so any writes it makes to these shared
		// preferences do not call this method again.
		getPreferenceScreen().getSharedPreferences()
				.unregisterOnSharedPreferenceChangeListener(this);
		AppPreferences.saveSettings();
		getPreferenceScreen().getSharedPreferences()
				.registerOnSharedPreferenceChangeListener(this);
	}

}
