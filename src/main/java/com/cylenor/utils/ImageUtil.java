/*
 * Resizes an ImageView so it spans the full screen width while keeping its drawable's aspect
 * ratio. The view must already hold a drawable, and the new layout params are RelativeLayout ones,
 * so the view is expected to sit in a RelativeLayout.
 */
package com.cylenor.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class ImageUtil {
	public static void fitToScreenWidth(Context context, ImageView imageView) {
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels;
		int screenHeight = dm.heightPixels;
		Drawable drawable = imageView.getDrawable();
		int drawableWidth = drawable.getIntrinsicWidth();
		int drawableHeight = drawable.getIntrinsicHeight();
		// ratio is drawable width over screen width; e.g. a 540x300 drawable on a 1080-pixel
		// screen gives 0.5 and a height of 600.
		float ratio = (float) drawableWidth / (float) screenWidth;
		int imageHeight = (int) (drawableHeight / ratio);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(screenWidth, imageHeight);
		imageView.setLayoutParams(params);
	}
}
