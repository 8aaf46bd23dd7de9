/*
 * Shows a notice page whose register button appears only when the starting intent sets isshowSure
 * to true. The button opens RegisterActivity, and the back image closes the page.
 */
package com.cylenor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

public class UserShouldKnow extends BaseActivity {
	private TextView mLogin_registerbt;
	private boolean mIsshowSure;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_shouldknow);
		// A missing extra defaults to false, which hides the register button.
		mIsshowSure = this.getIntent().getBooleanExtra("isshowSure",false);
		mLogin_registerbt = (TextView) findViewById(R.id.login_registerbt);
		if (mIsshowSure){
			mLogin_registerbt.setVisibility(View.VISIBLE);
		}else{
			mLogin_registerbt.setVisibility(View.GONE);
		}
		mLogin_registerbt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(UserShouldKnow.this, RegisterActivity.class);
				startActivity(intent);
			}
		});
		//返回
		findViewById(R.id.imageViewBack).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
