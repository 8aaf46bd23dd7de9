/*
 * Result screen that shows the "title" and "result" intent extras and closes through its button.
 * It registers itself with AppManager on creation.
 */
package com.cylenor.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cylenor.activity.R;
import com.cylenor.utils.AppManager;

public class TradeResultActivity extends BaseActivity {

    private TextView traderesult_TextViewAttention,traderesult_title;
    private Button traderesultButton;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getInstance().addActivity(this);

        setContentView(R.layout.activity_traderesult);

        init();

    }

    private void init() {
        traderesult_TextViewAttention = (TextView) findViewById(R.id.traderesult_TextViewAttention);
        traderesult_title = (TextView) findViewById(R.id.traderesult_title);
        // A missing extra yields null, which setText shows as empty text.
        traderesult_TextViewAttention.setText(getIntent().getStringExtra("result"));
        traderesult_title.setText(getIntent().getStringExtra("title"));
        traderesultButton = (Button) findViewById(R.id.traderesultButton);
        traderesultButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TradeResultActivity.this.finish();
            }
        });

    }



    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            // Returning true consumes the back key, so the button is the only way to leave. Every
            // other key falls through to the default handling.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
