/*
 * Shows a menu of online service pages. Each of the four rows opens WebviewActivity with a
 * ServerConfig URL passed in the "url" extra, and the back icon closes the screen.
 */
package com.cylenor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.cylenor.config.ServerConfig;

public class ActivityServiceOnline extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_serviceonline);
        initView();
    }

    /**
     * 初始化
     */
    private void initView() {
        ((ImageView) findViewById(R.id.imageViewBack)).setOnClickListener(this);
        findViewById(R.id.ll_oderService).setOnClickListener(this);
        findViewById(R.id.ll_payService).setOnClickListener(this);
        findViewById(R.id.ll_service).setOnClickListener(this);
        findViewById(R.id.ll_complaint).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        // Assigned only in the four link cases; the back case never reads it.
        String url = "";
        // Link cases use startActivity rather than startActivityForResult, so nothing is returned
        // to this screen.
        switch (v.getId()) {
            case R.id.imageViewBack:
                finish();
                break;
            case R.id.ll_complaint:
                intent = new Intent();
                url = ServerConfig.serviceComplainUrl;
                intent.putExtra("url", url);
                intent.setClass(this, WebviewActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_oderService:
                intent = new Intent();
                url = ServerConfig.serviceOrderUrl;
                intent.putExtra("url", url);
                intent.setClass(this, WebviewActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_payService:
                intent = new Intent();
                url = ServerConfig.servicePaymentUrl;
                intent.putExtra("url", url);
                intent.setClass(this, WebviewActivity.class);
                startActivity(intent);
                break;
            // The general service row opens questionUrl, not a service-specific URL.
            case R.id.ll_service:
                intent = new Intent();
                url = ServerConfig.questionUrl;
                intent.putExtra("url", url);
                intent.setClass(this, WebviewActivity.class);
                startActivity(intent);
                break;
        }

    }

}
