/*
 * Lets the user rate an order with stars and text and sends it as saveOrderEvaluate. The submit
 * button requires non-empty trimmed text. submit then builds and signs a six-field request and
 * sends it with mark 0x0102. onExchange handles the reply on the UI thread: it closes the page
 * when transStat is S and otherwise shows the server message in a dialog.
 */
package com.cylenor.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.Toast;

import com.cylenor.config.ServerConfig;
import com.cylenor.session.UserSession;

import java.util.HashMap;

/**
 * 评价订单：星级(1-5)和评价内容
 */
public class EvaluationActivity extends BaseActivity {

	private RatingBar rb_star;
	private EditText et_evalueContent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_evaluation);
		findViewById(R.id.imageViewBack).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		rb_star = (RatingBar) findViewById(R.id.rb_star);
		et_evalueContent = (EditText) findViewById(R.id.et_evalueContent);
		findViewById(R.id.tv_submit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (TextUtils.isEmpty(et_evalueContent.getText().toString().trim())) {
					showToast(EvaluationActivity.this, "请输入评价内容", Toast.LENGTH_LONG);
				} else {
					submit();
				}
			}
		});
	}

	private void submit() {
		dialogRemind("加载中，请稍候", false);
		String[][] parmars = new String[6][2];
		parmars[0][0] = "userId";
		parmars[0][1] = UserSession.getInstance().getUserId();
		parmars[1][0] = "orderId";
		// If the launching intent has no orderInfoId, the value is null and the request carries
		// the text "null".
		parmars[1][1] = getIntent().getStringExtra("orderInfoId");
		parmars[2][0] = "evaluateLevel";
		// The float rating is truncated; for example, 3.5 stars sends "3".
		parmars[2][1] = String.valueOf((int) rb_star.getRating());
		parmars[3][0] = "evaluateContent";
		parmars[3][1] = et_evalueContent.getText().toString().trim();
		parmars[4][0] = "Imgs";
		parmars[4][1] = "";
		parmars[5][0] = "chkValue";
		// The check value is the upper-case MD5 hex of userId, orderId and level concatenated with
		// the API key. The content and Imgs fields are not part of it.
		parmars[5][1] = md5(parmars[0][1] + parmars[1][1] + parmars[2][1] + ServerConfig.apiKey).toUpperCase();
		String param = getHttpStringNewHttp(parmars);
		// 0x0102 is the mark that onExchange checks for.
		sendAsyncHttpRequestPayUrl("saveOrderEvaluate", ServerConfig.transEntryUrl, param, "post", null, 0x0102, 20 * 1000);
	}

	@Override
	public void onExchange(HashMap<String, String> ret, int requestCode) {
		// The base handler is not called, so the loading dialog is closed here first.
		dialogDismiss();
		if (requestCode == 0x0102) {//评价订单
			// Only a transStat of exactly "S" counts as success. A missing respMsg is shown as
			// "null".
			if (ret.containsKey("transStat") && "S".equals(ret.get("transStat"))) {
				showToast(this, "" + ret.get("respMsg"), Toast.LENGTH_LONG);
				finish();
			} else {
				showDialogOK(context, "" + ret.get("respMsg"), "提示", 100, "确认");
			}
		}
	}
}
