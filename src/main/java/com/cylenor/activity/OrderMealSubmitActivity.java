/*
 * Confirms a single meal purchase and pays for it in two server steps. Submit first asks whether
 * the user has a bound card; onSucess sends that reply to dealWithQueryIsCardResult, which either
 * offers to add a card or opens PayMethodPresenter. When the presenter reports finished payment
 * data, reqBuyCard posts goodsPay, and its reply comes back through onSucess to dealWithPayResult.
 * Both handlers read the inherited response map for the latest request. The quantity is fixed at
 * one, so the total shown equals the unit price.
 */
package com.cylenor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.cylenor.activity.R;
import com.cylenor.session.UserSession;
import com.cylenor.net.RequestConfig;
import com.cylenor.net.RequestHandler;
import com.cylenor.service.PayMethodPresenter;

import java.util.HashMap;
import java.util.Map;

/**
 * 餐品提交界面
 */
public class OrderMealSubmitActivity extends BaseActivity implements View.OnClickListener {
    private String receiveDate;
    private String goodsName;
    private String goodsPrice;
    private String goodsId;

    private TextView goodSubmit_name;
    private TextView onePrice;
    private TextView allPrice;
    private TextView count;
    private TextView orderTime;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_meal_submit);
        // Any missing extra leaves its field null. The price then shows as "¥null", and reqBuyCard
        // sends a null goodsId or amount.
        goodsName = this.getIntent().getStringExtra("goodsName");
        goodsPrice = this.getIntent().getStringExtra("goodsPrice");
        receiveDate = this.getIntent().getStringExtra("receiveDate");
        goodsId = this.getIntent().getStringExtra("goodsId");

        initView();
        initData();
    }

    private void initData() {
        goodSubmit_name.setText(goodsName);

        // Unit price and total are the same text because count is fixed at "1". A price of "15"
        // shows "¥15" in both.
        onePrice.setText("¥"+goodsPrice);
        allPrice.setText("¥"+goodsPrice);
        orderTime.setText(receiveDate);
        // This view is also where reqBuyCard reads buyNum, so the displayed count is the quantity
        // sent to the server.
        count.setText("1");
    }

    private void initView() {
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.commodity_submit).setOnClickListener(this);

        goodSubmit_name = (TextView) findViewById(R.id.goodSubmit_name);
        onePrice = (TextView) findViewById(R.id.goodSubmit_currentPrice);
        allPrice = (TextView) findViewById(R.id.goodSubmit_allPrice);
        count = (TextView) findViewById(R.id.commodity_submit_goodCount);
        orderTime = (TextView) findViewById(R.id.goodSubmit_arriveTime);
        
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back:
                finish();
                break;
            case R.id.commodity_submit:
                queryIsCardAndIdChkNoToken();
                break;
        }
    }

    @Override
    public void onSucess(RequestConfig.RequestType requestType, Object data) {
        super.onSucess(requestType, data);
        switch(requestType){
            case QUERYISCARDANDIDCHKNOTOKEN://判断用户是否绑卡
                dealWithQueryIsCardResult();
                break;
            case GOODSPAY://餐品支付
                dealWithPayResult();
                System.out.println(data.toString());
                break;
        }
    }
    @Override
    public void dialogOK(int tag) {
        super.dialogOK(tag);
        // Tag 15 belongs to the add-card dialog raised when no card is bound. Confirming it opens
        // AddBankCardActivity.
        if(15 == tag){//银行卡

            Intent intent = new Intent(_activity, AddBankCardActivity.class);
            startActivity(intent);
        }
    }

    /** 查询绑卡状态 */
    private void queryIsCardAndIdChkNoToken(){
        Map<String,Object> reqData = new HashMap<String, Object>();

        reqData.put("usrMp", UserSession.getInstance().getUsrMp());
        reqData.put("transType", "01");
        // The reply is routed back to onSucess by the QUERYISCARDANDIDCHKNOTOKEN request type.
        RequestHandler.getInstance().request("queryIsCardAndIdChkNoToken", reqData, serviceHelperDelegate, RequestConfig.RequestType.QUERYISCARDANDIDCHKNOTOKEN);

    }

    /**
     * 判断用户是否绑卡,绑卡后才可以支付
     */
    private void dealWithQueryIsCardResult() {
        // A success reply must also contain haveCard, because equals is called on its value and a
        // missing key throws NullPointerException.
        if(response.containsKey("transStat") && "S".equals(response.get("transStat"))){
            if (response.get("haveCard").equals("Y")) {//有绑卡
                // When permissionValiidate(false, true) returns true, the method returns before
                // any payment is offered.
                if (permissionValiidate(false, true))
                    return;

                // goodsPrice is the amount handed to the presenter and later sent as transAmt, so
                // both calls use the same value.
                String payMoney = goodsPrice.toString();

                PayMethodPresenter.getInstance().init(OrderMealSubmitActivity.this, "01", payMoney, new PayMethodPresenter.PayActionListener() {

                    @Override
                    public void onPayFinish(Map<String, String> payData) {//支付完成回调

                        // Payment details are collected by the presenter. This activity only
                        // forwards them to the goodsPay request.
                        reqBuyCard(payData);
                    }

                    @Override
                    public void onChangedCard(Map<String, String> cardData) {
                        System.out.println("");
                    }
                });

            } else {
                showDialogOKCancel(_activity, "操作之前请完成绑卡", "提示", 15, "确定", "取消", false);
            }

        }else{
            // respMsg must be present here because toString is called on it directly.
            showToast(_activity, response.get("respMsg").toString(), 2000);
        }
    }

    private void dealWithPayResult() {
        // Both keys are required. Without either one, a generic network or system error dialog
        // with tag 0 is shown.
        if (response.containsKey("transStat") && response.containsKey("respMsg")) {
            // A "T" status shows the server message with tag 11 and a second button labelled as
            // forgotten password. Any other status, including "S", opens PaySuccess with the
            // status and message and closes this screen.
            if ("T".equals(response.get("transStat"))) {
                String msg = "" + response.get("respMsg");
                showDialogOKCancel(_activity, msg, "提示", 11, "确定", "忘记密码", false);
            } else {
                Intent intent5 = new Intent();
                intent5.setClass(OrderMealSubmitActivity.this, PaySuccess.class);
                intent5.putExtra("transStat", "" + response.get("transStat"));
                intent5.putExtra("respMsg", "" + response.get("respMsg"));
                startActivity(intent5);
                finish();
            }
        } else {
            showDialogOK(_activity, "网络或系统错误", "提示", 0, "确定");
        }
    }
    protected void reqBuyCard(Map<String, String> payData) {
        Map<String,Object> reqData = new HashMap<String, Object>();

        reqData.put("usrMp", UserSession.getInstance().getUsrMp());
        reqData.put("goodsId",goodsId);/**餐品id*/
        reqData.put("buyNum", count.getText().toString().trim());/**购买数量*/
        // The order id comes from the inherited getOrderId.
        reqData.put("ordId", getOrderId());/**订单号*/

        reqData.put("transAmt", goodsPrice);/**交易金额*/
        // These fields are copied from the presenter's result; any missing key is sent as a null
        // value.
        reqData.put("payId",payData.get("payId"));
        reqData.put("transPwd",payData.get("transPwd"));
        reqData.put("isNeedReBind",payData.get("isNeedReBind"));
        reqData.put("authCode",payData.get("authCode"));
        reqData.put("acctDate",payData.get("acctDate"));
        reqData.put("sysSeqId",payData.get("sysSeqId"));
        reqData.put("gateId",payData.get("gateId"));
        reqData.put("smsSeq",payData.get("smsSeq"));
        dialogRemind("正在支付，请稍候", false);

        RequestHandler.getInstance().request("goodsPay", reqData, serviceHelperDelegate, RequestConfig.RequestType.GOODSPAY);
    }


}
