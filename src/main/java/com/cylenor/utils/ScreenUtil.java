/*
 * Returns the current display width and height in pixels from the context's resource metrics,
 * keyed "screenWidth" and "screenHeight", in a new map per call.
 */
package com.cylenor.utils;

import android.content.Context;
import android.util.DisplayMetrics;

import java.util.HashMap;

public class ScreenUtil {
	public static HashMap<String, Integer> getScreenSize(Context context) {
		HashMap<String, Integer> screenSizeMap = new HashMap<String, Integer>(2);
		
		DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
		screenSizeMap.put("screenWidth", displayMetrics.widthPixels);
		screenSizeMap.put("screenHeight", displayMetrics.heightPixels);
		
		return screenSizeMap;
	}
}
