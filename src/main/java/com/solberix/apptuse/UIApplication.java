/*
 * Creates both analytics wrappers once per process, before any activity starts, because their
 * static methods use the tracker and CleverTap instance that these constructors store.
 */
package com.solberix.apptuse;

import android.app.Application;

import com.solberix.apptuse.clevertap.CTHelper;
import com.solberix.apptuse.ga.GAnalytics;

/**
 * The app's Application. It creates the analytics wrappers that every screen reports to.
 */
public class UIApplication extends Application {

	public static GAnalytics gAnalytics;
	public static CTHelper ctHelper;

	@Override
	public void onCreate() {
		super.onCreate();
		gAnalytics = new GAnalytics(this);
		ctHelper = new CTHelper(this);
	}
}
