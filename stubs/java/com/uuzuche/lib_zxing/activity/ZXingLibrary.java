package com.uuzuche.lib_zxing.activity;

import android.content.Context;

/**
 * Stand-in for the lib_zxing scanner library (no registry serves it): the display size a camera
 * scanner would lay out its viewfinder with is needed by nothing here, so it keeps none.
 */
public class ZXingLibrary {

	public static void initDisplayOpinion(Context context) {
	}
}
