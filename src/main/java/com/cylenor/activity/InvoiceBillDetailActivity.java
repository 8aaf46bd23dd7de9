/*
 * Shows one invoice bill passed in as the Parcelable "invoiceBillBean" extra, as sent by
 * InvoiceBillActivity. initView binds the back button and the labels, reads the bean, and fills
 * each field. Optional text fields fall back to "无" (none) when empty. The failure reason appears
 * only for status "3", and the ll_tin row appears only for bill type "1".
 */
package com.cylenor.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.cylenor.bean.InvoiceBillBean;

public class InvoiceBillDetailActivity extends BaseActivity {

    private TextView tv_fail, tv_type, tv_amt, tv_time, tv_conp, tv_invoiceNum, tv_address, tv_phone, tv_bank, tv_bankNum, tv_email;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_invoice_bill_detail);

        initView();
    }


    private void initView() {


        findViewById(R.id.myCardImageViewBack).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tv_type = (TextView) findViewById(R.id.tv_type);
        tv_amt = (TextView) findViewById(R.id.tv_amt);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_conp = (TextView) findViewById(R.id.tv_conp);
        tv_invoiceNum = (TextView) findViewById(R.id.tv_invoiceNum);
        tv_email = (TextView) findViewById(R.id.tv_email);
        tv_address = (TextView) findViewById(R.id.tv_address);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        tv_bank = (TextView) findViewById(R.id.tv_bank);
        tv_bankNum = (TextView) findViewById(R.id.tv_bankNum);

        tv_fail = (TextView) findViewById(R.id.tv_fail);

        // The bean is read after the labels are bound, and everything below depends on the
        // launching intent carrying it.
        InvoiceBillBean invoiceBillBean = getIntent().getParcelableExtra("invoiceBillBean");


        tv_type.setText(invoiceBillBean.getBillStatName() + "");
        // The amount is shown after a yen/yuan sign, e.g. "￥ 100".
        tv_amt.setText("￥ " + invoiceBillBean.getBillAmt());
        tv_email.setText("" + invoiceBillBean.getEmail());

        tv_time.setText(invoiceBillBean.getBillTime() + "");

        tv_conp.setText(invoiceBillBean.getBillTitle() + "");

        // Status "3" shows the reason prefixed with "失败原因：" (failure reason). Any other status
        // clears and hides it, so no earlier text lingers.
        if (invoiceBillBean.getBillStat().equals("3")) {
            tv_fail.setText("失败原因："+invoiceBillBean.getErrorMsg());
            tv_fail.setVisibility(View.VISIBLE);
        } else{
            tv_fail.setText("");
            tv_fail.setVisibility(View.GONE);
        }

        // The invoice number comes from getTin and falls back to "无" when null or empty.
        tv_invoiceNum.setText(!TextUtils.isEmpty(invoiceBillBean.getTin()) ? invoiceBillBean.getTin() + "" : "无");


        // tv_invoiceNum is filled for every bill type; only bill type "1" makes its row visible.
        if (invoiceBillBean.getBillType().equals("1"))
            findViewById(R.id.ll_tin).setVisibility(View.VISIBLE);
        else
            findViewById(R.id.ll_tin).setVisibility(View.GONE);

        tv_address.setText(!TextUtils.isEmpty(invoiceBillBean.getAddress()) ? invoiceBillBean.getAddress() : "无");

        tv_phone.setText(!TextUtils.isEmpty(invoiceBillBean.getPhone()) ? invoiceBillBean.getPhone() + "" : "无");

        tv_bank.setText(!TextUtils.isEmpty(invoiceBillBean.getBankName()) ? invoiceBillBean.getBankName() + "" : "无");

        // Same empty-value fallback as the fields above, written as an if/else.
        if (!TextUtils.isEmpty(invoiceBillBean.getBankNum()))
            tv_bankNum.setText(invoiceBillBean.getBankNum() + "");
        else
            tv_bankNum.setText("无");

    }
}
