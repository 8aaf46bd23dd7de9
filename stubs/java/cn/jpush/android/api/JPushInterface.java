package cn.jpush.android.api;

import android.content.Context;

/**
 * Stand-in for the JPush push service SDK (no registry serves it): it keeps what the app hands
 * it (debug mode, initialisation, the alias of the logged-in user) and connects to no push server.
 */
public class JPushInterface {

	private static boolean debugMode;
	private static boolean initialized;
	private static String alias;
	private static int aliasSequence;

	public static void setDebugMode(boolean debug) {
		debugMode = debug;
	}

	public static void init(Context context) {
		initialized = true;
	}

	public static void setAlias(Context context, int sequence, String newAlias) {
		aliasSequence = sequence;
		alias = newAlias;
	}
}
