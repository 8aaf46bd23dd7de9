/*
 * Lets the user pick how to pay an order passed in through the Intent, then carries the chosen
 * payment through to a result screen. onCreate loads the pay-type list from the server, using one
 * of two request shapes chosen by the goodType extra. dealWithPayWays fills the adapter and
 * preselects an entry, and taps on the list update the shared selection fields mPayTypeId,
 * mCardCode, payPwdFlg and mBannerListEntity. The pay button branches on mPayTypeId into a
 * password dialog or a submit method; each of these signs its parameters with an MD5 chkValue and
 * sends a request whose numeric tag onExchange uses to route the reply. Replies either open
 * PaySuccess or hand off to the WeChat, Alipay or PaymentTask SDKs, whose outcomes return through
 * onResume, mHandler or onActivityResult.
 */
package com.cylenor.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.bestpay.app.PaymentTask;
import com.cylenor.adapter.PaywayAdapter;
import com.cylenor.bean.Model;
import com.cylenor.bean.PaywayListBean;
import com.cylenor.config.ServerConfig;
import com.cylenor.session.UserSession;
import com.cylenor.utils.DensityUtil;
import com.cylenor.utils.PayResult;
import com.cylenor.utils.ScreenUtils;
import com.cylenor.utils.payment.ModelFormatter;
import com.cylenor.view.PasswordInputView;
import com.cylenor.view.recycler.DividerItemDecoration;
import com.cylenor.view.listener.OnItemClickListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;

/**
 * Relies on BaseActivity members such as context, viewDialog, payTag, md5, dialogRemind,
 * checkClick and sendAsyncHttpRequestPayUrl, which this class uses without declaring them.
 */
public class PaywaysActivity extends BaseActivity {
    /**
     * Backing list for PaywayAdapter. The adapter receives this same instance, so clearing,
     * refilling and then calling notifyDataSetChanged refreshes the screen. Adapter positions
     * index straight into it.
     */
    private ArrayList<PaywayListBean> cardInfolist = new ArrayList<>();
    private PaywayAdapter mMyAdapter;
    private RecyclerView mRecyclerView;
    private TimerTask timerTask;
    private long countdownms;
    /**
     * Static flag read by onResume. When it holds "1" the activity opens PaySuccess and resets it
     * to "0". Because it is public and static, code outside this instance can set it.
     */
    public static String wxpaysuccess = "0";

    /**
     * Holds the six digits typed into the card password dialog. submitPayYuFuFei reads it as
     * payPwd.
     */
    private String mCardPwd = "";
    private Double totleMoney = (double) 0;
    /**
     * Card code of the selected type "1" entry. An empty value or the text "null" counts as no
     * card, and the pay button then asks the user to buy one.
     */
    private String mCardCode = "";
    /**
     * Both values come from the selected type "1" entry. bindBankcardFlg "1" allows the recharge
     * screen to open, and avaBalance is shown in the card dialog.
     */
    private String bindBankcardFlg, avaBalance;
    /**
     * Set from the selected type "3" entry. "0" sends the pay button to showSettingPwd instead of
     * password entry. onActivityResult sets it to "1" once a password has been set.
     */
    public String payPwdFlg;
    private String type;

    /**
     * Created and registered in onCreate; dealWithResulrWX uses it to check support and to send
     * the pay request.
     */
    private IWXAPI api;
    /**
     * Placeholder amount. dealWithResulrYiZhiFu replaces it with the server's orderAmt before
     * initModel copies it into PRODUCTAMOUNT.
     */
    private String mEtAmt = "0.01";
    private String mEtAccount = "";
    /**
     * Fixed input to initModel, used as both PRODUCTID and BUSITYPE.
     */
    private String mEtBusiness = "04";

    /**
     * Id of the selected pay type. The pay button compares it with "1", "2", "3", "4" and "6". It
     * stays empty until the list loads, so a tap before then matches no branch and does nothing.
     */
    private String mPayTypeId = "";

    /**
     * Only the first successful list load picks a default entry; later loads reuse selectposition.
     */
    private boolean isfirst = true;
    /**
     * Index into cardInfolist of the highlighted entry, shared by the tap handler and
     * dealWithPayWays.
     */
    int selectposition = 0;
    private PaymentTask mPaymentTask;
    /**
     * First banner of the selected pay type, or null when it has none. Its icon and URL are passed
     * to PaySuccess as picUrl and picClick.
     */
    public static PaywayListBean.BannerListEntity mBannerListEntity;
    private Model mModel;
    /**
     * Cleared in onCreate and by the PaymentTask and Alipay replies. Set from a successful WeChat
     * submit reply; checkOrders sends it as orderInfoId.
     */
    private String orderTranSeq = "";

    /**
     * Value of the goodType extra. "1" selects the TH request variants and sends typex "2" to
     * PaySuccess. It is compared with equals directly, so the extra must be present.
     */
    private String mGoodType = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payways);
        // The app id is registered with the WeChat SDK here, before any pay request can be sent in
        // dealWithResulrWX.
        api = WXAPIFactory.createWXAPI(PaywaysActivity.this, ServerConfig.WECHAT_APP_ID);
        api.registerApp(ServerConfig.WECHAT_APP_ID);

        orderTranSeq = "";
        // Must run before the branch below, because initView is what reads mGoodType from the
        // Intent.
        initView();

        if (mGoodType.equals("1")) {
            initDateTH();
        } else {
            initDate();
        }
    }

    private void initView() {
        // Read first; the click handlers below decide by this value.
        mGoodType = getIntent().getStringExtra("goodType");
        findViewById(R.id.myCardImageViewBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dialog id 10086 is the one dialogOK treats as confirming abandonment, which
                // reverses the order.
                showDialogOKCancel(PaywaysActivity.this, "确认放弃支付该笔订单吗？", "提示", 10086, "确认", "取消", false);

            }
        });
        ((TextView) findViewById(R.id.tv_balance)).setText("" + getIntent().getStringExtra("transPrice"));
        mRecyclerView = findViewById(R.id.recyclerView);
        mMyAdapter = new PaywayAdapter(PaywaysActivity.this, cardInfolist, new OnItemClickListener() {
            @Override
            public void onItemClick(View view, String data) {
                // The tapped row's adapter position doubles as the index into cardInfolist.
                int position = mRecyclerView.getChildAdapterPosition(view);

                PaywayListBean mpaywayListBean = cardInfolist.get(position);

                // For balance payment (type "3"), balance and price are compared as Doubles. For
                // example, balance "5.00" against price "8.50" gives 5.0 < 8.5, so the method
                // returns and the previous selection and fields stay unchanged.
                if (mpaywayListBean.getPayTypeId().equals("3")) {
                    if (Double.valueOf(mpaywayListBean.getBalance()) < Double.valueOf(getIntent().getStringExtra("transPrice"))) {
                        // 余额不足时不切换选中项
                        return;
                    } else {
                        mPayTypeId = mpaywayListBean.getPayTypeId();

                        selectposition = position;

                        mMyAdapter.setSelectedIndex(position);
                        mMyAdapter.notifyDataSetChanged();
                    }
                } else {
                    mPayTypeId = mpaywayListBean.getPayTypeId();

                    selectposition = position;

                    mMyAdapter.setSelectedIndex(position);
                    mMyAdapter.notifyDataSetChanged();
                }

                // Card fields are refreshed only when a type "1" entry is chosen, and payPwdFlg
                // only for type "3". Values from an earlier selection otherwise remain in place.
                if (mPayTypeId.equals("1")) {
                    bindBankcardFlg = "" + mpaywayListBean.getBindBankcardFlg();
                    mCardCode = mpaywayListBean.getCardCode();
                    avaBalance = mpaywayListBean.getBalance();
                }
                if (mPayTypeId.equals("3")) {
                    payPwdFlg = "" + mpaywayListBean.getPayPwdFlg();
                }
                // The banner always follows the tapped entry, and is reset to null when that entry
                // has no banners.
                List<PaywayListBean.BannerListEntity> bannerListEntity = cardInfolist.get(position).getBannerList();
                if (bannerListEntity != null && bannerListEntity.size() > 0) {
                    mBannerListEntity = bannerListEntity.get(0);
                } else {
                    mBannerListEntity = null;
                }

            }
        }, getIntent().getStringExtra("transPrice"));

        mRecyclerView.setAdapter(mMyAdapter);
        LinearLayoutManager manager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false) {
        };
        mRecyclerView.setLayoutManager(manager);
        // 添加分割线
        mRecyclerView.addItemDecoration(new DividerItemDecoration(
                context, R.drawable.itemdivider));

        findViewById(R.id.tv_chargr).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Balance payment opens password setup when payPwdFlg is "0". Otherwise it opens
                // the password dialog, passing "1" for goodType "1" (submitThPayBalance) or "2"
                // (submitPayBalance).
                if (mPayTypeId.equals("3")) {
                    if (payPwdFlg.equals("0")) {
                        showSettingPwd();
                    } else {
                        if (!mGoodType.equals("1")) {
                            showPayPasswordDialg("2");
                        } else {
                            showPayPasswordDialg("1");
                        }
                    }
                } else if (mPayTypeId.equals("1")) {
                    // Card payment needs a card code. Only when goodType is not "1" does it open
                    // the card password dialog; with goodType "1" the tap does nothing.
                    if (TextUtils.isEmpty(mCardCode) || mCardCode.equals("null")) {
                        showDialogOK(context, "请购买订餐卡", "提示", 100, "确认");
                    } else {
                        if (!mGoodType.equals("1")) {
                            showPayPasswordDialg1();
                        }
                    }
                } else if (mPayTypeId.equals("2")) {
                    // Type "2" goes to submitPayWXTH or submitPayWX, and type "4" to the TH or
                    // plain submitPayYiZhiFu. Type "6" sends only when goodType is not "1".
                    if (mGoodType.equals("1")) {
                        submitPayWXTH();
                    } else {
                        submitPayWX();
                    }
                } else if (mPayTypeId.equals("4")) {
                    if (mGoodType.equals("1")) {
                        submitPayYiZhiFuTH();
                    } else {
                        submitPayYiZhiFu();
                    }
                } else if (mPayTypeId.equals("6")) {
                    if (!mGoodType.equals("1")) {
                        submitAliPay();
                    }
                }
            }
        });
    }

    private void initDate() {
        dialogRemind("加载中，请稍候", false);

        // Requests are name/value pairs: column 0 holds the name and column 1 the value.
        String[][] params = new String[4][2];

        params[0][0] = "userId";
        params[0][1] = UserSession.getInstance().getUserId();

        params[1][0] = "payAmt";
        params[1][1] = "" + getIntent().getStringExtra("transPrice");

        params[2][0] = "appVersion";
        params[2][1] = getVersion();

        params[3][0] = "chkValue";
        // chkValue is the uppercase MD5 of the preceding values concatenated in array order,
        // followed by apiKey. For example, userId "u1", payAmt "9.90" and version "2.0" hash
        // "u19.902.0" plus the key.
        params[3][1] = md5(params[0][1] + params[1][1] + params[2][1] + ServerConfig.apiKey).toUpperCase();

        String str = getHttpStringNewHttp(params);

        // Tag 234 routes the reply through onExchange to dealWithPayWays.
        sendAsyncHttpRequestPayUrl("queryPayTypeList", ServerConfig.transEntryUrl, str, "post", null, 234, 20000);
    }

    private void initDateTH() {
        dialogRemind("加载中，请稍候", false);

        String[][] params = new String[3][2];

        params[0][0] = "userId";
        params[0][1] = UserSession.getInstance().getUserId();

        params[1][0] = "payAmt";
        params[1][1] = "" + getIntent().getStringExtra("transPrice");

        params[2][0] = "chkValue";
        // The TH list request has no appVersion, so the signature covers only userId and payAmt
        // plus apiKey.
        params[2][1] = md5(params[0][1] + params[1][1] + ServerConfig.apiKey).toUpperCase();

        String str = getHttpStringNewHttp(params);

        sendAsyncHttpRequestPayUrl("queryThPayTypeList", ServerConfig.transEntryUrl, str, "post", null, 234, 20000);
    }

    private void dealWithPayWays(HashMap<String, String> map) {
        dialogDismiss();
        // Only transStat "S" is treated as success. Any other reply shows respMsg in a dialog and
        // leaves the list untouched.
        if (map.containsKey("transStat") && "S".equals(map.get("transStat"))) {

            // Cleared before refilling so that a reload does not duplicate entries.
            cardInfolist.clear();
            ArrayList<PaywayListBean.BannerListEntity> bannerListEntityList = new ArrayList<PaywayListBean.BannerListEntity>();
            String result = map.get("orgPayTypeList");
            if (!TextUtils.isEmpty(result)) {
                Gson gson = new Gson();
                try {
                    // The string is parsed as a JSONArray first, so non-array JSON throws into the
                    // catch below before Gson maps the elements to PaywayListBean.
                    JSONArray array = new JSONArray(result);
                    List<PaywayListBean> lists = gson.fromJson(array.toString(), new TypeToken<List<PaywayListBean>>() {
                    }.getType());
                    cardInfolist.addAll(lists);

                    // Default choice on first load. If the first entry is balance payment and its
                    // balance is below transPrice (e.g. "2" < "10"), selection moves to index 1
                    // and, when a second entry exists, its type becomes mPayTypeId.
                    if (isfirst) {
                        isfirst = false;
                        PaywayListBean mpaywayListBean = cardInfolist.get(0);
                        if (mpaywayListBean.getPayTypeId().equals("3")) {
                            if (Double.valueOf(mpaywayListBean.getBalance()) < Double.valueOf(getIntent().getStringExtra("transPrice"))) {
                                //余额不足，选第二种
                                selectposition = 1;
                                if (cardInfolist.size() > 1) {
                                    mpaywayListBean = cardInfolist.get(1);
                                    mPayTypeId = cardInfolist.get(1).getPayTypeId();
                                }
                            } else {
                                selectposition = 0;
                                mPayTypeId = cardInfolist.get(0).getPayTypeId();
                            }
                        } else {
                            selectposition = 0;
                            mPayTypeId = cardInfolist.get(0).getPayTypeId();
                        }

                        // This checks the entry actually chosen, which can be the second one after
                        // the low-balance case above.
                        if (mpaywayListBean.getPayTypeId().equals("1")) {
                            bindBankcardFlg = "" + mpaywayListBean.getBindBankcardFlg();
                            mCardCode = mpaywayListBean.getCardCode();
                            avaBalance = mpaywayListBean.getBalance();
                        }
                        if (mPayTypeId.equals("3")) {
                            payPwdFlg = "" + mpaywayListBean.getPayPwdFlg();
                        }
                        List<PaywayListBean.BannerListEntity> bannerListEntityLists = mpaywayListBean.getBannerList();
                        if (bannerListEntityLists != null && bannerListEntityLists.size() > 0) {
                            mBannerListEntity = bannerListEntityLists.get(0);
                        } else {
                            mBannerListEntity = null;
                        }
                    } else {
                        // On later loads the previous index is kept and its entry's fields are
                        // read again.
                        PaywayListBean mpaywayListBean = cardInfolist.get(selectposition);
                        mPayTypeId = mpaywayListBean.getPayTypeId();
                        if (mpaywayListBean.getPayTypeId().equals("1")) {
                            bindBankcardFlg = "" + mpaywayListBean.getBindBankcardFlg();
                            mCardCode = mpaywayListBean.getCardCode();
                            avaBalance = mpaywayListBean.getBalance();
                        }
                        if (mPayTypeId.equals("3")) {
                            payPwdFlg = "" + mpaywayListBean.getPayPwdFlg();
                        }
                        List<PaywayListBean.BannerListEntity> bannerListEntityLists = mpaywayListBean.getBannerList();
                        if (bannerListEntityLists != null && bannerListEntityLists.size() > 0) {
                            mBannerListEntity = bannerListEntityLists.get(0);
                        } else {
                            mBannerListEntity = null;
                        }
                    }

                    // Highlights the chosen row. Repainting happens at the notifyDataSetChanged
                    // call below.
                    mMyAdapter.setSelectedIndex(selectposition);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Runs even when orgPayTypeList is empty, so the list repaints empty.
            mMyAdapter.notifyDataSetChanged();
        } else {
            showDialogOK(context, "" + map.get("respMsg"), "提示", 100, "确认");
        }
    }

    private void submitPayYuFuFei() {
        dialogRemind("加载中，请稍候", false);

        // Card payment: payType "1" with the card code and the typed password. All eight values
        // feed chkValue in order.
        String[][] params = new String[9][2];

        params[0][0] = "merId";
        params[0][1] = ServerConfig.channelCode;

        params[1][0] = "userId";
        params[1][1] = UserSession.getInstance().getUserId();

        params[2][0] = "orderId";
        params[2][1] = "" + getIntent().getStringExtra("orderId");

        params[3][0] = "loginRoleType";
        params[3][1] = "" + UserSession.getInstance().getLoginRoleType();

        params[4][0] = "payType";
        params[4][1] = "1";

        params[5][0] = "cardCode";
        params[5][1] = mCardCode;

        params[6][0] = "payPwd";
        params[6][1] = mCardPwd;

        params[7][0] = "couponId";
        params[7][1] = getIntent().getStringExtra("couponId");

        params[8][0] = "chkValue";
        params[8][1] = md5(params[0][1] + params[1][1] + params[2][1] + params[3][1] + params[4][1] + params[5][1] + params[6][1] + params[7][1] + ServerConfig.apiKey).toUpperCase();

        String str = getHttpStringNewHttp(params);
        // Tag 202 routes the reply to dealWithResulr.
        sendAsyncHttpRequestPayUrl("submitPayNew", ServerConfig.transEntryUrl, str, "post", null, 202, 20000);
    }

    private void submitPayBalance(String pwd) {
        dialogRemind("加载中，请稍候", false);

        String[][] params = new String[8][2];

        params[0][0] = "merId";
        params[0][1] = ServerConfig.channelCode;

        params[1][0] = "userId";
        params[1][1] = UserSession.getInstance().getUserId();

        params[2][0] = "orderId";
        params[2][1] = "" + getIntent().getStringExtra("orderId");

        params[3][0] = "loginRoleType";
        params[3][1] = "" + UserSession.getInstance().getLoginRoleType();

        params[4][0] = "payType";
        params[4][1] = "3";

        params[5][0] = "payPwd";
        // The password is sent only as the uppercase MD5 of pwd plus apiKey. That hashed value is
        // also part of chkValue below.
        params[5][1] = md5(pwd + ServerConfig.apiKey).toUpperCase();

        params[6][0] = "couponId";
        params[6][1] = getIntent().getStringExtra("couponId");

        params[7][0] = "chkValue";
        params[7][1] = md5(params[0][1] + params[1][1] + params[2][1] + params[3][1] + params[4][1] + params[5][1] + params[6][1] + ServerConfig.apiKey).toUpperCase();

        String str = getHttpStringNewHttp(params);
        sendAsyncHttpRequestPayUrl("submitPayNew", ServerConfig.transEntryUrl, str, "post", null, 202, 20000);
    }

    private void submitThPayBalance(String pwd) {
        dialogRemind("加载中，请稍候", false);

        // The TH balance request identifies the order by userAddId and userBillId instead of
        // merId, loginRoleType and couponId.
        String[][] params = new String[7][2];

        params[0][0] = "userId";
        params[0][1] = UserSession.getInstance().getUserId();

        params[1][0] = "orderId";
        params[1][1] = "" + getIntent().getStringExtra("orderId");

        params[2][0] = "payType";
        params[2][1] = "" + 3;

        params[3][0] = "userAddId";
        params[3][1] = getIntent().getStringExtra("userAddId");

        params[4][0] = "userBillId";
        params[4][1] = getIntent().getStringExtra("userBillId");

        params[5][0] = "payPwd";
        params[5][1] = md5(pwd + ServerConfig.apiKey).toUpperCase();

        params[6][0] = "chkValue";
        // chkValue covers userId, orderId, payType, userAddId and userBillId. The hashed payPwd is
        // sent but is not part of it.
        params[6][1] = md5(params[0][1] + params[1][1] + params[2][1] + params[3][1] + params[4][1] + ServerConfig.apiKey).toUpperCase();

        String str = getHttpStringNewHttp(params);
        // The request is sent only when checkClick(202) allows it. The loading dialog is shown
        // before this check either way.
        if (checkClick(202)) {
            sendAsyncHttpRequestPayUrl("submitThPay", ServerConfig.transEntryUrl, str, "post", null, 202, 20000);
        }
    }

    private void submitPayYiZhiFuTH() {
        dialogRemind("加载中，请稍候", false);

        String[][] params = new String[6][2];

        params[0][0] = "userId";
        params[0][1] = UserSession.getInstance().getUserId();

        params[1][0] = "orderId";
        params[1][1] = "" + getIntent().getStringExtra("orderId");

        params[2][0] = "payType";
        params[2][1] = "" + 4;

        params[3][0] = "userAddId";
        params[3][1] = getIntent().getStringExtra("userAddId");

        params[4][0] = "userBillId";
        params[4][1] = getIntent().getStringExtra("userBillId");

        params[5][0] = "chkValue";
        params[5][1] = md5(params[0][1] + params[1][1] + params[2][1] + params[3][1] + params[4][1] + ServerConfig.apiKey).toUpperCase();

        String str = getHttpStringNewHttp(params);

        if (checkClick(202)) {
            // Tag 232 routes the reply to dealWithResulrYiZhiFu.
            sendAsyncHttpRequestPayUrl("submitThPay", ServerConfig.transEntryUrl, str, "post", null, 232, 20000);
        }
    }

    private void submitPayYiZhiFu() {
        dialogRemind("加载中，请稍候", false);

        String[][] params = new String[7][2];

        params[0][0] = "merId";
        params[0][1] = ServerConfig.channelCode;

        params[1][0] = "userId";
        params[1][1] = UserSession.getInstance().getUserId();

        params[2][0] = "orderId";
        params[2][1] = "" + getIntent().getStringExtra("orderId");

        params[3][0] = "loginRoleType";
        params[3][1] = "" + UserSession.getInstance().getLoginRoleType();

        params[4][0] = "payType";
        params[4][1] = "" + 4;

        params[5][0] = "couponId";
        params[5][1] = getIntent().getStringExtra("couponId");

        params[6][0] = "chkValue";
        params[6][1] = md5(params[0][1] + params[1][1] + params[2][1] + params[3][1] + params[4][1] + params[5][1] + ServerConfig.apiKey).toUpperCase();

        String str = getHttpStringNewHttp(params);

        if (checkClick(202)) {
            sendAsyncHttpRequestPayUrl("submitPayNew", ServerConfig.transEntryUrl, str, "post", null, 232, 20000);
        }

    }

    /**
     * Cancels a non-TH order; the order id is sent under the name orderInfoId.
     */
    private void orderReverse() {
        dialogRemind("加载中，请稍候", false);

        String[][] params = new String[4][2];

        params[0][0] = "merId";
        params[0][1] = ServerConfig.channelCode;

        params[1][0] = "userId";
        params[1][1] = UserSession.getInstance().getUserId();

        params[2][0] = "orderInfoId";
        params[2][1] = "" + getIntent().getStringExtra("orderId");

        params[3][0] = "chkValue";
        params[3][1] = md5(params[0][1] + params[1][1] + params[2][1] + ServerConfig.apiKey).toUpperCase();

        String str = getHttpStringNewHttp(params);

        // Tag 228 routes the reply to cancleData, which finishes the activity whatever the
        // outcome.
        sendAsyncHttpRequestPayUrl("orderGroupReverse", ServerConfig.transEntryUrl, str, "post", null, 228, 20000);
    }

    private void orderReverseTH() {
        dialogRemind("加载中，请稍候", false);

        String[][] params = new String[3][2];

        params[0][0] = "userId";
        params[0][1] = UserSession.getInstance().getUserId();

        params[1][0] = "orderId";
        params[1][1] = "" + getIntent().getStringExtra("orderId");

        params[2][0] = "chkValue";
        params[2][1] = md5(params[0][1] + params[1][1] + ServerConfig.apiKey).toUpperCase();

        String str = getHttpStringNewHttp(params);

        // The TH counterpart deletes the order and sends it as orderId; its reply also arrives
        // under tag 228.
        sendAsyncHttpRequestPayUrl("delThOrder", ServerConfig.transEntryUrl, str, "post", null, 228, 20000);
    }

    /**
     * Queries the state of the payment saved in orderTranSeq with payType "2". No loading dialog
     * is shown, and tag 238 routes the reply to dealWithCheckOrders.
     */
    private void checkOrders() {
        String[][] params = new String[4][2];

        params[0][0] = "merId";
        params[0][1] = ServerConfig.channelCode;

        params[1][0] = "orderInfoId";
        params[1][1] = orderTranSeq;

        params[2][0] = "payType";
        params[2][1] = "2";

        params[3][0] = "chkValue";
        params[3][1] = md5(params[0][1] + params[1][1] + params[2][1] + ServerConfig.apiKey).toUpperCase();

        String str = getHttpStringNewHttp(params);
        sendAsyncHttpRequestPayUrl("queryRechargePayStat", ServerConfig.transEntryUrl, str, "post", null, 238, 20000);
    }

    /**
     * Converts a decimal amount to hundredths by multiplying by 100. For example, "12.34" gives
     * "1234" and "1.5" gives "150.0" scaled to "150". setScale(0) without a rounding mode throws
     * ArithmeticException if a fraction remains, e.g. "0.001". Non-numeric text throws
     * NumberFormatException.
     */
    private String yuan2Fen(String money) {
        BigDecimal b = new BigDecimal(money);
        BigDecimal tMoney = (b.multiply(new BigDecimal("100"))).setScale(0);
        return tMoney.toString();
    }

    protected void showSettingPwd() {
        LinearLayout layout = (LinearLayout) View.inflate(context, R.layout.payways_settingpwd, null);
        viewDialog = new AlertDialog.Builder(context).create();
        viewDialog.setCancelable(true);
        // The dialog is shown before its window content is replaced. Clearing
        // FLAG_ALT_FOCUSABLE_IM lets views in the dialog take the soft keyboard.
        viewDialog.show();
        viewDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        viewDialog.getWindow().setContentView(layout);
        viewDialog.setCanceledOnTouchOutside(true);
        ScreenUtils.init(context);

        // Width is the screen width less 50 dp on each side, and height is 130 dp.
        viewDialog.getWindow().setLayout(ScreenUtils.getInstance().screenWidth
                - DensityUtil.dip2px(50.0F) * 2, DensityUtil.dip2px(130.0F));

        TextView tv_setpwd = (TextView) layout.findViewById(R.id.tv_setpwd);

        tv_setpwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewDialog.dismiss();
                Intent intent = new Intent(PaywaysActivity.this, ResetTranPwdActivity.class);
                intent.putExtra("isfrist", true);
                // Request 10010. When ResetTranPwdActivity returns resultCode 10010,
                // onActivityResult reads its type extra.
                startActivityForResult(intent, 10010);
            }
        });
    }

    /**
     * The type parameter shadows the field of the same name. "1" submits through
     * submitThPayBalance, and any other value through submitPayBalance.
     */
    protected void showPayPasswordDialg(String type) {
        LinearLayout layout = (LinearLayout) View.inflate(context, R.layout.payways_paypasswordinputdialog, null);
        viewDialog = new AlertDialog.Builder(context).create();
        viewDialog.setCancelable(true);
        viewDialog.show();
        viewDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        viewDialog.getWindow().setContentView(layout);
        viewDialog.setCanceledOnTouchOutside(true);
        ScreenUtils.init(context);

        viewDialog.getWindow().setLayout(ScreenUtils.getInstance().screenWidth
                        - DensityUtil.dip2px(20.0F) * 2,
                DensityUtil.dip2px(190.0F));

        ImageView close = (ImageView) layout.findViewById(R.id.pay_close);

        final PasswordInputView paypassworddialogInputView = (PasswordInputView) layout
                .findViewById(R.id.paypassworddialogInputView);

        View tv_forgetPwd = layout.findViewById(R.id.tv_forgetPwd);

        tv_forgetPwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PaywaysActivity.this, ResetTranPwdActivity.class);
                startActivityForResult(intent, 10010);
            }
        });

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewDialog.dismiss();
            }
        });
        paypassworddialogInputView.setFocusable(true);
        paypassworddialogInputView.setFocusableInTouchMode(true);
        paypassworddialogInputView.requestFocus();
        // Shows the keyboard after 100 ms instead of immediately, giving the dialog time to
        // attach. The timer cancels itself after its single run.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) paypassworddialogInputView
                        .getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(paypassworddialogInputView, 0);
                timer.cancel();
            }
        }, 100);
        paypassworddialogInputView.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Exactly six characters triggers submission. The dialog is dismissed first so the
                // payment is submitted once.
                if (s != null && s.length() == 6) {
                    viewDialog.dismiss();
                    if (type.equals("1")) {
                        submitThPayBalance(s.toString());
                    } else {
                        submitPayBalance(s.toString());
                    }
                }
            }
        });
    }

    protected void showPayPasswordDialg1() {
        LinearLayout layout = (LinearLayout) View.inflate(context,
                R.layout.paykee_paypasswordinputdialog_new1, null);
        viewDialog = new AlertDialog.Builder(context).create();
        viewDialog.setCancelable(true);
        viewDialog.show();
        viewDialog.getWindow().clearFlags(
                WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        viewDialog.getWindow().setContentView(layout);
        viewDialog.setCanceledOnTouchOutside(true);
        ScreenUtils.init(context);

        // The card dialog uses 20 dp side margins and is 300 dp tall.
        viewDialog.getWindow().setLayout(
                ScreenUtils.getInstance().screenWidth
                        - DensityUtil.dip2px(20.0F) * 2,
                DensityUtil.dip2px(300.0F));

        TextView tv_cardcode = (TextView) layout
                .findViewById(R.id.tv_cardcode);
        TextView tv_goodprice = (TextView) layout
                .findViewById(R.id.tv_goodprice);
        TextView tv_deliverycharge = (TextView) layout
                .findViewById(R.id.tv_avaBalance);
        TextView tv_deliverycharge1 = (TextView) layout
                .findViewById(R.id.tv_tv_avaBalance1);

        TextView tv_tochargemoney = (TextView) layout
                .findViewById(R.id.tv_tochargemoney);

        View close = layout.findViewById(R.id.pay_close);
        close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                viewDialog.dismiss();
            }
        });

        tv_tochargemoney.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Recharge is offered only when the session's recharge flag is "1". Without a
                // bound bank card (bindBankcardFlg not "1") it shows dialog 10010 instead of
                // opening ChargeMoneyActivity. In both cases this dialog closes.
                if (UserSession.getInstance().getRechargeFlag().equals("1")) {
                    if (bindBankcardFlg.equals("1")) {
                        Intent intent = new Intent();
                        intent.putExtra("mCardCode", mCardCode);
                        intent.putExtra("fromfood", true);
                        intent.setClass(PaywaysActivity.this, ChargeMoneyActivity.class);
                        startActivity(intent);
                    } else {
                        showDialogOKCancel(_activity, "充值前您需先绑定银行卡！", "提示", 10010, "取消", "去设置", false);
                    }
                    viewDialog.dismiss();
                } else {
                    showToast(PaywaysActivity.this, "该功能暂无法使用，敬请期待", 1);
                }
            }
        });

        final PasswordInputView paypassworddialogInputView = (PasswordInputView) layout
                .findViewById(R.id.paypassworddialogInputView);
        paypassworddialogInputView.setFocusable(true);
        paypassworddialogInputView.setFocusableInTouchMode(true);
        paypassworddialogInputView.requestFocus();
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) paypassworddialogInputView
                        .getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(paypassworddialogInputView, 0);
                timer.cancel();
            }
        }, 100);

        tv_goodprice.setText("￥" + getIntent().getStringExtra("transPrice"));
        // The available balance is shown only when present and not the text "null". INVISIBLE
        // keeps its space in the layout.
        if (!TextUtils.isEmpty(avaBalance) && !avaBalance.equals("null")) {
            tv_deliverycharge.setText("￥" + avaBalance);
            tv_deliverycharge.setVisibility(View.VISIBLE);
            tv_deliverycharge1.setVisibility(View.VISIBLE);
        } else {
            tv_deliverycharge.setVisibility(View.INVISIBLE);
            tv_deliverycharge1.setVisibility(View.INVISIBLE);
        }

        // The card code is shown only when it is longer than four characters; otherwise the
        // layout's own text remains.
        if (!TextUtils.isEmpty(mCardCode) && mCardCode.length() > 4) {
            tv_cardcode.setText("" + mCardCode);
        }

        paypassworddialogInputView.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Six digits store the password in mCardPwd, where submitPayYuFuFei reads it.
                if (s != null && s.length() == 6) {
                    viewDialog.dismiss();
                    mCardPwd = s.toString();
                    submitPayYuFuFei();
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes Back, so leaving always goes through the confirmation dialog and
        // order reversal.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showDialogOKCancel(this, "确认放弃支付该笔订单吗？", "提示", 10086, "确认", "取消", false);
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void dialogOK(int whichDialog) {
        // The base handling runs first. Only id 10086 is acted on here, choosing the reversal
        // request by goodType.
        super.dialogOK(whichDialog);
        if (whichDialog == 10086) {
            // 确认放弃
            if (mGoodType.equals("1")) {
                orderReverseTH();
            } else {
                orderReverse();
            }
        }
    }

    /**
     * Finishes without checking the reply, so a failed reversal still closes the screen.
     */
    private void cancleData(HashMap<String, String> map) {
        dialogDismiss();
        this.finish();
    }

    private void dealWithResulr(HashMap<String, String> map) {
        // Four outcomes. "S" opens PaySuccess as success. "T" shows respMsg and stays. "I" shows
        // an OK/cancel dialog with id 111111, which dialogOK here does not act on. Anything else
        // opens PaySuccess as failure.
        if (map.containsKey("transStat") && "S".equals(map.get("transStat"))) {// 支付成功
            Intent intent = new Intent(this, PaySuccess.class);
            intent.putExtra("issuccess", true);
            intent.putExtra("respMsg", map.get("respMsg"));
            if (mBannerListEntity != null) {
                intent.putExtra("picUrl", mBannerListEntity.getIcon());
                intent.putExtra("picClick", mBannerListEntity.getUrl());
            }
            // typex is "2" for goodType "1" and "1" otherwise, the same rule used at every
            // PaySuccess launch except dealWithCheckOrders.
            intent.putExtra("typex", mGoodType.equals("1") ? "2" : "1");
            startActivity(intent);
            PaywaysActivity.this.finish();
        } else if (map.containsKey("transStat") && "T".equals(map.get("transStat"))) {
            showDialogOK(context, "" + map.get("respMsg"), "提示", 100, "确认");
        } else if (map.containsKey("transStat") && "I".equals(map.get("transStat"))) {
            showDialogOKCancel(context, "" + map.get("respMsg"), "提示", 111111, "取消", "确认", false);
        } else {
            // 支付失败
            Intent intent = new Intent(this, PaySuccess.class);
            intent.putExtra("issuccess", false);
            intent.putExtra("respMsg", map.get("respMsg"));
            if (mBannerListEntity != null) {
                intent.putExtra("picUrl", mBannerListEntity.getIcon());
                intent.putExtra("picClick", mBannerListEntity.getUrl());
            }
            intent.putExtra("typex", mGoodType.equals("1") ? "2" : "1");
            startActivity(intent);
            PaywaysActivity.this.finish();
        }
    }

    @Override
    public void onExchange(HashMap<String, String> map, int type) {
        // Routes replies by the tag given when the request was sent. Tag 201 is ignored. The
        // handlers for 232, 233 and 256 dismiss the loading dialog themselves, some only after the
        // SDK finishes.
        if (type == 201) {

        } else if (type == 202) {
            dialogDismiss();
            dealWithResulr(map);
        } else if (type == 232) {
            dealWithResulrYiZhiFu(map);
        } else if (type == 233) {
            dealWithResulrWX(map);
        } else if (type == 256) {
            dealWithResulrALI(map);
        } else if (type == 234) {
            dialogDismiss();
            dealWithPayWays(map);
        } else if (type == 228) {
            dialogDismiss();
            cancleData(map);
        } else if (type == 238) {
            dialogDismiss();
            dealWithCheckOrders(map);
        }
    }

    private void dealWithCheckOrders(HashMap<String, String> map) {
        dialogDismiss();
        // Leaves only when the query succeeds and orderPayStat is "SUCCESS". A successful query
        // with any other state just closes the loading dialog.
        if (map.containsKey("transStat") && "S".equals(map.get("transStat"))) {
            try {
                if (("" + map.get("orderPayStat")).equals("SUCCESS")) {
                    Intent intent1 = new Intent(this, PaySuccess.class);
                    intent1.putExtra("issuccess", true);
                    intent1.putExtra("respMsg", "" + map.get("respMsg"));
                    // Always sends typex "1" here, whatever mGoodType is.
                    intent1.putExtra("typex", "1");
                    if (mBannerListEntity != null) {
                        intent1.putExtra("picUrl", mBannerListEntity.getIcon());
                        intent1.putExtra("picClick", mBannerListEntity.getUrl());
                    }
                    startActivity(intent1);
                    PaywaysActivity.this.finish();
                }
            } catch (Exception e) {
                Toast.makeText(PaywaysActivity.this, "异常：" + e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        } else {
            showDialogOK(context, "" + map.get("respMsg"), "提示", 100, "确认");
        }
    }

    private void submitPayWX() {
        dialogRemind("加载中，请稍候", false);

        String[][] params = new String[7][2];

        params[0][0] = "merId";
        params[0][1] = ServerConfig.channelCode;

        params[1][0] = "userId";
        params[1][1] = UserSession.getInstance().getUserId();

        params[2][0] = "orderId";
        params[2][1] = "" + getIntent().getStringExtra("orderId");

        params[3][0] = "loginRoleType";
        params[3][1] = "" + UserSession.getInstance().getLoginRoleType();

        params[4][0] = "payType";
        params[4][1] = "" + 2;

        params[5][0] = "couponId";
        params[5][1] = getIntent().getStringExtra("couponId");

        params[6][0] = "chkValue";
        params[6][1] = md5(params[0][1] + params[1][1] + params[2][1] + params[3][1] + params[4][1] + params[5][1] + ServerConfig.apiKey).toUpperCase();

        String str = getHttpStringNewHttp(params);

        if (checkClick(202)) {
            // Tag 233 routes the reply to dealWithResulrWX.
            sendAsyncHttpRequestPayUrl("submitPayNew", ServerConfig.transEntryUrl, str, "post", null, 233, 20000);
        }

    }

    private void submitPayWXTH() {
        dialogRemind("加载中，请稍候", false);

        String[][] params = new String[6][2];

        params[0][0] = "userId";
        params[0][1] = UserSession.getInstance().getUserId();

        params[1][0] = "orderId";
        params[1][1] = "" + getIntent().getStringExtra("orderId");

        params[2][0] = "payType";
        params[2][1] = "" + 2;

        params[3][0] = "userAddId";
        params[3][1] = getIntent().getStringExtra("userAddId");

        params[4][0] = "userBillId";
        params[4][1] = getIntent().getStringExtra("userBillId");

        params[5][0] = "chkValue";
        params[5][1] = md5(params[0][1] + params[1][1] + params[2][1] + params[3][1] + params[4][1] + ServerConfig.apiKey).toUpperCase();

        String str = getHttpStringNewHttp(params);

        if (checkClick(202)) {
            sendAsyncHttpRequestPayUrl("submitThPay", ServerConfig.transEntryUrl, str, "post", null, 233, 20000);
        }

    }

    private void dealWithResulrWX(HashMap<String, String> map) {
        if (map.containsKey("transStat") && "S".equals(map.get("transStat"))) {
            // Saved so that checkOrders can later query this payment.
            orderTranSeq = map.get("orderTranSeq");
            try {
                // The installed WeChat app must report a supported API level at or above this
                // fixed value; otherwise a toast asks the user to update.
                boolean isPaySupported = api.getWXAppSupportAPI() >= 570425345;
                if (isPaySupported) {
                    PayReq request = new PayReq();
                    // Every PayReq field except packageValue and extData comes from the server
                    // reply, which also supplies the matching sign.
                    request.appId = map.get("appid");
                    request.partnerId = map.get("partnerid");
                    request.prepayId = map.get("prepayid");
                    request.nonceStr = map.get("noncestr");
                    request.timeStamp = map.get("timestamp");
                    request.sign = map.get("sign");
                    request.packageValue = "Sign=WXPay";
                    request.extData = "app data";

                    payTag = "2";

                    // The request only hands off to WeChat and returns nothing here. onResume
                    // reacts once wxpaysuccess becomes "1".
                    api.sendReq(request);
                } else {
                    Toast.makeText(PaywaysActivity.this, "请下载最新版微信后支付", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                Toast.makeText(PaywaysActivity.this, "异常：" + e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        } else {
            showDialogOK(context, "" + map.get("respMsg"), "提示", 100, "确认");
        }
        // Runs on every path, including after an exception or an error reply.
        dialogDismiss();
    }

    //翼支付===================================================

    private void dealWithResulrYiZhiFu(HashMap<String, String> map) {
        // On success the loading dialog stays open until onActivityResult closes it after the SDK
        // returns.
        orderTranSeq = "";
        if (map.containsKey("transStat") && "S".equals(map.get("transStat"))) {
            // The server's amount replaces the placeholder before initModel copies mEtAmt into
            // PRODUCTAMOUNT, so both amounts agree.
            mEtAmt = map.get("orderAmt");
            mModel = new Model();
            mModel.setINSTITUTIONCODE("" + map.get("yzfMerchanid"));
            mModel.setINSTITUTIONTYPE("MERCHANT");

            mModel.setSERVICE("mobile.security.pay");
            mModel.setMERCHANTID("" + map.get("yzfMerchanid"));
            mModel.setSUBMERCHANTID("deprecated");
            mModel.setTRADENO("" + map.get("tradeNo"));
            mModel.setORDERSEQ("" + map.get("orderSeq"));
            mModel.setORDERREQTRANSEQ("" + map.get("orderTranSeq"));
            mModel.setORDERTIME("" + map.get("orderTime"));
            mModel.setORDERAMOUNT(mEtAmt);
            mModel.setCURTYPE("156");
            mModel.setORDERVALIDITYTIME("" + map.get("orderValidityTime"));

            mModel.setPRODUCTDESC("" + map.get("productDesc"));

            mModel.setSUBJECT("" + map.get("productDesc"));
            mModel.setSWTICHACC("true");
            mModel.setSIGN("" + map.get("sign"));
            // initModel must run after the reply fields are set because it reads mEtAmt, and
            // gotoPay must come last because it serializes the complete model.
            initModel();
            gotoPay();
        } else {
            dialogDismiss();
            showDialogOK(context, "" + map.get("respMsg"), "提示", 100, "确认");
        }
    }

    /**
     * Fills the model fields the server reply does not supply, using the fixed inputs and the
     * session's customer id.
     */
    private void initModel() {

        mModel.setPRODUCTID(mEtBusiness);
        mModel.setACCOUNTID(mEtAccount);
        mModel.setBUSITYPE(mEtBusiness);
        mModel.setCUSTOMERID(UserSession.getInstance().getCustomerId());
        mModel.setPRODUCTAMOUNT(mEtAmt);
        mModel.setATTACHAMOUNT("0.00");
        mModel.setUSERIP("192.168.11.130");
        mModel.setSIGNTYPE("CA");
        mModel.setOTHERFLOW("01");
        mModel.setBACKMERCHANTURL("deprecated");
    }

    /**
     * ModelFormatter turns the model into the string handed to PaymentTask.pay. The outcome is
     * handled in onActivityResult.
     */
    private void gotoPay() {
        mPaymentTask = new PaymentTask(this);
        String sendData = ModelFormatter.format(mModel);
        mPaymentTask.pay(sendData);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result with no data is ignored entirely, including by the cancel branch below.
        if (data == null) {
            return;
        }
        // Either RESULT_OK or request code 512 counts as a completed payment, and the result extra
        // becomes respMsg.
        if (resultCode == RESULT_OK || requestCode == 512) {
            dialogDismiss();
            Intent mintent = new Intent(PaywaysActivity.this, PaySuccess.class);
            mintent.putExtra("issuccess", true);
            mintent.putExtra("respMsg", data.getStringExtra("result"));
            mintent.putExtra("typex", mGoodType.equals("1") ? "2" : "1");
            if (mBannerListEntity != null) {
                mintent.putExtra("picUrl", mBannerListEntity.getIcon());
                mintent.putExtra("picClick", mBannerListEntity.getUrl());
            }
            startActivity(mintent);
            PaywaysActivity.this.finish();
        } else if (resultCode == 10010) {
            if (("" + data.getStringExtra("type")).equals("1")) {
                payPwdFlg = "1";
            }
        } else {
            // Any other result is reported as a cancelled payment and the loading dialog closes.
            Toast.makeText(PaywaysActivity.this, "翼支付取消了", Toast.LENGTH_SHORT).show();
            dialogDismiss();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is reset to "0" before PaySuccess starts, so a later resume does not repeat the
        // jump.
        if (wxpaysuccess.equals("1")) {
            Intent intent1 = new Intent(PaywaysActivity.this, PaySuccess.class);
            intent1.putExtra("issuccess", true);
            intent1.putExtra("respMsg", "支付成功");
            intent1.putExtra("typex", mGoodType.equals("1") ? "2" : "1");
            if (mBannerListEntity != null) {
                intent1.putExtra("picUrl", "" + mBannerListEntity.getIcon());
                intent1.putExtra("picClick", "" + mBannerListEntity.getUrl());
            }
            Toast.makeText(PaywaysActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
            wxpaysuccess = "0";
            startActivity(intent1);
            PaywaysActivity.this.finish();
        }
    }

    //支付宝支付===================================================================

    private void dealWithResulrALI(HashMap<String, String> map) {
        orderTranSeq = "";
        if (map.containsKey("transStat") && "S".equals(map.get("transStat"))) {

            // The reply's sign field holds the complete order string passed to payV2.
            String orderInfo = map.get("sign");
            // payV2 runs on a new thread, and its result map is posted to mHandler so the UI work
            // that follows runs on the main thread.
            Runnable payRunnable = new Runnable() {

                @Override
                public void run() {
                    PayTask alipay = new PayTask(PaywaysActivity.this);
                    Map<String, String> result = alipay.payV2(orderInfo, true);

                    Message msg = new Message();
                    msg.what = SDK_PAY_FLAG;
                    msg.obj = result;
                    mHandler.sendMessage(msg);
                }
            };

            new Thread(payRunnable).start();
        } else {
            dialogDismiss();
            showDialogOK(context, "" + map.get("respMsg"), "提示", 100, "确认");
        }
    }

    private static final int SDK_PAY_FLAG = 1;

    /**
     * mHandler is a non-static inner class that keeps a reference to this activity, which the lint
     * suppression allows. It is created with the activity, so it handles messages on the main
     * looper.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        dialogDismiss();
                        Intent intent1 = new Intent(PaywaysActivity.this, PaySuccess.class);
                        intent1.putExtra("issuccess", true);
                        intent1.putExtra("respMsg", "支付成功");
                        intent1.putExtra("typex", mGoodType.equals("1") ? "2" : "1");
                        if (mBannerListEntity != null) {
                            intent1.putExtra("picUrl", mBannerListEntity.getIcon());
                            intent1.putExtra("picClick", mBannerListEntity.getUrl());
                        }
                        startActivity(intent1);
                        PaywaysActivity.this.finish();
                    } else {
                        // Any status other than "9000", including a user cancel, shows the same
                        // failure toast and stays on this screen.
                        Toast.makeText(PaywaysActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                        dialogDismiss();
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * Alipay submission uses payType "6"; its reply is routed under tag 256 to dealWithResulrALI.
     */
    private void submitAliPay() {
        dialogRemind("加载中，请稍候", false);

        String[][] params = new String[7][2];

        params[0][0] = "merId";
        params[0][1] = ServerConfig.channelCode;

        params[1][0] = "userId";
        params[1][1] = UserSession.getInstance().getUserId();

        params[2][0] = "orderId";
        params[2][1] = "" + getIntent().getStringExtra("orderId");

        params[3][0] = "loginRoleType";
        params[3][1] = "" + UserSession.getInstance().getLoginRoleType();

        params[4][0] = "payType";
        params[4][1] = "" + 6;

        params[5][0] = "couponId";
        params[5][1] = getIntent().getStringExtra("couponId");

        params[6][0] = "chkValue";
        params[6][1] = md5(params[0][1] + params[1][1] + params[2][1] + params[3][1] + params[4][1] + params[5][1] + ServerConfig.apiKey).toUpperCase();

        String str = getHttpStringNewHttp(params);
        if (checkClick(202)) {
            sendAsyncHttpRequestPayUrl("submitPayNew", ServerConfig.transEntryUrl, str, "post", null, 256, 20000);
        }

    }


}
