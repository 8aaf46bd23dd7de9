/*
 * Shows short messages through one cached Toast. A new call replaces the visible text instead of
 * queueing another toast. null context or message is ignored.
 */
package com.cylenor.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * 提示：一个Toast反复使用，新消息替换当前文字
 */
public class ToastUtils {

	private static Toast toast;

	/** 时长不足2000按2000 */
	public static void show(Context context, String msg, int time) {
		if (context == null || msg == null) {
			return;
		}
		if (time < 2000) {
			time = 2000;
		}
		// After the clamp, any time above 2000 selects LENGTH_LONG and exactly 2000 selects
		// LENGTH_SHORT. For example, 1500 becomes 2000 and shows short.
		time = time > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT;
		if (toast == null) {
			// The application context keeps the cached toast from holding on to an activity.
			toast = Toast.makeText(context.getApplicationContext(), msg, time);
		} else {
			toast.setText(msg);
			toast.setDuration(time);
		}
		toast.show();
	}
}
