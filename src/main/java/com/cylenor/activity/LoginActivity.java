/*
 * Runs the login screen. It restores a saved login id and password, and enables the login button
 * only while both fields are non-empty. On the first launch it shows a protocol dialog once.
 * reqLogin checks the password length, then builds name/value pairs that carry an MD5-hashed
 * password and an MD5 check value, and sends them asynchronously. The response map comes back
 * through onExchange. It then passes through checkUpdate1, which may show an update prompt, and
 * then to toMain. toMain stores the session fields and opens MainActivity, or shows the server
 * message if the login failed. dialogOK relies on updateUrl having been set by checkUpdate1.
 */
package com.cylenor.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.cylenor.config.ServerConfig;
import com.cylenor.session.UserSession;
import com.cylenor.utils.AppManager;
import com.cylenor.utils.DensityUtil;
import com.cylenor.utils.PreferenceHelper;
import com.cylenor.utils.ScreenUtils;
import com.cylenor.view.UpdateDialog;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements
		View.OnClickListener {

	private EditText login_useridEdittext;
	private EditText login_passwordEdittext;

	private TextView login_forgetpassword;
	private TextView login_registerbt;
	private TextView login_loginbt;

	/**
	 * Each flag records whether its field is non-empty; the text watchers set them and
	 * changeLoginBtBg combines them.
	 */
	private boolean login_passwordBoolean;
	private boolean login_useridEdittextBoolean;

	/**
	 * Preference store named "login_user_id", holding the saved login id, password, userId and the
	 * one-time protocol flag.
	 */
	private PreferenceHelper sp;

	private Intent intent;
	private ImageView register_mobileverify_checkedimg;
	/**
	 * The "remember password" state; toMain saves the password only while this is true.
	 */
	private boolean checkbox = true;

	public UserSession userInfo;

	/**
	 * Set from the versionInfo JSON in checkUpdate1 and opened by dialogOK.
	 */
	private String updateUrl;
	public Dialog protocolDialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getInstance().addActivity(this);
		setContentView(R.layout.activity_login);
		init();

	}

	private void init() {
		sp = new PreferenceHelper(_activity, "login_user_id");

		login_useridEdittext = (EditText) findViewById(R.id.login_useridEdittext);
		login_passwordEdittext = (EditText) findViewById(R.id.login_passwordEdittext);

		login_forgetpassword = (TextView) findViewById(R.id.login_forgetpassword);
		login_registerbt = (TextView) findViewById(R.id.login_registerbt);
		login_loginbt = (TextView) findViewById(R.id.login_loginbt);

		// Every edit re-evaluates the flag and the button, so the button follows the field
		// contents live.
		login_useridEdittext.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				boolean empty = TextUtils.isEmpty(s);
				if (empty) {
					login_useridEdittextBoolean = false;
				} else {
					login_useridEdittextBoolean = true;
				}
				changeLoginBtBg();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		login_passwordEdittext.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				boolean empty = TextUtils.isEmpty(s);
				if (empty) {
					login_passwordBoolean = false;
				} else {
					login_passwordBoolean = true;
				}
				changeLoginBtBg();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		register_mobileverify_checkedimg = (ImageView) findViewById(R.id.register_mobileverify_checkedimg);
		register_mobileverify_checkedimg.setOnClickListener(this);
		login_forgetpassword.setOnClickListener(this);
		login_registerbt.setOnClickListener(this);
		login_loginbt.setOnClickListener(this);

		// setText fires the watchers, so the button state is recomputed here even when the saved
		// id is "" and the password line is skipped (the id flag becomes false and the button is
		// disabled).
		login_useridEdittext.setText(sp.getString("meihao_loginId", ""));
		String password = sp.getString("password", "");
		if (!TextUtils.isEmpty(password))
			login_passwordEdittext.setText("" + password);
		// The box is forced to checked on each creation, so the else branch below is not reached
		// from here.
		checkbox = true;
		if (checkbox) {
			// 被选中
			register_mobileverify_checkedimg
					.setImageResource(R.drawable.investment_info_yes);
		} else {
			register_mobileverify_checkedimg
					.setImageResource(R.drawable.investmentinfo_no);
		}
		findViewById(R.id.tv_protocol).setOnClickListener(this);
		// The flag defaults to true and is written false right after the dialog is shown, so later
		// launches skip it whichever dialog button is pressed.
		if (sp.getBoolean("isShowProto", true)) {
			showProtocolDialog();
			sp.putBoolean("isShowProto", false);
		}

	}

	// 更改登录按钮背景
	private void changeLoginBtBg() {
		// Both fields must be non-empty; for example, a filled id with an empty password leaves
		// the button grey and disabled.
		if (login_passwordBoolean && login_useridEdittextBoolean) {
			login_loginbt
					.setBackgroundResource(R.drawable.corner_share_bg1);
			login_loginbt.setEnabled(true);
		} else {
			login_loginbt
					.setBackgroundResource(R.drawable.corner_login_bggray);
			login_loginbt.setEnabled(false);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_forgetpassword:// 忘记密码
			intent = new Intent();
			intent.setClass(this, ForgetPasswordActivity.class);
			startActivity(intent);
			break;
		case R.id.login_registerbt:// 注册
			intent = new Intent();
			intent.setClass(this, RegisterActivity.class);
			startActivity(intent);
			break;
		case R.id.login_loginbt:// 登录
			reqLogin();
			break;
		case R.id.register_mobileverify_checkedimg:
			checkbox();
			break;
		case R.id.tv_protocol:
			intent = new Intent();
			intent.putExtra("url", "http://order.provider.example/protocol/ms/agreement.html");
			intent.setClass(this, ServiceWebViewActivity.class);
			startActivity(intent);
			break;
		}
	}

	// 点击复选框
	private void checkbox() {
		if (checkbox) {
			// 被选中
			checkbox = false;
			register_mobileverify_checkedimg
					.setImageResource(R.drawable.investmentinfo_no);
		} else {
			checkbox = true;
			register_mobileverify_checkedimg
					.setImageResource(R.drawable.investment_info_yes);
		}
	}

	/**
	 * 网络请求登录接口
	 */
	private void reqLogin() {
		// Only the password is trimmed; the login id is sent exactly as typed and is not
		// length-checked.
		String meihaoId = login_useridEdittext.getText().toString();
		String loginPassword = login_passwordEdittext.getText().toString()
				.trim();
		// The check uses the trimmed length: "12345" (5 chars) is rejected, while 6 through 18
		// chars pass.
		if (loginPassword.length() > 18 || loginPassword.length() < 6) {
			showToast(this, "密码长度必须在6到18位", 0);
			return;
		}
		// The password is never sent in plain text; it is hashed together with the API key and
		// upper-cased.
		final String md5_login_password = md5(loginPassword
				+ ServerConfig.apiKey).toUpperCase();
		// Row order matters: chkValue concatenates the values of rows 0 to 4 in this order, then
		// the API key, and hashes the result.
		String[][] params = new String[6][2];
		params[0][0] = "merId";
		params[0][1] = ServerConfig.channelCode;
		params[1][0] = "usrMp";
		params[1][1] = meihaoId;
		params[2][0] = "loginPwd";
		params[2][1] = md5_login_password;
		params[3][0] = "appPlatform";
		params[3][1] = "01";
		params[4][0] = "appVersion";
		params[4][1] = getVersion();
		params[5][0] = "chkValue";
		params[5][1] = md5(
				params[0][1] + params[1][1] + params[2][1] + params[3][1]
						+ params[4][1] + ServerConfig.apiKey).toUpperCase();
		String param = getHttpStringNewHttp(params);
		// The waiting dialog stays up until onExchange dismisses it.
		dialogRemind("正在登录，请稍候", false);
		sendAsyncHttpRequestPayUrl("usrLogin", ServerConfig.transEntryUrl, param,
				"post", null, 3, 20000);
	}

	@Override
	public void onExchange(HashMap<String, String> map, int tag) {
		super.onExchange(map, tag);
		dialogDismiss();
		checkUpdate1(map);
	}

	private void checkUpdate1(final HashMap<String, String> map) {
		dialogDismiss();
		String versionInfo = map.get("versionInfo");
		String isshowhotlayout = map.get("updateFlg");
		// The update check is skipped when updateFlg is "0" or versionInfo is missing or empty; a
		// null updateFlg with non-empty versionInfo still goes on to parsing.
		if ((isshowhotlayout != null && isshowhotlayout.equals("0"))
				|| TextUtils.isEmpty(versionInfo)) {
			toMain(map);
		} else {
			try {
				JSONObject json = new JSONObject(versionInfo);
				// optInt yields 0 when "type" is absent, so type becomes "0" and falls to the
				// final branch, which goes to toMain.
				String type = "" + json.optInt("type", 0); // 类型
				updateUrl = json.optString("url", ""); // 更新安装地址
				String verssion = json.optString("verssion", ""); // 服务器版本号
				String description = json.optString("description", ""); // 更新描述
				if (TextUtils.isEmpty(description)
						|| description.equals("null")) {
					description = "发现新版本，建议升级！";
				}
				PreferenceHelper pre = new PreferenceHelper(this, "PUBLIC_PARAMS");
				// Type "2" with a version different from the stored "latestVersion" always shows
				// the UpdateDialog, whose tomain callback resumes the login.
				if ("2".equals(type) && !verssion.equals(pre.getString("latestVersion"))) {
					UpdateDialog updateDialog = UpdateDialog.newInstance(
							this,
							updateUrl,
							description,
							verssion,
							false,
							new com.cylenor.view.UpdateDialog.OnUpdateListener() {
								@Override
								public void tomain() {
									toMain(map);
								}
							});
					updateDialog.show();
				} else if ("2".equals(type)
						&& verssion.equals(pre.getString("latestVersion"))) {
					// With the same version stored, the dialog is skipped only when
					// appUpdateStadus is 1.
					if (pre.getInt("appUpdateStadus",0) == 1) {
						toMain(map);
					} else {
						UpdateDialog updateDialog = UpdateDialog.newInstance(
								this,
								updateUrl,
								description,
								verssion,
								false,
								new com.cylenor.view.UpdateDialog.OnUpdateListener() {
									@Override
									public void tomain() {
										toMain(map);
									}
								});
						updateDialog.show();
					}
				} else {
					// Type "1" shows an OK/Cancel dialog with tag 10; OK is handled in dialogOK,
					// which opens updateUrl.
					if ("1".equals(type)) {
						showDialogOKCancel(_activity, description, "更新", 10,
								"马上升级", "取消", false);
					} else {
						toMain(map);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	private void toMain(HashMap<String, String> map) {
		// "S" in transStat marks success; any other value shows respMsg in a dialog and keeps the
		// user here.
		if ("S".equals(map.get("transStat"))) {
			// 登陆成功极光推送设置别名
			JPushInterface.setDebugMode(true);
			JPushInterface.init(this);
			if (Build.VERSION.SDK_INT < 29) {
				cn.jiguang.b.a.b.a_2.a(this);
				cn.jiguang.b.a.b.a_2.a(this, 60);
			}

			// The push alias is the login id as typed.
			JPushInterface.setAlias(context, 1008611, login_useridEdittext
					.getText().toString());
			sp.putBoolean("isFirstTime", true);
			sp.putString("userId", map.get("userId"));
			sp.putString("meihao_loginId", login_useridEdittext.getText()
					.toString());
			// When the box is unchecked an empty string is stored, so the next init leaves the
			// password field blank.
			sp.putString("password", checkbox ? login_passwordEdittext.getText()
					.toString().trim() : "");
			// Clearing the field fires the password watcher, which disables the login button
			// again.
			login_passwordEdittext.setText("");

			userInfo = UserSession.getInstance();
			userInfo.setCertId(map.get("certId"));
			userInfo.setUsrName(map.get("usrName"));
			userInfo.setLoginId(login_useridEdittext.getText().toString());
			userInfo.setHaveIdChk("Y".equals(map.get("haveIdChk")));
			userInfo.setHaveTransPwd("Y".equals(map.get("haveTransPwd")));
			// Prefixing "" turns a missing key into the string "null" rather than null; certId,
			// usrName and token are stored as returned and may be null.
			userInfo.setLoginRoleType(""
					+ map.get("loginRoleType"));
			userInfo.setOrgId("" + map.get("orgId"));
			userInfo.setOrgLevel("" + map.get("orgLevel"));
			userInfo.setUserId("" + map.get("userId"));
			userInfo.setMerOrgId("" + map.get("merOrgId"));
			userInfo.setIsBind("" + map.get("isBind"));
			userInfo.setCmpsId("" + map.get("cmpsId"));
			userInfo.setCmpsGuuid("" + map.get("cmpsGuuid"));
			userInfo.setTwoGuuid("" + map.get("twoGuuid"));
			userInfo.setAccountId("" + map.get("accountId"));
			userInfo.setAccountPlatType("" + map.get("accountPlatType"));
			userInfo.setToken(map.get("token"));
			userInfo.setCanteenType(""
					+ map.get("canteenType"));
			userInfo.setDefaultFlag("0");
			userInfo.setBalancePay("" + map.get("balancePay"));
			userInfo.setHotLineUrl("" + map.get("hotLineUrl"));
			userInfo.setThShow(""+map.get("thShow"));
			userInfo.setThIcon(""+map.get("thIcon"));
			userInfo.setThName(""+map.get("thName"));

			// 执行跳转
			Intent i = new Intent();
			i.setClass(_activity, MainActivity.class);
			// The message extras are forwarded to MainActivity only when this screen was opened
			// with isShowdialog true.
			if (getIntent().getBooleanExtra("isShowdialog", false)) {
				i.putExtra("message", getIntent().getStringExtra("message"));
				i.putExtra("isShowdialog",
						getIntent().getBooleanExtra("isShowdialog", false));
			}
			// If MainActivity already exists in the task, the activities above it are cleared and
			// that instance receives the Intent instead of a new one being created.
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(i);
			finish();
		} else {
			showDialogOK(this, map.get("respMsg"), "提示", 0, "确定");
		}
	}

	@Override
	public void dialogOK(int tag) {
		super.dialogOK(tag);
		switch (tag) {
		case 10:
			try {
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_VIEW);
				Uri content_url = Uri.parse(updateUrl);
				intent.setData(content_url);
				startActivity(intent);
			} catch (Exception e) {
				showDialogOK(this, "无效的地址", "提示", 5, "确定");
				e.printStackTrace();
			}
			break;
		case 11:
			try {
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_VIEW);
				Uri content_url = Uri.parse(updateUrl);
				intent.setData(content_url);
				startActivity(intent);
			} catch (Exception e) {
				showDialogOK(this, "无效的地址", "提示", 5, "确定");
				e.printStackTrace();
			}
			break;
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back does not return to a previous screen; it exits the app through AppManager.
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			AppManager.getInstance().exit();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	protected void showProtocolDialog() {
		LinearLayout view_protocol = (LinearLayout) View.inflate(context,
				R.layout.protocol_dialog, null);
		protocolDialog = new AlertDialog.Builder(context).create();
		protocolDialog.setCancelable(true);
		// The dialog is shown before its window content and size are set, so getWindow() is worked
		// on after show().
		protocolDialog.show();
		protocolDialog.getWindow().clearFlags(
				WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		protocolDialog.getWindow().setContentView(view_protocol);
		protocolDialog.setCanceledOnTouchOutside(true);

		ScreenUtils.init(context);
		// The width is the screen width minus a 30dp margin on each side, and the height is 280dp;
		// for example, if dip2px(30) gives 90 px on a 1080 px screen, the width is 900 px.
		protocolDialog
				.getWindow()
				.setLayout(
						ScreenUtils.getInstance().screenWidth
								- DensityUtil.dip2px(30.0F) * 2,
						DensityUtil.dip2px(280.0F));

		TextView tv_protocol = (TextView) view_protocol
				.findViewById(R.id.tv_protocol_dialog);
		TextView tv_cancel = (TextView) view_protocol
				.findViewById(R.id.tv_cancel);
		TextView tv_sure = (TextView) view_protocol
				.findViewById(R.id.tv_sure);
		// Cancel and confirm both just dismiss; neither records a choice.
		tv_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				protocolDialog.dismiss();
			}
		});
		tv_sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				protocolDialog.dismiss();
			}
		});
		// Opens the same agreement page in ServiceWebViewActivity as the tv_protocol link on the
		// main layout.
		tv_protocol.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.putExtra("url", "http://order.provider.example/protocol/ms/agreement.html");
				intent.setClass(LoginActivity.this,
						ServiceWebViewActivity.class);
				startActivity(intent);
			}
		});
	}
}
