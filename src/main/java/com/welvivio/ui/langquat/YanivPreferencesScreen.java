package com.welvivio.ui.langquat;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import gamebai.dangian.vn.R;

/** The settings that SActivity.loadPrefs reads; they take effect when the screen closes. */
@SuppressWarnings("deprecation")
public class YanivPreferencesScreen extends PreferenceActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Runs on every pause, not only on close, so a change applies once the screen leaves the
		// front.
		SActivity.loadPrefs(this);
	}
}
