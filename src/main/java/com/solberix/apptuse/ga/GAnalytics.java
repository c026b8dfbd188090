/*
 * Wraps one Google Analytics tracker held in a static field that the constructor sets. The static
 * trackScreen works only once an instance exists, while sendGenericEvent is called on that
 * instance. Both methods build raw hit maps with Measurement Protocol keys and pass them to
 * Tracker.send.
 */
package com.solberix.apptuse.ga;

import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.solberix.apptuse.helper.PreferenceHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's wrapper around Google Analytics. Screens and events go to one tracker, made with the
 * "android_ga_code" preference.
 */
public class GAnalytics {

	static Tracker tracker;

	public GAnalytics(Context context) {
		tracker = GoogleAnalytics.getInstance(context).newTracker(
				new PreferenceHelper(context).getPreference("android_ga_code"));
	}

	public static void trackScreen(String name) {
		// The screen name stays set on the tracker, so later event hits are also tagged with this
		// screen.
		tracker.setScreenName(name);
		Map<String, String> hit = new HashMap<String, String>();
		// &t is the hit type; "screenview" makes this a screen hit for the name just set.
		hit.put("&t", "screenview");
		tracker.send(hit);
	}

	public void sendGenericEvent(String category, String action, String label) {
		Map<String, String> hit = new HashMap<String, String>();
		hit.put("&t", "event");
		hit.put("&ec", category);
		hit.put("&ea", action);
		hit.put("&el", label);
		tracker.send(hit);
	}
}
