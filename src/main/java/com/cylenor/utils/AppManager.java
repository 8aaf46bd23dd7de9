/*
 * Tracks opened activities through weak references, so the list does not keep finished screens
 * alive, and answers lookups for the meal screen and the topmost screen. Entries are only
 * appended; the list is emptied only by exit, so cleared references pile up until then.
 */
package com.cylenor.utils;

import android.app.Activity;

import com.cylenor.activity.OptionalMealActivity;
import com.cylenor.activity.PromotionActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 打开的页面与日志
 */
public class AppManager {

	private static AppManager instance = new AppManager();
	private final List<WeakReference<Activity>> activities = new ArrayList<WeakReference<Activity>>();

	public static AppManager getInstance() {
		return instance;
	}

	public synchronized void addActivity(Activity activity) {
		activities.add(new WeakReference<Activity>(activity));
	}

	/** 仍打开的点餐页，没有时为null */
	public synchronized OptionalMealActivity getOptionalMealActivity() {
		for (WeakReference<Activity> ref : activities) {
			Activity activity = ref.get();
			// The scan starts with the oldest entry, so when several are open the earliest
			// registered one is returned. A cleared reference yields null and fails instanceof.
			if (activity instanceof OptionalMealActivity && !activity.isFinishing()) {
				return (OptionalMealActivity) activity;
			}
		}
		return null;
	}

	/** 最上层的页面是特惠商城时返回它，否则为null */
	public synchronized PromotionActivity getTopActivity() {
		// Walks back from the newest entry and stops at the first live activity. If that activity
		// is not a PromotionActivity, the result is null even when one exists lower down.
		for (int i = activities.size() - 1; i >= 0; i--) {
			Activity activity = activities.get(i).get();
			if (activity != null && !activity.isFinishing()) {
				return activity instanceof PromotionActivity ? (PromotionActivity) activity : null;
			}
		}
		return null;
	}

	/** 关闭所有页面 */
	public synchronized void exit() {
		for (WeakReference<Activity> ref : activities) {
			Activity activity = ref.get();
			if (activity != null && !activity.isFinishing()) {
				// Only activities that are still live and not already finishing receive finish().
				activity.finish();
			}
		}
		activities.clear();
	}

	public void log(String message) {
		Logger.log(message);
	}
}
