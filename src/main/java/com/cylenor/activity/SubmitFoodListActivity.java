/*
 * Shows the meal order picked on the previous screen, prices it, and then sends it on to payment
 * or cancels it. onCreate builds the list from the intent's selected goods and the static cache of
 * OptionalMealActivity, then posts an order request. The reply to that request, code 0X0DB,
 * supplies the order id, the coupons and the discount, and triggers a new total. A coupon chosen
 * in SelectTicketActivity reruns the same total calculation in updata. The submit button forwards
 * the total, the coupon and the per-day JSON to PaywaysActivity, while a separate path collects a
 * six-character password and posts a pay request whose reply opens PaySuccess. Leaving the screen
 * asks for confirmation, then posts a reverse request for the order before finishing.
 */
package com.cylenor.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bestpay.app.PaymentTask;
import com.cylenor.adapter.SubmitOrderAdapter;
import com.cylenor.bean.BottomBean;
import com.cylenor.bean.BuyGoodInfoListEntity;
import com.cylenor.bean.GoodInfoListEntity;
import com.cylenor.bean.Model;
import com.cylenor.bean.MyCouponBean;
import com.cylenor.bean.TopBean;
import com.cylenor.config.ServerConfig;
import com.cylenor.session.UserSession;
import com.cylenor.utils.DensityUtil;
import com.cylenor.utils.ScreenUtils;
import com.cylenor.utils.payment.ModelFormatter;
import com.cylenor.view.PasswordInputView;
import com.cylenor.view.recycler.DividerItemDecoration;
import com.cylenor.view.listener.OnItemClickListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SubmitFoodListActivity extends BaseActivity {

    private static final String KEY = "";
    /**
     * Flat adapter data: for each receive date there is a TopBean header, then that date's goods,
     * then a BottomBean footer, so the row types repeat in that pattern.
     */
    private ArrayList<Object> fooddatalist = new ArrayList<>();
    private SubmitOrderAdapter myAdapter;
    private LinearLayout ll_check_tick;
    /**
     * Payable amount after the member discount and the coupon, each clamped at zero.
     * realtotalMoney below keeps the plain sum of quantity times price from the last updata run.
     */
    private Double totleMoney = 0.00;
    private Double realtotalMoney = 0.00;
    private TextView mTv_totalmoney;
    private TextView tv_cmpsname;
    private TextView tv_memo;
    /**
     * While true, updata subtracts mDiscount and submitPay sends useDiscountFlg "1".
     */
    private Boolean ischecked = true;
    private ImageView iv_checkbg;
    private String mCardPwd = "";
    private String hasPayPwd = "0";
    private TextView tv_removeCount;
    private String mDiscountFlg;
    /**
     * Set from the "discount" reply field and parsed as a double by updata, so it must stay
     * numeric text.
     */
    private String mDiscount = "0.00";
    /**
     * Taken from groupOrderNum in the order reply and used by orderReverse and the payment screen.
     * It stays empty until that reply arrives.
     */
    private String orderId = "";
    private PaymentTask mPaymentTask;
    /**
     * Coupons from the order reply, kept in server order. selectTicketPostion indexes this list
     * one-based.
     */
    private ArrayList<MyCouponBean> datalist = new ArrayList<>();
    private String mEtMerchantId = "";
    private String mEtMerchantPwd = "";
    private String mEtAmt = "0.01";
    private String mEtAccount = "";
    /**
     * JSON array of the per-day limit entries with their bought goods. initfooddata builds it
     * once, with double quotes swapped for single quotes. Every request sends it as buyGoodList,
     * and PaywaysActivity receives it too.
     */
    private String alldayslimitjsoninfo = "";
    private Model mModel;
    private String mEtBusiness = "04";
    private TextView tv_showRemoveMoney;
    private String mGoodslimitinfojson;
    private String mCardCode;
    /**
     * 0 and -1 both mean no coupon. A value n of 1 or more means datalist entry n-1, so position 1
     * is the first coupon.
     */
    private int selectTicketPostion=-1;
    /**
     * Discount price of the chosen coupon, which updata subtracts after the member discount.
     */
    private double selectTicketmoney = 0;
    /**
     * useNum from the order reply. It decides whether the coupon label shows a count or stays
     * blank.
     */
    private int useTicketNum;
    private TextView tv_tick;
    private String mMealType;
    private String bindBankcardFlg;
    private String avaBalance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_submit_food_list);
        // initView must run before initData, because through initfooddata and updata it fills
        // selectedList, alldayslimitjsoninfo and realtotalMoney, which the order request reads.
        initView();
        initData();
    }

    private void initView() {
        // Read from a static field of OptionalMealActivity, so that activity must have set it
        // before this screen starts.
        mGoodslimitinfojson = OptionalMealActivity.mGoodslimitinfojson;
        mGoodslimitinfojson = mGoodslimitinfojson.replace("\"", "'");
        mMealType = getIntent().getStringExtra("mealType");
        mTv_totalmoney = (TextView) findViewById(R.id.tv_totalmoney);
        tv_removeCount = (TextView) findViewById(R.id.tv_removeCount);
        tv_cmpsname = (TextView) findViewById(R.id.tv_cmpsname);
        tv_memo = (TextView) findViewById(R.id.tv_memo);

        tv_showRemoveMoney = (TextView) findViewById(R.id.tv_showRemoveMoney);
        tv_tick = (TextView) findViewById(R.id.tv_tick);
        ImageView iv_type = (ImageView) findViewById(R.id.iv_type);

        // Any mealType other than "01" or "02" gets the third icon.
        iv_type.setImageResource(getIntent().getStringExtra("mealType").equals("01")?R.drawable.icon01:getIntent().getStringExtra("mealType").equals("02")?R.drawable.icon02:R.drawable.icon03);
        initfooddata();
        findViewById(R.id.realNameImageViewBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dialog id 10086 is handled in dialogOK, where confirming reverses the order.
                showDialogOKCancel(SubmitFoodListActivity.this, "", "", 10086, "", "", false);
            }
        });

        RecyclerView rl_Comfooddetail = (RecyclerView) findViewById(R.id.rl_foodlist);
        // Item clicks get an empty listener, so rows do nothing when tapped here.
        myAdapter = new SubmitOrderAdapter(this, fooddatalist, new OnItemClickListener() {
            @Override
            public void onItemClick(View view, String name) {
            }
        });
        rl_Comfooddetail.setAdapter(myAdapter);
        rl_Comfooddetail.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false) {
        });
        rl_Comfooddetail.addItemDecoration(new DividerItemDecoration(context, R.drawable.itemdivider));
        iv_checkbg = (ImageView) findViewById(R.id.iv_checkbg);
        ll_check_tick = (LinearLayout) findViewById(R.id.ll_check_tick);

        findViewById(R.id.tv_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String couponId;

                // Same coupon mapping as selectTicketPostion: 0 or -1 send an empty couponId, and
                // any other position sends the entry one before it.
                if (selectTicketPostion == -1||selectTicketPostion == 0){
                   couponId = "";
                }else {
                   couponId =  datalist.get(selectTicketPostion-1).getUserCouponId();
                }


                String goodName;
                // Both branches take the first good's name, so with several goods only that name
                // is passed on.
                if (selectedList.size()==1){
                    goodName  = selectedList.get(0).getGoodName();
                }else {
                    goodName  = selectedList.get(0).getGoodName()+"";
                }

                DecimalFormat df = new DecimalFormat("0.00");
                Intent intent = new Intent(SubmitFoodListActivity.this,PaywaysActivity.class);
                intent.putExtra("couponId",couponId);
                // Sends the payable total after discount and coupon with two decimals, so 25.0
                // becomes "25.00".
                intent.putExtra("transPrice",""+df.format(totleMoney));
                intent.putExtra("buyGoodList",alldayslimitjsoninfo);
                intent.putExtra("mealType",""+getIntent().getStringExtra("mealType"));
                intent.putExtra("goodName",""+goodName);
                intent.putExtra("orderId",""+orderId);
                intent.putExtra("goodType","0");
                startActivity(intent);
                // Finishing here means payment does not return to this order screen.
                finish();

            }
        });


        findViewById(R.id.ll_select_tick).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The coupon picker opens only when the order reply delivered at least one coupon.
                // Its result comes back under request code 123 in onActivityResult.
                if(datalist.size()>0){
                    Intent intent = new Intent();
                    intent.setClass(SubmitFoodListActivity.this, SelectTicketActivity.class);
                    intent.putExtra("position",selectTicketPostion);
                    intent.putParcelableArrayListExtra("datalist",datalist);
                    startActivityForResult(intent,123);
                }
            }
        });
        updata();

    }


    private ArrayList<GoodInfoListEntity> selectedList;

    /**
     * Turns the intent's selected goods into both the grouped adapter list and the buyGoodList
     * JSON, in one pass over the dates.
     */
    private void initfooddata() {
        selectedList = getIntent().getParcelableArrayListExtra("selectlist");
        HashMap<String, List<GoodInfoListEntity>> goodcountHashMap = new HashMap<>();
        ArrayList<String> timelist = new ArrayList<>();
        alldayslimitjsoninfo = "[";


        // If selectedList is empty, nothing is grouped and alldayslimitjsoninfo stays as just "[".
        if (selectedList.size() > 0) {
            // group the selected goods by receive date, keeping the order of first appearance
            for (int i = 0; i < selectedList.size(); i++) {

                String strReceiveDate = selectedList.get(i).getStrReceiveDate();
                if (goodcountHashMap.containsKey(strReceiveDate)) {
                    List<GoodInfoListEntity> goodInfoListEntities = goodcountHashMap.get(strReceiveDate);
                    goodInfoListEntities.add(selectedList.get(i));
                    goodcountHashMap.put(strReceiveDate, goodInfoListEntities);

                } else {
                    List<GoodInfoListEntity> goodInfoListEntities = new ArrayList<>();
                    goodInfoListEntities.add(selectedList.get(i));
                    goodcountHashMap.put(strReceiveDate, goodInfoListEntities);
                    // timelist records each date once, when it is first seen. The later loop walks
                    // this list, because HashMap iteration order alone would not follow the input.
                    timelist.add(strReceiveDate);
                }
            }

            // goodcountHashMap and timelist grow together, so their sizes match and
            // timelist.get(i) gives the dates in first-appearance order.
            for (int i = 0; i < goodcountHashMap.size(); i++) {
                TopBean topBean2 = new TopBean();
                // The header date comes from the group's first good, which is the same text as the
                // group key.
                topBean2.setReceiveDate(goodcountHashMap.get(timelist.get(i)).get(0).getStrReceiveDate());
                fooddatalist.add(topBean2);


                List<GoodInfoListEntity> goodInfoListEntities = goodcountHashMap.get(timelist.get(i));
                List<BuyGoodInfoListEntity> buyGoodInfoListEntities = new ArrayList<>();
                for (int j = 0; j < goodInfoListEntities.size(); j++) {

                    fooddatalist.add(goodInfoListEntities.get(j));

                    // Each good is also copied into a BuyGoodInfoListEntity with its numbers
                    // turned into text, and these copies form that date's buy list.
                    BuyGoodInfoListEntity buyGoodInfoListEntity = new BuyGoodInfoListEntity();
                    buyGoodInfoListEntity.setCmpsGoodId(goodInfoListEntities.get(j).getOrgGoodId());
                    buyGoodInfoListEntity.setBuyNum("" + goodInfoListEntities.get(j).getNum());
                    buyGoodInfoListEntity.setIsDiscount("" + goodInfoListEntities.get(j).getIsDiscount());
                    buyGoodInfoListEntity.setGoodPrice("" + goodInfoListEntities.get(j).getGoodPrice());
                    buyGoodInfoListEntity.setGoodTypeCode("" + goodInfoListEntities.get(j).getGoodTypeCode());
                    buyGoodInfoListEntities.add(buyGoodInfoListEntity);
                }
                // Builds the cache key from the date text by keeping characters 0-3, 5-6 and 8-9
                // and dropping the two separator positions. A year-month-day text with a
                // four-digit year and two-digit month and day becomes eight digits.
                String dateIndex = timelist.get(i).substring(0,4)+timelist.get(i).substring(5,7)+timelist.get(i).substring(8,10);
                Gson gson = new Gson();
                // Writes into the cache entry owned by OptionalMealActivity, so that screen sees
                // the changed buy list too. The key built above must exist in the cache.
                OptionalMealActivity.cachelimitinfo.get(dateIndex).setBuyGoodList(buyGoodInfoListEntities);

                String json = gson.toJson(OptionalMealActivity.cachelimitinfo.get(dateIndex));

                // The last date closes the array with "]" and every other date adds a comma, so
                // two dates give "[a,b]".
                alldayslimitjsoninfo = (i==goodcountHashMap.size()-1) ?alldayslimitjsoninfo+json+"]":alldayslimitjsoninfo+json+",";
                fooddatalist.add(new BottomBean());
            }
             // Double quotes become single quotes, the same swap applied to mGoodslimitinfojson in
             // initView.
             alldayslimitjsoninfo = alldayslimitjsoninfo.replace("\"","'");
        }
    }

    /**
     * Recomputes every total from the selected goods each time, so it can be called after any
     * change to the discount or the coupon. Example: goods 2 × 12.5 and 1 × 8 sum to 33. With
     * mDiscount "3.00" and ischecked the total drops to 30, and a 5.00 coupon leaves 25. The total
     * label then shows 25.00 and the saving label 8.00.
     */
    private void updata() {
        totleMoney = 0.00;
        int size = selectedList.size();
        for (int i = 0; i < size; i++) {
            GoodInfoListEntity goodInfoListEntity = selectedList.get(i);
            // The price is turned into text and parsed back, so its text form must be a number.
            double plus = totleMoney + goodInfoListEntity.getNum() * Double.parseDouble(goodInfoListEntity.getGoodPrice() + "");
            totleMoney = plus;
        }

        realtotalMoney = totleMoney;
        if (ischecked) {
            totleMoney = totleMoney - Double.valueOf(mDiscount);
            // Clamping after each subtraction keeps the total at zero when a discount or coupon is
            // larger than the amount left.
            if (totleMoney < 0) {
                totleMoney = 0.00;
            }
            tv_showRemoveMoney.setVisibility(View.VISIBLE);
        } else {
            tv_showRemoveMoney.setVisibility(View.GONE);
        }

        totleMoney= totleMoney-selectTicketmoney;
        if (totleMoney<0){
            totleMoney =0.00;
        }

        DecimalFormat df = new DecimalFormat("0.00");
        mTv_totalmoney.setText("" + df.format(totleMoney));

        // The saving label is hidden when nothing was taken off, even if the discount branch above
        // made it visible.
        if (realtotalMoney>totleMoney){
            tv_showRemoveMoney.setText("" + df.format(realtotalMoney-totleMoney) + "");
        }else {
            tv_showRemoveMoney.setVisibility(View.GONE);
        }


    }

    /**
     * Posts the order request, whose reply comes back through onExchange with code 0X0DB and goes
     * to dealWithTicket. transPrice here is realtotalMoney, the undiscounted sum set by updata.
     */
    private void initData() {
        dialogRemind("加载中，请稍候", false);


        String[][] map = new String[][]{{"", ServerConfig.channelCode}
                , {"userId", UserSession.getInstance().getUserId()}
                , {"transPrice", realtotalMoney + ""}
                , {"buyGoodList", alldayslimitjsoninfo}
                , {"loginRoleType", UserSession.getInstance().getLoginRoleType() + ""}
                , {"mealType", getIntent().getStringExtra("mealType") + ""}
                , {"chkValue", null}
        };
        // chkValue is the upper-case MD5 of the first six values in array order followed by
        // ServerConfig.apiKey. Adding or reordering rows means this index list must change with
        // them.
        map[6][1] = md5(map[0][1] + map[1][1] + map[2][1] + map[3][1] + map[4][1] + map[5][1] + ServerConfig.apiKey).toUpperCase();
        String param = getHttpStringNewHttp(map);
        sendAsyncHttpRequestPayUrl("submitOrderNew", ServerConfig.transEntryUrl, param, "post", null, 0X0DB, 20000);

    }

    private void initModel(String orderSeq, String orderReqTranSeq, String orderTime, String reserved, String orderValidityTime) {
        mModel = new Model();
        mModel.setMERCHANTID(mEtMerchantId);
        mModel.setACCOUNTID(mEtAccount);
        mModel.setBUSITYPE(mEtBusiness);
        mModel.setCUSTOMERID(UserSession.getInstance().getCustomerId());
        mModel.setPRODUCTAMOUNT(mEtAmt);
        if (selectedList.size() == 1) {
            mModel.setPRODUCTDESC(selectedList.get(0).getGoodName());
            mModel.setSUBJECT(selectedList.get(0).getGoodName());
        } else {
            mModel.setPRODUCTDESC(selectedList.get(0).getGoodName() + "");
            mModel.setSUBJECT(selectedList.get(0).getGoodName() + "");
        }
        mModel.setATTACHAMOUNT("0.00");
        mModel.setPRODUCTID(mEtBusiness);
        mModel.setUSERIP("");
        mModel.setSERVICE("mobile.security.pay");
        mModel.setSIGNTYPE("");
        mModel.setSUBMERCHANTID("");
        mModel.setSWTICHACC("true");
        mModel.setOTHERFLOW("01");
        mModel.setCURTYPE("");
        mModel.setORDERAMOUNT(yuan2Fen(mEtAmt));
        mModel.setORDERSEQ(orderSeq);
        mModel.setORDERREQTRANSEQ(orderReqTranSeq);
        mModel.setORDERTIME(orderTime);
        mModel.setORDERVALIDITYTIME(orderValidityTime);
        mModel.setBACKMERCHANTURL(ServerConfig.backMerchantUrl);
    }

    private void gotoPay() {
        mPaymentTask = new PaymentTask(this);
        mModel.setORDERAMOUNT(mEtAmt);
        mModel.setSIGN(ModelFormatter.createSign(mModel, ""));
        mPaymentTask.pay(ModelFormatter.format(mModel));
    }

    @Override
    protected void httpError() {
        super.httpError();
        // Closes the loading dialog opened before each request, so it does not stay up after a
        // failed call.
        dialogDismiss();
    }

    @Override
    public void onExchange(HashMap<String, String> map, int RequestCode) {
        // Every reply first closes the loading dialog and is then routed by the request code it
        // was sent with: 0X0DB order, 0X0CA pay, 0X0E4 reverse, and 0X0C9 to dealWithData.
        dialogDismiss();
        if (RequestCode == 0X0C9) {
            dealWithData(map);
        } else if (RequestCode == 0X0CA) {
            dealWithResulr(map);
        } else if (RequestCode == 0X0DB) {
            dealWithTicket(map);
        }else if (RequestCode == 0X0E4){
            dialogDismiss();
            cancleData(map);
        }
    }

    private void cancleData(HashMap<String, String> map) {
        // The reverse reply's content is not checked, so any reply closes the screen.
        dialogDismiss();
        finish();
    }

    private void dealWithTicket(HashMap<String, String> map) {
        dialogDismiss();
        // The else branch shows respMsg with id 0X1B207, and both dialog buttons then finish the
        // screen.
        if (map.containsKey("transStat") && "".equals(map.get("transStat"))) {
            // Cleared first so that a repeated reply does not append duplicate coupons.
            datalist.clear();
            // Values are joined with "", so a missing key becomes the text "null" rather than
            // null.
            mDiscountFlg = map.get("discountFlg") + "";
            orderId = map.get("groupOrderNum") + "";
            hasPayPwd = map.get("hasPayPwd") + "";
            mDiscount = map.get("discount") + "";
            tv_cmpsname.setText(map.get("") + "");
            tv_memo.setText(map.get("memo") + "");
            ArrayList<MyCouponBean> gsonList = new ArrayList<>();
            try {
                String strResult = map.get("myUserCouponList");
                if (!TextUtils.isEmpty(strResult)) {
                    JSONArray jsonArray = new JSONArray(strResult);
                    Gson gson = new Gson();
                    // Gson maps the array text onto the coupon type. On a JSONException datalist
                    // stays empty and the flow carries on.
                    gsonList = gson.fromJson(jsonArray.toString(), new TypeToken<List<MyCouponBean>>() {
                    }.getType());
                    datalist.addAll(gsonList);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // useNum must be present and numeric text, or Integer.valueOf throws.
            useTicketNum = Integer.valueOf(map.get("useNum"));
            if (useTicketNum > 0) {
                // When the first coupon is usable it is preselected: position 1 and its price feed
                // updata at the end of this branch.
                if (datalist.get(0).getCanUse().equals("1")) {
                    tv_tick.setText(datalist.get(0).getDiscountPrice() + "");
                    tv_tick.setBackgroundResource(0);
                    selectTicketmoney =Double.valueOf(datalist.get(0).getDiscountPrice());

                    selectTicketPostion=1;
                } else {
                    // Otherwise the label shows how many coupons exist instead of an amount.
                    tv_tick.setText(datalist.size() + "");
                    tv_tick.setBackgroundResource(R.drawable.btn_basecolor_12dp);
                    tv_tick.setTextColor(Color.parseColor(""));

                }


            } else {
                tv_tick.setText("");
                tv_tick.setBackgroundResource(0);
                tv_tick.setTextColor(Color.parseColor(""));

            }

            // The discount row is shown only for discountFlg "1". updata still subtracts mDiscount
            // whenever ischecked is true, whatever this flag says.
            if (mDiscountFlg.equals("1")) {
                ll_check_tick.setVisibility(View.VISIBLE);
                tv_showRemoveMoney.setVisibility(View.VISIBLE);
                tv_removeCount.setText("" + mDiscount);
                tv_showRemoveMoney.setText("" + mDiscount + "");
            } else {
                ll_check_tick.setVisibility(View.GONE);
                tv_showRemoveMoney.setVisibility(View.GONE);
            }
            // Recalculates now that the discount and any preselected coupon are known.
            updata();
        } else {
            showDialogOK(context, map.get("respMsg") + "", "", 0X1B207, "");
        }
    }

    @Override
    public void dialogOK(int actionrules) {
        super.dialogOK(actionrules);
        // 10086 comes from the leave confirmation and reverses the order. 0X1B207 comes from error
        // dialogs and closes the screen.
        if (actionrules == 10086) {
            orderReverse();
        }else if (actionrules == 0X1B207){
            finish();
        }
    }

    @Override
    public void dialogCancel(int dialogid) {

        // The cancel button of a dialog carries its action here. 10010 opens bank card adding with
        // request code 12, 10011 opens transaction password reset marked as first time, and
        // 0X1B207 closes the screen.
        switch (dialogid) {
            case 10010:
                Intent intent = new Intent(_activity, AddBankCardActivity.class);
                startActivityForResult(intent, 12);
                break;
            case 10011:
                Intent toResetTranPwdActivity = new Intent(_activity, ResetTranPwdActivity.class);
                toResetTranPwdActivity.putExtra("isfrist", true);
                startActivity(toResetTranPwdActivity);

                break;
            case 0X1B207:
                finish();
                break;

        }
    }

    /**
     * 交易反转方法
     */
    private void orderReverse() {
        // Posts the reverse request for orderId. Its reply, code 0X0E4, finishes the screen
        // through cancleData.
        dialogRemind("加载中，请稍候", false);
        String orderId1 = orderId;
        String[][] map = new String[][]{
                {"", ServerConfig.channelCode},
                {"userId", UserSession.getInstance().getUserId()},
                {"orderInfoId", orderId1},

                {"chkValue", null}
        };
        // The signature covers the three values before chkValue plus apiKey, in array order.
        map[3][1] = md5(map[0][1] + map[1][1] + map[2][1] + ServerConfig.apiKey).toUpperCase();
        String param = getHttpStringNewHttp(map);

        sendAsyncHttpRequestPayUrl("orderGroupReverse", ServerConfig.transEntryUrl, param, "post", null, 0X0E4, 20000);


    }

    /**
     * Writes the rows as one single-quoted object, strips single quotes from values and writes
     * null values as empty. For example {{"a","1"},{"b",null}} gives {'a':'1','b':''}. Null or
     * empty input returns null.
     */
    protected String getArraytojson(String[][] map) {
        if (map == null || map.length == 0) {
            return null;
        }
        StringBuffer json = new StringBuffer();
        json.append("{\'");
        for (int i = 0; i < map.length; i++) {
            json.append(map[i][0]).append("':'").append(map[i][1] == null ? "" : map[i][1].toString().replaceAll("\'", "")).append(i == map.length - 1 ? "\'}" : "','");
        }

        return json.toString();
    }

    private String submit(List<GoodInfoListEntity> selectedList) {
        int size = selectedList.size();
        String s = "[";
        for (int i = 0; i < size; i++) {
            GoodInfoListEntity goodInfoListEntity = selectedList.get(i);
            String[][] map3 = new String[][]{
                    {"", goodInfoListEntity.getOrgGoodId()},
                    {"buyNum", goodInfoListEntity.getNum() + ""},
                    {"isDiscount", goodInfoListEntity.getIsDiscount() + ""},
                    {"goodPrice", goodInfoListEntity.getGoodPrice() + ""},
                    {"goodTypeCode", goodInfoListEntity.getGoodTypeCode() + ""},
            };
            String string = getArraytojson(map3);
            s = i == size - 1 ? s + string + "]" : s + string + ",";
        }
        return s + "";
    }


    /**
     * Posts the pay request with the card code from dealWithData and the password typed in the
     * dialog. The reply, code 0X0CA, goes to dealWithResulr.
     */
    private void submitPay() {
        dialogRemind("加载中，请稍候", false);

        String[][] map = new String[][]{
                {"", ServerConfig.channelCode},
                {"", UserSession.getInstance().getCustomerId()},
                {"userId", UserSession.getInstance().getUserId()},

                {"transPrice", realtotalMoney + "" },
                {"buyGoodList", alldayslimitjsoninfo},
                {"loginRoleType",UserSession.getInstance().getLoginRoleType() + ""},

                {"cardCode", mCardCode},
                {"", mCardPwd},
                {"useDiscountFlg", ischecked ? "1" : "0"},
                {"mealType", getIntent().getStringExtra("mealType")},
                {"isBind", UserSession.getInstance().getIsBind() + ""},
                {"couponId",selectTicketPostion==-1||selectTicketPostion==0?"":datalist.get(selectTicketPostion-1).getUserCouponId()},

                {"chkValue", null}

        };
        // chkValue at index 12 signs the twelve values before it in order, plus apiKey.
        // useDiscountFlg follows ischecked, couponId uses the same one-based mapping as the submit
        // button, and transPrice is the undiscounted realtotalMoney.
        map[12][1] = md5(map[0][1] + map[1][1] + map[2][1] + map[3][1] + map[4][1] + map[5][1] + map[6][1] + map[7][1] + map[8][1] + map[9][1] + map[10][1] + map[11][1] + ServerConfig.apiKey).toUpperCase();
        String param = getHttpStringNewHttp(map);
        // The request goes out only when checkClick(0X0CA) returns true.
        if (checkClick(0X0CA)){
            sendAsyncHttpRequestPayUrl("submitPayNew", ServerConfig.transEntryUrl, param, "post", null, 0X0CA, 20000);

        }

    }

    private void dealWithResulr(HashMap<String, String> map) {
        Intent intent;
        boolean isSuccess;
        if (map.containsKey("transStat") && "".equals(map.get("transStat"))) {
            intent = new Intent(SubmitFoodListActivity.this, PaySuccess.class);
            isSuccess = true;
        } else {

            if (map.containsKey("transStat") && "".equals(map.get("transStat"))) {
                showDialogOK(context, map.get("respMsg") + "", "", 0X1B207, "");
                return;
            } else if (map.containsKey("transStat") && "".equals(map.get("transStat"))) {
                showDialogOKCancel(context, map.get("respMsg") + "", "", 0X1B207, "", "", false);
                return;
            } else {
                intent = new Intent(SubmitFoodListActivity.this, PaySuccess.class);

                isSuccess = false;
            }

        }
        // PaySuccess receives the outcome flag together with the server message.
        intent.putExtra("issuccess", isSuccess);
        intent.putExtra("respMsg", map.get("respMsg"));

        startActivity(intent);
        finish();
    }

    /**
     * On success with a bound card, reads the card code and balance from the userCard JSON and
     * opens the password dialog. Unbound or failed replies show a dialog with id 100, which
     * neither dialogOK nor dialogCancel here acts on.
     */
    private void dealWithData(HashMap<String, String> map) {
        dialogDismiss();
        if (map.containsKey("transStat") && "".equals(map.get("transStat"))) {
            String usrBindCardStat = map.get("usrBindCardStat");
            // Joined with "", so a missing flag becomes "null" and fails the "1" check in the
            // recharge link.
            bindBankcardFlg  =  ""+map.get("bindBankcardFlg");
            if (usrBindCardStat.equals("1")) {
                String userCard = map.get("userCard");
                try {
                    JSONObject jsonObject = new JSONObject(userCard);
                    mCardCode = jsonObject.optString("cardCode","");
                    avaBalance = jsonObject.optString("avaBalance","");

                    showPayPasswordDialg1();
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            } else {
                showDialogOK(context, "", "", 100, "");//还未绑定银行卡
            }


        } else {
            showDialogOK(context, map.get("respMsg") + "", "", 100, "");
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ends up as the chosen coupon's price, or 0 when the coupon is cleared.
        double erji = 0.00;
        if (data == null) {
            // Results without data, such as backing out of the picker, leave the selection
            // unchanged.
            return;
        }
        if (requestCode==123&&data != null) {
            // Position 0 clears the coupon. Any other value n picks datalist entry n-1, so 2
            // selects the second coupon's price.
            selectTicketPostion = data.getExtras().getInt("selectpotion");

            if (selectTicketPostion==0) {

                // Clearing restores the label as dealWithTicket leaves it when no coupon was
                // usable: the coupon count if useNum is above zero, otherwise blank.
                if (useTicketNum > 0) {
                    tv_tick.setText(datalist.size() + "");
                    tv_tick.setBackgroundResource(R.drawable.btn_basecolor_12dp);
                    tv_tick.setTextColor(Color.parseColor(""));
                } else {
                    tv_tick.setText("");
                    tv_tick.setBackgroundResource(0);
                    tv_tick.setTextColor(Color.parseColor(""));
                }

                erji = 0;
            } else {
                tv_tick.setText("" + datalist.get(selectTicketPostion - 1).getDiscountPrice());
                tv_tick.setBackgroundResource(0);
                tv_tick.setTextColor(Color.parseColor(""));
                erji = Double.valueOf(datalist.get(selectTicketPostion - 1).getDiscountPrice());
            }
            selectTicketmoney = erji;
            // Recomputes the totals with the new coupon amount.
            updata();
        }
    }


    /**
     * Builds the payment password dialog, which shows the amount, the masked card and the balance.
     * Typing six characters into it starts submitPay.
     */
    protected void showPayPasswordDialg1() {
        LinearLayout inflate = (LinearLayout) View.inflate(context, R.layout.paykee_paypasswordinputdialog_new1, null);
        viewDialog = new android.app.AlertDialog.Builder(context).create();
        viewDialog.setCancelable(true);
        viewDialog.show();


        // Clearing FLAG_ALT_FOCUSABLE_IM lets the soft keyboard open for the password field inside
        // the AlertDialog.
        viewDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        Window window = viewDialog.getWindow();
        window.setContentView(inflate);
        viewDialog.setCanceledOnTouchOutside(true);
        ScreenUtils.init(context);


        // The dialog is the screen width minus a 20dp margin on each side, and 280dp tall.
        viewDialog.getWindow()
                .setLayout(
                        ScreenUtils.getInstance().screenWidth
                                - DensityUtil.dip2px(20.0F) * 2,
                        DensityUtil.dip2px(280.0F));

        TextView tv_goodprice = (TextView) inflate.findViewById(R.id.tv_goodprice);
        TextView tv_cardcode = (TextView) inflate.findViewById(R.id.tv_cardcode);
        TextView tv_avaBalance = (TextView) inflate.findViewById(R.id.tv_avaBalance);
        TextView tv_avaBalance1 = (TextView) inflate.findViewById(R.id.tv_tv_avaBalance1);
        TextView tv_tochargemoney = (TextView) inflate.findViewById(R.id.tv_tochargemoney);

        tv_tochargemoney.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The recharge link works only when the session's isBind is "1". Otherwise it
                // shows a toast.
                if (UserSession.getInstance().getIsBind().equals("1")) {
                    // Without a bound card the user is offered dialog 10010, whose cancel button
                    // opens bank card adding.
                    if (bindBankcardFlg.equals("1")) {
                        Intent intent = new Intent();
                        intent.putExtra("mCardCode", mCardCode);
                        intent.putExtra("fromfood",true);

                        intent.setClass(SubmitFoodListActivity.this, ChargeMoneyActivity.class);
                        startActivity(intent);
                    }  else {
                        showDialogOKCancel(_activity, "充值前您需先绑定银行卡！", "", 10010, "", "", false);
                    }

                    // The password dialog closes in both sub-cases, so the recharge or card screen
                    // is not left underneath it.
                    viewDialog.dismiss();

                } else {
                    showToast(SubmitFoodListActivity.this, "该功能暂无法使用，敬请期待", 1);
                }
            }
        });
        PasswordInputView bankCardAddPwdPiv = (PasswordInputView) inflate.findViewById(R.id.paypassworddialogInputView);

        tv_goodprice.setText("" + totleMoney);
        // The balance views are hidden when the balance is empty or the literal text "null".
        if (TextUtils.isEmpty(avaBalance)||avaBalance.equals("null")){
            tv_avaBalance.setVisibility(View.INVISIBLE);
            tv_avaBalance1.setVisibility(View.INVISIBLE);
        }else {
            tv_avaBalance.setText(""+avaBalance);
            tv_avaBalance.setVisibility(View.VISIBLE);
            tv_avaBalance1.setVisibility(View.VISIBLE);
        }
        // The masked text is the first four characters, fixed stars, then the last three, so a
        // 16-character code shows 7 of its characters. Codes of four or fewer characters leave the
        // view as laid out.
        if (!TextUtils.isEmpty(mCardCode)&&mCardCode.length()>4){
            String s = mCardCode.substring(0,4);
            String s1 = mCardCode.substring(mCardCode.length() - 3);
            tv_cardcode.setText(s+" **** **** **** "+s1);
        }

        bankCardAddPwdPiv.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // At exactly six characters the password is stored, the dialog closes and the pay
                // request is sent. Shorter input does nothing.
                if (null != s && s.length() == 6) {
                    mCardPwd = s.toString();
                    viewDialog.dismiss();

                    submitPay();
                }
            }
        });
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key shows the same confirmation as the back image. Returning true stops the
        // default finish, so the order can be reversed first.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showDialogOKCancel(SubmitFoodListActivity.this, "", "", 10086, "", "", false);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private String yuan2Fen(String amt) {
        return new BigDecimal(amt).multiply(new BigDecimal("100")).setScale(0).toString();

    }
}
