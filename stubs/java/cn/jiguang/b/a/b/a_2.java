package cn.jiguang.b.a.b;

import android.content.Context;

/**
 * Stand-in for an internal JCore class of the JPush SDK, under the name the app calls it by.
 * The app calls it only below Android 10 (API 29), to keep the push connection alive; here it
 * does nothing.
 */
public class a_2 {

	public static void a(Context context) {
	}

	public static void a(Context context, int seconds) {
	}
}
