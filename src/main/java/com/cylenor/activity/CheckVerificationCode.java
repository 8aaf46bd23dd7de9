/*
 * Lets the user confirm a bank-card binding by entering an SMS code, and resend that code when
 * needed. The card details arrive as intent extras and are used twice: to request another code and
 * to submit the bind request with the typed code. A CanClickable task counts down on a worker
 * thread and relabels the resend button each second through myHandler, keeping it disabled until
 * the count ends. SmsCountdown.canSend decides whether back or the back arrow leaves at once or
 * first asks for confirmation. Server replies come back through onSucess, keyed by request type.
 */
package com.cylenor.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.cylenor.net.RequestConfig;
import com.cylenor.net.RequestHandler;
import com.cylenor.session.UserSession;
import com.cylenor.utils.JsonUtils;
import com.cylenor.utils.SmsCountdown;

import java.util.HashMap;
import java.util.Map;

public class CheckVerificationCode extends BaseActivity implements View.OnClickListener {

	private Button btn_sure;
	private EditText et_input_code;

	private TextView tv_phone_code;

	/**
	 * Card and transaction data copied once from the launching intent in initView and reused by
	 * both requests.
	 */
	private String acctDate, sysSeqId, gateId, smsSeq, cardId, bankPhone, cvv2, validDate, usrName, certId;

	private boolean isFromPayMoney;

	private CanClickable canClickable;

	private ImageView imageViewBack;

	private TextView registersetpassword_sendcode;

	/**
	 * Starting value of the resend countdown in seconds, so the label counts from 59 down to 1.
	 */
	private static final int DEFAULTCOUNTDOWN = 59;

	private IntentFilter filter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
	}

	@Override
	protected void onDestroy() {
		if (canClickable != null) {
			canClickable.cancel(true);
		}
		super.onDestroy();
	}

	private void initView() {
		setContentView(R.layout.activity_checkverifitioncode);

		acctDate = getIntent().getStringExtra("acctDate");
		sysSeqId = getIntent().getStringExtra("sysSeqId");
		gateId = getIntent().getStringExtra("gateId");
		smsSeq = getIntent().getStringExtra("smsSeq");

		isFromPayMoney = getIntent().getBooleanExtra("isFromPayMoney", false);
		cardId=getIntent().getStringExtra("cardId");
		bankPhone = getIntent().getStringExtra("bankPhone");// 银行预留手机号
		cvv2 = getIntent().getStringExtra("cvv2");
		validDate = getIntent().getStringExtra("validDate");// 有效期
		usrName = getIntent().getStringExtra("usrName");// 开卡姓名
		certId = getIntent().getStringExtra("certId");// 身份证

		imageViewBack = (ImageView) findViewById(R.id.imageViewBack);
		imageViewBack.setOnClickListener(this);

		tv_phone_code = (TextView) findViewById(R.id.tv_phone_code);
		// Assumes bankPhone is non-null and at least seven characters: it keeps the first three,
		// adds four asterisks, then keeps everything from index 7 on.
		String phonenum = bankPhone.substring(0, 3) + "****" + bankPhone.substring(7);
		tv_phone_code.setText("请输入手机" + phonenum + "收到的短信验证码。");

		et_input_code = (EditText) findViewById(R.id.et_input_code);
		btn_sure = (Button) findViewById(R.id.btn_sure);

		btn_sure.setOnClickListener(this);

		btn_sure.setEnabled(false);

		registersetpassword_sendcode = (TextView) findViewById(R.id.registersetpassword_sendcode);
		registersetpassword_sendcode.setOnClickListener(this);

		// The confirm button is enabled only when the input is exactly six characters, and it
		// changes colour to show that state.
		et_input_code.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (!TextUtils.isEmpty(s) && s.length() == 6) {
					btn_sure.setBackgroundColor(getResources().getColor(R.color.bt_color));
					btn_sure.setEnabled(true);
				} else {
					btn_sure.setEnabled(false);
					btn_sure.setBackgroundColor(getResources().getColor(R.color.bt_color_enable));
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		// A fresh task is created each time because an AsyncTask instance can be executed only
		// once.
		canClickable = null;
		if (canClickable == null) {
			canClickable = new CanClickable();
		}
		canClickable.execute();
		
		SmsCountdown.startCountdown();
	}

	/**
	 * Runs the resend countdown: onPreExecute disables the resend view, the worker publishes 59..1
	 * one second apart, and onPostExecute re-enables it as a retry button.
	 */
	class CanClickable extends AsyncTask<Void, Integer, Void> {

		@Override
		protected Void doInBackground(Void... params) {

			int i = DEFAULTCOUNTDOWN;
			while (i > 0) {
				publishProgress(i--);
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					// An interrupt, such as the cancel(true) from onDestroy, ends the loop early.
					e.printStackTrace();
					break;
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// Runs on the UI thread only when the task is not cancelled, so the resend view
			// becomes clickable again once the count reaches zero.
			registersetpassword_sendcode.setClickable(true);
			registersetpassword_sendcode.setText("重新获取");
			registersetpassword_sendcode.setBackgroundColor(getResources().getColor(R.color.bt_color));
			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute() {
			registersetpassword_sendcode.setClickable(false);
			registersetpassword_sendcode.setBackgroundColor(getResources().getColor(R.color.bt_color_enable));
			super.onPreExecute();
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			// onProgressUpdate already runs on the UI thread; the text is still routed through
			// msgSend so myHandler applies it.
			String message = values[0] + "秒后重发";
			msgSend(1, message);
			super.onProgressUpdate(values);
		}
	}

	private void msgSend(int what, String str) {
		Message msg = new Message();
		msg.what = what;
		msg.obj = str;
		myHandler.sendMessage(msg);
	}

	/**
	 * Only what == 1 messages are handled; their obj is the countdown label text.
	 */
	Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 1 && msg.obj.toString() != null) {
				registersetpassword_sendcode.setText(msg.obj.toString());
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.registersetpassword_sendcode:// 点击重发验证码
			// Resending asks the server for a new code and restarts both the local countdown and
			// SmsCountdown.
			checkCardIsBindNoToken();
			canClickable = null;
			if (canClickable == null) {
				canClickable = new CanClickable();
			}
			canClickable.execute();
			SmsCountdown.startCountdown();
			break;
		case R.id.btn_sure:// 确定
			bindCardNoToken();
			break;
		case R.id.imageViewBack:// 返回
			// If a code may still be in flight (canSend false), the user must confirm leaving via
			// dialog type 7777, which dialogOK handles.
			if(SmsCountdown.canSend){
				finish();
			}else{
				showDialogOKCancel(_activity, "验证码短信略有延迟，确定返回并重新开始?", "提示", 7777, "返回", "等待", false);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 绑卡前调用短信验证码发送
	 */
	private void checkCardIsBindNoToken() {

		Map<String, Object> map = new HashMap<>();
		map.put("usrMp", UserSession.getInstance().getMobile());
		map.put("cardId", cardId);
		map.put("bankPhone", bankPhone);
		// The reminder and bankId fields are sent empty for this request.
		map.put("isCloseReminderDate", "");
		map.put("reminderDate", "");
		map.put("cvv2", cvv2);
		map.put("validDate", validDate);
		map.put("bankId", "");
		map.put("usrName", usrName);
		map.put("certId", certId);

		dialogRemind("处理中，请稍候", false);
		RequestHandler.getInstance().request("checkCardIsBind", map, serviceHelperDelegate,
				RequestConfig.RequestType.CHECKCARDISBIND);
	}

	/**
	 * 直接绑卡
	 */
	private void bindCardNoToken() {
		Map<String, Object> map = new HashMap<>();
		map.put("usrMp", UserSession.getInstance().getMobile());
		map.put("cardId", cardId);
		map.put("bankPhone", bankPhone);
		map.put("cvv2", cvv2);
		map.put("validDate", validDate);
		map.put("authCode", et_input_code.getText().toString().trim());
		map.put("acctDate", acctDate);
		map.put("sysSeqId", sysSeqId);
		map.put("gateId", gateId);
		map.put("smsSeq", smsSeq);
		map.put("usrName", usrName);
		map.put("certId", certId);
		// "19" marks a binding started from the payment flow; otherwise the field is sent empty.
		map.put("transType", isFromPayMoney?"19":"");
		
		dialogRemind("处理中，请稍候", false);
		RequestHandler.getInstance().request("bindCard", map, serviceHelperDelegate, RequestConfig.RequestType.BINDCARD);
	}

	@Override
	public void onSucess(RequestConfig.RequestType type, Object result) {
		super.onSucess(type, result);
		Map<String, Object> map;
		dialogDismiss();
		// BINDCARD: "S" and "F" both finish the activity after their toast. Any other transStat
		// breaks out before finish(), so the user can retry, and only "B" shows its respMsg.
		switch (type) {
		case BINDCARD:
			// 处理绑定银行卡的短信验证
			map = (Map<String, Object>) JsonUtils.fromJson(result.toString(), Map.class);
			if (map.containsKey("transStat") && "S".equals(map.get("transStat"))) {
				//绑卡成功则倒计时停止
				SmsCountdown.cancelCountdown();

				UserSession.getInstance().setLoggedIn(true);
				UserSession.getInstance().setUsrName(usrName);
				UserSession.getInstance().setCertId(certId);

				showNewToast(_activity, "绑卡成功",2000,R.drawable.loginup_icon_success);
				// From the payment flow, the pay flag is set, the bar-code pay screen is started,
				// and result code 13 is returned before finishing.
				if (isFromPayMoney) {// 如果是从付款流程进入绑卡
					UserSession.getInstance().setPayFlag(true);
					Intent intent = new Intent(_activity, BarCodePayActivity.class);
					startActivity(intent);
					setResult(13);
				}
			} else if (map.containsKey("transStat") && "F".equals(map.get("transStat"))) {
				showNewToast(_activity, map.get("respMsg").toString(),2000,R.drawable.loginup_icon_fail);
			} else {
				if (map.containsKey("transStat") && "B".equals(map.get("transStat"))) {
					showToast(_activity, map.get("respMsg").toString(), 2000);
				}
				break;
			}
			finish();
			break;

		case CHECKCARDISBIND:
			// 绑卡前调用短信验证码
			map = (Map<String, Object>) JsonUtils.fromJson(result.toString(), Map.class);
			if (map.containsKey("transStat") && "S".equals(map.get("transStat"))) {
				// 验证码发送成功
				showToast(_activity, "验证码发送成功，请检查手机", 2000);
			} else {
				showToast(_activity, map.get("respMsg").toString(), 2000);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back is swallowed only while a code may still arrive; otherwise default back
			// handling applies.
			if(!SmsCountdown.canSend){
				showDialogOKCancel(_activity, "验证码短信略有延迟，确定返回并重新开始?", "提示", 7777, "返回", "等待", false);
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void dialogOK(int type) {
		super.dialogOK(type);

		if (type == 7777) {// alert返回后关闭此页面
			finish();
		}
	}

	@Override
	public void dialogCancel(int type) {
		super.dialogCancel(type);
	}

}
