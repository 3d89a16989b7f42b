/*
 * Hosts the settings fragment full-screen as the app's entry point.
 */
package com.almero.app.secret;

import android.app.Activity;
import android.os.Bundle;

/**
 * The launcher activity: shows SecretModeSettings, the fragment that the phone's Settings app
 * would host.
 */
public class SecretModeSettingsActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A restored activity gets its fragment back from the framework, and adding another would
		// stack a duplicate.
		if (savedInstanceState == null) {
			getFragmentManager().beginTransaction()
					.replace(android.R.id.content, new SecretModeSettings()).commit();
		}
	}
}
