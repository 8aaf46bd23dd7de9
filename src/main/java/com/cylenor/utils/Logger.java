/*
 * Thin wrapper over android.util.Log that writes warnings only while enabled is true; enabled
 * defaults to false, so nothing is logged until it is set.
 */
package com.cylenor.utils;

import android.util.Log;

public class Logger {
	public static boolean enabled;
	
	public static void log(String message) {
		if (enabled)
			Log.w("paykee", message);
	}
	
	public static void logException(String tag, Throwable throwable) {
		if (enabled)
			Log.w(tag, throwable);
	}

	public static void logError(Throwable throwable) {
		logException("paykee", throwable);
	}
}
