/*
 * Shows the details of one account change from string extras in the launching Intent. onCreate
 * sets the layout and then intiView fills each view, masking the card number and picking a success
 * or failure icon.
 */
package com.cylenor.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cylenor.activity.R;

/**
 * 账户变动详情
 */
public class BankCardDetailActivity extends BaseActivity {


    private void intiView(){
        findViewById(R.id.imageViewBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        TextView tv_tranmoney=(TextView)findViewById(R.id.tv_tranmoney);    //交易金额
        TextView tv_cardnum=(TextView)findViewById(R.id.tv_cardnum);        //交易卡号
        TextView tv_payway=(TextView)findViewById(R.id.tv_payway);          //交易类型
        TextView tv_trantime=(TextView)findViewById(R.id.tv_trantime);      //交易时间
        TextView tv_ordernum=(TextView)findViewById(R.id.tv_ordernum);      //交易单号
        TextView tv_state=(TextView)findViewById(R.id.tv_state);            //交易状态
        ImageView iv_state=(ImageView)findViewById(R.id.iv_state);           //交易标识

        // Prefixing "" makes every extra a non-null String before it is used below.
        String tranmoney = "" + getIntent().getStringExtra("tranmoney");
        tv_tranmoney.setText(tranmoney);
        String cardnum = "" + getIntent().getStringExtra("cardnum");
        // The card number is masked to its first four and last three characters; for example
        // "6222020200112233" shows as "6222 **** **** **** 233". Numbers of four characters or
        // fewer leave the layout's text unchanged.
        if(!TextUtils.isEmpty(cardnum)&&cardnum.length()>4)
            tv_cardnum.setText(cardnum.substring(0,4)+" **** **** **** "+cardnum.substring(cardnum.length()-3));
        tv_payway.setText("" + getIntent().getStringExtra("payway"));
        tv_trantime.setText("" + getIntent().getStringExtra("trantime"));
        tv_ordernum.setText("" + getIntent().getStringExtra("ordernum"));
        tv_state.setText("" + getIntent().getStringExtra("state"));
        String stateNo = "" + getIntent().getStringExtra("stateNo");
        // Only stateNo "1" gets the success icon; any other value, including a missing extra, gets
        // the failure icon.
        if(stateNo.equals("1")){
            iv_state.setImageResource(R.drawable.recharge_detail_success);
        }else{
            iv_state.setImageResource(R.drawable.recharge_detail_failure);
        }

    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before intiView, because intiView looks up views in it.
        setContentView(R.layout.activity_bank_card_detail);
        intiView();
    }
}
