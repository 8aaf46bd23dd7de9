/*
 * Shows the signed-in user's profile page. Each time the page resumes it sends a signed
 * personal-info request under request code 207. When the reply reaches onExchange, it fills in the
 * name, balance and the school or company labels according to the org type and login role. onClick
 * sends each tappable row to an activity, an in-app web page or the system browser, and the logout
 * dialog (flag 5) clears the session and returns to login. Views bound in onCreateView, the qaUrl
 * taken from the last reply and the static queryInProgress flag carry state between these calls.
 */
package com.cylenor.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cylenor.activity.AboutActivity;
import com.cylenor.activity.BalanceBillActivity;
import com.cylenor.activity.BillActivity;
import com.cylenor.activity.FoodBillAllActivity;
import com.cylenor.activity.LoginActivity;
import com.cylenor.activity.MyBankCardActivity;
import com.cylenor.activity.MyNewCardActivity;
import com.cylenor.activity.R;
import com.cylenor.activity.ServiceWebViewActivity;
import com.cylenor.activity.SettingActivity;
import com.cylenor.config.ServerConfig;
import com.cylenor.session.UserSession;
import com.cylenor.utils.PreferenceHelper;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人信息
 */
public class MyInfoFragment extends BaseFragment implements View.OnClickListener {

	private LinearLayout transactionDetailsLayout;
	private TextView phoneText;
	private ImageView settingIcon;
	private LinearLayout driverLayout, managerLayout;
	private LinearLayout balanceBillLayout;
	/**
	 * Filled from stuCardNo in each successful reply.
	 */
	private String cardNo;// 用户一卡通号
	String remark = "";
	private String name = "", company = "", idInfo = "", min = "", max = "", phone = "", left = "";
	private String balanceValue;
	/**
	 * Stays null until a successful reply arrives, and onClick ignores QA taps while it is null.
	 */
	private String qaUrl;
	private boolean showInfo = true;
	private static MyInfoFragment instance;
	private Context context;
	/**
	 * Set by every query and cleared only on logout. The first query after login therefore passes
	 * false to showLoading and every later resume passes true.
	 */
	public static Boolean queryInProgress = false;
	private PreferenceHelper spUtils;

	/**
	 * Builds name/value pairs and converts them to JSON. Role "1" adds userId, giving six pairs
	 * instead of five. The last pair is always chkValue, an uppercase MD5 of the preceding values
	 * joined in array order plus apiKey.
	 */
	private void queryPersonalInfo(Boolean progress) {
		showLoading("加载中，请稍候", progress);
		queryInProgress = true;

		String KeyValue[][] = null;
		if (!UserSession.getInstance().getLoginRoleType().equals("1")) {
			KeyValue = new String[5][2];
			KeyValue[0][0] = "merId";
			KeyValue[0][1] = ServerConfig.channelCode;
			KeyValue[1][0] = "usrMp";
			KeyValue[1][1] = UserSession.getInstance().getUserMobile();
			KeyValue[2][0] = "loginRoleType";
			KeyValue[2][1] = UserSession.getInstance().getLoginRoleType() + "";
			KeyValue[3][0] = "cmpsId";
			KeyValue[3][1] = UserSession.getInstance().getCampusId();
			KeyValue[4][0] = "chkValue";
			// 校验值：各参数值拼接密钥后签名并转大写
			KeyValue[4][1] = md5(KeyValue[0][1] + KeyValue[1][1] + KeyValue[2][1] + KeyValue[3][1] + ServerConfig.apiKey).toUpperCase();
		} else {
			KeyValue = new String[6][2];
			KeyValue[0][0] = "merId";
			KeyValue[0][1] = ServerConfig.channelCode;
			KeyValue[1][0] = "usrMp";
			KeyValue[1][1] = UserSession.getInstance().getUserMobile();
			KeyValue[2][0] = "loginRoleType";
			KeyValue[2][1] = UserSession.getInstance().getLoginRoleType() + "";
			KeyValue[3][0] = "userId";
			KeyValue[3][1] = UserSession.getInstance().getUserId() + "";
			KeyValue[4][0] = "cmpsId";
			KeyValue[4][1] = UserSession.getInstance().getCampusId();
			KeyValue[5][0] = "chkValue";
			// userId sits between loginRoleType and cmpsId, so reordering the entries changes the
			// digest. For role "2" the digest covers merId, usrMp, loginRoleType and cmpsId only.
			KeyValue[5][1] = md5(KeyValue[0][1] + KeyValue[1][1] + KeyValue[2][1] + KeyValue[3][1] + KeyValue[4][1] + ServerConfig.apiKey).toUpperCase();
		}

		String json = toJsonString(KeyValue);
		// onExchange matches request code 207 to route the reply back to applyPersonalInfo.
		sendRequest("queryPersonalInfoNew", ServerConfig.requestUrl, json, "post", null, 207, 20000, context);
	}

	@SuppressWarnings({ "unchecked", "unused" })
	private void applyPersonalInfo(HashMap<String, String> map) {
		dismissLoading();
		// Only transStat "S" counts as success. Any other value, or a missing key, shows respMsg
		// in a dialog with flag 100.
		if (map.containsKey("transStat") && "S".equals(map.get("transStat"))) {
			String telephone = (String) map.get("usrTel");
			cardNo = (String) map.get("stuCardNo");
			balanceValue = (String) map.get("avaBalance");
			qaUrl = (String) map.get("qaUrl");

			// Appending "" turns a missing value into the text "null" instead of throwing.
			nameText.setText(map.get("usrName") + "");
			balanceText.setText(map.get("avaBalance") + "");

			try {

				String jsonString = (String) map.get("cmpsInfo");
				// The labels change only when cmpsInfo is non-empty and parses. A JSON error or a
				// missing cmpsName skips the whole block and leaves the previous text.
				if (!TextUtils.isEmpty(jsonString)) {
					JSONObject jsonObject = new JSONObject(jsonString);
					String position = jsonObject.getString("cmpsName");
					// Org type "2" is the school layout. Role "2" shows orgName as the school,
					// role "1" shows merOrgName as the school and orgName as the class, and any
					// other role blanks both labels.
					if (UserSession.getInstance().getOrgType().equals("2")) {
						if (UserSession.getInstance().getLoginRoleType().equals("2")) {
							companyText.setText("学校:" + map.get("orgName"));
							receiveText.setText("");
						} else if (UserSession.getInstance().getLoginRoleType().equals("1")) {
							companyText.setText("学校:" + map.get("merOrgName"));
							receiveText.setText("班级:" + map.get("orgName"));
						} else {
							companyText.setText("");
							receiveText.setText("");
						}

					} else if (UserSession.getInstance().getLoginRoleType().equals("3")) {
						companyText.setText("");
						receiveText.setText("");

					} else {
						companyText.setText("公司简称:" + map.get("orgName"));
						receiveText.setText("领餐点名称:" + position);

					}
				}
			} catch (JSONException e) {
			}

			if (!TextUtils.isEmpty(telephone)) {
				int len = telephone.length();
			}

		} else {
			showDialog(getActivity(), map.get("respMsg") + "", "提示", 100, "确认");
		}

	}

	/**
	 * Creates one shared fragment on the first call and returns that same object on every later
	 * call.
	 */
	public static MyInfoFragment getInstance() {
		if (instance == null) {
			instance = new MyInfoFragment();
		}
		return instance;
	}

	private TextView nameText, companyText, receiveText, balanceText;

	/**
	 * Points each tappable row at this fragment's onClick. It must run before onResume, which
	 * reads balanceBillLayout, settingIcon and both role layouts.
	 */
	private void bindViews(View view) {
		transactionDetailsLayout = (LinearLayout) view.findViewById(R.id.myInfoTransactionDetails);
		transactionDetailsLayout.setOnClickListener(this);
		phoneText = (TextView) view.findViewById(R.id.myInfoTextViewTelphone);
		View exitTextView = view.findViewById(R.id.mineTextViewExit);
		exitTextView.setOnClickListener(this);

		settingIcon = (ImageView) view.findViewById(R.id.iv_setting);
		settingIcon.setOnClickListener(this);

		driverLayout = (LinearLayout) view.findViewById(R.id.include_driver1);
		managerLayout = (LinearLayout) view.findViewById(R.id.include_manager);

		View ll_personal_qa3 = view.findViewById(R.id.ll_personal_qa3);
		ll_personal_qa3.setOnClickListener(this);

		View ll_myCard = view.findViewById(R.id.myInfoLinearLayoutMyCard3);
		ll_myCard.setOnClickListener(this);

		View ll_personal_qa1 = view.findViewById(R.id.ll_personal_qa1);
		ll_personal_qa1.setOnClickListener(this);

		View ll_service = view.findViewById(R.id.ll_myService1);
		ll_service.setOnClickListener(this);

		View ll_about = view.findViewById(R.id.ll_about1);
		ll_about.setOnClickListener(this);

		balanceBillLayout = (LinearLayout) view.findViewById(R.id.ll_balancebill);
		balanceBillLayout.setOnClickListener(this);
	}

	@SuppressLint("HandlerLeak")
	private android.os.Handler messageHandler = new android.os.Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case -2:
				case -1:
				case 0:
				case 1:
			}
		}
	};

	@Override
	protected void onPageHide() {
		super.onPageHide();
		dismissLoading();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// This context is reused later for the request and for every intent built in onClick.
		context = getActivity();
		spUtils = new PreferenceHelper(context, "isShowMine");
		// Read from the "isShowMine" preferences file, defaulting to true when the key is absent.
		showInfo = spUtils.getBoolean("isShowInfo", true);
		View view = inflater.inflate(R.layout.fragment_myinfo2, container, false);
		bindViews(view);
		// These four labels are bound here, after bindViews, and applyPersonalInfo writes into
		// them.
		nameText = (TextView) view.findViewById(R.id.myInfoTextViewName);
		companyText = (TextView) view.findViewById(R.id.myInfoTextViewcompany);
		receiveText = (TextView) view.findViewById(R.id.tv_recieve);
		balanceText = (TextView) view.findViewById(R.id.tv_balance);

		return view;
	}

	public void doNothing() {

	}

	// 弹框点击“取消”
	@Override
	public void dialogCancel(int flag) {
		super.dialogCancel(flag);
		switch (flag) {
			case 1:
				break;
		}
	}

	@Override
	public void dialogOK(int flag) {
		// Flag 5 is the logout confirmation raised from onClick.
		super.dialogOK(flag);
		switch (flag) {
			case 2:
				break;
			case 5: {
				UserSession.getInstance().clearUserInfo();
				Intent intent41 = new Intent(context, LoginActivity.class);
				// CLEAR_TOP together with SINGLE_TOP removes the activities above an existing
				// LoginActivity and reuses it instead of stacking a new one.
				intent41.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent41);
				// Resetting the flag makes the next login's first query pass false to showLoading
				// again.
				queryInProgress = false;
				getActivity().finish();
				break;
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Profile data is refetched on every resume, not only on first creation.
		queryPersonalInfo(queryInProgress);
		// The balance bill row shows only when the session flag is exactly "1".
		if (UserSession.getInstance().getBalanceBillEnabled().equals("1")) {
			balanceBillLayout.setVisibility(View.VISIBLE);
		} else {
			balanceBillLayout.setVisibility(View.GONE);
		}

		// Role "1" gets the setting icon and the driver layout. Every other role gets the manager
		// layout with the setting icon hidden.
		if (UserSession.getInstance().getLoginRoleType().equals("1")) {
			settingIcon.setVisibility(View.VISIBLE);
			driverLayout.setVisibility(View.VISIBLE);
			managerLayout.setVisibility(View.GONE);
		} else {
			driverLayout.setVisibility(View.GONE);
			managerLayout.setVisibility(View.VISIBLE);
			settingIcon.setVisibility(View.GONE);
		}

	}

	@SuppressLint("ResourceAsColor")
	@Override
	public void onClick(View view) {
		// One intent is filled in by the matching case. Cases that return early skip the shared
		// startActivity at the end.
		Intent intent = new Intent();
		switch (view.getId()) {
			case R.id.myInfoTransactionDetails:
				intent.setClass(context, BillActivity.class);
				break;
			case R.id.iv_setting:
				intent.setClass(context, SettingActivity.class);
				break;
			case R.id.myInfoLinearLayoutSafe2:
				intent.setClass(context, MyNewCardActivity.class);
				break;
			case R.id.myInfoLinearLayoutMyCard3:
			case R.id.myInfoLinearLayoutMyCard2:
				// Taps on these rows are ignored for role "2".
				if (UserSession.getInstance().getLoginRoleType().equals("2")) {
					return;
				}

				intent.setClass(context, FoodBillAllActivity.class);
				break;
			case R.id.ll_personal_qa1:
			case R.id.ll_personal_qa3:
				if (qaUrl == null) {
					return;
				}
				// 以 ExternalJump=true 结尾的地址用外部浏览器打开
				if (qaUrl.endsWith("ExternalJump=true")) {
					Uri uri = Uri.parse(qaUrl);
					Intent viewIntent = new Intent(Intent.ACTION_VIEW, uri);

					startActivity(viewIntent);
					return;

				} else {
					intent.putExtra("url", qaUrl + "");
					intent.setClass(context, ServiceWebViewActivity.class);
				}
				break;
			case R.id.mineTextViewExit:
				// Only shows the dialog here. The actual logout happens in dialogOK when flag 5 is
				// confirmed.
				showConfirmDialog(context, "确认退出当前账户？", "提示", 5, "确定", "取消", false);
				return;
			case R.id.ll_myService1:
				// Follows the same rule as the QA link. A URL ending in ExternalJump=true opens in
				// the system browser, and any other URL loads in ServiceWebViewActivity.
				if (UserSession.getInstance().getServiceUrl().endsWith("ExternalJump=true")) {
					Uri uri = Uri.parse(UserSession.getInstance().getServiceUrl());
					Intent viewIntent = new Intent(Intent.ACTION_VIEW, uri);
					startActivity(viewIntent);
					return;

				} else {
					intent.putExtra("url", UserSession.getInstance().getServiceUrl() + "");
					intent.setClass(context, ServiceWebViewActivity.class);
				}

				break;
			case R.id.ll_about1:
				intent.setClass(context, AboutActivity.class);
				break;
			case R.id.ll_balancebill:

				intent.setClass(context, BalanceBillActivity.class);

				break;
			case R.id.myInfoBankCard2:
				// The bank card page opens only when the session flag is "1". Otherwise a toast
				// appears and nothing is launched.
				if (UserSession.getInstance().getBankCardEnabled().equals("1")) {
					intent.setClass(context, MyBankCardActivity.class);
				} else {
					showToast(context, "该功能暂无法使用，敬请期待", 1);
					return;

				}
				break;

		}

		startActivity(intent);
	}

	@SuppressLint("NewApi")
	@SuppressWarnings("unchecked")
	@Override
	public void onExchange(HashMap<String, String> map, int requestCode) {
		// Only code 207 has a handler, and its reply goes to applyPersonalInfo.
		dismissLoading();
		switch (requestCode) {
			case 207:
				applyPersonalInfo(map);
				break;
		}

	}

}
