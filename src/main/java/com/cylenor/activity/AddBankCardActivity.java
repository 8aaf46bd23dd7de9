/*
 * Collects a bank card number and the phone number reserved with that card, checks that both are
 * filled, and posts a signed bankCardSigning request to the transaction endpoint. The holder's
 * name and ID number are taken from UserSession, and the ID is shown masked. The reply arrives
 * through onExchange under request code 213 and opens AddbankResultActivity with a success or
 * failure type, after which this screen finishes. The loading dialog opened before the request is
 * closed on a reply and also on an HTTP error.
 */
package com.cylenor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.cylenor.config.ServerConfig;
import com.cylenor.session.UserSession;

import java.util.HashMap;

/**
 * 绑定银行卡
 */
public class AddBankCardActivity extends BaseActivity implements View.OnClickListener {

    private EditText mEt_name,
            mEt_idcard_number,
            et_bandcard,
            et_phonenumber;
    private String mBankCardNum,mPhoneNum;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_realname);
        findViewById();
    }


    private void checkData() {
        // The trimmed values are kept in fields because reqSmgCode reads these fields, not the
        // views; an entry of only spaces counts as empty.
        mBankCardNum = et_bandcard.getText().toString().trim();
        mPhoneNum = et_phonenumber.getText().toString().trim();
        if (TextUtils.isEmpty(mBankCardNum)) {
            showToast(this, "请输入银行卡卡号", 1);
        } else if (TextUtils.isEmpty(mPhoneNum)) {
            showToast(this, "请输入银行卡预留手机号", 1);
        } else {
            reqSmgCode();
        }
    }



    /**
     * 查找ID绑定事件
     */
    private void findViewById() {
        findViewById(R.id.realNameImageViewBack).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
        findViewById(R.id.tv_next).setOnClickListener(this);
        findViewById(R.id.realNameTextViewProtocol).setOnClickListener(this);// 协议

        mEt_name = (EditText) findViewById(R.id.et_name);
        // The name is concatenated onto an empty string, so a null name from the session would be
        // shown as the text null.
        mEt_name.setText("" + UserSession.getInstance().getName());
        mEt_idcard_number = (EditText) findViewById(R.id.et_idcard_number);
        if (!TextUtils.isEmpty(UserSession.getInstance().getIdCard())) { // 未实名认证时无证件号
            // Keeps the first and last characters with sixteen asterisks between them, whatever
            // the ID's length. An 18-character ID keeps its length, and a one-character ID shows
            // that character twice.
            mEt_idcard_number.setText(UserSession.getInstance().getIdCard().substring(0, 1) + "****************" + UserSession.getInstance().getIdCard().substring(UserSession.getInstance().getIdCard().length() - 1));
        }
        et_bandcard = (EditText) findViewById(R.id.et_bandcard);
        et_phonenumber = (EditText) findViewById(R.id.et_phonenumber);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_next:
                checkData();
                break;
            case R.id.realNameTextViewProtocol:// 协议
                Intent intent1 = new Intent();
                intent1.putExtra("url", ServerConfig.bindCardUrl);
                intent1.setClass(this, WebviewActivity.class);
                startActivity(intent1);
            default:
                break;
        }
    }

    private void reqSmgCode() {
        dialogRemind("加载中，请稍候", false);
        String[][] map = new String[7][2];
        map[0][0] = "merId";
        map[0][1] = ServerConfig.channelCode;
        map[1][0] = "cardNo";
        map[1][1] = mBankCardNum;
        map[2][0] = "userId";
        map[2][1] = UserSession.getInstance().getUserId();
        map[3][0] = "name";
        map[3][1] = UserSession.getInstance().getName();
        map[4][0] = "idCard";
        map[4][1] = UserSession.getInstance().getIdCard();
        map[5][0] = "phoneNo";
        map[5][1] = mPhoneNum;
        map[6][0] = "chkValue";
        // The check value is the upper-cased md5 of merId, cardNo, userId, idCard and phoneNo
        // joined in that order, followed by the API key. The name at index 3 is sent but is not
        // part of the digest, so changing the order or the set of fields changes the result.
        map[6][1] = md5(map[0][1] + map[1][1] + map[2][1] + map[4][1] + map[5][1] + ServerConfig.apiKey).toUpperCase();
        String entity = getHttpStringNewHttp(map);
        // Request code 213 is the value that onExchange checks before it hands the reply to
        // dealWithData.
        sendAsyncHttpRequestPayUrl("bankCardSigning", ServerConfig.transEntryUrl, entity, "post", null, 213, 20000);
    }

    @Override
    public void onExchange(HashMap<String, String> map, int what) {
        // Every reply closes the loading dialog opened in reqSmgCode, even a reply that carries
        // another request code.
        dialogDismiss();
        if (what == 213) {
            dealWithData(map);
        }
    }


    private void dealWithData(HashMap<String, String> map) {
        // Both keys must be present. A reply that lacks either one is reported as a network or
        // system error, and the user stays on this screen.
        if (map.containsKey("transStat") && map.containsKey("respMsg")) {

            Intent t = new Intent();
            t.setClass(this, AddbankResultActivity.class);
            // Only a transStat of exactly S maps to type 1, which the result screen shows as
            // success; any other status maps to 2.
            t.putExtra("type", "S".equals(map.get("transStat")) ? "1" : "2");
            t.putExtra("respMsg", map.get("respMsg"));
            startActivity(t);
            // Finishing here means that leaving the result screen does not return to this form.
            finish();
        } else {
            showDialogOK(_activity, "网络或系统错误", "提示", 0, "确定");
        }
    }

    @Override
    protected void httpError() {
        super.httpError();
        // The dialog is dismissed here so that it does not stay on screen after a failed request.
        dialogDismiss();
    }
}
