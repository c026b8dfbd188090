package com.clevertap.android.sdk;

import android.content.Context;
import android.util.Log;

import java.util.Map;

/**
 * Stand-in for CleverTap's SDK, which no registry here serves: it writes each event to the log.
 */
public class CleverTapAPI {

	private static CleverTapAPI instance;

	public static synchronized CleverTapAPI getDefaultInstance(Context context) {
		if (instance == null) {
			instance = new CleverTapAPI();
		}
		return instance;
	}

	/**
	 * Only logs the event; CleverTap's SDK queues it for upload.
	 */
	public void pushEvent(String eventName, Map<String, Object> properties) {
		Log.i("CleverTapAPI", "pushEvent " + eventName + " " + properties);
	}
}
