/*
 * Shows the account security screen: identity, phone, trade password and gesture lock status, each
 * row leading to its own setup screen, plus a logout button. onCreate builds the views and
 * listeners once, and onResume calls showAccountStateInfo so the rows reflect the session after
 * returning from those screens. The gesture lock switch is kept in a per-user preference, and the
 * haveGestrue field mirrors it between taps. Logout goes through a confirm dialog whose request
 * code 1 is handled in dialogOK.
 */
package com.cylenor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cylenor.session.UserSession;
import com.cylenor.utils.PreferenceHelper;

/** 账户安全 */
public class MyCountSafeActivity extends BaseActivity implements
		View.OnClickListener {
	private ImageView countSafeImageViewBack;
	private ImageView countSafeImageViewTradePasswordArrow;
	private ImageView countSafeTextViewSetRealNameArrow;
	private ImageView countSafeImageViewShoushiPassworswitch;
	private RelativeLayout countSafeRelativeLayoutRealName;
	private RelativeLayout countSafeRelativeLayoutShoushiPassWord;
	private RelativeLayout countSafeRelativeLayoutTradePassword;
	private RelativeLayout countSafeRelativeLayoutTelphone;
	private RelativeLayout countSafeRelativeLayoutPaySet;
	private TextView countSafeTextViewSetTelphone;
	private Button countSafeButtonExit;
	private TextView countSafeTextViewSetRealName;
	private TextView countSafeTextViewSetTradePassword;
	/**
	 * Preference store named "gestrue"; its keys are prefixed with the user id, so each account
	 * has its own gesture settings.
	 */
	private PreferenceHelper sp;
	/**
	 * Cached state of the gesture switch, set by showAccountStateInfo and used by onClick to
	 * decide whether a tap turns the lock off or opens the pattern setup.
	 */
	private boolean haveGestrue;

	/**
	 * Private no-argument overload of findViewById; it must run after setContentView so the
	 * lookups find the layout's views.
	 */
	private void findViewById() {
		countSafeImageViewBack = (ImageView) findViewById(R.id.countSafeImageViewBack);
		countSafeRelativeLayoutRealName = (RelativeLayout) findViewById(R.id.countSafeRelativeLayoutRealName);
		countSafeRelativeLayoutTelphone = (RelativeLayout) findViewById(R.id.countSafeRelativeLayoutTelphone);
		countSafeRelativeLayoutTradePassword = (RelativeLayout) findViewById(R.id.countSafeRelativeLayoutTradePassword);
		countSafeRelativeLayoutShoushiPassWord = (RelativeLayout) findViewById(R.id.countSafeRelativeLayoutShoushiPassWord);
		countSafeRelativeLayoutPaySet = (RelativeLayout) findViewById(R.id.countSafeRelativeLayoutPaySet);
		countSafeTextViewSetRealName = (TextView) findViewById(R.id.countSafeTextViewSetRealName);
		countSafeTextViewSetTelphone = (TextView) findViewById(R.id.countSafeTextViewSetTelphone);
		countSafeTextViewSetTradePassword = (TextView) findViewById(R.id.countSafeTextViewSetTradePassword);
		countSafeImageViewTradePasswordArrow = (ImageView) findViewById(R.id.countSafeImageViewTradePasswordArrow);
		countSafeTextViewSetRealNameArrow = (ImageView) findViewById(R.id.countSafeImageViewRealNameArrow);
		countSafeButtonExit = (Button) findViewById(R.id.countSafeButtonExit);
		countSafeImageViewShoushiPassworswitch = (ImageView) findViewById(R.id.countSafeImageViewShoushiPassworswitch);
		countSafeImageViewBack.setOnClickListener(this);
		countSafeImageViewShoushiPassworswitch.setOnClickListener(this);
		countSafeRelativeLayoutRealName.setOnClickListener(this);
		countSafeRelativeLayoutTelphone.setOnClickListener(this);
		countSafeRelativeLayoutTradePassword.setOnClickListener(this);
		countSafeRelativeLayoutShoushiPassWord.setOnClickListener(this);
		countSafeRelativeLayoutPaySet.setOnClickListener(this);
		countSafeImageViewTradePasswordArrow.setOnClickListener(this);
		countSafeButtonExit.setOnClickListener(this);
		sp = new PreferenceHelper(_activity, "gestrue");
	}

	private void showAccountStateInfo() {
		if (UserSession.getInstance().getIdCardNo() != null
				&& UserSession.getInstance().getIdCardNo().length() >= 15) {// 判断有无身份证信息，身份证信息是否完整
			countSafeRelativeLayoutRealName.setClickable(false);
			// The prefix expression reduces to the first 3 characters. An 18-character id shows 3
			// characters, 11 stars and the last 4 (indices 14 to 17); a 15-character id shows 3,
			// 11 stars and only the last 1.
			countSafeTextViewSetRealName.setText(UserSession.getInstance().getRealName() + "("
					+ UserSession.getInstance().getIdCardNo().substring(0,UserSession.getInstance().getIdCardNo().length()-UserSession.getInstance().getIdCardNo().substring(3).length())
					+ "***********" + UserSession.getInstance().getIdCardNo().substring(14) + ")");
			countSafeTextViewSetRealNameArrow.setVisibility(View.INVISIBLE);
		}
		// These rows are only ever made unclickable here, never re-enabled, so a setting once
		// shown as done stays so for this screen instance.
		if (UserSession.getInstance().hasTradePassword()) {// 判断有无交易密码
			countSafeRelativeLayoutTradePassword.setClickable(false);
			countSafeTextViewSetTradePassword.setText(getResources()
					.getString(R.string.string_havasettradepassword_title));
			countSafeImageViewTradePasswordArrow.setVisibility(View.INVISIBLE);
		}
		if (UserSession.getInstance().getMobile() != null
				&& UserSession.getInstance().getMobile().length() == 11) {
			countSafeTextViewSetTelphone.setText(UserSession.getInstance().getMobile()
					.substring(0,UserSession.getInstance().getMobile().length()-UserSession.getInstance().getMobile().substring(3).length()
							)+ "*****"
					+ UserSession.getInstance().getMobile().substring(8));
		}
		// The switch image and haveGestrue are reread on each resume, so they show whatever the
		// stored flag holds after returning from PatternLockActivity.
		if (sp.getBoolean(UserSession.getInstance().getUserId()+"have_gestrue", false)) {
			haveGestrue = true;
			countSafeImageViewShoushiPassworswitch
					.setImageResource(R.drawable.switch_open2);
		} else {
			haveGestrue = false;
			countSafeImageViewShoushiPassworswitch
					.setImageResource(R.drawable.switch_colse2);
		}
	}

	@Override
	public void dialogOK(int requestCode) {
		super.dialogOK(requestCode);
		// Code 1 comes only from the exit button's confirm dialog.
		if (requestCode == 1) {// 不要随意修改此处的int值
			UserSession.getInstance().logout();
			Intent i = new Intent(this, LoginActivity.class);
			// CLEAR_TOP with SINGLE_TOP reuses a LoginActivity already in the back stack and
			// removes the screens above it, instead of stacking a new login screen.
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(i);
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		Intent i;
		switch (v.getId()) {
		case R.id.countSafeImageViewBack:
			finish();
			break;
		case R.id.countSafeRelativeLayoutRealName:// 实名认证
			i = new Intent(this, RealNameActivity.class);
			startActivity(i);
			break;
		case R.id.countSafeRelativeLayoutTelphone:// 修改手机号
			i = new Intent(this, ChangeCellPhoneActivity.class);
			startActivity(i);
			break;
		case R.id.countSafeRelativeLayoutTradePassword:// 设置交易密码
			i = new Intent(this, ResetTranPwdActivity.class).putExtra("isfrist", true);
			startActivity(i);
			break;
		case R.id.countSafeImageViewShoushiPassworswitch:
			// Turning the switch off clears both the flag and the stored pattern for this user at
			// once; turning it on is left to PatternLockActivity, and the switch updates in
			// onResume.
			if (haveGestrue) {
				countSafeImageViewShoushiPassworswitch
						.setImageResource(R.drawable.switch_colse2);
				sp.putBoolean(UserSession.getInstance().getUserId()+"have_gestrue", false);
				sp.putString(UserSession.getInstance().getUserId()+"gestrue", "");
				haveGestrue = false;
			} else {
				i = new Intent();
				i.setClass(this, PatternLockActivity.class);
				startActivity(i);
			}
			break;
		case R.id.countSafeRelativeLayoutPaySet:
			i = new Intent(this, PaymentSettingsActivity.class);
			startActivity(i);
			break;
		case R.id.countSafeButtonExit:
			// The dialog carries request code 1, which dialogOK uses to log out.
			showDialogOKCancel(_activity, "确认退出当前账户？", "提示", 1, "确定", "取消", false);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_count_safe);
		findViewById();
	}

	@Override
	protected void onResume() {
		super.onResume();
		showAccountStateInfo();
	}
}
