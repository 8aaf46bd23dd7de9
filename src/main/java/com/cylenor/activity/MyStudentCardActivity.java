/*
 * Shows a student card's number, holder name and balance, taken from intent extras and the
 * session, with an eye toggle that masks the balance. Buttons open the recharge or bill screen or
 * close this one. A signed payment-type query (request code 234) has its reply routed through
 * onExchange to dealWithData.
 */
package com.cylenor.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.cylenor.config.ServerConfig;
import com.cylenor.session.UserSession;

import java.util.HashMap;

/**
 * 我的学生卡
 */
public class MyStudentCardActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_name;
    private TextView tv_cardNo;
    private TextView tv_balance;
    private TextView tv_sign;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_student_card);
        initView();
    }

    private void initView() {
        findViewById(R.id.tv_bill).setOnClickListener(this);
        findViewById(R.id.myCardImageViewBack).setOnClickListener(this);
        findViewById(R.id.tv_charge).setOnClickListener(this);
        tv_cardNo = findViewById(R.id.tv_cardNo);
        tv_name = findViewById(R.id.tv_name);
        tv_balance = findViewById(R.id.tv_balance);

        // Both values come from intent extras. A missing extra appears on screen as the text
        // "null" through string concatenation.
        String cardNo = getIntent().getStringExtra("certId");
        String balance = getIntent().getStringExtra("avaBalance");
        tv_cardNo.setText("NO." + cardNo);
        tv_name.setText(UserSession.getInstance().getUserName());
        tv_balance.setText("" + balance);//账户信息
        TextView tv_balanceeye = findViewById(R.id.tv_balanceeye);//眼睛
        tv_sign = findViewById(R.id.tv_sign);

        // The toggle reads ifopen. Because it starts at "yes", the first tap shows "******",
        // switches to the closed eye and clears the currency sign; the next tap restores the
        // balance and the sign.
        tv_balanceeye.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Drawable drawableOpen = getResources().getDrawable(R.drawable.studentcard_eye_open);
                Drawable drawableClose = getResources().getDrawable(R.drawable.studentcard_eye_close);
                // Bounds must be set because setCompoundDrawables draws each drawable with its
                // existing bounds.
                drawableOpen.setBounds(0, 0, drawableOpen.getIntrinsicWidth(), drawableOpen.getMinimumHeight());
                drawableClose.setBounds(0, 0, drawableClose.getIntrinsicWidth(), drawableClose.getMinimumHeight());

                if (ifopen != null && ifopen.equals("no")) {
                    ifopen = "yes";
                    tv_balanceeye.setCompoundDrawables(null, null, drawableOpen, null);
                    tv_balance.setText("" + balance);
                    tv_sign.setText("\uffe5");
                } else {
                    ifopen = "no";
                    tv_balance.setText("******");
                    tv_balanceeye.setCompoundDrawables(null, null, drawableClose, null);
                    tv_sign.setText("");
                }
            }
        });
    }

    /**
     * Visibility state of the balance, either "yes" or "no"; it starts at "yes" to match the
     * balance shown at launch.
     */
    private String ifopen = "yes";

    private void initDate() {
        //账户信息
        dialogRemind("加载中，请稍候", false);
        String[][] infos = new String[3][2];
        infos[0][0] = "userId";
        infos[0][1] = UserSession.getInstance().getUserId();
        infos[1][0] = "payAmt";
        infos[1][1] = "" + getIntent().getStringExtra("transPrice");
        infos[2][0] = "chkValue";
        // The check value is the uppercased MD5 of userId, then the payment amount from the
        // transPrice extra, then the API key.
        infos[2][1] = md5(infos[0][1] + infos[1][1] + ServerConfig.apiKey).toUpperCase();
        String mapStr = getHttpStringNewHttp(infos);
        sendAsyncHttpRequestPayUrl("queryPayTypeList", ServerConfig.transEntryUrl, mapStr, "post",
                null, 234, 20000);
    }

    @Override
    public void onExchange(HashMap<String, String> message, int requestCode) {
        dialogDismiss();
        if (requestCode == 234) {
            dealWithData(message);
        }
    }

    private void dealWithData(HashMap<String, String> message) {

    }


    /**
     * Recharge passes the certId extra on as cardNo. Back and unknown ids return early, so
     * startActivity only runs with an intent built in the switch.
     */
    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.tv_charge:
                intent = new Intent(MyStudentCardActivity.this, ChargeWaysActivity.class);
                intent.putExtra("cardNo", "" + getIntent().getStringExtra("certId"));
                break;
            case R.id.tv_bill:
                intent = new Intent(MyStudentCardActivity.this, BalanceBillActivity.class);
                break;
            case R.id.myCardImageViewBack:
                MyStudentCardActivity.this.finish();
                return;
            default:
                return;
        }
        startActivity(intent);
    }


}
