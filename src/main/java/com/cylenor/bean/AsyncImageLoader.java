/*
 * Wraps Universal Image Loader's loadImage so the caller gets an imageLoaded callback with a
 * Drawable or null, on the main thread. A completed load wraps the bitmap in a BitmapDrawable
 * built with system resources. A failed load reports null with the same URI.
 */
package com.cylenor.bean;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * 异步加载网络图片(交给ImageLoader)：主线程回调，失败时图片为null
 */
public class AsyncImageLoader {

	public void loadDrawable(String imageUrl, final ImageCallback imageCallback) {
		ImageLoader.getInstance().loadImage(imageUrl, new SimpleImageLoadingListener() {
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				// A completed load with a null bitmap is also reported as a null drawable.
				imageCallback.imageLoaded(loadedImage == null ? null : new BitmapDrawable(Resources.getSystem(), loadedImage), imageUri);
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				imageCallback.imageLoaded(null, imageUri);
			}
		});
	}

	public interface ImageCallback {
		void imageLoaded(Drawable imageDrawable, String imageUrl);
	}
}
