/*
 * Drives a payment flow through a process-wide singleton: init stores the activity, listener, type
 * and amount and then queries the pay method. Each request goes to RequestHandler with
 * dataCallback and a RequestType, and onDataLoaded dispatches the reply by that type to a handler.
 * The flow runs from the method query to either the password dialog or a card list, then from a
 * typed password to a re-bind check and optional verification-code dialog. It ends with submitPay
 * handing the collected fields to the listener. All steps share the instance fields, which persist
 * between payments because init resets only four of them.
 */
package com.cylenor.service;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;

import com.cylenor.activity.AddBankCardActivity;
import com.cylenor.session.UserSession;
import com.cylenor.net.RequestConfig.RequestType;
import com.cylenor.net.RequestHandler;
import com.cylenor.utils.DialogHelper;
import com.cylenor.utils.JsonUtils;
import com.cylenor.utils.Logger;
import com.cylenor.utils.MoneyFormatter;
import com.cylenor.utils.ScreenUtils;
import com.cylenor.utils.VerifyCodeDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PayMethodPresenter extends PayDialogHelper implements TextWatcher, AdapterView.OnItemClickListener {
    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully constructed
     * instance to other threads.
     */
    private volatile static PayMethodPresenter instance;
    /**
     * Rows for the card list dialog; after handleNewBindCardResult fills it, the last row is a
     * placeholder that onItemClick treats as adding a new card.
     */
    private List<HashMap<String,String>> bankCards;
    private String transType, transAmt;
    private String extraInfo, isNeedReBind, bankId, payId, payMethod, bankPhone, acctDate;
    /**
     * Taken from the password text in afterTextChanged and passed on unchanged by submitPay.
     */
    protected String transPwd;
    private String authCode;
    private String gateId, smsSeq;
    private PayActionListener listener;

    private PayMethodPresenter() {
        super();
        bankCards = new ArrayList<HashMap<String, String>>();
    }

    public static PayMethodPresenter getInstance() {
        if (instance == null) {
            synchronized (PayMethodPresenter.class) {
                if (instance == null) {
                    instance = new PayMethodPresenter();
                }
            }
        }
        return instance;
    }

    /**
     * Must run before the other methods, because the dialogs use activity, and notifyCardChanged
     * and submitPay call listener.
     */
    public void init(Activity act, String transType, String transAmt, PayActionListener listener) {
        this.activity = act;
        this.listener = listener;
        this.transType = transType;
        // The amount is formatted once here and reused by every later request and dialog.
        this.transAmt = MoneyFormatter.formatAmountSafe(transAmt);

        ScreenUtils.init(activity);

        queryPayMethod();
    }

    /* request */
    //支付方式选择
    public void queryPayMethod() {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("", UserSession.getInstance().getToken());
        map.put("transAmt", transAmt);
        map.put("transType", transType);
        // The module entry is added only for transType 01, and queryNewBindCard repeats the same
        // rule.
        if ("01".equals(transType)) {
            map.put("module", "");
        }
        showProgress("",false);
        Logger.log(JsonUtils.toJson(map));
        RequestHandler.getInstance().request("queryPayMethodForZb", map,
                dataCallback, RequestType.QUERYPAYMETHOD);
    }

    /* 增加支付银行 */
    private void queryNewBindCard() {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("", UserSession.getInstance().getToken());
        map.put("transType", transType);
        // Unlike queryPayMethod, an empty amount is replaced with 0.01, so this query always
        // carries a value.
        map.put("transAmt", TextUtils.isEmpty(transAmt) ? "0.01"
                : transAmt);
        if ("01".equals(transType)) {
            map.put("module", "");
        }
        showProgress("",false);
        Logger.log(JsonUtils.toJson(map));
        RequestHandler.getInstance().request("queryNewBindCardForZb", map,
                dataCallback, RequestType.QUERYNEWBINDCARD);
    }

    private void requestSmsCode(boolean isFromForgetPwd){
        Map<String, Object> maps = new HashMap<String, Object>();
        maps.put("", UserSession.getInstance().getToken());
        maps.put("transAmt", transAmt);
        maps.put("payId", payId);
        maps.put("transType", transType);
        Logger.log(JsonUtils.toJson(maps));
        // true comes from the password path: it shows progress and its reply is handled as a
        // re-bind check. false comes from the dialog's resend action: it shows no progress and its
        // reply goes to handleCodeResult.
        if (isFromForgetPwd) {
            showProgress("",false);
            RequestHandler.getInstance().request("", maps,
                    dataCallback, RequestType.QUERYISNEEDREBINDCARD);
        } else {
            RequestHandler.getInstance().request("", maps,
                    dataCallback, RequestType.CODE);
        }
    }

    @Override
    public void onDataLoaded(RequestType type, Object obj) {
        // The superclass call runs first; the handlers below then read the inherited responseMap.
        super.onDataLoaded(type, obj);

        Logger.log(responseMap.toString());
        switch (type) {
            case QUERYPAYMETHOD:    // 查询付款方式
                handlePayMethodResult();
                break;
            case QUERYNEWBINDCARD: // 查询新增银行卡
                handleNewBindCardResult();
                break;

            case QUERYISNEEDREBINDCARD: // 查询交易是否需要验证
                handleRebindResult();
                break;

            case CODE:
                handleCodeResult();
                break;
            default:
                break;
        }

    }

    /* UI */
    private void showPayView() {
        // The attached click handler closes this dialog and switches to the card list by calling
        // queryNewBindCard.
        showPayPasswordDialog("", bankId, "", "" + MoneyFormatter.formatThousands(transAmt), payMethod,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismissProgress();
                        dismissPayDialog();
                        queryNewBindCard();
                    }
                }, PayMethodPresenter.this);
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Fires once the text reaches six characters, and longer text also passes. The full text
        // is kept as the password after both dialogs are dismissed.
        if (s != null && s.length() >= 6) { // 交易密码
            dismissProgress();
            dismissPayDialog();
            transPwd = s.toString();

            // Only a bankId equal to wallet submits at once. Any other value, including null,
            // first goes through requestSmsCode(true) and handleRebindResult.
            if (!"wallet".equals(bankId)) {  // 银行卡支付方式，先通知验证
                requestSmsCode(true);
            } else {
                submitPay(); // 提交支付
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                     int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before,
                                 int count) {

    }

    /* listeners */
    public interface PayActionListener {
        public void onPayFinish(Map<String, String> extras);
        public void onChangedCard (Map<String, String> extras);
    }

    // 支付方式选择
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The last position is the placeholder row appended by handleNewBindCardResult, so every
        // other position selects a real card.
        if (position != bankCards.size() - 1) {
            payId = bankCards.get(position).get("payId");
            payMethod = bankCards.get(position).get("payMethod");
            bankId = bankCards.get(position).get("bankId");
            // For wallet rows, the text from index 6 up to the last character, with commas
            // removed, is read as the balance. For a payMethod of length 15, that is characters 6
            // to 13. If the balance is below the amount, the method returns before notifying or
            // redisplaying, though payId, payMethod and bankId are already overwritten. A parse
            // error is printed and the selection goes ahead.
            if ("wallet".equals(bankId) && payMethod != null) { // 余额支付   校验余额是否足够支付
                int index=payMethod.length();
                if(index>6){
                    String balance=payMethod.substring(6, payMethod.length() - 1).replaceAll(",", "");
                    try {
                        float amt=Float.parseFloat(transAmt);
                        float bal=Float.parseFloat(balance);
                        if(bal<amt) return;
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
            }
            // The listener learns of the switch before the password dialog reopens with the new
            // method.
            notifyCardChanged(); // 切换银行卡
            dismissPayDialog();
            showPayView();    // 显示新的支付方式
        } else { // 新增银行卡
            dismissPayDialog();
            Intent intent = new Intent();
            intent.setClass(activity, AddBankCardActivity.class);
            intent.putExtra("transType", transType);
            // The card-adding screen reports back through the activity's onActivityResult under
            // REQUEST_ADD_BANK_CARD.
            activity.startActivityForResult(intent,
                    DialogHelper.REQUEST_ADD_BANK_CARD);
        }
    }

    private void notifyCardChanged() {
        Map<String, String> extras = new HashMap<String, String>();
        extras.put("payId", payId);
        extras.put("payMethod", payMethod);
        extras.put("bankId", bankId);
        listener.onChangedCard(extras);
    }

    private void submitPay() {
        // Sends everything gathered along the flow. A field not set in this payment, such as
        // authCode on the wallet path, holds whatever an earlier payment left, or null.
        Map<String, String> extras = new HashMap<String, String>();
        extras.put("payId", payId);
        extras.put("payMethod", payMethod);
        extras.put("bankId", bankId);
        extras.put("transPwd", transPwd);
        extras.put("isNeedReBind", isNeedReBind);
        extras.put("bankPhone", bankPhone);
        extras.put("acctDate", acctDate);
        extras.put("", extraInfo);
        extras.put("gateId", gateId);
        extras.put("smsSeq", smsSeq);
        extras.put("authCode", authCode);

        listener.onPayFinish(extras);
    }

    /* result handler */
    private void handlePayMethodResult() {
        String respCode = "";
        // If transStat or respMsg is missing, the alert shows respCode at its initial value. A
        // matching transStat hands off to parseBindCardResult, and any other value alerts with
        // respMsg.
        if (responseMap.containsKey("transStat")
                && responseMap.containsKey("respMsg")) {
            if ("".equals(responseMap.get("transStat"))) {
                parseBindCardResult();
                return;
            } else {
                respCode = responseMap.get("respMsg")+"";
            }
        }

        showAlert(respCode);
    }

    private void parseBindCardResult() {
        try {
            // The flow falls back to listing cards through queryNewBindCard in three cases:
            // payFlag is absent or does not match, queryBindCardResult is null, or any step below
            // throws.
            if (responseMap == null || !responseMap.containsKey("payFlag")
                    || !"".equals(responseMap.get("payFlag"))) {
                queryNewBindCard();
                return;
            }
            Object o = responseMap.get("queryBindCardResult");
            if(o!=null){
                // If the reply holds the wrong type, a cast throws, the error is logged below, and
                // the flow again ends in queryNewBindCard.
                Map<String, Object> map = (Map<String, Object>) o;
                String acctBalPayFlag = (String) map.get("acctBalPayFlag");
                String tbPayFlag = (String) map.get("tbPayFlag");
                bankId = (String) map.get("bankId"); // 银行ID
                payId = (String) map.get("payId"); // 账户支付标识
                payMethod = (String) map.get("payMethod");
                // When the reply names no bank, the two flags choose wallet or the other id. If
                // neither matches, bankId stays null or empty.
                if (bankId == null || bankId.length() == 0) {
                    if ("".equals(acctBalPayFlag)) { // 余额支付
                        bankId = "wallet";
                    } else if ("".equals(tbPayFlag)) {
                        bankId = "";
                    }
                }
                showPayView();
                return;
            }
        } catch (Exception e) {
            Logger.logError(e);
        }
        queryNewBindCard();
    }

    /* add card */
    private void handleNewBindCardResult() {
        String respCode = "";
        if (responseMap.containsKey("transStat")
                && responseMap.containsKey("respMsg")){
            if ("".equals(responseMap.get("transStat"))) { // queryNewBindCardForZb：查询付款方式后，查询银行卡
                // Removing the list from itself empties it, so rows from an earlier query do not
                // pile up.
                bankCards.removeAll(bankCards);
                try {
                    List<Map<String, String>> resultList = (List<Map<String, String>>) responseMap.get("queryBindCardResults");
                    for(int i=0; i < resultList.size(); i++) {
                        HashMap<String, String> map = new HashMap<String, String>();
                        // A missing or empty bankId is stored as wallet, the value that
                        // onItemClick and afterTextChanged test for.
                        map.put("bankId", resultList.get(i).get("bankId") == null
                                || resultList.get(i).get("bankId").length() == 0 ? "wallet" : resultList.get(i).get("bankId"));

                        map.put("payId", resultList.get(i).get("payId"));
                        map.put("payMethod", resultList.get(i).get("payMethod"));

                        map.put("cardTypeDesc", resultList.get(i).get("cardTypeDesc"));
                        map.put("bankName", resultList.get(i).get("bankName"));
                        map.put("cardId4", resultList.get(i).get("cardId4"));
                        bankCards.add(map);
                    }

                } catch (Exception e) {
                    // A missing or malformed list is logged, and the rows added before the error
                    // are kept; a null list leaves none.
                    Logger.logError(e);
                }
                // The placeholder is appended even after a parse error, so the dialog always ends
                // with the add-card row.
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("payMethod", "");
                bankCards.add(map);
                showPayMethodDialog("",transAmt, "",
                        bankCards,new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dismissProgress();
                                dismissPayDialog();
                            }

                        }, PayMethodPresenter.this);
                return;
            } else {
                respCode = responseMap.get("respMsg")+"";
            }
        }
        showAlert(respCode);
    }

    /* check re-bind */
    private void handleRebindResult() {
        String respCode = "";
        if (responseMap.containsKey("transStat")
                && responseMap.containsKey("respMsg")
                && "".equals(responseMap.get("transStat"))) {
            // String concatenation turns a missing value into the text null instead of a Java
            // null, so none of these six fields is null afterwards.
            isNeedReBind = responseMap.get("isNeedReBind") + "";
            bankPhone = responseMap.get("bankPhone") + "";
            acctDate = responseMap.get("acctDate") + "";
            extraInfo = responseMap.get("") + "";

            gateId = responseMap.get("gateId") + "";
            smsSeq = responseMap.get("smsSeq") + "";

            // When verification is needed, submitPay waits for onCodeConfirmed, and each resend
            // posts a CODE request rather than another re-bind check.
            if ("".equals(isNeedReBind)) { // 是否需要再次绑定
                showDialog(bankPhone, new VerifyCodeDialog.Callback() {
                    @Override
                    public void onCodeConfirmed(AlertDialog dialog, String code) {
                        authCode = code;
                        submitPay();
                    }
                    @Override
                    public void onSendCodeRequested(AlertDialog dialog) {
                        requestSmsCode(false);
                    }
                });
            } else {    // 交易不需要验证
                submitPay(); // 交易提交
            }
            return;
        } else {
            respCode = responseMap.get("respMsg")+"";
        }

        showAlert(respCode);

    }

    private void handleCodeResult() {
        // A reply meeting all three conditions changes nothing on screen; any other reply shows
        // respMsg as a toast.
        if (responseMap.containsKey("transStat")
                && responseMap.containsKey("respMsg")
                && "".equals(responseMap.get("transStat"))) {
            return;
        }
        showToast(activity, responseMap.get("respMsg")+"", 100);
    }

}
