/*
 * Wraps one private SharedPreferences file that every instance opens by the same name, so separate
 * instances see the same values. Writes use apply, which updates memory at once and saves to disk
 * in the background.
 */
package com.solberix.apptuse.helper;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings, all kept as strings. A missing key reads as "".
 */
public class PreferenceHelper {

	private static final String PREFERENCE_NAME = "apptuse_preferences";

	SharedPreferences preferences;

	public PreferenceHelper(Context context) {
		preferences = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
	}

	public String getPreference(String key) {
		return preferences.getString(key, "");
	}

	public void savePrefernce(String key, String value) {
		preferences.edit().putString(key, value).apply();
	}

	public boolean containsPreference(String key) {
		return preferences.contains(key);
	}

	/**
	 * Does the same as savePrefernce.
	 */
	public void saveName(String key, String value) {
		savePrefernce(key, value);
	}
}
