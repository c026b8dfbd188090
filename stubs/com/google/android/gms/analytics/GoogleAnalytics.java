package com.google.android.gms.analytics;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

/**
 * Stand-in for Google Analytics (play-services-analytics), which no registry here serves: it
 * writes what it receives to the log.
 */
public class GoogleAnalytics {

	static final String TAG = "GoogleAnalytics";
	private static GoogleAnalytics instance;

	public static synchronized GoogleAnalytics getInstance(Context context) {
		if (instance == null) {
			instance = new GoogleAnalytics();
		}
		return instance;
	}

	/**
	 * trackingId only reaches the log; the library's tracker reports under that id.
	 */
	public Tracker newTracker(String trackingId) {
		Log.i(TAG, "newTracker " + trackingId);
		return new Tracker();
	}

	public void reportActivityStart(Activity activity) {
		Log.i(TAG, "reportActivityStart " + activity);
	}

	public void reportActivityStop(Activity activity) {
		Log.i(TAG, "reportActivityStop " + activity);
	}
}
