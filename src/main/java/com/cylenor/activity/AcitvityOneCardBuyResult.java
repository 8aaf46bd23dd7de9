/*
 * Shows the outcome of a card purchase, using the "transStat" and "respMsg" extras of the
 * launching intent. "S" shows the success image and text. "P" shows the processing image with the
 * server message. Any other value, including a missing extra, shows the failure image with the
 * message. The back key is swallowed, so the only way out is the OK button, which returns to
 * ActivityMyOneCard.
 */
package com.cylenor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class AcitvityOneCardBuyResult extends BaseActivity {
    private ImageView onecardbuyresult_stateimg;
    private TextView onecardbuyresult_state, onecardbuyresult_stateDesc,
            onecardbuyresult_ok;
    private String transStat;
    private String respMsg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_onrcardbuy_result);
        init();
    }

    private void init() {
        // Either extra may be absent. A null transStat matches neither "S".equals nor "P".equals,
        // so it lands in the failure branch, and setText then shows an empty description for a
        // null respMsg.
        transStat = getIntent().getStringExtra("transStat");
        respMsg = getIntent().getStringExtra("respMsg");
        onecardbuyresult_stateimg = (ImageView) findViewById(R.id.onecardbuyresult_stateimg);
        onecardbuyresult_state = (TextView) findViewById(R.id.onecardbuyresult_state);
        onecardbuyresult_stateDesc = (TextView) findViewById(R.id.onecardbuyresult_stateDesc);
        onecardbuyresult_ok = (TextView) findViewById(R.id.onecardbuyresult_ok);
        onecardbuyresult_ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent it = new Intent();
                it.setClass(AcitvityOneCardBuyResult.this, ActivityMyOneCard.class);
                // CLEAR_TOP means that if ActivityMyOneCard is already in the task, the activities
                // stacked above it are removed instead of a second copy being pushed on top.
                it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(it);
                finish();
            }
        });

        if ("S".equals(transStat)) {
            onecardbuyresult_stateimg
                    .setImageResource(R.drawable.creditcard_add_result_success);
            onecardbuyresult_state.setText("您已成功购卡！");
        } else if ("P".equals(transStat)) {
            onecardbuyresult_stateimg
                    .setImageResource(R.drawable.creditcard_add_result_processed);
            onecardbuyresult_state.setText("处理中");
            onecardbuyresult_stateDesc.setText(respMsg);
        } else {
            onecardbuyresult_stateimg
                    .setImageResource(R.drawable.creditcard_add_result_failed);
            onecardbuyresult_state.setText("购卡失败");
            onecardbuyresult_stateDesc.setText(respMsg);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back press, so this screen can only be left through the OK
        // button's navigation.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
