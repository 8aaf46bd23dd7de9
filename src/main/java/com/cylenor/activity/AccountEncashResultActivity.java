/*
 * Shows the result of a withdrawal or transfer. It fills in the apply and arrive times from Intent
 * extras, picks the title and first line from the from_transferpay flag, and closes when the OK
 * view is tapped.
 */
package com.cylenor.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.cylenor.utils.AppManager;

public class AccountEncashResultActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registers this screen with AppManager before its layout is set.
		AppManager.getInstance().addActivity(this);
		setContentView(R.layout.activity_accountencashresult);
		init();
	}

	private TextView accountencashresult_okbt;
	private TextView accountencash_time01;
	private TextView accountencash_time02;
	private TextView accountencashresult_title;
	private TextView accountencash_time01title;

	private void init() {
		accountencashresult_okbt = (TextView) this
				.findViewById(R.id.accountencashresult_okbt);
		accountencash_time01 = (TextView) this
				.findViewById(R.id.accountencash_time01);
		accountencash_time02 = (TextView) this
				.findViewById(R.id.accountencash_time02);
		
		accountencash_time02.setText(getIntent().getStringExtra("arriveTime"));
		accountencash_time01.setText(getIntent().getStringExtra("applyTime"));
		
		accountencashresult_title = (TextView) this
				.findViewById(R.id.accountencashresult_title);
		accountencash_time01title = (TextView) this
				.findViewById(R.id.accountencash_time01title);
		
		// When the from_transferpay extra is absent it defaults to false, so the withdrawal
		// wording is shown with the myAmt extra; if myAmt is missing, string concatenation prints
		// it as null.
		if(getIntent().getBooleanExtra("from_transferpay", false)){
			accountencashresult_title.setText("转账结果");
			accountencash_time01title.setText("付款成功，已提交银行处理");
		}else{
			accountencash_time01title.setText("成功转出"+getIntent().getStringExtra("myAmt")+"元");
		}

		accountencashresult_okbt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AccountEncashResultActivity.this.finish();
			}
		});
	}
}
