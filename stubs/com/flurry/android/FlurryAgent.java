package com.flurry.android;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for Flurry's analytics SDK, which no registry here serves: it writes what it receives
 * to the log.
 */
public class FlurryAgent {

	private static final String TAG = "FlurryAgent";

	public static void onStartSession(Context context, String apiKey) {
		Log.i(TAG, "onStartSession " + context + " key=" + apiKey);
	}

	/**
	 * Only logs; Flurry's SDK records and uploads the event.
	 */
	public static void logEvent(String eventId) {
		Log.i(TAG, "logEvent " + eventId);
	}

	public static void onEndSession(Context context) {
		Log.i(TAG, "onEndSession " + context);
	}
}
