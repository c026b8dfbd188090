/*
 * Both methods only write to the log and send nothing to Google Analytics.
 */
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

/**
 * Stand-in for Google Analytics' tracker: it writes each screen name and hit to the log.
 */
public class Tracker {

	public void setScreenName(String screenName) {
		Log.i(GoogleAnalytics.TAG, "setScreenName " + screenName);
	}

	public void send(Map<String, String> hit) {
		Log.i(GoogleAnalytics.TAG, "send " + hit);
	}
}
