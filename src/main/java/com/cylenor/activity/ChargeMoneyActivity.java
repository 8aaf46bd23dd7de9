/*
 * Screen for topping up an account from a bound bank card. On start it requests the user's bound
 * cards; the reply fills the card-choice list and selects the first card. Pressing charge checks
 * the amount first. In the type "1" case it then looks up the holder of the typed recharge card
 * and asks for confirmation before sending; otherwise it requests the SMS code at once. Replies
 * come back through onExchange, keyed by the request code each call passed (222 card list, 218
 * card holder, 215 SMS). A successful SMS request hands the gathered card, phone, ID and amount to
 * CheckSmsCodeActivity.
 */
package com.cylenor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cylenor.bean.MyBankCardListBean;
import com.cylenor.config.ServerConfig;
import com.cylenor.session.UserSession;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：充值
 */
public class ChargeMoneyActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener {

    private ImageView mIv_banklogo;
    private TextView mTv_bankname;
    private TextView mTv_bankcard_number;
    private EditText et_account;
    private String billAmt = "";
    private String bankId = "";
    private String chargeAccount;
    /**
     * Comes from the launching intent, or from tv_cardnum when type is "1"; it is sent as cardNo
     * in both the holder lookup and the SMS request.
     */
    private String mCardCode;//充值卡卡号
    /**
     * Display rows for the card-choice dialog, each holding "bankId" and "payMethod". They are
     * built from the same JSON array and in the same order as bankInfolist, so a dialog position
     * indexes both.
     */
    private List<HashMap<String,String>> list;
    private ArrayList<MyBankCardListBean> bankInfolist;
    /**
     * bankCardNo, mPhoneNum and idcard always describe the currently selected card. They are set
     * by the card-list reply or by onItemClick, and read by reqSmgCode and the SMS-code screen.
     */
    private String bankCardNo = "";//选择的银行卡卡号
    private String mPhoneNum = "";//预留手机号
    private String idcard = "";//身份证号
    private EditText tv_cardnum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_charge_money);
        initView();
        queryBankList();
    }

    /**
     * Looks up who owns the recharge card in mCardCode; the reply arrives as request 218.
     */
    private void checkMessage(){
        dialogRemind("加载中，请稍候",false);
        String[][] params = new String[3][2];
        params[0][0] = "merId";
        params[0][1] = ServerConfig.channelCode;

        params[1][0] = "cardNo";
        params[1][1] = mCardCode;

        params[2][0] = "chkValue";
        // The check value is the MD5 of merId followed by cardNo and then the API key, in upper
        // case. Reordering these parts breaks the match.
        params[2][1] = md5(params[0][1] + params[1][1] + ServerConfig.apiKey).toUpperCase();

        String jsonStr = getHttpStringNewHttp(params);
        sendAsyncHttpRequestPayUrl("queryUsrInfoByCardNo", ServerConfig.transEntryUrl, jsonStr, "post", null, 218, 20000);
    }

    private void initView() {
        list = new ArrayList<>();
        bankInfolist = new ArrayList<>();
        mCardCode = getIntent().getStringExtra("mCardCode");
        findViewById(R.id.myCardImageViewBack).setOnClickListener(this);
        findViewById(R.id.tv_chargr).setOnClickListener(this);
        findViewById(R.id.ll_chooseCard).setOnClickListener(this);
        mIv_banklogo = (ImageView) findViewById(R.id.iv_banklogo);
        mTv_bankname = (TextView) findViewById(R.id.tv_bankname);
        mTv_bankcard_number = (TextView) findViewById(R.id.tv_bankcard_number);
        et_account = (EditText) findViewById(R.id.et_account);
        tv_cardnum = (EditText) findViewById(R.id.tv_cardnum);
        LinearLayout ll_cardnum = (LinearLayout) findViewById(R.id.ll_cardnum);
        View v_deline = findViewById(R.id.v_deline);
        // A missing "type" extra becomes the string "null", so the card-number row and its divider
        // show only when the extra is exactly "1".
        int visibleType = ("" + (getIntent().getStringExtra("type"))).equals("1") ? View.VISIBLE : View.GONE;
        ll_cardnum.setVisibility(visibleType);
        v_deline.setVisibility(visibleType);
    }

    /**
     * Runs once from onCreate; its reply (222) fills list and bankInfolist and picks the default
     * card.
     */
    private void queryBankList() {
        dialogRemind("正在获取银行卡，请稍候", false);
        String[][] params = new String[3][2];
        params[0][0] = "merId";
        params[0][1] = ServerConfig.channelCode;

        params[1][0] = "userId";
        params[1][1] = UserSession.getInstance().getUserId();

        params[2][0] = "chkValue";
        // The check value is the MD5 of merId + userId + apiKey, in upper case.
        params[2][1] = md5(params[0][1] + params[1][1] + ServerConfig.apiKey).toUpperCase();

        String jsonStr = getHttpStringNewHttp(params);
        sendAsyncHttpRequestPayUrl("queryBindBankcardList", ServerConfig.transEntryUrl, jsonStr, "post", null, 222, 20000);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.myCardImageViewBack:
                finish();
                break;
            case R.id.tv_chargr:
                // Checks run in order: the amount must be non-empty, must parse as a double, and
                // must be at least 50. For example, "49.9" is rejected and "60.5" passes. Only
                // after this does the card type choose the path.
                chargeAccount = et_account.getText().toString().trim();
                if(TextUtils.isEmpty(chargeAccount)){
                    showToast(this,"请输入充值金额",1);
                }else if(!isAmount(chargeAccount)){
                    showToast(this,"请输入充值金额",1);
                }else if(Double.valueOf(chargeAccount) < 50){
                    showToast(this,"最低充值50元",1);
                }else if(("" + (getIntent().getStringExtra("type"))).equals("1")){
                    // Here the SMS request is not sent directly; checkMessage first shows the card
                    // holder, and confirmation (dialog 10086) calls reqSmgCode.
                    if(!TextUtils.isEmpty(tv_cardnum.getText().toString().trim())){
                        mCardCode = tv_cardnum.getText().toString().trim();
                        checkMessage();
                    }else{
                        showToast(this,"请输入充值卡号",1);
                    }
                }else{
                    reqSmgCode();
                }
                break;
            case R.id.exchangepaymetholddialog_closeimg:
                viewdialogdissmiss();
                break;
            case R.id.ll_chooseCard://银行卡列表
                showExchangePayMethodDialg("更换支付方式",list,this, this);
                break;
        }
    }

    /**
     * 请求发送短信验证码
     */
    private void reqSmgCode(){
        // Needs a selected card and a validated chargeAccount, so it runs only after the amount
        // checks or the 10086 confirmation.
        String[][] params = new String[8][2];
        params[0][0] = "merId";
        params[0][1] = ServerConfig.channelCode;

        params[1][0] = "cardNo";
        params[1][1] = mCardCode;

        params[2][0] = "amount";
        params[2][1] = chargeAccount;

        params[3][0] = "name";
        params[3][1] = UserSession.getInstance().getUserName();

        params[4][0] = "phone";
        params[4][1] = mPhoneNum;

        params[5][0] = "idCard";
        params[5][1] = idcard;

        params[6][0] = "bankCardNo";
        params[6][1] = bankCardNo;

        params[7][0] = "chkValue";
        // The checksum covers merId, cardNo, amount, phone, idCard and bankCardNo, then the API
        // key, in that order. The name field is sent but not signed.
        params[7][1] = md5(params[0][1] + params[1][1] + params[2][1] + params[4][1] + params[5][1] + params[6][1] + ServerConfig.apiKey).toUpperCase();

        String jsonStr = getHttpStringNewHttp(params);
        dialogRemind("正在发送短信验证码，请稍候", false);
        sendAsyncHttpRequestPayUrl("cardRechargeRequst", ServerConfig.transEntryUrl, jsonStr, "post", null, 215, 20000);
    }

    @Override
    public void onExchange(HashMap<String, String> hashMap, int requestType) {
        super.onExchange(hashMap, requestType);
        // Both the loading dialog and the card-choice dialog are closed before any reply is
        // handled, so neither stays open whatever the outcome.
        dialogDismiss();
        viewdialogdissmiss();
        if(hashMap != null && requestType == 222){//查询银行卡
            String bankCardList = hashMap.get("bindBankcardList");
            // Both lists are cleared together to keep their positions matched.
            bankInfolist.clear();
            list.clear();
            if(!TextUtils.isEmpty(bankCardList)){
                try {
                    JSONArray jsonArray = new JSONArray(bankCardList);
                    for(int i = 0; i < jsonArray.length(); i++){
                        HashMap<String, String> bankhashMap = new HashMap<>();
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        bankhashMap.put("bankId",jsonObject.getString("bankCode"));
                        // Shows the bank name with the last four card digits; for example, a card
                        // ending 1234 at bank X gives "X(1234)".
                        bankhashMap.put("payMethod",jsonObject.getString("bankName") + "(" + jsonObject.getString("bankCardNo").substring(jsonObject.getString("bankCardNo").length() - 4) + ")");
                        list.add(bankhashMap);
                    }
                    Gson gson = new Gson();
                    // Gson maps the same array into beans, so bankInfolist.get(i) is the card
                    // shown in list row i.
                    List<MyBankCardListBean> myCardlist = gson.fromJson(jsonArray.toString(),new TypeToken<List<MyBankCardListBean>>(){}.getType());
                    bankInfolist.addAll(myCardlist);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // The first card becomes the default selection. With no bound cards, a prompt (dialog
            // 12) asks the user to bind one first.
            if(bankInfolist != null && bankInfolist.size() > 0){
                MyBankCardListBean cardInfo = bankInfolist.get(0);
                findBankicon(mIv_banklogo,"" + cardInfo.getBankCode());
                mTv_bankname.setText(cardInfo.getBankName());
                this.bankCardNo = cardInfo.getBankCardNo();
                mPhoneNum = cardInfo.getPhone();
                idcard = cardInfo.getCertId();
                // The length check keeps substring(length - 4) valid, since the number has at
                // least four characters. For example, "...1234" shows "尾号(1234)".
                if(!TextUtils.isEmpty(bankCardNo) && bankCardNo.length() > 3){
                    mTv_bankcard_number.setText("尾号(" + bankCardNo.substring(bankCardNo.length() - 4) + ")");
                }
            }else{
                showDialogOKCancel(_activity, "充值前您需先绑定银行卡！", "提示", 12, "取消", "去设置", false);
            }
        } else if(hashMap != null && requestType == 215){//短信验证码
            if(hashMap.containsKey("transStat") && hashMap.containsKey("respMsg")){
                // "S" in transStat means the code was sent. The next screen gets everything it
                // needs to confirm the charge, including the orderNo returned here and the
                // fromfood flag passed through.
                if("S".equals(hashMap.get("transStat"))){
                    Intent intent = new Intent();
                    intent.putExtra("type","2");
                    intent.putExtra("mPhoneNum",mPhoneNum);
                    intent.putExtra("bankCardNo",bankCardNo);
                    intent.putExtra("mCardCode",mCardCode);
                    intent.putExtra("amount", chargeAccount);
                    intent.putExtra("idCard", idcard);
                    intent.putExtra("orderNo", "" + hashMap.get("orderNo"));
                    intent.putExtra("fromfood",getIntent().getBooleanExtra("fromfood",false));
                    intent.setClass(this,CheckSmsCodeActivity.class);
                    startActivity(intent);
                    // Finishing here removes this screen from the back stack once the flow moves
                    // to code entry.
                    finish();
                    showToast(_activity,"短信验证码发送成功，请注意查收",2000);
                }else{
                    showDialogOK(_activity,hashMap.get("respMsg"), "提示", 0, "确定");
                }
            }else{
                showDialogOK(_activity,"网络或系统错误", "提示", 0, "确定");
            }
        } else if(hashMap != null && requestType == 218){//查询充值卡信息
            if(hashMap.containsKey("transStat") && hashMap.containsKey("respMsg")){
                if("S".equals(hashMap.get("transStat"))){
                    // The holder name is shown with its first character replaced by "*". For
                    // example, a three-character name shows as "*" plus its last two characters. A
                    // name of one character or none shows no dialog and stops the flow.
                    String name = "" + hashMap.get("usrName");
                    if(TextUtils.isEmpty(name) || name.length() <= 1){
                        return;
                    }
                    name = name.substring(1);
                    showDialogOKCancel(this,"您正在给*" + name + "充值，请确认!","提示",10086,"确认","取消",false);
                }else{
                    showDialogOK(_activity,hashMap.get("respMsg"), "提示", 0, "确定");
                }
            }else{
                showDialogOK(_activity,"网络或系统错误", "提示", 0, "确定");
            }
        } else {
            // Any other reply shows respMsg in a plain dialog with code 100.
            showDialogOK(this, "" + hashMap.get("respMsg"), "提示", 100, "确认");
        }

    }

    @Override
    public void dialogOK(int requestType) {
        super.dialogOK(requestType);
        // Only the holder-confirmation dialog (10086) leads on to the SMS request; other codes are
        // left to the base class.
        if(requestType == 10086){
            reqSmgCode();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        viewdialogdissmiss();
        this.bankCardNo = "" + bankInfolist.get(position).getBankCardNo();
        mPhoneNum = bankInfolist.get(position).getPhone();
        idcard = bankInfolist.get(position).getCertId();
        findBankicon(mIv_banklogo,"" + bankInfolist.get(position).getBankCode());
        mTv_bankname.setText(bankInfolist.get(position).getBankName());
        String bankCardNo = bankInfolist.get(position).getBankCardNo();
        if(!TextUtils.isEmpty(bankCardNo) && bankCardNo.length() > 3){
            mTv_bankcard_number.setText("尾号(" + bankCardNo.substring(bankCardNo.length() - 4) + ")");
        }
    }

    /**
     * Accepts any text that Double.valueOf can parse. The minimum-amount rule is applied
     * separately in onClick.
     */
    private static boolean isAmount(String s) {
        try {
            Double.valueOf(s);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    @Override
    protected void httpError() {
        super.httpError();
        dialogDismiss();
    }
}
