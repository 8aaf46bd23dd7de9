/*
 * Shows the outcome of a recharge from intent extras: when "type" equals "1" it shows the success
 * image and text, otherwise the failure image plus the respMsg extra as the reason. The next
 * button and the back key both only finish the activity, whatever the fromfood flag holds.
 */
package com.cylenor.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cylenor.activity.R;

public class ChargrMoneyResultActivity extends Activity {
    private boolean mFromfood;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chargr_money_result);
        initView();
    }

    private void initView() {
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        TextView tv_result = (TextView) findViewById(R.id.tv_result);
        TextView tv_failinfo = (TextView) findViewById(R.id.tv_failinfo);
        mFromfood = getIntent().getBooleanExtra("fromfood", false);
        findViewById(R.id.tv_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mFromfood) {
                    finish();
                } else {
                    finish();
                }
            }
        });

        tv_title.setText("充值结果");
        ImageView iv_result = (ImageView) findViewById(R.id.iv_result);
        // The "type" extra must be present, because equals is called on it directly.
        if (getIntent().getStringExtra("type").equals("1")) {
            iv_result.setBackgroundResource(R.drawable.recharge_success);
            tv_result.setText("充值成功");
        } else {
            iv_result.setBackgroundResource(R.drawable.recharge_failure);
            tv_result.setText("充值失败");
            tv_failinfo.setText("失败原因：" + getIntent().getStringExtra("respMsg"));
            // The reason line appears only for failures.
            tv_failinfo.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) { // 按返回键响应事件
        boolean back = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) { // 按返回键
            if (mFromfood) {
                back = true;
                finish();
            } else {
                back = true;
                finish();
            }
        }
        // Returning true for back consumes the key after finish; every other key goes to the
        // default handling.
        return back ? true : super.onKeyDown(keyCode, event);
    }
}
