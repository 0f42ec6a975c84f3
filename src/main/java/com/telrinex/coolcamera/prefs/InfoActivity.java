/*
 * Shows a settings-style screen whose entries are inflated from the info resource;
 * MyPreferenceActivity opens it from its info entry.
 */
package com.telrinex.coolcamera.prefs;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import telrinex.coolcamerafree.R;

public class InfoActivity extends PreferenceActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.layout.info);
	}
}
