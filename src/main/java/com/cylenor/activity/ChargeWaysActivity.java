/*
 * Lets the user top up a student card: it loads the available payment methods into a list, lets
 * one be picked, then submits a recharge order and hands the server's reply to WeChat or to the
 * PaymentTask payment SDK. Each server call is built as a two-column key/value array signed with
 * an uppercase MD5 check value, sent asynchronously, and answered through onExchange, whose
 * request code (234 methods, 233 WeChat, 232 PaymentTask, 238 order status) picks the handler. The
 * click listener and the list handler share the selection state: mPayTypeId, selectposition and
 * the banner. Every onResume reloads the method list, and also queries the order status while a
 * WeChat order number is held.
 */
package com.cylenor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.bestpay.app.PaymentTask;
import com.cylenor.activity.R;
import com.cylenor.adapter.PaywayAdapter;
import com.cylenor.config.ServerConfig;
import com.cylenor.bean.Model;
import com.cylenor.bean.PaywayListBean;
import com.cylenor.session.UserSession;
import com.cylenor.utils.payment.ModelFormatter;
import com.cylenor.view.recycler.DividerItemDecoration;
import com.cylenor.view.listener.OnItemClickListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;

public class ChargeWaysActivity extends BaseActivity implements View.OnClickListener {

    private EditText tv_chargemoney;

    /**
     * Default amount; it is replaced by the server's orderAmt before the PaymentTask model is
     * built, and initModel also sends it as the product amount.
     */
    private String mEtAmt = "0.01";// 金额
    private String mEtAccount = "";// 资金账号
    /**
     * Sent twice by initModel, as both the product id and the business type.
     */
    private String mEtBusiness = "04";// 业务类型

    private RecyclerView mRecyclerView;
    private PaywayAdapter mMyAdapter;
    private EditText tv_cardNo;

    private IWXAPI api;
    private PaymentTask mPaymentTask;
    private Model mModel;

    /**
     * In onClick only "2" and "4" submit anything, so with any other selected id the charge button
     * validates the input and then does nothing.
     */
    private String mPayTypeId = "";//支付方式 1：银行卡 2：微信支付 3：余额支付 4：翼支付
    /**
     * True until the first successful list load. That load picks a default selection, and later
     * reloads keep selectposition instead.
     */
    private boolean isfirst = true;

    /**
     * Index into cardInfolist of the highlighted method; it is reused when onResume reloads the
     * list, so the user's pick survives a reload.
     */
    int selectposition = 0;
    /**
     * The adapter is built on this same list object, so handlers clear and refill it in place and
     * then notify the adapter rather than replacing it.
     */
    private ArrayList<PaywayListBean> cardInfolist = new ArrayList<>();//可用的充值方式
    private String bindBankcardFlg;//绑卡状态
    private String mCardCode = "";//卡类型
    private String avaBalance;//可用余额
    public String payPwdFlg;//是否有支付密码
    /**
     * Set when the server accepts a WeChat order and cleared by the PaymentTask handler. While it
     * is non-empty, each onResume asks the server for that order's payment status.
     */
    private String orderTranSeq = "";//当前订单号

    //广告
    public static PaywayListBean.BannerListEntity mBannerListEntity = null;
    private String type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_charge_ways);
        // 通过WXAPIFactory工厂，获取IWXAPI的实例
        api = WXAPIFactory.createWXAPI(this, ServerConfig.wechatAppId);
        // 将该app注册到微信
        api.registerApp(ServerConfig.wechatAppId);
        // Starting empty means the first onResume loads the methods without an order query.
        orderTranSeq = "";
        initView();
    }

    /**
     * 初始化界面
     */
    private void initView() {
        findViewById(R.id.myCardImageViewBack).setOnClickListener(this);
        findViewById(R.id.tv_chargr).setOnClickListener(this);
        tv_chargemoney = (EditText) findViewById(R.id.tv_chargemoney);
        findViewById(R.id.iv_clear).setOnClickListener(this);
        tv_cardNo = (EditText) findViewById(R.id.tv_cardNo);
        // The card number may arrive prefilled from the "cardNo" extra; it stays editable and
        // iv_clear empties it.
        tv_cardNo.setText(getIntent().getStringExtra("cardNo"));
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        mMyAdapter = new PaywayAdapter(ChargeWaysActivity.this, cardInfolist, new OnItemClickListener() {
            @Override
            public void onItemClick(View view, String content) {
                //选中
                int position = mRecyclerView.getChildAdapterPosition(view);
                PaywayListBean item = cardInfolist.get(position);
                // A balance method ("3") is not selected when its balance is below the
                // "transPrice" extra. Example: balance "5.00" with transPrice "10" gives 5.0 <
                // 10.0, so the previous selection and highlight stay.
                if (!(item.getPayTypeId().equals("3") && Double.valueOf(item.getBalance()) < Double.valueOf(getIntent().getStringExtra("transPrice")))) {//余额支付 余额不足不让选中
                    mPayTypeId = item.getPayTypeId();
                    selectposition = position;
                    mMyAdapter.setSelectedIndex(position);
                    mMyAdapter.notifyDataSetChanged();
                }
                //刷新单选的状态
                if (item.getPayTypeId().equals("1")) {//银行支付
                    //是否绑卡
                    bindBankcardFlg = item.getBindBankcardFlg() + "";
                    //银行类型
                    mCardCode = item.getCardCode();
                    //可用余额
                    avaBalance = item.getBalance();
                }

                // Tests mPayTypeId, the selection after this click, not the clicked item's own id.
                if (mPayTypeId.equals("3")) {
                    payPwdFlg = item.getPayPwdFlg() + "";
                }

                //广告赋值
                List<PaywayListBean.BannerListEntity> BannerList = cardInfolist.get(position).getBannerList();
                // Only the first banner of the clicked method is kept, in the static field, and
                // the success screens read it for their picture extras; no banner clears it to
                // null.
                if (null != BannerList && BannerList.size() > 0) {
                    mBannerListEntity = BannerList.get(0);
                } else {
                    mBannerListEntity = null;
                }
            }
        }, "0");
        //绑定适配器
        mRecyclerView.setAdapter(mMyAdapter);
        // 使用线性布局管理器
        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false) {
        };
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        // 添加分割线
        mRecyclerView.addItemDecoration(new DividerItemDecoration(context, R.drawable.itemdivider));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Without a data intent neither outcome is shown and the activity stays open.
        if (data == null) {
            return;
        }
        // Any result for request 512 also counts as success. A null data intent returns earlier,
        // so in that case neither the success screen nor the cancel toast appears.
        if (resultCode == RESULT_OK || requestCode == 512) {
            // The success screen's message is the "result" extra of the returned data.
            Intent intent = new Intent(ChargeWaysActivity.this, PaySuccess.class);
            intent.putExtra("issuccess", true);
            intent.putExtra("respMsg", data.getStringExtra("result"));

            //广告动画
            if (null != mBannerListEntity) {
                intent.putExtra("picUrl", mBannerListEntity.getIcon());
                intent.putExtra("picClick", mBannerListEntity.getUrl());
            }

            startActivity(intent);
            // Finishing here keeps back navigation from the success screen from landing on this
            // form.
            finish();
        } else {
            // Any other non-OK result for other request codes shows the cancel toast and leaves
            // the form open for another try.
            Toast.makeText(ChargeWaysActivity.this, "翼支付取消了", Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.myCardImageViewBack:
                finish();
                break;
            case R.id.tv_chargr:
                // The card number is required before any payment request is built.
                if (TextUtils.isEmpty(tv_cardNo.getText().toString().trim())) {
                    Toast.makeText(this, "请输入学生卡号", Toast.LENGTH_SHORT).show();
                    return;
                }

                // The lone "." check must come before Double.valueOf, which cannot parse ".".
                // Example: "0" or "0.00" passes the first two checks but fails > 0 and is
                // rejected.
                if (TextUtils.isEmpty(tv_chargemoney.getText().toString().trim()) || ".".equals(tv_chargemoney.getText().toString().trim()) || !(Double.valueOf(tv_chargemoney.getText().toString().trim()) > 0)) {
                    Toast.makeText(this, "请输入充值金额", Toast.LENGTH_SHORT).show();
                    return;
                }

                // The method comes from the current list selection; the amount and card are read
                // again inside each submit method.
                if (mPayTypeId.equals("2")) {//微信支付
                    submitPayWX();
                } else if (mPayTypeId.equals("4")) {//翼支付
                    submitPayYiZhiFu();
                }
                break;
            case R.id.iv_clear:
                tv_cardNo.setText("");
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume, including the return from the WeChat app, so the list reflects
        // current balances.
        initDate();//重新获取支付方式
        // This check is how a WeChat payment is confirmed: after sendReq the user comes back here
        // and the pending order is queried.
        if (!TextUtils.isEmpty(orderTranSeq)) {//有订单的时候查询订单
            checkOrders();
        }
    }

    /**
     * Loads the payment methods for the session user; dealWithPayWays handles the reply under code
     * 234.
     */
    private void initDate() {
        dialogRemind("加载中，请稍候", false);
        // Two rows of {key, value}: userId and its check value.
        int[] dimensions = {2, 2};
        String[][] mapConvert = (String[][]) Array.newInstance(String.class, dimensions);
        mapConvert[0][0] = "userId";
        mapConvert[0][1] = UserSession.getInstance().getUserId();
        mapConvert[1][0] = "chkValue";
        // The check value is the uppercase MD5 of userId followed directly by apiKey, with no
        // separator.
        mapConvert[1][1] = this.md5(mapConvert[0][1] + ServerConfig.apiKey).toUpperCase();
        String result = this.getHttpStringNewHttp(mapConvert);
        this.sendAsyncHttpRequestPayUrl("queryStuRechargePayTypeList", ServerConfig.transEntryUrl, result, "post", (HashMap) null, 234, 20000);
    }


    //上传提交微信支付的参数
    private void submitPayWX() {
        // Builds a six-field recharge order for WeChat (payType "2"), answered under code 233.
        dialogRemind("加载中，请稍候", false);
        int[] dimensions = {6, 2};
        String[][] mapConvert = (String[][]) Array.newInstance(String.class, dimensions);
        mapConvert[0][0] = "merId";
        mapConvert[0][1] = ServerConfig.channelCode;
        mapConvert[1][0] = "userId";
        mapConvert[1][1] = UserSession.getInstance().getUserId();
        mapConvert[2][0] = "certId";
        mapConvert[2][1] = tv_cardNo.getText().toString().trim() + "";//卡号
        mapConvert[3][0] = "amount";
        mapConvert[3][1] = tv_chargemoney.getText().toString().trim() + "";//充值金额
        mapConvert[4][0] = "payType";
        mapConvert[4][1] = "2";
        mapConvert[5][0] = "chkValue";
        // The five values are joined in row order with apiKey appended and no separators, so
        // changing any value or the order of the rows changes the check value.
        mapConvert[5][1] = this.md5(mapConvert[0][1] + mapConvert[1][1] + mapConvert[2][1] + mapConvert[3][1] + mapConvert[4][1] + ServerConfig.apiKey).toUpperCase();
        String result = this.getHttpStringNewHttp(mapConvert);
        // The loading dialog is already showing, but the request goes out only when
        // checkClick(202) returns true.
        if (checkClick(202)) {
            this.sendAsyncHttpRequestPayUrl("stuRecharge", ServerConfig.transEntryUrl, result, "post", (HashMap) null, 233, 20000);
        }
    }

    /**
     * 提交翼支付参数
     */
    private void submitPayYiZhiFu() {
        // Same order fields as submitPayWX, except payType "4" and reply code 232.
        dialogRemind("加载中，请稍候", false);
        int[] dimensions = {6, 2};
        String[][] mapConvert = (String[][]) Array.newInstance(String.class, dimensions);
        mapConvert[0][0] = "merId";
        mapConvert[0][1] = ServerConfig.channelCode;
        mapConvert[1][0] = "userId";
        mapConvert[1][1] = UserSession.getInstance().getUserId();
        mapConvert[2][0] = "certId";
        mapConvert[2][1] = tv_cardNo.getText().toString().trim() + "";
        mapConvert[3][0] = "amount";
        mapConvert[3][1] = tv_chargemoney.getText().toString().trim() + "";
        mapConvert[4][0] = "payType";
        mapConvert[4][1] = "4";
        mapConvert[5][0] = "chkValue";
        mapConvert[5][1] = this.md5(mapConvert[0][1] + mapConvert[1][1] + mapConvert[2][1] + mapConvert[3][1] + mapConvert[4][1] + ServerConfig.apiKey).toUpperCase();
        String result = this.getHttpStringNewHttp(mapConvert);
        if (checkClick(202)) {
            // The reply reaches dealWithResulrYiZhiFu through onExchange.
            this.sendAsyncHttpRequestPayUrl("stuRecharge", ServerConfig.transEntryUrl, result, "post", (HashMap) null, 232, 20000);
        }
    }

    /**
     * 处理翼支付返回的数据
     *
     * @param map
     */
    private void dealWithResulrYiZhiFu(HashMap<String, String> map) {
        // Cleared before the outcome is known, so a later resume will not query a WeChat order
        // left over from before.
        orderTranSeq = "";//清空待查询的订单号
        // Any transStat other than "S", or no transStat at all, shows the server's respMsg in a
        // dialog.
        if (map.containsKey("transStat") && "S".equals(map.get("transStat"))) {
            // orderAmt becomes both ORDERAMOUNT here and PRODUCTAMOUNT in initModel.
            mEtAmt = map.get("orderAmt");
            //客户端参数存值
            mModel = new Model();
            // The "" + prefix turns a missing key into the text "null" instead of passing null to
            // the model; the same id fills both the institution code and the merchant id.
            mModel.setINSTITUTIONCODE("" + map.get("yzfMerchanid"));//商户编号
            mModel.setINSTITUTIONTYPE("MERCHANT");
            mModel.setSERVICE("mobile.security.pay");
            mModel.setMERCHANTID("" + map.get("yzfMerchanid"));
            mModel.setSUBMERCHANTID("deprecated");//子商户号
            mModel.setTRADENO("" + map.get("tradeNo"));
            mModel.setORDERSEQ("" + map.get("orderSeq"));
            mModel.setORDERREQTRANSEQ("" + map.get("orderTranSeq"));
            mModel.setORDERTIME("" + map.get("orderTime"));
            mModel.setORDERAMOUNT(mEtAmt);
            mModel.setCURTYPE("156");//支付币种默认为156（人民币）
            mModel.setORDERVALIDITYTIME("" + map.get("orderValidityTime"));
            mModel.setPRODUCTDESC("" + map.get("productDesc"));
            mModel.setSUBJECT("" + map.get("productDesc"));
            mModel.setSWTICHACC("true");
            mModel.setSIGN("" + map.get("sign"));

            // The order matters: initModel writes into the mModel created above, and gotoPay
            // formats the finished model.
            initModel();
            gotoPay();
            dialogDismiss();
        } else {
            showDialogOK(context, map.get("respMsg") + "", "提示", 100, "确认");
        }
    }

    /**
     * 组装数据
     */
    private void initModel() {
        // Fills the fields that do not come from the server reply: business type, account,
        // customer id from the session, amount and fixed constants.
        mModel.setPRODUCTID(mEtBusiness);
        mModel.setACCOUNTID(mEtAccount);
        mModel.setBUSITYPE(mEtBusiness);
        mModel.setCUSTOMERID(UserSession.getInstance().getCustomerId());//商户用户编号
        mModel.setPRODUCTAMOUNT(mEtAmt);
        mModel.setATTACHAMOUNT("0.00");
        mModel.setUSERIP("192.168.11.130");//用户IP
        mModel.setSIGNTYPE("CA");
        mModel.setOTHERFLOW("01");
        mModel.setBACKMERCHANTURL("deprecated");
    }

    private void gotoPay() {
        //调起翼支付
        mPaymentTask = new PaymentTask(this);
        // ModelFormatter.format turns the model into the request that PaymentTask.pay receives.
        mPaymentTask.pay(ModelFormatter.format(mModel));
    }

    @Override
    public void onExchange(HashMap<String, String> hashMap, int index) {
        // The dialog is dismissed for every reply; codes other than these four are otherwise
        // ignored.
        dialogDismiss();
        if (index == 232) {//翼支付
            dealWithResulrYiZhiFu(hashMap);
        } else if (index == 233) {//微信支付
            dealWithResulrWX(hashMap);
        } else if (index == 234) {//查询充值方式
            dealWithPayWays(hashMap);
        } else if (index == 238) {//充值后调用
            dealWithCheckOrders(hashMap);
        }
    }


    /**
     * Handles the order-status reply. Only orderPayStat "SUCCESS" opens the success screen; any
     * other status shows nothing.
     */
    private void dealWithCheckOrders(HashMap<String, String> map) {
        dialogDismiss();
        if (map.containsKey("transStat") && "S".equals(map.get("transStat"))) {
            try {
                // The "" + prefix makes a missing status the text "null", which fails the equals
                // check instead of throwing.
                String isSuccess = "" + map.get("orderPayStat");

                //加入支付成功的判断
                if (isSuccess.equals("SUCCESS")) {
                    Intent intent = new Intent(ChargeWaysActivity.this, PaySuccess.class);
                    intent.putExtra("issuccess", true);
                    intent.putExtra("respMsg", "支付成功");

                    //广告动画
                    if (null != mBannerListEntity) {
                        intent.putExtra("picUrl", mBannerListEntity.getIcon());
                        intent.putExtra("picClick", mBannerListEntity.getUrl());
                    }

                    // Unlike onActivityResult, this path does not finish the activity or clear
                    // orderTranSeq, so every later resume queries the same order again.
                    startActivity(intent);
                }

            } catch (Exception e) {
                Toast.makeText(this, "异常：" + e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        } else {
            showDialogOK(context, map.get("respMsg") + "", "提示", 100, "确认");
        }
    }

    /**
     * 处理微信支付返回的数据
     *
     * @param map
     */
    private void dealWithResulrWX(HashMap<String, String> map) {
        // Handles the WeChat order reply: when the server accepts, it builds a PayReq from the
        // reply fields and sends it to the WeChat app.
        dialogDismiss();

        if (map.containsKey("transStat") && "S".equals(map.get("transStat"))) {
            //预掉调用充值
            try {
                // 微信客户端是否支持支付
                boolean isPaySupported = api.getWXAppSupportAPI() >= 570425345;
                //全局变量有值
                orderTranSeq = map.get("orderTranSeq");
                // orderTranSeq is stored before this check, so the order is queried on the next
                // resume even when the installed WeChat version cannot pay.
                if (isPaySupported) {
                    //调取微信的支付
                    PayReq req = new PayReq();
                    req.appId = map.get("appid");
                    req.partnerId = map.get("partnerid");
                    req.prepayId = map.get("prepayid");
                    req.nonceStr = map.get("noncestr");
                    req.timeStamp = map.get("timestamp");
                    req.sign = map.get("sign");
                    // Fixed value, not taken from the server reply like the other fields.
                    req.packageValue = "Sign=WXPay";
                    req.extData = "app data"; // optional
                    //正常情况下，调起微信的支付
                    payTag = "1";
                    // Opens the WeChat app; the outcome is learned through checkOrders when the
                    // user returns and onResume runs.
                    api.sendReq(req);
                } else {
                    Toast.makeText(ChargeWaysActivity.this, "请下载最新版微信后支付", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                Toast.makeText(this, "异常：" + e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        } else {
            showDialogOK(context, map.get("respMsg") + "", "提示", 100, "确认");
        }
    }

    /**
     * Rebuilds cardInfolist from the JSON array in orgPayTypeList and restores or picks the
     * selection, then refreshes the adapter.
     */
    private void dealWithPayWays(HashMap<String, String> map) {
        dialogDismiss();
        if (map.containsKey("transStat") && "S".equals(map.get("transStat"))) {
            // Cleared before parsing, so an empty or unparsable list still leaves the adapter
            // notified with no rows.
            cardInfolist.clear();

            ArrayList<PaywayListBean> payTypeList = new ArrayList<PaywayListBean>();
            String payTypeListstr = map.get("orgPayTypeList");

            if (!TextUtils.isEmpty(payTypeListstr)) {
                List<PaywayListBean> list = null;

                Gson gson = new Gson();

                try {
                    // Parsing into JSONArray first makes malformed text throw inside this try;
                    // Gson then maps the array to List<PaywayListBean>.
                    JSONArray array = new JSONArray(payTypeListstr);
                    list = gson.fromJson(array.toString(),
                            new TypeToken<List<PaywayListBean>>() {
                            }.getType());

                    cardInfolist.addAll(list);

                    // The first load picks a default, skipping the first method when it is an
                    // underfunded balance method.
                    if (isfirst) {
                        isfirst = false;
                        PaywayListBean item = cardInfolist.get(0);
                        //刷新单选的状态
                        if (cardInfolist.get(0).getPayTypeId().equals("3") && Double.valueOf(item.getBalance()) < Double.valueOf(getIntent().getStringExtra("transPrice"))) {//余额支付 余额不足不让选中
                            //余额不足时默认选中第二个
                            selectposition = 1;
                            // Example: rows [balance 5.00, WeChat] with transPrice "10" select
                            // index 1 and payType "2".
                            if (cardInfolist.size() > 1) {
                                item = cardInfolist.get(1);
                                mPayTypeId = cardInfolist.get(1).getPayTypeId();
                            }
                        } else {
                            //刷新单选的状态
                            selectposition = 0;
                            mPayTypeId = cardInfolist.get(0).getPayTypeId();
                        }

                        //是否绑卡
                        if (item.getPayTypeId().equals("1")) {
                            bindBankcardFlg = item.getBindBankcardFlg() + "";
                            //银行类型
                            mCardCode = item.getCardCode();
                            //可用余额
                            avaBalance = item.getBalance();
                        }

                        //是否有支付密码
                        if (mPayTypeId.equals("3")) {
                            payPwdFlg = item.getPayPwdFlg() + "";
                        }

                        //初次进入，广告赋值
                        List<PaywayListBean.BannerListEntity> BannerList = item.getBannerList();
                        if (null != BannerList && BannerList.size() > 0) {
                            mBannerListEntity = BannerList.get(0);
                        } else {
                            mBannerListEntity = null;
                        }
                    } else {
                        // Later loads reuse the earlier index, which must still exist in the new
                        // list.
                        PaywayListBean item = cardInfolist.get(selectposition);
                        //刷新单选的状态
                        mPayTypeId = item.getPayTypeId();

                        //是否绑卡
                        if (item.getPayTypeId().equals("1")) {
                            bindBankcardFlg = item.getBindBankcardFlg() + "";
                            //银行类型
                            mCardCode = item.getCardCode();
                            //可用余额
                            avaBalance = item.getBalance();
                        }

                        //是否有支付密码
                        if (mPayTypeId.equals("3")) {
                            payPwdFlg = item.getPayPwdFlg() + "";
                        }

                        //广告赋值
                        List<PaywayListBean.BannerListEntity> BannerList = item.getBannerList();
                        if (null != BannerList && BannerList.size() > 0) {
                            mBannerListEntity = BannerList.get(0);
                        } else {
                            mBannerListEntity = null;
                        }
                    }
                    // Moves the adapter's highlight to match selectposition after either branch.
                    mMyAdapter.setSelectedIndex(selectposition);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            mMyAdapter.notifyDataSetChanged();
        } else {
            showDialogOK(context, map.get("respMsg") + "", "提示", 100, "确认");
        }
    }


    /**
     * 微信支付后 调用充微信后实现的接口待确认状态
     */
    private void checkOrders() {
        // Queries the status of the pending order by orderTranSeq with payType "2"; the reply
        // comes back under code 238.
        int[] dimensions = {4, 2};
        String[][] mapConvert = (String[][]) Array.newInstance(String.class, dimensions);
        mapConvert[0][0] = "merId";
        mapConvert[0][1] = ServerConfig.channelCode;
        mapConvert[1][0] = "orderInfoId";
        mapConvert[1][1] = orderTranSeq;
        mapConvert[2][0] = "payType";
        mapConvert[2][1] = "2";
        mapConvert[3][0] = "chkValue";
        mapConvert[3][1] = this.md5(mapConvert[0][1] + mapConvert[1][1] + mapConvert[2][1] + ServerConfig.apiKey).toUpperCase();
        String result = this.getHttpStringNewHttp(mapConvert);
        this.sendAsyncHttpRequestPayUrl("queryRechargePayStat", ServerConfig.transEntryUrl, result, "post", (HashMap) null, 238, 20000);
    }
}
