/*
 * Looks up resource ids at runtime by name and type in the app's own package. The names are
 * therefore not checked at compile time.
 */
package com.cylenor.utils;

import android.app.Activity;
import android.content.Context;

/**
 * 按名称查找资源编号，找不到时为0
 */
public class ResourceUtil {

	private static int identifier(Context context, String name, String type) {
		// getIdentifier returns 0 when nothing matches. Callers must test for 0 before using the
		// id.
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}

	public static int getArray(Context context, String name) {
		return identifier(context, name, "array");
	}

	public static int getLayout(Context context, String name) {
		return identifier(context, name, "layout");
	}

	public static int getId(Context context, String name) {
		return identifier(context, name, "id");
	}

	public static int getViewId(Activity activity, String name) {
		// Same lookup as getId; accepting an Activity only narrows the parameter type.
		return identifier(activity, name, "id");
	}

	/** 图片 */
	public static int getResourceId(Context context, String name) {
		return identifier(context, name, "drawable");
	}
}
