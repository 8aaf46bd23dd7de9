/*
 * Recharge screen with two modes taken from the intent extra "type": "1" tops up the signed-in
 * user's own account and shows its balance, any other value tops up another user found by phone
 * number. Typing an 11-digit number beginning with 1 starts queryUserInfo, whose reply comes back
 * through onExchange with tag 225 and fills in the recipient's name and ids. The charge button
 * checks the amount and, in the other-user mode, the number and lookup result, then
 * GetPrepayIdTask posts a prepareRecharge request off the UI thread and keeps the returned
 * tradeNo. submitReCharge sends the recharge with that tradeNo, and its reply is tagged BACKHTTP2
 * (226). Each request is signed with an uppercase MD5 of its field values followed by
 * ServerConfig.apiKey.
 */
package com.cylenor.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.cylenor.activity.R;
import com.cylenor.config.ServerConfig;
import com.cylenor.config.ResponseParser;
import com.cylenor.session.UserSession;
import com.cylenor.utils.HttpUtil;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付
 */
public class NewChargeMoneyActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Created in onCreate from appid after the views are set up.
	 */
	private IWXAPI api;
	private static String appid = "YOUR_WECHAT_APP_ID";
	public static String GetappId() {
		return appid;
	}
	public String mType;
	/**
	 * These three recipient fields are only filled by a successful lookup in dealWithUserInfo and
	 * are used in place of the session values when mType is not "1".
	 */
	public String inUserId;
	public String inUsrMp;
	public String inAccountId;
	private EditText et_chargemoney;
	private EditText et_telephone;
	private TextView tv_name;
	/**
	 * Reset on every edit of the phone field and set to true only after a lookup parses; the
	 * charge button needs it in mode "2".
	 */
	private boolean isUserInfoRight = false;
	private TextView mTv_balance;
	public String chargeamount;


	private void ParseXmlData() {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_charge_money);

		initView();
		api = WXAPIFactory.createWXAPI(NewChargeMoneyActivity.this, appid);

	}

	private void initView() {
		findViewById(R.id.iv_telephone).setOnClickListener(this);
		findViewById(R.id.realNameImageViewBack).setOnClickListener(this);
		findViewById(R.id.tv_chargr).setOnClickListener(this);
		et_telephone = (EditText) findViewById(R.id.et_telephone);
		et_chargemoney = (EditText) findViewById(R.id.et_chargemoney);
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_name = (TextView) findViewById(R.id.tv_name);
		// The type extra is required: mType.equals is called on it here and in later handlers.
		mType = getIntent().getStringExtra("type");
		mTv_balance = (TextView) findViewById(R.id.tv_balance);
		mTv_balance.setText("账户余额:" + getIntent().getStringExtra("balance") + "元");
		if (mType.equals("1")) {
			tv_title.setText("账户充值");
			mTv_balance.setVisibility(View.VISIBLE);
			findViewById(R.id.tv_tip).setVisibility(View.VISIBLE);
			findViewById(R.id.ll_phone).setVisibility(View.GONE);
			findViewById(R.id.ll_name).setVisibility(View.GONE);

		} else {
			tv_title.setText("替他人充值");
			mTv_balance.setVisibility(View.GONE);
			findViewById(R.id.tv_tip).setVisibility(View.GONE);
			findViewById(R.id.ll_phone).setVisibility(View.VISIBLE);
			findViewById(R.id.ll_name).setVisibility(View.VISIBLE);
		}
		et_telephone.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				isUserInfoRight = false;
				// Trimmed first, so " 1 followed by ten digits " with spaces still counts as 11
				// characters and triggers a lookup; other lengths only clear the flag.
				if (s != null && s.toString().trim().length() == 11 && s.toString().trim().startsWith("1")) {
					queryUserInfo(s.toString().trim());
				}
			}
		});


	}

	private void queryUserInfo(String phone) {

		// The dialog shown here is dismissed in onExchange or httpError, whichever the request
		// ends in.
		dialogRemind("加载中，请稍候", false);
		String res = "";
		int params_count_user = 3;
		String[][] params_user = new String[params_count_user][2];
		params_user[0][0] = "merId";
		params_user[0][1] = ServerConfig.channelCode;
		params_user[1][0] = "usrMp";
		params_user[1][1] = phone;
		params_user[2][0] = "chkValue";
		// Signature is the uppercase MD5 of merId, then phone, then apiKey, joined with no
		// separator.
		params_user[2][1] = md5(params_user[0][1] + params_user[1][1] + ServerConfig.apiKey).toUpperCase();
		res = getHttpStringNewHttp(params_user);
		// Tag 225 is how onExchange tells this reply apart; the timeout is 20000.
		sendAsyncHttpRequestPayUrl("queryUserInfo", ServerConfig.transEntryUrl, res, "post", null, 225, 20000);
	}

	@Override
	protected void httpError() {
		super.httpError();
		dialogDismiss();
	}

	public static final int BACKHTTP2 = 226;

	@Override
	public void onExchange(HashMap<String, String> map, int type) {
		// Routes by tag: 225 goes to the user-info handler, so the second branch is reached only
		// for 226.
		dialogDismiss();
		if (type == 225) {//请求用户信息
			dealWithUserInfo(map);

		} else if (type == 225 || type == 226) {
			dealWithChargeInfo(map);
		}
	}

	private void dealWithChargeInfo(HashMap<String, String> map) {
		dialogDismiss();
		if (map.containsKey("transStat") && "S".equals(map.get("transStat"))) {
			String usrBaseInfo = map.get("usrBaseInfo");
			try {
				if (!TextUtils.isEmpty(usrBaseInfo)) {
					JSONObject jsonObject = new JSONObject(usrBaseInfo);
				}

			} catch (JSONException e) {
			}
		} else {
			// A reply without respMsg shows the text "null".
			showDialogOK(this, map.get("respMsg") + "", "提示", 100, "确认");
		}

	}

	private void dealWithUserInfo(HashMap<String, String> map) {

		dialogDismiss();
		if (map.containsKey("transStat") && "S".equals(map.get("transStat"))) {
			String usrBaseInfo = map.get("usrBaseInfo");
			try {
				if (!TextUtils.isEmpty(usrBaseInfo)) {
					JSONObject jsonObject = new JSONObject(usrBaseInfo);
					// usrName is read first, so a JSONException on it leaves isUserInfoRight false
					// and the ids unchanged.
					tv_name.setText(jsonObject.getString("usrName") + "");
					isUserInfoRight = true;
					inUsrMp = jsonObject.getString("usrMp") + "";
					inUserId = jsonObject.getString("guuid") + "";
					inAccountId = jsonObject.getString("uuid") + "";
				}

			} catch (JSONException e) {
			}
		} else {
			isUserInfoRight = false;
			tv_name.setText("");
			showDialogOK(this, map.get("respMsg") + "", "提示", 100, "确认");
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_telephone:
				et_telephone.setText("");
				break;
			case R.id.realNameImageViewBack:
				finish();
				break;
			case R.id.tv_chargr:
				// For example "30" gives a toast because 30 < 50, while "50" passes on to the
				// phone check.
				if (TextUtils.isEmpty(et_chargemoney.getText().toString().trim()) || Long.valueOf(et_chargemoney.getText().toString().trim()) < 50) {
					showToast(this, "请输入充值金额,不低于50元", 1);
				} else if (mType.equals("2") && (et_telephone.getText().toString().trim().length() != 11 || !et_telephone.getText().toString().trim().startsWith
						("1")) || mType.equals("2") && !isUserInfoRight) {
					showToast(this, "请输入正确的手机号码", 1);

				} else {
					// The amount is saved here so getParams_2, running on the background thread,
					// reads this value rather than the edit text.
					chargeamount= et_chargemoney.getText().toString().trim();
					new GetPrepayIdTask().execute();
				}

				break;
		}
	}

	public String tradeNo;

	private class GetPrepayIdTask extends AsyncTask<Void, Void, String> {

		private String accessToken;

		public GetPrepayIdTask(String accessToken) {
			this.accessToken = accessToken;
		}

		public GetPrepayIdTask() {

		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected void onPostExecute(String result) {
			dialogDismiss();
			// Treats null, "", "{}", or text containing TimeoutException or ConnectException as a
			// network failure.
			if (!(result != null && !result.equals("") && !result.equals("{}") && !result.contains("TimeoutException") && !result.contains
					("ConnectException"))) {
				Toast.makeText(NewChargeMoneyActivity.this, "网络异常", Toast.LENGTH_LONG).show();
			} else {
				HashMap<String, String> map = ResponseParser.parseResponse(result);
				String responseResult = map.get("responseResult");
				// tradeNo is stored only when transStat is "S" and responseResult is not empty; it
				// is what submitReCharge later sends.
				if (map.containsKey("transStat") && "S".equals(map.get("transStat")) && !TextUtils.isEmpty(responseResult)) {
					tradeNo = map.get("tradeNo");

				} else {
					showDialogOK(context, map.get("respMsg") + "", "提示", 100, "确认");
				}
			}

		}

		@Override
		protected void onPreExecute() {

			// Runs on the UI thread before doInBackground; onPostExecute dismisses the same
			// dialog.
			dialogRemind("加载中，请稍候", false);
		}

		@Override
		protected String doInBackground(Void... voids) {
			String url = ServerConfig.transEntryUrl;
			Map<String, String> params = new HashMap<String, String>();
			params.put("cmdId", "prepareRecharge");
			// The signed request string is passed as the single reqData form field next to the
			// command name.
			params.put("reqData", getParams_2());
			return HttpUtil.postForm(url, params);

		}
	}

	private String getParams_2() {
		// Eight name/value pairs: outUserId is always the session user, while inUserId, usrMp and
		// accountId come from the session in mode "1" and from the looked-up recipient otherwise.
		int params_count = 8;
		String[][] cparams = new String[params_count][2];
		cparams[0][0] = "merId";
		cparams[0][1] = ServerConfig.channelCode;
		cparams[1][0] = "inUserId";
		if (mType.equals("1")) {
			cparams[1][1] = UserSession.getInstance().getUserId();
		} else {
			cparams[1][1] = inUserId;
		}
		cparams[2][0] = "outUserId";
		cparams[2][1] = UserSession.getInstance().getUserId();
		cparams[3][0] = "usrMp";
		if (mType.equals("1")) {
			cparams[3][1] = UserSession.getInstance().getUsrMp();
		} else {
			cparams[3][1] = inUsrMp;
		}
		cparams[4][0] = "accountId";
		if (mType.equals("1")) {
			cparams[4][1] = UserSession.getInstance().getAccountId();
		} else {
			cparams[4][1] = inAccountId;
		}
		cparams[5][0] = "deviceId";
		cparams[5][1] = "ANDROID_SDK_Other";
		cparams[6][0] = "amount";//单位元
		cparams[6][1] = chargeamount;
		cparams[7][0] = "chkValue";
		// Signs the seven values in array order with no separators, then apiKey, and uppercases
		// the MD5.
		cparams[7][1] = md5(cparams[0][1] + cparams[1][1] + cparams[2][1] + cparams[3][1] + cparams[4][1] + cparams[5][1] + cparams[6][1] + ServerConfig.apiKey).toUpperCase();
		return getHttpStringNewHttp(cparams);

	}

	/**
	 * 提交充值请求
	 */
	public void submitReCharge() {
		// Builds the same pairs as getParams_2, except slot 5 holds tradeNo instead of deviceId
		// and the amount is read from the edit text at call time.
		dialogRemind("加载中，请稍候", false);
		String res = "";
		int params_count = 8;
		String[][] cparams = new String[params_count][2];
		cparams[0][0] = "merId";
		cparams[0][1] = ServerConfig.channelCode;
		cparams[1][0] = "inUserId";
		if (mType.equals("1")) {
			cparams[1][1] = UserSession.getInstance().getUserId();
		} else {
			cparams[1][1] = inUserId;
		}
		cparams[2][0] = "outUserId";
		cparams[2][1] = UserSession.getInstance().getUserId();
		cparams[3][0] = "usrMp";
		if (mType.equals("1")) {
			cparams[3][1] = UserSession.getInstance().getUsrMp();
		} else {
			cparams[3][1] = inUsrMp;
		}
		cparams[4][0] = "accountId";
		if (mType.equals("1")) {
			cparams[4][1] = UserSession.getInstance().getAccountId();
		} else {
			cparams[4][1] = inAccountId;
		}
		cparams[5][0] = "tradeNo";
		// Null until a GetPrepayIdTask reply has succeeded.
		cparams[5][1] = tradeNo;
		cparams[6][0] = "amount";//单位元
		cparams[6][1] = et_chargemoney.getText().toString().trim();
		cparams[7][0] = "chkValue";
		cparams[7][1] = md5(cparams[0][1] + cparams[1][1] + cparams[2][1] + cparams[3][1] + cparams[4][1] + cparams[5][1] + cparams[6][1] + ServerConfig.apiKey).toUpperCase();
		res = getHttpStringNewHttp(cparams);
		// The BACKHTTP2 tag sends the reply through onExchange to dealWithChargeInfo.
		sendAsyncHttpRequestPayUrl("recharge", ServerConfig.transEntryUrl, res, "post", null, BACKHTTP2, 20000);
	}
}
