/*
 * Shows a title and an image downloaded from the "strategicCcooperationUrl" extra. A background
 * thread fetches and decodes the bitmap into a field. It then posts message 38183 to a Handler,
 * which sets the bitmap on the ImageView on the UI thread. When "type" is "1", a bundled image is
 * shown first until the download replaces it.
 */
package com.cylenor.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.InputStream;
import java.net.URL;

/**
 * 显示网络图片
 *
 */
public class ShowImgFromUrlActivity extends BaseActivity implements View.OnClickListener {
    private TextView cooperation_title;
    private ImageView cooperationImageViewBack, cooperationImageView;
    private Intent intent;
    private Bitmap bitmap;
    private String strategicCcooperationUrl;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_strategiccooperation);
        cooperation_title= (TextView) findViewById(R.id.cooperation_title);
        // A missing title is shown as empty text.
        cooperation_title.setText(getIntent().getStringExtra("title")==null?"":getIntent().getStringExtra("title"));
        intent = getIntent();
        strategicCcooperationUrl = intent.getStringExtra("strategicCcooperationUrl");

        cooperationImageViewBack = (ImageView) findViewById(R.id.cooperationImageViewBack);
        cooperationImageView = (ImageView) findViewById(R.id.cooperationImageView);

        // The "type" extra must be present, because equals is called on it.
        if (intent.getStringExtra("type").equals("1")){
            cooperationImageView.setImageResource(R.drawable.about);
            cooperationImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);      //设置ImageView的内容缩放方式把图片资源按比例缩放到ImageView的宽度和高度
            cooperationImageView.setAdjustViewBounds(true);                         //设置调整ImageView的边界以保持ImageView的外观高宽比
        }

        cooperationImageViewBack.setOnClickListener(this);
        getBitmap();
    }

    /**
     * Created during construction on the main thread, so handleMessage runs there, where views may
     * be touched.
     */
    Handler handler = new Handler() {
        @SuppressLint("NewApi")
        public void handleMessage(Message msg) {

            // Only responds to the value getBitmap sends.
            if (msg.what == 38183) {
                try {
                    cooperationImageView.setImageBitmap(bitmap);
                }catch (Exception e){

                }


            }
        }

    };

    private void getBitmap() {

        new Thread() {
            public void run() {
                URL url;
                try {
                    // The network read runs off the main thread. Any failure is printed and no
                    // message is sent, so the view keeps what it showed.
                    url = new java.net.URL(strategicCcooperationUrl);
                    InputStream is = url.openStream();
                    // decodeStream returns null when the data is not an image, and the handler
                    // then sets a null bitmap.
                    bitmap = BitmapFactory.decodeStream(is);
                    handler.sendEmptyMessage(38183);
                    is.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            };
        }.start();

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.cooperationImageViewBack) {
            ShowImgFromUrlActivity.this.finish();
        }

    }

}
