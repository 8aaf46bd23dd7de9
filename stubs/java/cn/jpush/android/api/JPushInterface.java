package cn.jpush.android.api;

import android.content.Context;

/**
 * Stand-in for the JPush push service SDK (no registry serves it): it takes what the app hands
 * it (debug mode, initialisation, the alias of the logged-in user) and connects to no push server.
 */
public class JPushInterface {

	public static void setDebugMode(boolean debug) {
	}

	public static void init(Context context) {
	}

	public static void setAlias(Context context, int sequence, String newAlias) {
	}
}
