/*
 * Receives WeChat Open SDK callbacks, delivered as intents passed to IWXAPI.handleIntent, and
 * reacts to payment results. On a successful pay response, payTag "2" records success in
 * PaywaysActivity.wxpaysuccess, while "1" opens PaySuccess with optional banner data. Any other
 * error code shows a cancel toast, and the screen finishes after every pay response.
 * submitReCharge builds a signed recharge request from pmyid and the user session. Its reply
 * arrives in onExchange under tag 226, which either returns to MainActivity or shows respMsg and
 * closes.
 */
package com.cylenor.activity.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cylenor.activity.BaseActivity;
import com.cylenor.activity.ChargeWaysActivity;
import com.cylenor.activity.MainActivity;
import com.cylenor.activity.NewChargeMoneyActivity;
import com.cylenor.activity.PaySuccess;
import com.cylenor.activity.PaywaysActivity;
import com.cylenor.activity.R;
import com.cylenor.config.ServerConfig;
import com.cylenor.session.UserSession;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;

public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler{
	
	private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";
	
    private IWXAPI api;

    private RelativeLayout mLayout;
    private TextView tvMoney;
    private TextView tvOrderNo;
    private TextView tvOrderTime;
    //充值用
    NewChargeMoneyActivity pmyid = new NewChargeMoneyActivity();

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_results);
		
    	api = WXAPIFactory.createWXAPI(this, ServerConfig.wechatAppId);
        api.handleIntent(getIntent(), this);
	}
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replacing the stored intent makes later getIntent calls see the newest callback rather
		// than the one that started the activity.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {

		// Only pay responses are handled; any other response type leaves the screen open.
		if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) 
		{
			// errCode 0 means success; every other code, not only a user cancel, shows the cancel
			// toast.
			if(resp.errCode == 0) {
				// On success, a payTag other than "1" or "2" only reaches finish.
				if (payTag.equals("2")){
					PaywaysActivity.wxpaysuccess ="1";

				}
				else if(payTag.equals("1")){
					Intent intent = new Intent(this,PaySuccess.class);
					intent.putExtra("issuccess",true);
					intent.putExtra("respMsg","支付成功");
					if (ChargeWaysActivity.mBannerListEntity!=null){
						intent.putExtra("picUrl",""+ ChargeWaysActivity.mBannerListEntity.getIcon());
						intent.putExtra("picClick",""+ ChargeWaysActivity.mBannerListEntity.getUrl());
					}
					startActivity(intent);
				}
			} else {
				Toast.makeText(this, "你取消了支付", Toast.LENGTH_SHORT).show();
			}
			finish();
		}
	}

	public void submitReCharge(){
		dialogRemind("加载中，请稍候", false);
		// Eight key/value rows: seven request fields followed by the signature.
		String[][] keysValues = new String[8][2];
		keysValues[0][0] = "merId";
		keysValues[0][1] = ServerConfig.channelCode;
		keysValues[1][0] = "inUserId";
		// mType "1" fills the in-user fields from the current session; any other type takes them
		// from pmyid's in* fields.
		if(pmyid.mType.equals("1")){
			keysValues[1][1] = UserSession.getInstance().getOutUserId();
		}else{
			keysValues[1][1] = pmyid.inUserId;
		}
		keysValues[2][0] = "outUserId";
		keysValues[2][1] = UserSession.getInstance().getOutUserId();
		keysValues[3][0] = "usrMp";
		if(pmyid.mType.equals("1")){
			keysValues[3][1] = UserSession.getInstance().getUsrMp();
		}else{
			keysValues[3][1] = pmyid.inUsrMp;
		}
		keysValues[4][0] = "accountId";

		if(pmyid.mType.equals("1")){
			keysValues[4][1] = UserSession.getInstance().getAccountId();
		}else{
			keysValues[4][1] = pmyid.inAccountId;
		}
		keysValues[5][0] = "tradeNo";
		keysValues[5][1] = pmyid.tradeNo;
		keysValues[6][0] = "amount";
		keysValues[6][1] = pmyid.chargeamount;

		keysValues[7][0] = "chkValue";
		// The signature concatenates values 0 through 6 in row order plus ServerConfig.apiKey;
		// with values "a" to "g" it hashes "abcdefg" followed by the key. Reordering the rows
		// changes the signature.
		String signString = keysValues[0][1]+keysValues[1][1]+keysValues[2][1]+keysValues[3][1]+keysValues[4][1]+keysValues[5][1]+keysValues[6][1]+ ServerConfig.apiKey;
		String ss = md5(signString);
		// The MD5 result is sent in uppercase.
		keysValues[7][1] = ss.toUpperCase();

		final String body = getHttpStringNewHttp(keysValues);
		// Tag 226 is the value onExchange matches to route the reply to dealWithChargeInfo.
		sendAsyncHttpRequestPayUrl("recharge", ServerConfig.transEntryUrl, body, "post", null, 226, 20000);
	}
	@Override
	public void onExchange(HashMap<String, String> response, int tag) {
		dialogDismiss();
		switch (tag) {
			case 226:
				dealWithChargeInfo(response);
				break;
			default:
				break;
		}
	}

	private void dealWithChargeInfo(HashMap<String, String> response){
		dialogDismiss();
		// Only transStat "S" counts as success; a missing key falls to the else branch, where a
		// missing respMsg is shown as the text "null".
		if (response.containsKey("transStat") && "S".equals(response.get("transStat"))){
			Intent intent = new Intent(this,MainActivity.class);
			// On success this activity does not call finish itself; it relies on MainActivity
			// being reopened with these flags.
			intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}else{
			Toast.makeText(this,""+response.get("respMsg"),Toast.LENGTH_SHORT).show();
			this.finish();
		}
	}

	@Override
	protected void httpError() {
		super.httpError();
		// A failed request dismisses the loading dialog and closes the screen.
		dialogDismiss();
		finish();
	}
}
