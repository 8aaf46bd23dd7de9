/*
 * Shows the outcome of a bank card binding based on the type extra. A type of 1 shows the success
 * image and text, and any other value shows the failure image with the respMsg extra as the
 * reason. Both the next button and the back key close the screen.
 */
package com.cylenor.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class AddbankResultActivity extends BaseActivity{

	private String formtype;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chargr_money_result);
		initView();
	}

	private void initView(){
		// Appending an empty string turns a missing formtype extra into the text null, so the
		// equals checks below cannot throw.
		formtype=getIntent().getStringExtra("formtype")+"";
		((TextView)findViewById(R.id.tv_title)).setText("绑卡结果");
		
		ImageView iv_result=(ImageView)findViewById(R.id.iv_result); 
		TextView tv_result=(TextView)findViewById(R.id.tv_result);
		TextView tv_failinfo=(TextView)findViewById(R.id.tv_failinfo);
		findViewById(R.id.tv_next).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if(formtype.equals("1")){
					
				}else{
					
				}
				AddbankResultActivity.this.finish();
			}
		});
		// The type extra must be present; AddBankCardActivity sets it to 1 only when transStat is
		// S.
		if (getIntent().getStringExtra("type").equals("1")) {// 绑卡成功
			iv_result.setBackgroundResource(R.drawable.recharge_success);
			tv_result.setText("绑卡成功");
		}else{
			iv_result.setBackgroundResource(R.drawable.recharge_failure);
			tv_result.setText("绑卡失败");
			tv_failinfo.setText("失败原因："+getIntent().getStringExtra("respMsg"));
			tv_failinfo.setVisibility(View.VISIBLE);
		}
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(formtype.equals("1")){
				
			}else{
				
			}
			AddbankResultActivity.this.finish();
			// Returning true consumes the back key, so the default back handling does not also run
			// after finish.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
}
