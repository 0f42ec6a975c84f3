/*
 * Shows the help screen, built from the help layout resource, with no further behavior.
 */
package com.telrinex.coolcamera.prefs;

import android.app.Activity;
import android.os.Bundle;

import telrinex.coolcamerafree.R;

public class HelpActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help);
	}
}
