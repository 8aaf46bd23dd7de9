package com.uuzuche.lib_zxing.activity;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Stand-in for the lib_zxing scanner library (no registry serves it): it only keeps the display
 * size that a camera scanner would lay out its viewfinder with.
 */
public class ZXingLibrary {

	public static int screenWidth;
	public static int screenHeight;
	public static float density;

	public static void initDisplayOpinion(Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		screenWidth = metrics.widthPixels;
		screenHeight = metrics.heightPixels;
		density = metrics.density;
	}
}
