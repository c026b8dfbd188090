/*
 * Sends msg to Logcat at debug level under tag.
 */
package com.solberix.apptuse.helper;

import android.util.Log;

public class CustomLogger {

	public static void showLog(String tag, String msg) {
		Log.d(tag, msg);
	}
}
