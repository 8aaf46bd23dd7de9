/*
 * Shows the "picUrl" image full-screen in a zoomable PhotoView, loaded through Universal Image
 * Loader. One placeholder is used while loading and for an empty or failed URI. Results are cached
 * in memory and on disk.
 */
package com.cylenor.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;

import com.bm.library.PhotoView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

/**
 * 大图放大
 */
public class ShowPictureActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_picture);
        String picUrl=getIntent().getStringExtra("picUrl");
        final PhotoView imageView = (PhotoView) findViewById(R.id.iv_image);

        ImageLoader imageLoader = ImageLoader.getInstance();
        // RGB_565 drops alpha and uses 2 bytes per pixel instead of 4 for ARGB_8888.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.img_load_small)
                .showImageForEmptyUri(R.drawable.img_load_small)
                .showImageOnFail(R.drawable.img_load_small).cacheInMemory(true).cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.EXACTLY).build();
        // 本地图片路径需加上file://前缀
        String imgUrl=picUrl.contains("http")?picUrl:"file://"+picUrl;
        imageLoader.displayImage(imgUrl, imageView, options);
        findViewById(R.id.imageViewBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Turns on the PhotoView's gesture zoom.
        imageView.enable();

    }
}
