/*
 * Help page for the coupon list, opened from its help link; it shows a fixed layout and closes
 * when the back image is tapped.
 */
package com.cylenor.tickets;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.cylenor.activity.BaseActivity;
import com.cylenor.activity.R;

public class AllticketHelpActivity extends BaseActivity implements View.OnClickListener{
	private ImageView backButton;
	private void initViews() {
		setContentView(R.layout.activity_alltickets_help);
		backButton=(ImageView)findViewById(R.id.imageViewBack);
		backButton.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		// Only the back image is registered with this listener.
		switch(v.getId()){
		case R.id.imageViewBack:
			finish();
			break;
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initViews();
	}
}
