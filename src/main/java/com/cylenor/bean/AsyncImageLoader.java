package com.cylenor.bean;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;

import com.cylenor.net.TaskExecutor;
import com.cylenor.utils.Logger;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 异步加载网络图片：后台下载，主线程回调(失败时图片为null)，已加载的图片留在内存缓存中
 */
public class AsyncImageLoader {

	/** 所有实例共用，按字节计最多4MB */
	private static final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(4 * 1024 * 1024) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getByteCount();
		}
	};

	/** 缓存中有时返回该图片，否则返回null；两种情况都会回调 */
	public Drawable loadDrawable(final String imageUrl, final ImageCallback imageCallback) {
		Bitmap cached = imageUrl == null ? null : cache.get(imageUrl);
		if (cached != null) {
			Drawable drawable = new BitmapDrawable(Resources.getSystem(), cached);
			callBack(imageCallback, drawable, imageUrl);
			return drawable;
		}
		TaskExecutor.execute(new Runnable() {
			@Override
			public void run() {
				Bitmap bitmap = download(imageUrl);
				if (bitmap != null) {
					cache.put(imageUrl, bitmap);
				}
				callBack(imageCallback, bitmap == null ? null : new BitmapDrawable(Resources.getSystem(), bitmap), imageUrl);
			}
		});
		return null;
	}

	private static void callBack(final ImageCallback imageCallback, final Drawable drawable, final String imageUrl) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				imageCallback.imageLoaded(drawable, imageUrl);
			}
		});
	}

	private static Bitmap download(String imageUrl) {
		if (imageUrl == null || imageUrl.trim().length() == 0) {
			return null;
		}
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(imageUrl.trim()).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			Logger.logError(e);
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	public interface ImageCallback {
		void imageLoaded(Drawable imageDrawable, String imageUrl);
	}
}
