/*
 * Application subclass that stores itself in a static field and, on creation, sets up the ZXing
 * display settings and the global Universal Image Loader. getInstance returns null until onCreate
 * has run, and image loading through ImageLoader depends on the init call made here.
 */
package com.cylenor.utils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.uuzuche.lib_zxing.activity.ZXingLibrary;

public class Application extends android.app.Application {
	
	private static Application instance;
	
	public static Application getInstance() {
		return instance;
	}
	
	private void initImageLoader() {
		
		// Display calls that pass no options of their own cache images both in memory and on disk.
		DisplayImageOptions displayImageOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
		
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
				.defaultDisplayImageOptions(displayImageOptions).build();
		ImageLoader.getInstance().init(config);
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		ZXingLibrary.initDisplayOpinion(this);
		initImageLoader();
	}
}
