/*
 * Shows a bound bank card's name with a fixed single-payment limit text. The user can go back,
 * cancel, or open ReleaseBoundActivity to unbind the card. The four card extras this screen
 * receives are passed on unchanged to that screen.
 */
package com.cylenor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 额度说明
 */
public class LimitsExplainActivity extends BaseActivity implements View.OnClickListener {
	/** 提升额度说明-返回按钮 */
	private ImageView limitsExplainImageViewBack;
	/** 提升额度说明-银行名称 */
	private TextView limitsExplainTextViewCardInfo;
	/** 提升额度说明-额度说明 */
	private TextView limitsExplainTextViewExplain;
	/** 提升额度说明-解除绑定按钮 */
	private Button limitsExplainButtonRelease;
	/** 提升额度说明-取消按钮 */
	private Button limitsExplainButtonCancle;

	Intent intent;
	/**
	 * Read from the launching intent; any of them is null if the caller left it out, and is
	 * forwarded as it is.
	 */
	String bankId, bankName, userName, payId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_limits_explain);

		limitsExplainImageViewBack = (ImageView) findViewById(R.id.limitsExplainImageViewBack);
		limitsExplainTextViewCardInfo = (TextView) findViewById(R.id.limitsExplainTextViewCardInfo);
		limitsExplainTextViewExplain = (TextView) findViewById(R.id.limitsExplainTextViewExplain);
		limitsExplainButtonRelease = (Button) findViewById(R.id.limitsExplainButtonRelease);
		limitsExplainButtonCancle = (Button) findViewById(R.id.limitsExplainButtonCancle);

		intent = getIntent();
		bankId = intent.getStringExtra("bankId");
		bankName = intent.getStringExtra("bankName");
		userName = intent.getStringExtra("userName");
		payId = intent.getStringExtra("payId");

		// 设置银行名称
		limitsExplainTextViewCardInfo.setText(bankName);
		// Fixed text; no extra received here affects it.
		limitsExplainTextViewExplain.setText("单笔50,000元");

		limitsExplainImageViewBack.setOnClickListener(this);
		limitsExplainButtonRelease.setOnClickListener(this);
		limitsExplainButtonCancle.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// 返回
			case R.id.limitsExplainImageViewBack:
				finish();
				break;
			// 解除绑定银行卡跳转
			case R.id.limitsExplainButtonRelease:
				// This screen stays open below the unbind screen.
				Intent intent = new Intent(this, ReleaseBoundActivity.class);
				intent.putExtra("bankId", bankId);
				intent.putExtra("bankName", bankName);
				intent.putExtra("userName", userName);
				intent.putExtra("payId", payId);
				startActivity(intent);
				break;
			// 取消按钮
			case R.id.limitsExplainButtonCancle:
				finish();
				break;
		}

	}
}
