/*
 * A single static pass-through to FirebaseCrash.log, so callers need no Firebase import.
 */
package com.solberix.apptuse.firebase;

import com.google.firebase.crash.FirebaseCrash;

/**
 * Adds a line to the crash report that Firebase sends with the next crash.
 */
public class FirebaseReport {

	public static void showLog(String msg) {
		FirebaseCrash.log(msg);
	}
}
