/*
 * Drives a single SMS-code confirmation screen used for two flows chosen by the "type" extra: "1"
 * signs a bank card and "2" recharges a member card. Each action builds an ordered key/value
 * array, appends an upper-cased md5 check value, and posts it to ServerConfig.transEntryUrl with a
 * numeric flag; onExchange receives that same flag and picks the matching handler. A resend
 * request can replace flowNo or orderNo, which the final submit then sends. The send-code button
 * is locked by a 60-second CanClickable countdown whose ticks reach the button text through
 * myHandler. Setting mFlag to 0 stops the countdown loop.
 */
package com.cylenor.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cylenor.config.ServerConfig;
import com.cylenor.session.UserSession;

import java.lang.reflect.Array;
import java.util.HashMap;

/*
 * 验证短信验证码
 */

public class CheckSmsCodeActivity extends BaseActivity implements
        View.OnClickListener {

    /**
     * Input field holding the code the user typed; it is read and trimmed again at submit time.
     */
    private EditText forgetpassword_setpassword_smgcode;
    /**
     * Send/resend button; the countdown locks it and shows the remaining seconds.
     */
    private TextView forgetpassword_setpassword_sendcode;
    private String type;
    private String mMPhoneNum, mMBankCardNum;//手机号，银行卡号
    private static final int DEFAULTCOUNTDOWN = 60;
    /**
     * Countdown switch. The background thread reads it and the UI thread writes it, so it is
     * volatile. Any value of 0 or less ends the loop within about one second.
     */
    private volatile int mFlag;
    /**
     * AsyncTask instances run only once, so every countdown start assigns a new CanClickable
     * before calling execute.
     */
    private CanClickable canClickable;

    /**
     * Request serial number from the code-sending step; dealWithSmgCode replaces it and
     * addBankCard submits it.
     */
    private String flowNo;
    /**
     * Order number for the recharge flow; dealWithSmgCode1 replaces it and chargrMoney submits it.
     */
    private String orderNo;
    private String bankCardNo;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_sms_code);
        initView();

    }

    /**
     * 初始化界面
     */
    private void initView() {
        type = getIntent().getStringExtra("type");
        flowNo = getIntent().getStringExtra("flowNo");
        orderNo = getIntent().getStringExtra("orderNo");
        // Prefixing "" turns a missing extra into the text "null", so these three fields are never
        // null.
        mMBankCardNum = "" + getIntent().getStringExtra("mBankCardNum");
        mMPhoneNum = "" + getIntent().getStringExtra("mPhoneNum");
        bankCardNo = "" + getIntent().getStringExtra("bankCardNo");

        findViewById(R.id.realNameImageViewBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mFlag = 0;
                finish();
            }
        });


        findViewById(R.id.tv_next).setOnClickListener(this);

        forgetpassword_setpassword_sendcode = (TextView) findViewById(R.id.forgetpassword_setpassword_sendcode);
        forgetpassword_setpassword_smgcode = (EditText) findViewById(R.id.forgetpassword_setpassword_smgcode);

        TextView tv_phone;
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        // Only an 11-character number is masked, keeping the first three and last three digits:
        // "12345678901" becomes "123*****901". Any other length leaves the view text unchanged.
        if (!TextUtils.isEmpty(mMPhoneNum) && mMPhoneNum.length() == 11)
            tv_phone.setText(mMPhoneNum.substring(0, 3) + "*****" + mMPhoneNum.substring(8, 11));

        forgetpassword_setpassword_sendcode.setOnClickListener(this);
        // The countdown starts as soon as the screen opens, so resend stays locked for the first
        // 60 seconds. Until a resend replaces them, the flowNo and orderNo from the intent are
        // used.
        canClickable = null;
        if (canClickable == null) {
            canClickable = new CanClickable();
        }
        canClickable.execute();
        forgetpassword_setpassword_sendcode
                .setBackgroundResource(R.drawable.corner_login_bggray);
        forgetpassword_setpassword_sendcode.setTextColor(Color
                .parseColor("#666666"));
        forgetpassword_setpassword_sendcode.setClickable(false);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.forgetpassword_setpassword_sendcode:// 发送短信验证码
                reqSmgCode();
                break;
            case R.id.tv_next://下一步
                // The code must not be blank after trimming. A type other than "1" or "2" passes
                // this check but sends nothing.
                if (TextUtils.isEmpty(forgetpassword_setpassword_smgcode.getText().toString().trim())) {
                    showToast(this, "请输入获取到的短信验证码", 1);
                    return;
                }

                if (type.equals("1")) {
                    addBankCard();
                } else if (type.equals("2")) {
                    chargrMoney();
                }
                break;
        }
    }

    /**
     * 添加银行卡
     */
    private void addBankCard() {
        dialogRemind("加载中，请稍候", false);
        // Nine name/value rows, in the order getHttpStringNewHttp receives them. The last row is
        // the check value.
        String[][] data = new String[9][2];


        data[0][0] = "merId";//商户号
        data[0][1] = ServerConfig.channelCode;

        data[1][0] = "cardNo";//银行卡号
        data[1][1] = mMBankCardNum;

        data[2][0] = "userId";//用户ID
        data[2][1] = UserSession.getInstance().getUserId();

        data[3][0] = "name";//姓名
        data[3][1] = UserSession.getInstance().getName();

        data[4][0] = "idCard";//身份证号
        data[4][1] = getIntent().getStringExtra("idCard");

        data[5][0] = "phoneNo";//手机号
        data[5][1] = mMPhoneNum;

        data[6][0] = "smsCode";//验证码
        data[6][1] = forgetpassword_setpassword_smgcode.getText().toString().trim();


        data[7][0] = "flowNo";//验证码请求流水号
        data[7][1] = flowNo;

        data[8][0] = "chkValue";//签名校验值
        // The signature concatenates merId, cardNo, userId, idCard, phoneNo, smsCode and flowNo,
        // then the API key, with no separators. Row 3 (name) is sent but left out of the
        // signature. Changing the order or the members changes the hash.
        StringBuffer tmp = new StringBuffer();
        tmp.append(data[0][1]);
        tmp.append(data[1][1]);
        tmp.append(data[2][1]);
        tmp.append(data[4][1]);
        tmp.append(data[5][1]);
        tmp.append(data[6][1]);
        tmp.append(data[7][1]);
        tmp.append(ServerConfig.apiKey);
        data[8][1] = md5(tmp.toString()).toUpperCase();

        String reqData = getHttpStringNewHttp(data);
        // Flag 213 makes onExchange send the reply to dealWithbankResult. The last argument is
        // passed as 20000.
        sendAsyncHttpRequestPayUrl("bankCardSigning",
                ServerConfig.transEntryUrl, reqData, "post",
                null, 213, 20000);

    }

    /**
     * 会员卡充值
     */
    private void chargrMoney() {
        dialogRemind("加载中，请稍候", false);
        // Unlike the bank-card path, the recharge signature covers every row 0–7 in order, then
        // the API key.
        String[][] data = new String[9][2];

        data[0][0] = "merId";//商户号
        data[0][1] = ServerConfig.channelCode;

        data[1][0] = "orderNo";//request -> orderNo
        data[1][1] = orderNo;

        data[2][0] = "code";//request -> code
        data[2][1] = forgetpassword_setpassword_smgcode.getText().toString().trim();

        data[3][0] = "bankCardNo";//request -> bankCardNo
        data[3][1] = bankCardNo;

        data[4][0] = "cardNo";//会员卡号
        data[4][1] = getIntent().getStringExtra("mCardCode");

        data[5][0] = "amount";//request -> amount  金额 (元)
        data[5][1] = getIntent().getStringExtra("amount");

        data[6][0] = "phone";//request -> phone    手机号
        data[6][1] = mMPhoneNum;

        data[7][0] = "idCard";//request -> idCard 身份证号
        data[7][1] = getIntent().getStringExtra("idCard");

        data[8][0] = "chkValue";//签名校验值
        StringBuffer tmp = new StringBuffer();
        tmp.append(data[0][1]);
        tmp.append(data[1][1]);
        tmp.append(data[2][1]);
        tmp.append(data[3][1]);
        tmp.append(data[4][1]);
        tmp.append(data[5][1]);
        tmp.append(data[6][1]);
        tmp.append(data[7][1]);
        tmp.append(ServerConfig.apiKey);
        data[8][1] = md5(tmp.toString()).toUpperCase();
        String reqData = getHttpStringNewHttp(data);
        // Flag 216 routes the reply to dealWithchargeResult.
        sendAsyncHttpRequestPayUrl("prepaidCardRecharge",
                ServerConfig.transEntryUrl, reqData, "post",
                null, 216, 20000);

    }





    /**
     * 带银行卡验证码发送是否成功
     *
     * @param socketResult
     */
    private void dealWithSmgCode(HashMap<String, String> socketResult) {
        // A reply lacking either transStat or respMsg is treated as a network or system error.
        if (socketResult.containsKey("transStat")
                && socketResult.containsKey("respMsg")) {
            // Only the exact status "S" counts as success. It restarts the countdown and locks the
            // button again; any other status shows the server's respMsg.
            if ("S".equals(socketResult.get("transStat"))) {
                canClickable = null;
                if (canClickable == null) {
                    canClickable = new CanClickable();
                }
                canClickable.execute();
                forgetpassword_setpassword_sendcode
                        .setBackgroundResource(R.drawable.corner_login_bggray);
                forgetpassword_setpassword_sendcode.setTextColor(Color
                        .parseColor("#666666"));
                forgetpassword_setpassword_sendcode.setClickable(false);
                // Keeps the new serial number so the next addBankCard signs and sends it. If the
                // key is absent, flowNo becomes null.
                flowNo = socketResult.get("flowNo");
                showToast(_activity, "短信验证码发送成功，请注意查收", 2000);
            } else {
                showDialogOK(_activity, socketResult.get("respMsg"), "提示", 0,
                        "确定");
            }
        } else {
            showDialogOK(_activity, "网络或系统错误", "提示", 0, "确定");
        }
    }



    /**
     * 会员卡验证码发送是否成功
     * @param socketResult
     */
    private void dealWithSmgCode1(HashMap<String, String> socketResult) {
        // Same checks as dealWithSmgCode, used for the recharge send-code reply (flag 215).
        if (socketResult.containsKey("transStat")
                && socketResult.containsKey("respMsg")) {
            if ("S".equals(socketResult.get("transStat"))) {
                canClickable = null;
                if (canClickable == null) {
                    canClickable = new CanClickable();
                }
                canClickable.execute();
                forgetpassword_setpassword_sendcode
                        .setBackgroundResource(R.drawable.corner_login_bggray);
                forgetpassword_setpassword_sendcode.setTextColor(Color
                        .parseColor("#666666"));
                forgetpassword_setpassword_sendcode.setClickable(false);
                // On success the order number from the reply replaces the one from the intent for
                // the following chargrMoney call.
                orderNo = socketResult.get("orderNo");
                showToast(_activity, "短信验证码发送成功，请注意查收", 2000);
            } else {
                showDialogOK(_activity, socketResult.get("respMsg"), "提示", 0,
                        "确定");
            }
        } else {
            showDialogOK(_activity, "网络或系统错误", "提示", 0, "确定");
        }
    }



    /**
     * 添加银行卡结果
     *
     * @param socketResult
     */
    private void dealWithbankResult(HashMap<String, String> socketResult) {
        // Any reply containing both keys leaves this screen, whether it succeeded or failed; the
        // result screen tells them apart by type.
        if (socketResult.containsKey("transStat")
                && socketResult.containsKey("respMsg")) {
            Intent intent = new Intent();
            intent.setClass(CheckSmsCodeActivity.this, AddbankResultActivity.class);
            // transStat "S" maps to type "1", and anything else maps to "2".
            intent.putExtra(
                    "type",
                    "S".equals(socketResult.get("transStat"))
                            ? "1"
                            : "2");
            intent.putExtra("respMsg", socketResult.get("respMsg"));
            // Appending "" forwards "null" when the caller gave no formtype.
            intent.putExtra("formtype", getIntent().getStringExtra("formtype")+"");
            // Stops the countdown thread before this activity finishes.
            mFlag = 0;
            startActivity(intent);
            finish();
        } else {
            showDialogOK(_activity, "网络或系统错误", "提示", 0, "确定");
        }
    }



    /**
     * 会员卡充值结果
     *
     * @param socketResult
     */
    private void dealWithchargeResult(HashMap<String, String> socketResult) {
        if (socketResult.containsKey("transStat")
                && socketResult.containsKey("respMsg")) {
            Intent intent = new Intent();
            intent.setClass(CheckSmsCodeActivity.this, ChargrMoneyResultActivity.class);
            intent.putExtra(
                    "type",
                    "S".equals(socketResult.get("transStat"))
                            ? "1"
                            : "2");
            intent.putExtra("respMsg", socketResult.get("respMsg"));
            mFlag = 0;
            // Passes the caller's fromfood flag through, defaulting to false when absent.
            intent.putExtra("fromfood", getIntent().getBooleanExtra("fromfood", false));
            startActivity(intent);
            finish();
        } else {
            showDialogOK(_activity, "网络或系统错误", "提示", 0, "确定");
        }
    }



    @Override
    public void onExchange(HashMap<String, String> socketResult, int flag) {
        // The loading dialog is dismissed before dispatch for every flag, including flags not
        // listed below.
        super.onExchange(socketResult, flag);
        dialogDismiss();
        switch (flag) {
            case 213:
                dealWithbankResult(socketResult);
                break;
            case 214:
                dealWithSmgCode(socketResult);
                break;
            case 215:
                dealWithSmgCode1(socketResult);
                break;
            case 216:
                dealWithchargeResult(socketResult);
                break;
        }

    }

    /**
     * 申请验证码
     */
    private void reqSmgCode() {
        String reqData = "";
        // Builds a send-code request whose fields depend on type. Only types "1" and "2" send
        // anything; others leave reqData empty and make no request.
        if (type.equals("1")) {
            String[][] data = new String[6][2];

            data[0][0] = "merId";//商户号
            data[0][1] = ServerConfig.channelCode;

            data[1][0] = "cardNo";//银行卡号
            data[1][1] = mMBankCardNum;

            data[2][0] = "name";//姓名
            data[2][1] = UserSession.getInstance().getName();

            data[3][0] = "idCard";//身份证号
            data[3][1] = getIntent().getStringExtra("idCard");

            data[4][0] = "phoneNo";//手机号
            data[4][1] = mMPhoneNum;

            data[5][0] = "chkValue";//签名校验值
            // The bank-card send-code signature uses merId, cardNo, idCard and phoneNo, then the
            // API key; name (row 2) is not included.
            StringBuffer tmp = new StringBuffer();
            tmp.append(data[0][1]);
            tmp.append(data[1][1]);
            tmp.append(data[3][1]);
            tmp.append(data[4][1]);
            tmp.append(ServerConfig.apiKey);
            data[5][1] = md5(tmp.toString()).toUpperCase();

            reqData = getHttpStringNewHttp(data);
            dialogRemind("正在发送短信验证码，请稍候", false);
            // Flag 214 routes the reply to dealWithSmgCode.
            sendAsyncHttpRequestPayUrl("bankCardSigningRequst",
                    ServerConfig.transEntryUrl, reqData, "post",
                    null, 214, 20000);
        } else if (type.equals("2")) {
            String[][] data = new String[8][2];

            data[0][0] = "merId";//商户号
            data[0][1] = ServerConfig.channelCode;

            data[1][0] = "cardNo";//会员卡号
            data[1][1] = getIntent().getStringExtra("mCardCode");

            data[2][0] = "amount";//request -> amount  金额 (元)
            data[2][1] = getIntent().getStringExtra("amount");

            data[3][0] = "name";//request -> name   姓名
            data[3][1] = UserSession.getInstance().getName();

            data[4][0] = "phone";//request -> phone    手机号
            data[4][1] = mMPhoneNum;

            data[5][0] = "idCard";//request -> idCard 身份证号
            data[5][1] = getIntent().getStringExtra("idCard");

            data[6][0] = "bankCardNo";//request -> bankCardNo
            data[6][1] = bankCardNo;

            data[7][0] = "chkValue";//签名校验值
            // The recharge send-code signature uses rows 0, 1, 2, 4, 5 and 6, then the API key;
            // name (row 3) is not included.
            StringBuffer tmp = new StringBuffer();
            tmp.append(data[0][1]);
            tmp.append(data[1][1]);
            tmp.append(data[2][1]);
            tmp.append(data[4][1]);
            tmp.append(data[5][1]);
            tmp.append(data[6][1]);
            tmp.append(ServerConfig.apiKey);
            data[7][1] = md5(tmp.toString()).toUpperCase();

            reqData = getHttpStringNewHttp(data);
            dialogRemind("正在发送短信验证码，请稍候", false);
            // Flag 215 routes the reply to dealWithSmgCode1.
            sendAsyncHttpRequestPayUrl("cardRechargeRequst",
                    ServerConfig.transEntryUrl, reqData, "post",
                    null, 215, 20000);
        }

    }

    /**
     * 倒计时线程
     *
     */
    class CanClickable extends AsyncTask<Void, Integer, Void> {

        @Override
        protected Void doInBackground(Void... arg0) {
            // count gives the number to display and mFlag allows cancellation. Both start at 60,
            // so at most 60 ticks (60 down to 1) are published, about one second apart.
            int count = DEFAULTCOUNTDOWN;
            mFlag = count;
            // The loop checks mFlag before each tick, so setting mFlag to 0 elsewhere ends it
            // after the current sleep.
            while (mFlag > 0 && count > 0) {
                publishProgress(count);
                count--;
                try {
                    SystemClock.sleep(1000);
                } catch (Exception e) {
                    e.printStackTrace();
                    break;
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Runs on the UI thread after the loop ends, whether it ran out or was cancelled. It
            // unlocks the button as "重发" with the white-on-share style.
            forgetpassword_setpassword_sendcode.setClickable(true);
            forgetpassword_setpassword_sendcode.setText("重发");
            forgetpassword_setpassword_sendcode
                    .setBackgroundResource(R.drawable.corner_share_bg1);
            forgetpassword_setpassword_sendcode.setTextColor(Color
                    .parseColor("#ffffff"));
            super.onPostExecute(result);
        }

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before doInBackground starts and locks the button in the grey
            // style.
            forgetpassword_setpassword_sendcode.setClickable(false);
            forgetpassword_setpassword_sendcode
                    .setBackgroundResource(R.drawable.corner_login_bggray);
            forgetpassword_setpassword_sendcode.setTextColor(Color
                    .parseColor("#666666"));
            super.onPreExecute();
        }

        @Override
        protected void onProgressUpdate(Integer... values) {

            // Each tick becomes text such as "60秒". It goes through msgSend, and the handler
            // appends "后重发", giving "60秒后重发".
            String recordMax = values[0] + "秒";
            msgSend(1, recordMax);
            super.onProgressUpdate(values);
        }

    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back clears mFlag so the countdown thread stops, then closes the screen and consumes the
        // key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            mFlag = 0;
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    // 更新界面的handler

    Handler myHandler = new Handler() {
        // Only what == 1 is handled; it writes the countdown text to the send button.
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                if (msg.obj.toString() != null) {
                    forgetpassword_setpassword_sendcode.setText(msg.obj
                            .toString() + "后重发");
                }
            }
        }

    };

    /**
     * Wraps a what code and a text payload in a Message for myHandler; it is used only by the
     * countdown ticks.
     */
    private void msgSend(int what, String msg) {
        Message m = new Message();
        m.what = what;
        m.obj = msg;
        myHandler.sendMessage(m);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
