/*
 * Wraps CleverTap's default instance, which the constructor stores in a static field. The static
 * eventPageView methods therefore work only after one CTHelper has been made, which UIApplication
 * does at startup.
 */
package com.solberix.apptuse.clevertap;

import android.content.Context;

import com.clevertap.android.sdk.CleverTapAPI;

import java.util.HashMap;

/**
 * The app's wrapper around CleverTap: pushes a "Page View" event for each screen.
 */
public class CTHelper {

	static CleverTapAPI cleverTapAPI;

	public CTHelper(Context context) {
		cleverTapAPI = CleverTapAPI.getDefaultInstance(context);
	}

	public static void eventPageView(String page) {
		eventPageView(page, null, null);
	}

	// The id and name are added only when a screen shows one item, such as a category.
	public static void eventPageView(String page, String id, String name) {
		HashMap<String, Object> properties = new HashMap<String, Object>();
		properties.put("Page", page);
		// The check looks at id alone: a non-null id with a null name still puts a "Name" entry
		// holding null.
		if (id != null) {
			properties.put("Id", id);
			properties.put("Name", name);
		}
		cleverTapAPI.pushEvent("Page View", properties);
	}
}
