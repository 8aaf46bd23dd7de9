/*
 * Hub screen that turns taps on four rows into launches of other screens, plus a back image that
 * closes it. onCreate inflates the layout and looks up the views first, then attaches this
 * activity as the single click listener for all five views. onClick builds at most one intent per
 * tap, keyed by view id, and starts it only if one was built.
 */
package com.cylenor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cylenor.config.ServerConfig;
import com.cylenor.tickets.AllTicketsListActivity;

public class ActivityAll extends BaseActivity implements View.OnClickListener {

    private ImageView imageViewBack;

    private LinearLayout fragment_home_couponLinear, fragment_home_serviceonlineLinear, home_life_linear, home_order_linear;

    @Override
    protected void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
        // initView must run first, because initListener calls setOnClickListener on fields that
        // initView fills. Reversed, each of those fields would still be null.
        initView();
        initListener();
    }

    private void initListener() {
        imageViewBack.setOnClickListener(this);
        fragment_home_couponLinear.setOnClickListener(this);
        fragment_home_serviceonlineLinear.setOnClickListener(this);
        home_life_linear.setOnClickListener(this);
        home_order_linear.setOnClickListener(this);
    }

    private void initView() {
        setContentView(R.layout.activity_all);

        imageViewBack = (ImageView) findViewById(R.id.imageViewBack);
        fragment_home_couponLinear = (LinearLayout) findViewById(R.id.fragment_home_couponLinear);
        fragment_home_serviceonlineLinear = (LinearLayout) findViewById(R.id.fragment_home_serviceonlineLinear);
        home_life_linear = (LinearLayout) findViewById(R.id.home_life_linear);
        home_order_linear = (LinearLayout) findViewById(R.id.home_order_linear);
    }

    @Override
    public void onClick(View v) {
        // The intent stays null for the back image and for any id without a case, so the null
        // check at the end launches nothing for them.
        Intent intent = null;
        switch (v.getId()) {
            case R.id.imageViewBack:
                finish();
                break;
            case R.id.fragment_home_couponLinear:
                intent = new Intent();
                intent.setClass(_activity, AllTicketsListActivity.class);
                break;
            case R.id.fragment_home_serviceonlineLinear:
                intent = new Intent();
                // The web view receives its target address as the "url" extra, taken from the
                // shared server configuration.
                intent.putExtra("url", ServerConfig.serviceListUrl);
                intent.setClass(this, WebviewActivity.class);
                break;
            case R.id.home_life_linear:
                intent = new Intent();
                intent.setClass(_activity, MessageActivity.class);
                intent.putExtra("messType", "2");
                break;
            case R.id.home_order_linear:
                intent = new Intent();
                intent.setClass(_activity, OrderMealActivity.class);
                break;
        }
        // All branches that start a screen share this single call, so this activity stays open
        // underneath the new screen. Only the back image finishes it.
        if (intent != null) {
            startActivity(intent);
        }
    }

}
