/*
 * Shows the signed-in user's prepaid card account and acts as the hub for card actions. onCreate
 * and every return from a child screen send a "myPrepayment" request keyed by the user's phone
 * number, and the reply comes back through onSucess tagged MYPREPAYMENT. A successful reply is
 * cached in fields and rendered as a grouped account number and a balance. Every action row
 * launches its screen for a result, so coming back always triggers a fresh query.
 */
package com.cylenor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cylenor.net.RequestConfig;
import com.cylenor.net.RequestHandler;
import com.cylenor.session.UserSession;
import com.cylenor.utils.AppManager;
import com.cylenor.utils.JsonUtils;

import java.util.HashMap;
import java.util.Map;

public class ActivityMyOneCard extends BaseActivity implements View.OnClickListener {

    private TextView tv_balance, tv_bankcard_number;
    /**
     * Both start empty so that, before the first successful reply, the donation screen receives an
     * empty balance string rather than null.
     */
    private String acctId = "";
    private String acctBal = "";
    /**
     * The card area is clickable and opens the account detail screen.
     */
    private RelativeLayout myonecard_cardRel;
    // 绑定卡的张数
    private String bindCardCount;
    // 是否有身份证号码
    private String havaIdChk;
    // 用户姓名
    private String usrName;

    /**
     * Runs for any child screen regardless of request or result code, so the balance is re-queried
     * after purchases, payments or transfers made there.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        reqmyPrepayment();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myonecard);
        // Views must be bound before the request so the TextViews exist when the reply is
        // rendered.
        initView();
        // 查询用户电子卡
        reqmyPrepayment();
    }

    /**
     * 初始化
     */
    private void initView() {
        ((ImageView) findViewById(R.id.imageViewBack)).setOnClickListener(this);
        tv_bankcard_number = (TextView) findViewById(R.id.tv_bankcard_number);
        tv_balance = (TextView) findViewById(R.id.tv_balance);
        myonecard_cardRel = (RelativeLayout) findViewById(R.id.myonecard_cardRel);
        myonecard_cardRel.setOnClickListener(this);
        TextView tv_pay, tv_donation, tv_buycard;
        // rl_bugcard_details（购卡记录），rl_paydetails（支付记录）
        tv_pay = (TextView) findViewById(R.id.tv_pay);
        tv_donation = (TextView) findViewById(R.id.tv_donation);
        tv_buycard = (TextView) findViewById(R.id.tv_buycard);
        RelativeLayout rl_bugcard_details, rl_paydetails;
        rl_bugcard_details = (RelativeLayout) findViewById(R.id.rl_bugcard_details);
        rl_paydetails = (RelativeLayout) findViewById(R.id.rl_paydetails);
        tv_pay.setOnClickListener(this);
        tv_donation.setOnClickListener(this);
        tv_buycard.setOnClickListener(this);
        rl_bugcard_details.setOnClickListener(this);
        rl_paydetails.setOnClickListener(this);
    }

    /**
     * 查询用户电子卡
     */
    private void reqmyPrepayment() {
        Map<String, String> map = new HashMap<String, String>();
        // The query is keyed by the session's phone number with a fixed module code "Z".
        map.put("usrMp", UserSession.getInstance().getUserMp());
        map.put("module", "Z");
        this.dialogRemind("获取中..", true);
        AppManager.getInstance().log("request:" + map);
        // The reply is delivered through serviceHelperDelegate to onSucess with the MYPREPAYMENT
        // type, which is the only case handled there.
        RequestHandler.getInstance().request("myPrepayment", map, this.serviceHelperDelegate, RequestConfig.RequestType.MYPREPAYMENT);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        // Every navigation uses startActivityForResult with code 1, which is what makes
        // onActivityResult refresh the balance on return.
        switch (v.getId()) {
            case R.id.imageViewBack:
                finish();
                break;
            case R.id.tv_pay://扫码支付
                intent = new Intent();
                intent.setClass(_activity, BarCodePayActivity.class);
                startActivityForResult(intent, 1);
                break;
            case R.id.tv_donation://转赠
                intent = new Intent();
                intent.setClass(_activity, DonationActivity.class);
                // Passes the last balance text exactly as the server sent it, or an empty string
                // if no successful reply has arrived yet.
                intent.putExtra("acctBal", acctBal);
                startActivityForResult(intent, 1);
                break;
            case R.id.tv_buycard://购卡
                intent = new Intent();
                intent.setClass(_activity, ActivityBuyCard.class);
                startActivityForResult(intent, 1);
                break;
            case R.id.rl_bugcard_details://购卡记录
                intent = new Intent();
                // Purchase records and payment records both open BillActivity and differ only by
                // the "classify" extra ("01" here, "19" below).
                intent.putExtra("classify", "01");
                intent.setClass(_activity, BillActivity.class);
                startActivityForResult(intent, 1);
                break;
            case R.id.rl_paydetails://支付记录
                intent = new Intent();
                intent.setClass(_activity, BillActivity.class);
                intent.putExtra("classify", "19");
                startActivityForResult(intent, 1);
                break;
            case R.id.myonecard_cardRel:// 账户详情
                intent = new Intent();
                intent.setClass(_activity, AccountRestDetailActivity.class);
                startActivityForResult(intent, 1);
                break;
        }
    }

    @Override
    public void onSucess(RequestConfig.RequestType requestType, Object data) {
        super.onSucess(requestType, data);
        switch (requestType) {
            case MYPREPAYMENT:
                // The reply text is parsed as JSON into a map; each field is read with toString,
                // so a success reply lacking any of these keys throws a NullPointerException.
                Map<String, Object> myPrepayment_Map = (Map<String, Object>) JsonUtils.fromJson(data.toString(), Map.class);
                // Only transStat "S" is treated as success; any other value, or a missing
                // transStat, shows respMsg instead.
                if (myPrepayment_Map.containsKey("transStat") && "S".equals(myPrepayment_Map.get("transStat"))) {
                    acctId = myPrepayment_Map.get("acctId").toString();
                    acctBal = myPrepayment_Map.get("acctBal").toString();
                    bindCardCount = myPrepayment_Map.get("bindCardCount").toString();// 绑定卡的张数
                    havaIdChk = myPrepayment_Map.get("havaIdChk").toString();//是否有身份证号码
                    usrName = myPrepayment_Map.get("usrName").toString();// 用户姓名
                    acctId = myPrepayment_Map.get("acctId").toString();// 账号

                    // An 18-character id is split 6-4-4-4, e.g. "123456789012345678" becomes
                    // "123456 7890 1234 5678"; any other length is shown unchanged.
                    if (acctId != null && acctId.length() == 18) {
                        StringBuffer accountNumStr = new StringBuffer();
                        accountNumStr.append(acctId.substring(0, 6) + " ");
                        accountNumStr.append(acctId.substring(6, 10) + " ");
                        accountNumStr.append(acctId.substring(10, 14) + " ");
                        accountNumStr.append(acctId.substring(14, 18));
                        tv_bankcard_number.setText(accountNumStr.toString());
                    } else {
                        tv_bankcard_number.setText(acctId);
                    }
                    // The balance is displayed as received, with no number formatting.
                    tv_balance.setText(acctBal);
                } else {
                    showToast(_activity, myPrepayment_Map.get("respMsg").toString(), 200);
                }
                break;
        }
    }
}
