/*
 * Shows one SMS verification-code dialog through a lazily created singleton and reports user
 * actions to a Callback. show builds a fresh AlertDialog, masks the phone number in the prompt,
 * starts a 60-second countdown that keeps the resend text disabled, and lets confirm work only at
 * six characters of input. Resend restarts the countdown and asks the callback for a new code;
 * confirm dismisses and hands over the trimmed code. Cancel and dismiss stop the timer and drop
 * the dialog, so show must come before restartCountdown or any click.
 */
package com.cylenor.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cylenor.activity.R;
import com.cylenor.session.UserSession;

public class VerifyCodeDialog implements android.content.DialogInterface.OnCancelListener, android.content.DialogInterface.OnDismissListener, android.view.View.OnClickListener {
	/**
	 * volatile makes the double-checked creation in getInstance publish a fully built instance to
	 * other threads.
	 */
	private static volatile VerifyCodeDialog instance;
	private AlertDialog dialog;
	private Callback callback;
	private EditText codeInput;
	private Button confirmButton;
	private TextView sendCodeText;
	/**
	 * Countdown driving sendCodeText; restartCountdown cancels the previous one before starting
	 * another, and cancel or dismiss stops it.
	 */
	private SendCodeTimer timer;

	public static VerifyCodeDialog getInstance() {
		if (instance == null) {
			synchronized (VerifyCodeDialog.class) {
				if (instance == null)
					instance = new VerifyCodeDialog();
			}
		}

		return instance;
	}

	/**
	 * Each call replaces the callback and dialog and inflates a new layout; show() runs before the
	 * window's setContentView so the custom layout replaces the content AlertDialog sets up when
	 * first shown.
	 */
	public AlertDialog show(Context context, String phone, Callback callback) {
		this.callback = callback;
		LinearLayout layout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.identifyingcodedialog, null);
		dialog = new AlertDialog.Builder(context).create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();

		// Clearing FLAG_ALT_FOCUSABLE_IM lets the EditText in this custom layout bring up the soft
		// keyboard.
		dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		dialog.getWindow().setContentView(layout);

		// ScreenUtils must be initialised first because DensityUtil.dip2px reads its density; with
		// density 2 on a 1080-pixel screen, 15dp is 30px and the dialog width is 1080 - 60 = 1020.
		ScreenUtils.init(context);
		Window window = dialog.getWindow();
		window.setLayout(ScreenUtils.getInstance().screenWidth - DensityUtil.dip2px(15) * 2, WindowManager.LayoutParams.WRAP_CONTENT);

		TextView phoneMessageText = (TextView) layout.findViewById(R.id.phoneMessage);
		ImageView closeButton = (ImageView) layout.findViewById(R.id.paypassworddialogcloseimg);
		sendCodeText = (TextView) layout.findViewById(R.id.addBankCardTextViewSend);
		confirmButton = (Button) layout.findViewById(R.id.okBtn);
		codeInput = (EditText) layout.findViewById(R.id.addBankCardEditTextVerificationCode);

		// An empty phone falls back to the session's number; either way it needs at least 11
		// characters, since characters 7 to 10 are shown after the mask.
		if (TextUtils.isEmpty(phone)) {
			phone = UserSession.getInstance().getPhone();
		}
		String message = "本次交易需要短信验证，验证码已发送至手机：" + phone.substring(0, 3) + "****" + phone.substring(7, 11) + "，请按提示操作。";
		SpannableString spannableString = new SpannableString(message);
		// The prompt prefix before the number is 21 characters and the masked number is 3 + 4 + 4
		// = 11, so the span from 21 to 32 colours exactly the masked number black.
		spannableString.setSpan(new ForegroundColorSpan(Color.BLACK), 21, 32, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		phoneMessageText.setText(spannableString);

		// Resend stays locked for 60 seconds, ticking once per second.
		timer = new SendCodeTimer(60000, 1000);
		timer.start();

		// Confirm starts disabled; the watcher below enables it once the input reaches six
		// characters.
		confirmButton.setEnabled(false);
		confirmButton.setOnClickListener(this);
		closeButton.setOnClickListener(this);
		sendCodeText.setOnClickListener(this);

		codeInput.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable s) {
				if (!TextUtils.isEmpty(s)) {
					// Exactly six characters enable confirm and reattach its listener; one to five
					// leave it unclickable with the disabled background, and empty input disables
					// it.
					if (s.length() == 6) {
						confirmButton.setEnabled(true);
						confirmButton.setOnClickListener(VerifyCodeDialog.this);
						confirmButton.setBackgroundResource(R.drawable.investmentsure_button);
					}
					else {
						confirmButton.setClickable(false);
						confirmButton.setBackgroundResource(R.drawable.investmentsure_button_disabled);
					}
				}
				else {
					confirmButton.setEnabled(false);
					confirmButton.setBackgroundResource(R.drawable.investmentsure_button_disabled);
				}
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
		});

		dialog.setOnCancelListener(this);
		dialog.setOnDismissListener(this);

		return dialog;
	}

	public void dismiss() {
		if (dialog != null)
			dialog.dismiss();
	}

	public void restartCountdown() {
		// Confirm is disabled again until the watcher sees six characters, and the old timer is
		// cancelled so the old and new timers don't both update sendCodeText.
		confirmButton.setEnabled(false);

		if (timer != null) {
			timer.cancel();
		}

		timer = new SendCodeTimer(60000, 1000);
		timer.start();
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		// Back-key cancel lands here, since only outside touches are blocked: the dialog reference
		// is dropped and the countdown stopped.
		this.dialog = null;
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.addBankCardTextViewSend:
			restartCountdown();
			// The countdown restarts before the callback runs, so resend is already locked while
			// the new code is requested.
			callback.onSendCodeRequested(dialog);
			break;
		case R.id.okBtn:
			dismiss();
			// Dismisses first, then passes the trimmed input to the callback.
			callback.onCodeConfirmed(dialog, codeInput.getText().toString().trim());
			break;
		case R.id.paypassworddialogcloseimg:
			dismiss();
			break;
		}
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		// Only a dismissal of the current dialog drops the callback and view references; the
		// dialog field and the timer are cleared in every case.
		if (dialog == this.dialog) {
			callback = null;
			codeInput = null;
			confirmButton = null;
			sendCodeText = null;
		}
		this.dialog = null;
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	/**
	 * Supplied to show; onSendCodeRequested runs on resend taps after the countdown restarts, and
	 * onCodeConfirmed runs on confirm with the trimmed input.
	 */
	public static interface Callback {
		void onSendCodeRequested(AlertDialog dialog);
		void onCodeConfirmed(AlertDialog dialog, String code);
	}

	class SendCodeTimer extends CountDownTimer {
		public SendCodeTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		public void onFinish() {
			// When time runs out the resend text becomes clickable again with its active style.
			sendCodeText.setClickable(true);
			sendCodeText.setText("重发验证码");
			sendCodeText.setTextColor(Color.WHITE);
			sendCodeText.setBackgroundResource(R.drawable.send_code_selector);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			sendCodeText.setClickable(false);
			sendCodeText.setTextColor(Color.WHITE);
			sendCodeText.setBackgroundResource(R.drawable.code_button_disabled);
			// Whole seconds left, rounded down: 59400 ms shows "59秒后重发".
			sendCodeText.setText(millisUntilFinished / 1000 + "秒后重发");
		}
	}
}
