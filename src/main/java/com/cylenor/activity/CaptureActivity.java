/*
 * Takes a typed pickup code in place of a scan. A non-empty trimmed code opens
 * SwipCodeResultActivity, and the back image finishes the page.
 */
package com.cylenor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

/**
 * 扫码领餐：本机没有摄像头，由输入框代替扫描，输入的取餐码交给领餐结果页
 */
public class CaptureActivity extends BaseActivity implements View.OnClickListener {

	private EditText et_code;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_capture);
		et_code = (EditText) findViewById(R.id.et_code);
		findViewById(R.id.imageViewBack).setOnClickListener(this);
		findViewById(R.id.tv_sure).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageViewBack:
			finish();
			break;
		case R.id.tv_sure:
			String code = et_code.getText().toString().trim();
			if (TextUtils.isEmpty(code)) {
				showToast(this, "请输入取餐码", Toast.LENGTH_SHORT);
				return;
			}
			// 扫描结果即取餐码
			Intent intent = new Intent(this, SwipCodeResultActivity.class);
			// Both extras carry the same trimmed code.
			intent.putExtra("code_result", code);
			intent.putExtra("getcode", code);
			startActivity(intent);
			// 回到待扫描状态，继续扫描时不带上一个码
			et_code.setText("");
			break;
		default:
			break;
		}
	}
}
