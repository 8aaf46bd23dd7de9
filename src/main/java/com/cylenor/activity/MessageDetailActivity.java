/*
 * Shows one message's text from the "detail" intent extra, with a back button that finishes the
 * activity.
 */
package com.cylenor.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class MessageDetailActivity extends BaseActivity {
	private ImageView imageViewBack;
	private TextView messageTextViewDetail, messagedetailTitle;
	private String messType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_detail);
		imageViewBack = (ImageView) findViewById(R.id.imageViewBack);
		messageTextViewDetail = (TextView) findViewById(R.id.messageTextViewDetail);
		messagedetailTitle = (TextView) findViewById(R.id.messagedetailTitle);

		messType = getIntent().getStringExtra("messType");

		// Only messType "2" changes the title; any other value keeps the layout's title.
		if ("2".equals(messType)) {
			messagedetailTitle.setText("详情");
		}

		imageViewBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		String detail = getIntent().getStringExtra("detail");
		// When detail is absent the layout's text stays; otherwise nine leading spaces indent the
		// first line.
		if (detail != null) {
			messageTextViewDetail.setText("         " + detail);
		}
	}

}
