/*
 * Shows the balance passed in the balance intent extra and wires the back arrow and two tiles;
 * both tiles only show a not-yet-available toast.
 */
package com.cylenor.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

public class MyBalanceActivity extends BaseActivity implements View.OnClickListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_balance);
        initView();
    }

    private void initView() {
        findViewById(R.id.realNameImageViewBack).setOnClickListener(this);
        findViewById(R.id.ll_chartmoney1).setOnClickListener(this);
        findViewById(R.id.ll_chartmoney).setOnClickListener(this);

        TextView tv_balance = (TextView) findViewById(R.id.tv_balance);
        // The text comes straight from the caller's balance extra, since this screen makes no
        // request of its own. A missing extra leaves the field empty.
        tv_balance.setText(getIntent().getStringExtra("balance"));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.realNameImageViewBack:
                finish();
                break;
            case R.id.ll_chartmoney:
            case R.id.ll_chartmoney1:
                showToast(this,"此功能暂未开放",Toast.LENGTH_LONG);
                break;
        }

    }
}
