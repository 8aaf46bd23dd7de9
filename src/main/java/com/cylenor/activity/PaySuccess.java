/*
 * Shows the outcome of a payment from intent extras, with an optional promotional image, and leads
 * back to MainActivity. issuccess chooses the success or failure icon, respMsg is the status text,
 * and a success with typex "1" also shows an info line. A non-empty picUrl reveals an image panel
 * loaded through the shared ImageLoader. The user can close the panel, or tap the image to open
 * picClick in an external viewer or in WebviewActivity1. Both the look button and the back key
 * clear the stack back to MainActivity.
 */
package com.cylenor.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.cylenor.activity.R;
import com.cylenor.utils.ImageUtil;

public class PaySuccess extends BaseActivity {

    private Button look;
    private TextView tv_order_info, tvStat, title;
    private ImageView ivStat;
    /**
     * 是否是交易成功
     */
    private Boolean issuccess;
    private ImageLoader mImageLoader;
    private DisplayImageOptions options;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_success);
        mImageLoader = ImageLoader.getInstance();
        // One placeholder serves loading, empty and failed states. Images are cached in memory and
        // on disk, and RGB_565 uses 2 bytes per pixel instead of the 4 of ARGB_8888.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.img_load_big) // 设置图片在下载期间显示的图片
                .showImageForEmptyUri(R.drawable.img_load_big) // 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.img_load_big) // 设置图片加载/解码过程中错误时候显示的图片
                .cacheInMemory(true) // 设置下载的图片是否缓存在内存中
                .cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.EXACTLY)
                .build();
        // When the extra is absent the value defaults to false, so the failure icon is shown.
        issuccess = getIntent().getBooleanExtra("issuccess", false);
        title = (TextView) findViewById(R.id.allTitle);

        ivStat = (ImageView) findViewById(R.id.iv_order_stat1);
        tvStat = (TextView) findViewById(R.id.tv_order_stat1);
        look = (Button) findViewById(R.id.look_order);

        tv_order_info = (TextView) findViewById(R.id.tv_order_info);

        // Concatenating with "" shows a missing respMsg as the text "null" instead of passing
        // null.
        String msg = "" + getIntent().getStringExtra("respMsg");

        if (issuccess) {
            ivStat.setImageResource(R.drawable.order_detail_suc);
            // The "" prefix turns a null extra into "null", so the equals check cannot throw.
            String typex = "" + getIntent().getStringExtra("typex");
            if (typex.equals("1")) {
                tv_order_info.setVisibility(View.VISIBLE);
            }
        } else
            ivStat.setImageResource(R.drawable.order_detail_failure);

        tvStat.setText(msg);

        look.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(_activity, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                PaySuccess.this.finish();
            }
        });

        final ImageView iv_image1 = (ImageView) findViewById(R.id.iv_image1);
        final String picUrl = getIntent().getStringExtra("picUrl");
        final String picClick = getIntent().getStringExtra("picClick");

        if (!TextUtils.isEmpty(picUrl)) {
            findViewById(R.id.rl_image).setVisibility(View.VISIBLE);
            // Only the completion callback acts: it resizes the view to the screen width once the
            // bitmap is set. The other callbacks are empty.
            mImageLoader.displayImage(picUrl, iv_image1, options, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String s, View view) {
                }

                @Override
                public void onLoadingFailed(String s, View view, com.nostra13.universalimageloader.core.assist.FailReason failReason) {
                }

                @Override
                public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                    ImageUtil.fitToScreenWidth(PaySuccess.this, iv_image1);
                }

                @Override
                public void onLoadingCancelled(String s, View view) {
                }
            });
        } else {
            findViewById(R.id.rl_image).setVisibility(View.GONE);
        }

        findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Closing only hides the panel; the loaded image stays in the view.
                findViewById(R.id.rl_image).setVisibility(View.GONE);
            }
        });

        findViewById(R.id.iv_image1).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Only values starting with "http", which includes https, are opened. A value
                // ending in "ExternalJump=true" goes to the system's ACTION_VIEW handler; any
                // other value opens in WebviewActivity1 under the "url" extra.
                if (!TextUtils.isEmpty(picClick) && picClick.startsWith("http")) {
                    if (picClick.endsWith("ExternalJump=true")) {
                        Uri uri = Uri.parse(picClick);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent();
                        intent.setClass(PaySuccess.this, WebviewActivity1.class);// 应用内浏览
                        intent.putExtra("url", picClick);
                        startActivity(intent);
                    }
                }
            }
        });

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back never returns to the payment screen. It brings MainActivity to the top and returns
        // true so the default handling is skipped.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            Intent intent = new Intent(PaySuccess.this, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
            finish();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

}
