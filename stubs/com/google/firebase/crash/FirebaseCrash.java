/*
 * Only writes to the log, adding nothing to Firebase crash reports.
 */
package com.google.firebase.crash;

import android.util.Log;

/**
 * Stand-in for Firebase crash reporting, which no registry here serves: it writes each line to
 * the log.
 */
public class FirebaseCrash {

	public static void log(String message) {
		Log.i("FirebaseCrash", message);
	}
}
