/*
 * Caches the display density and width in pixels in one shared instance. init must run before the
 * fields are read.
 */
package com.cylenor.utils;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * 屏幕尺寸，使用前先init
 */
public class ScreenUtils {

	private static ScreenUtils instance = new ScreenUtils();

	/**
	 * Until init runs, density is 1 and screenWidth is 0.
	 */
	public float density = 1;
	public int screenWidth;

	public static void init(Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		instance.density = metrics.density;
		instance.screenWidth = metrics.widthPixels;
	}

	public static ScreenUtils getInstance() {
		return instance;
	}
}
