/*
 * Shows an explanation page, recolors a fixed four-char stretch of its layout text, and closes
 * when its back image is tapped.
 */
package com.cylenor.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class EncashExplainActivity extends BaseActivity implements View.OnClickListener {

	private ImageView nav_back;
	private TextView encashexplain_text02;
	
	/**
	 * Must follow setContentView, which onCreate runs first.
	 */
	private void init() {
		encashexplain_text02 = (TextView) findViewById(R.id.encashexplain_text02);
		nav_back = (ImageView) findViewById(R.id.encashexplainImageViewBack);
		nav_back.setOnClickListener(this);

		SpannableStringBuilder builder = new SpannableStringBuilder(encashexplain_text02.getText().toString());

		ForegroundColorSpan ySpanColor = new ForegroundColorSpan(Color.parseColor("#f76c4d"));
		// Colors the chars at indexes 37 to 40 in #f76c4d, since the end index 41 is exclusive.
		// Text shorter than 41 chars makes setSpan throw.
		builder.setSpan(ySpanColor, 37,41, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		encashexplain_text02.setText(builder);
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_encashexplain);
		init();
	}

	@Override
	public void onClick(View v) {
		// Only the back image uses this listener, and the id check keeps any other view that
		// shares it from closing the page.
		if (v.getId()==R.id.encashexplainImageViewBack) {
			finish();
		}
	}
}
