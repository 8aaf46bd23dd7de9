package cn.jiguang.b.a.b;

import android.content.Context;

/**
 * Stand-in for an internal JCore class of the JPush SDK, under the name the app calls it by.
 * The app calls it only below Android 10 (API 29), to keep the push connection alive; here it
 * remembers the requested heartbeat and does nothing else.
 */
public class a_2 {

	private static int heartbeatSeconds;

	public static void a(Context context) {
	}

	public static void a(Context context, int seconds) {
		heartbeatSeconds = seconds;
	}
}
