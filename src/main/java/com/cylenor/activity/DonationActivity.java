/*
 * Runs a two-step transfer of account balance to another user's mobile number. First the number is
 * checked locally and then by a "transFerCheckUsrMp" request. A success response swaps in the
 * amount panel and relabels the confirm button, and onClick tells the steps apart by that label.
 * The amount is limited to the balance from the "acctBal" extra. A six-character password entered
 * in a dialog then sends a "transferTransService" request, and onSucess handles both responses by
 * request type.
 */
package com.cylenor.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cylenor.activity.R;
import com.cylenor.session.UserSession;
import com.cylenor.net.RequestConfig;
import com.cylenor.net.RequestHandler;
import com.cylenor.utils.AmountTextWatcher;
import com.cylenor.utils.AppManager;
import com.cylenor.utils.DensityUtil;
import com.cylenor.utils.Logger;
import com.cylenor.utils.MoneyFormatter;
import com.cylenor.utils.ScreenUtils;
import com.cylenor.view.PasswordInputView;

import java.util.HashMap;
import java.util.Map;

/*转赠*/
public class DonationActivity extends BaseActivity implements View.OnClickListener {
	private LinearLayout donationLinearPhoneNumber;
	private LinearLayout donationLinearDonationAmt;
	private ImageView back;
	private EditText editTextPhoneNumber;
	private EditText editTextAmt;
	private TextView TextViewDonationPrompt;
	private TextView textViewAmtPrompt;
	private TextView TextViewConvertibleAmount;
	private TextView donationConfirm;
	// 可转账总额
	String acctBal = "0.00";
	// 转账接受方手机号
	String inUsrMp;
	// 交易金额
	String transAmt;
	// 交易密码
	String transPwd;
	// 银行卡Id
	String bankId;

	/**
	 * The no-argument findViewById below is a local helper that overloads
	 * Activity.findViewById(int); it finds the views and attaches every listener.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_donation);
		findViewById();
	}
	//初始化布局
	private void findViewById() {
		donationLinearPhoneNumber = (LinearLayout) findViewById(R.id.donationLinearPhoneNumber);
		donationLinearDonationAmt = (LinearLayout) findViewById(R.id.donationLinearDonationAmt);
		back = (ImageView) findViewById(R.id.back);
		editTextPhoneNumber = (EditText) findViewById(R.id.editTextPhoneNumber);
		editTextAmt = (EditText) findViewById(R.id.editTextAmt);
		TextViewDonationPrompt = (TextView) findViewById(R.id.TextViewDonationPrompt);
		textViewAmtPrompt = (TextView) findViewById(R.id.textViewAmtPrompt);
		TextViewConvertibleAmount = (TextView) findViewById(R.id.TextViewConvertibleAmount);
		donationConfirm = (TextView) findViewById(R.id.donationConfirm);
		back.setOnClickListener(this);
		donationConfirm.setOnClickListener(this);
		Intent intent = getIntent();
		acctBal = intent.getStringExtra("acctBal");
		// 赠送号码
		editTextPhoneNumber.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Only an 11-character number starting with "1" that differs from the session
				// user's mobile enables the button. Any other length resets the hint text and
				// disables it.
				if (s.toString().trim().length() == 11) {
					boolean isright = "1".equals(s.toString().trim().substring(0, 1)) ? true : false;
					if (!isright) {
						donationConfirm.setBackgroundColor(getResources().getColor(R.color.bt_color_enable));
						donationConfirm.setEnabled(false);
						TextViewDonationPrompt.setText("手机号输入有误");
						TextViewDonationPrompt.setTextColor(getResources().getColor(R.color.bt_color));
					} else {
						if (UserSession.getInstance().getUserMobile().trim().equals(editTextPhoneNumber.getText().toString().trim())) {
							donationConfirm.setBackgroundColor(getResources().getColor(R.color.bt_color_enable));
							donationConfirm.setEnabled(false);
							TextViewDonationPrompt.setText("不能转给自己");
							TextViewDonationPrompt.setTextColor(getResources().getColor(R.color.bt_color));
						} else {
							donationConfirm.setBackgroundColor(getResources().getColor(R.color.bt_color));
							donationConfirm.setEnabled(true);
						}
					}
				} else {
					TextViewDonationPrompt.setText("请输入已开通一卡通账户的手机号");
					TextViewDonationPrompt.setTextColor(getResources().getColor(R.color.walletfinacingitem_text_color));
					donationConfirm.setBackgroundColor(getResources().getColor(R.color.bt_color_enable));
					donationConfirm.setEnabled(false);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		editTextAmt.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Text that is empty or does not parse as a double disables the button.
				if (s.toString().trim().length() > 0 && isNumber(s.toString().trim())) {
					if (Double.parseDouble(s.toString().trim()) <= Double.parseDouble(acctBal)) {
						donationConfirm.setBackgroundColor(getResources().getColor(R.color.bt_color));
						donationConfirm.setEnabled(true);
					} else {
						donationConfirm.setBackgroundColor(getResources().getColor(R.color.bt_color_enable));
						donationConfirm.setEnabled(false);
						textViewAmtPrompt.setVisibility(View.VISIBLE);
					}
					// This repeats the balance comparison. Every path except the early return
					// reaches the GONE call at the end, so the over-balance prompt stays visible
					// only when the amount exceeds acctBal.
					if (acctBal != null && Double.valueOf(acctBal) < Double.valueOf(editTextAmt.getText().toString())) {
						donationConfirm.setBackgroundColor(getResources().getColor(R.color.bt_color_enable));
						donationConfirm.setEnabled(false);
						textViewAmtPrompt.setVisibility(View.VISIBLE);
						return;
					}else {
						donationConfirm.setBackgroundColor(getResources().getColor(R.color.bt_color));
						donationConfirm.setEnabled(true);
						textViewAmtPrompt.setVisibility(View.VISIBLE);
					}
				} else {
					donationConfirm.setBackgroundColor(getResources().getColor(R.color.bt_color_enable));
					donationConfirm.setEnabled(false);
				}
				textViewAmtPrompt.setVisibility(View.GONE);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		// 转账金额
		editTextAmt.addTextChangedListener(new AmountTextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				super.onTextChanged(s, start, before, count);


			}
		});
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.donationConfirm:

			// 赠送号码
			if ("下一步".equals(donationConfirm.getText().toString())) {
				inUsrMp = editTextPhoneNumber.getText().toString();
				// The button is disabled while the check request runs so it cannot be tapped
				// again; the watchers enable it again.
				donationConfirm.setBackgroundColor(getResources().getColor(R.color.bt_color_enable));
				donationConfirm.setEnabled(false);
				transFerCheckUsrMp();
			} else {
				// 转账金额
				transAmt = editTextAmt.getText().toString();
				// The password dialog opens only when permissionValiidate(false, true) returns
				// false.
				if (!permissionValiidate(false, true)) {
					showPayPasswordDialg();
				}
			}
			break;
		// The password dialog's close icon is given this activity as its listener, so its clicks
		// arrive here.
		case R.id.paypassworddialogcloseimg:
			viewdialogdissmiss();
			break;
		}
	}
	//密码键盘布局输入框创建
	private void showPayPasswordDialg() {
		showNewPayPasswordDialg(bankId, "请输入交易密码", MoneyFormatter.formatAmount(transAmt) + "元", this, new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Fires on each change but acts only once six characters are present: it closes
				// the dialog, hides the keyboard, stores the password and submits the transfer.
				if (s == null)
					return;
				if (s.length() < 6)
					return;
				viewdialogdissmiss();
				hindSoftInputMode();
				transPwd = s.toString();
				Logger.log("bankId" + bankId);
				donateTransThreeDes();
			}
		});
	}
	//密码键盘布局
	protected void showNewPayPasswordDialg(final String cardId, final String title, String amount, View.OnClickListener onClickListener,
			TextWatcher textChange) {
		// Builds the dialog from its own layout. The card image, card text and exchange text are
		// hidden, and the amount line is set but kept invisible at a 4dp height.
		LinearLayout viewRoot = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.paypasswordinputdialog, null);
		viewDialog = new AlertDialog.Builder(this).create();
		viewDialog.show();
		viewDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		viewDialog.getWindow().setContentView(viewRoot);
		ImageView paypassworddialogcloseimg = (ImageView) viewRoot.findViewById(R.id.paypassworddialogcloseimg);
		ImageView iv_card = (ImageView) viewRoot.findViewById(R.id.paypassworddialog_cardimg);
		TextView paypassworddialogTitle = (TextView) viewRoot.findViewById(R.id.paypassworddialogTitle);
		TextView paypassworddialogAmount = (TextView) viewRoot.findViewById(R.id.paypassworddialogAmount);
		TextView tv_card = (TextView) viewRoot.findViewById(R.id.paypassworddialog_card);
		TextView tv_exchange = (TextView) viewRoot.findViewById(R.id.paypassworddialog_exchange);
		tv_exchange.setVisibility(View.GONE);
		PasswordInputView paypassworddialogInputView = (PasswordInputView) viewRoot.findViewById(R.id.paypassworddialogInputView);

		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// Margins are raw pixel values, not converted from dp.
		layoutParams.setMargins(30, 0, 30, 100);
		paypassworddialogInputView.setLayoutParams(layoutParams);
		iv_card.setVisibility(View.GONE);
		tv_card.setVisibility(View.GONE);
		paypassworddialogTitle.setText(title);
		paypassworddialogAmount.setText(amount);
		paypassworddialogAmount.setVisibility(View.INVISIBLE);
		ScreenUtils.init(this);
		paypassworddialogAmount.getLayoutParams().height = DensityUtil.dip2px(4.0F);
		paypassworddialogcloseimg.setOnClickListener(onClickListener);
		paypassworddialogInputView.addTextChangedListener(textChange);
	}


	/**
	 * Accepts anything Double.parseDouble accepts, including forms such as "1e3".
	 */
	private static boolean isNumber(String text) {
		try {
			Double.parseDouble(text);
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	//转赠
	private void donateTransThreeDes() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("ordId", getOrderId());
		params.put("usrMp", UserSession.getInstance().getUserMobile()); // 当前用户
		params.put("inMp", inUsrMp); // 被赠用户
		// The amount is passed through MoneyFormatter.formatAmountSafe before sending.
		params.put("transAmt", MoneyFormatter.formatAmountSafe(transAmt));
		params.put("transPwd", transPwd);
		dialogRemind("转赠中，请稍候", false);

		// A copy of the request without transPwd is logged, so the password does not appear in the
		// log.
		Map<String, String> logParams = new HashMap<String, String>(params);
		logParams.remove("transPwd");
		AppManager.getInstance().log("request:" + logParams);
		RequestHandler.getInstance().request("transferTransService", params, serviceHelperDelegate,
				RequestConfig.RequestType.MYPREPAYMENT);
	}

	//在此判断转赠账户
	private void transFerCheckUsrMp() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("inUsrMp", inUsrMp); // 被赠用户
		dialogRemind("处理中，请稍候", false);
		AppManager.getInstance().log("request:" + params);
		RequestHandler.getInstance().request("transFerCheckUsrMp", params, serviceHelperDelegate,
				RequestConfig.RequestType.TRANSFERCHECKUERMP);
	}

	@Override
	public void onSucess(RequestConfig.RequestType type, Object bean) {
		// The inherited response map is read only after the superclass call.
		super.onSucess(type, bean);
		Logger.log("" + response);
		AppManager.getInstance().log("" + response);
		switch (type) {
		case MYPREPAYMENT:
			// For the transfer, "S" finishes the activity. "T" opens a dialog whose second button
			// reads "忘记密码", and any other status shows respMsg as a failure toast.
			if ("S".equals(response.get("transStat"))) {
				showNewToast(_activity, "转赠成功", 2000, R.drawable.loginup_icon_success);
				finish();
			} else {
				if ("T".equals(response.get("transStat"))) {
					showDialogOKCancel(_activity, response.get("respMsg") + "", "提示", 11, "确定", "忘记密码", false);
				} else {
					showNewToast(_activity, response.get("respMsg") + "", 2000, R.drawable.loginup_icon_fail);
				}
			}
			break;
		case TRANSFERCHECKUERMP:
			// A successful check hides the phone panel, shows the amount panel and changes the
			// label to "确认转赠", which sends later clicks to the amount branch.
			if ("S".equals(response.get("transStat"))) {
				donationLinearPhoneNumber.setVisibility(View.GONE);
				donationLinearDonationAmt.setVisibility(View.VISIBLE);
				textViewAmtPrompt.setVisibility(View.GONE);
				donationConfirm.setText("确认转赠");
				String user = response.get("usrName") == null ? "" : "" + response.get("usrName");
				// 收款方信息提示
				String prompt = "";
				if (!TextUtils.isEmpty(user)) {
					// Only the last character of usrName is shown after "*", followed by the
					// mobile number in brackets.
					prompt = "将从您的一卡通账户转赠给账户*" + user.substring(user.length() - 1, user.length()) + "（" + inUsrMp + "）";
				} else {
					prompt = "将从您的一卡通账户转赠给账户" + inUsrMp;
				}
				SpannableString spannableString = new SpannableString(prompt);
				// The fixed prefix "将从您的一卡通账户转赠给账户" is 14 characters, so the blue span starts at
				// the recipient part. Likewise "可转金额：" is 5 characters, so only the balance gets
				// the dark colour below.
				spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#1d84ee")), 14, prompt.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
				TextViewDonationPrompt.setText(spannableString);
				String amt = "可转金额：" + acctBal;
				SpannableString spanned = new SpannableString(amt);
				spanned.setSpan(new ForegroundColorSpan(Color.parseColor("#333333")), 5, amt.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
				TextViewConvertibleAmount.setText(spanned);
			} else {
				showToast(this, response.get("respMsg") + "", 2000);
			}
			break;

		}
	}
}
