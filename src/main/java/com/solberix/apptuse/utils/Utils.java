/*
 * Scans the processes that ActivityManager reports and looks for one whose name matches exactly
 * and whose importance is foreground.
 */
package com.solberix.apptuse.utils;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public class Utils {

	/**
	 * True when the process named packageName is running in the foreground.
	 */
	public static boolean isAppOnForeground(Context context, String packageName) {
		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processes = activityManager
				.getRunningAppProcesses();
		// getRunningAppProcesses can return null, and that counts as not in the foreground.
		if (processes == null) {
			return false;
		}
		for (ActivityManager.RunningAppProcessInfo process : processes) {
			// A process that is only visible, or only runs a foreground service, has a different
			// importance and does not count.
			if (process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
					&& process.processName.equals(packageName)) {
				return true;
			}
		}
		return false;
	}
}
