/*
 * Shows a summary for continuing payment on an existing order and passes the chosen coupon and
 * final price to the payment screen. initView builds the goods list from the "selectlist" extra,
 * grouped into date sections, and shows an undiscounted total. initData then sends a signed
 * "continuePay" request with tag 236. Its reply flows through onExchange into dealWithTicket,
 * which stores the discount, order number and coupon list. Every change to discount or coupon ends
 * in updata, which recomputes the payable amount from selectedList, mDiscount and
 * selectTicketmoney.
 */
package com.cylenor.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cylenor.adapter.SubmitOrderAdapter;
import com.cylenor.bean.BottomBean;
import com.cylenor.bean.GoodInfoListEntity;
import com.cylenor.bean.MyCouponBean;
import com.cylenor.bean.TopBean;
import com.cylenor.config.ServerConfig;
import com.cylenor.session.UserSession;
import com.cylenor.view.recycler.DividerItemDecoration;
import com.cylenor.view.listener.OnItemClickListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class CountinuePayActivity extends BaseActivity {
    /**
     * Mixed RecyclerView rows: TopBean date headers, GoodInfoListEntity goods and BottomBean
     * footers, in display order.
     */
    private ArrayList<Object> fooddatalist=new ArrayList<>();
    private Double totleMoney=0.00,realtotalMoney=0.00;
    private SubmitOrderAdapter myAdapter;
    /**
     * updata subtracts mDiscount only while this is true; nothing in this class changes it from
     * true.
     */
    private Boolean ischecked=true;
    private TextView mTv_totalmoney,tv_removeCount,tv_cmpsname,tv_memo,tv_showRemoveMoney,tv_tick;
    private String receiveDate="";
    private String mDiscountFlg;
    private String orderId;
    private String mDiscount="0.00";
    private LinearLayout ll_check_tick;
    private int useTicketNum;
    private ArrayList<MyCouponBean> datalist=new ArrayList<>();
    /**
     * Coupon choice: -1 means none chosen yet, 0 means "no coupon" was picked, and n >= 1 means
     * datalist.get(n - 1).
     */
    private int selectTicketPostion=-1;
    /**
     * Face value of the chosen coupon, subtracted in updata; reset to 0 when "no coupon" is
     * picked.
     */
    private double selectTicketmoney=0.0;

    private void initData(){
        dialogRemind("加载中，请稍候", false);
        // Four name/value pairs; the fourth, chkValue, is filled last because it signs the first
        // three.
        String[][] params = new String[4][2];
        params[0][0] = "merId";
        params[0][1] = ServerConfig.channelCode;
        params[1][0] = "userId";
        params[1][1] = UserSession.getInstance().getUserId();
        params[2][0] = "orderId";
        params[2][1] = getIntent().getStringExtra("orderId");
        params[3][0] = "chkValue";
        // The signature is the MD5 of merId + userId + orderId + apiKey concatenated in that
        // order, then upper-cased; changing the order changes the hash.
        String chkValue = params[0][1] + params[1][1] + params[2][1] + ServerConfig.apiKey;
        chkValue = md5(chkValue).toUpperCase();// 转换成大写的MD5
        params[3][1] = chkValue;
        String param = getHttpStringNewHttp(params);

        // Tag 236 is how onExchange routes this reply to dealWithTicket.
        sendAsyncHttpRequestPayUrl("continuePay", ServerConfig.transEntryUrl, param, "post", null, 236,20000);
    }


    private void initView(){
        String receiveDate1=getIntent().getStringExtra("receiveDate");
        String [] resultStr=receiveDate1.split("-");
        // Dashes are removed, so a value shaped like yyyy-MM-dd becomes yyyyMMdd; this assumes the
        // "receiveDate" extra is present.
        receiveDate =receiveDate1.replace("-","");

        mTv_totalmoney = (TextView) findViewById(R.id.tv_totalmoney);
        tv_removeCount = (TextView) findViewById(R.id.tv_removeCount);
        tv_cmpsname = (TextView) findViewById(R.id.tv_cmpsname);
        tv_memo = (TextView) findViewById(R.id.tv_memo);
        tv_showRemoveMoney = (TextView) findViewById(R.id.tv_showRemoveMoney);
        tv_tick = (TextView) findViewById(R.id.tv_tick);

        ImageView iv_type= (ImageView) findViewById(R.id.iv_type);
        // Meal type "01" and "02" get their own icons, and any other value falls back to icon03.
        // The "mealType" extra must be non-null.
        iv_type.setImageResource(getIntent().getStringExtra("mealType").equals("01")?R.drawable.icon01:
                getIntent().getStringExtra("mealType").equals("02")?R.drawable.icon02:R.drawable.icon03);

        initfooddata();
        this.findViewById(R.id.realNameImageViewBack).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
        RecyclerView rl_foodlist = (RecyclerView) findViewById(R.id.rl_foodlist);
       myAdapter = new SubmitOrderAdapter(CountinuePayActivity.this, fooddatalist, new OnItemClickListener() {
            @Override
            public void onItemClick(View view, String content) {
           }
        });
        rl_foodlist.setAdapter(myAdapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context,
                LinearLayoutManager.VERTICAL, false) {
        };
        rl_foodlist.setLayoutManager(layoutManager);
        rl_foodlist.addItemDecoration(new DividerItemDecoration(context, R.drawable.itemdivider));
        ll_check_tick= (LinearLayout) findViewById(R.id.ll_check_tick);
        this.findViewById(R.id.tv_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String couponId="";
                // Positions -1 and 0 both mean no coupon, so couponId stays empty; otherwise the
                // 1-based position is mapped to datalist.
                if (selectTicketPostion==-1||selectTicketPostion==0){

                }else {
                    MyCouponBean model=datalist.get(selectTicketPostion-1);
                    couponId= model.getUserCouponId();
                }
                DecimalFormat df = new DecimalFormat("0.00");
                Intent mIntent = new Intent(CountinuePayActivity.this,
                        PaywaysActivity.class);
                mIntent.putExtra("couponId",couponId);
                // Sends the amount last computed by updata, formatted to two decimals, as in
                // 27.00.
                mIntent.putExtra("transPrice",""+df.format(totleMoney));
                mIntent.putExtra("mealType",""+getIntent().getStringExtra("mealType"));
                mIntent.putExtra("orderId",""+orderId);
                mIntent.putExtra("goodType","0");
                startActivity(mIntent);
            }
        });
        findViewById(R.id.ll_select_tick).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The coupon picker opens only when the server returned at least one coupon. It
                // receives the current position and list, and its answer comes back in
                // onActivityResult under 10086.
                if (useTicketNum>0){
                    Intent mIntent = new Intent();
                    mIntent.setClass(CountinuePayActivity.this,SelectTicketActivity.class);
                    mIntent.putExtra("position",selectTicketPostion);
                    mIntent.putParcelableArrayListExtra("datalist", datalist);
                    startActivityForResult(mIntent,10086);
                }
            }
        });

        // Runs before the server reply, with mDiscount "0.00" and no coupon, so the first total
        // shown is the plain sum of the goods.
        updata();

    }



    private ArrayList<GoodInfoListEntity> selectedList;

    private void initfooddata(){
        selectedList = getIntent().getParcelableArrayListExtra("selectlist");
        HashMap<String, List<GoodInfoListEntity>> goodcountHashMap = new HashMap<>();
        ArrayList<String> timelist = new ArrayList<>();
        // group the selected goods by receive date, keeping the order of first appearance
        for (int i = 0; i < selectedList.size(); i++) {
            String strReceiveDate = selectedList.get(i).getStrReceiveDate();
            if (!goodcountHashMap.containsKey(strReceiveDate)) {
                goodcountHashMap.put(strReceiveDate, new ArrayList<GoodInfoListEntity>());
                timelist.add(strReceiveDate);
            }
            goodcountHashMap.get(strReceiveDate).add(selectedList.get(i));
        }
        // Each date becomes header, goods, footer. For goods dated A, B, A, the rows are Top(A),
        // goods 1 and 3, Bottom, Top(B), goods 2, Bottom.
        for (int i = 0; i < timelist.size(); i++) {
            TopBean topBean = new TopBean();
            topBean.setReceiveDate(timelist.get(i));
            fooddatalist.add(topBean);
            fooddatalist.addAll(goodcountHashMap.get(timelist.get(i)));
            fooddatalist.add(new BottomBean());
        }
    }

    @Override
    public void onExchange(HashMap<String, String> map, int tag) {
        dialogDismiss();
        // Only tags 236 and 219 reach dealWithTicket; any other tag returns after closing the
        // progress dialog.
        switch (tag){
            case 236:
                dialogDismiss();
                break;
            case 219:
                break;
            default:
                return;
        }

        dealWithTicket(map);
    }


    @Override
    protected void httpError() {
        super.httpError();
        dialogDismiss();
    }

    private void dealWithTicket(HashMap<String, String> map){
        dialogDismiss();
        // Any status except "S" stops here. "I" shows an OK/Cancel dialog with type 111111, and
        // anything else shows a single-button dialog with type 100.
        if (!map.containsKey("transStat") || !"S".equals(map.get("transStat"))) {
            if (map.containsKey("transStat") && "I".equals(map.get("transStat"))){
                showDialogOKCancel(context, ""+map.get("respMsg"), "提示", 111111, "取消", "确认", false);
            }else{
                showDialogOK(context, ""+map.get("respMsg"), "提示", 100, "确认");
            }
            return;
        }
        // The list is cleared first so a repeated reply replaces the coupons instead of appending
        // to them.
        datalist.clear();
        mDiscountFlg=""+map.get("discountFlg");
        orderId=""+map.get("groupOrderNum");
        // A missing discount becomes "0.00", so the later Double.valueOf in updata still has a
        // number to parse.
        mDiscount=map.get("discount")!=null?""+map.get("discount"):"0.00";
        tv_cmpsname.setText(""+map.get("cmpsName"));
        tv_memo.setText(""+map.get("memo"));
        ArrayList<MyCouponBean> mArrCoup=new ArrayList<>();
        try{
            String arrCoup=map.get("myUserCouponList");
            if (!TextUtils.isEmpty(arrCoup)){
                JSONArray jsonArray = new JSONArray(arrCoup);
                Gson gson = new Gson();
                mArrCoup = gson.fromJson(jsonArray.toString(),
                        new TypeToken<List<MyCouponBean>>() {
                        }.getType());
                datalist.addAll(mArrCoup);
            }

        }catch (JSONException e ){
            e.printStackTrace();
        }

        // useTicketNum counts the parsed coupons and controls whether the picker opens, while the
        // label below is driven by the server's useNum.
        useTicketNum=datalist.size();

        // Assumes the reply carries a numeric "useNum".
        if (Integer.valueOf(map.get("useNum"))<=0){
            tv_tick.setText("无可用卡券");
            tv_tick.setBackgroundResource(0);
            tv_tick.setTextColor(Color.parseColor("#999999"));
        }else{
            tv_tick.setText(""+datalist.size()+"张可用");
            tv_tick.setBackgroundResource(R.drawable.btn_basecolor_12dp);
            tv_tick.setTextColor(Color.parseColor("#ffffff"));
        }

        // Only discountFlg "1" shows the discount row and its "-￥" amount; any other value hides
        // both views.
        if (mDiscountFlg.equals("1")){
            ll_check_tick.setVisibility(View.VISIBLE);
            tv_showRemoveMoney.setVisibility(View.VISIBLE);
            tv_removeCount.setText("-￥"+mDiscount);
            tv_showRemoveMoney.setText("已优惠"+mDiscount+"元");
        }else {
            ll_check_tick.setVisibility(View.GONE);
            tv_showRemoveMoney.setVisibility(View.GONE);
        }
        updata();
    }

    private void updata(){
        // Total is sum(num × price) minus discount minus coupon, floored at zero. For two items at
        // 12.50 and one at 5.00, that is 30.00; a 3.00 discount gives 27.00; a further 30.00
        // coupon gives -3.00, which is shown as 0.00.
        totleMoney = 0.00;
        for (int i = 0; i < selectedList.size(); i++) {
            totleMoney += selectedList.get(i).getNum() * Double.parseDouble(selectedList.get(i).getGoodPrice() + "");
        }
        if (ischecked) {
            totleMoney = totleMoney - Double.valueOf(mDiscount);
        }
        totleMoney = totleMoney - selectTicketmoney;
        if (totleMoney < 0) {
            totleMoney = 0.00;
        }
        DecimalFormat df = new DecimalFormat("0.00");
        mTv_totalmoney.setText("" + df.format(totleMoney));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 10086 && data != null) {
            // The picker returns its choice under the key "selectpotion", using the same 0 = none
            // and n = datalist index + 1 scheme as selectTicketPostion.
            selectTicketPostion = data.getExtras().getInt("selectpotion");
            if (selectTicketPostion == 0) {
                if (useTicketNum > 0) {
                    tv_tick.setText("" + datalist.size() + "张可用");
                    tv_tick.setBackgroundResource(R.drawable.btn_basecolor_12dp);
                    tv_tick.setTextColor(Color.parseColor("#ffffff"));
                } else {
                    tv_tick.setText("无可用卡券");
                    tv_tick.setBackgroundResource(0);
                    tv_tick.setTextColor(Color.parseColor("#999999"));
                }
                selectTicketmoney = 0;
            } else {
                // For a real coupon, the label shows its discountPrice, and that value is parsed
                // as the amount subtracted in updata.
                tv_tick.setText("" + datalist.get(selectTicketPostion - 1).getDiscountPrice());
                tv_tick.setBackgroundResource(0);
                tv_tick.setTextColor(Color.parseColor("#999999"));
                selectTicketmoney = Double.valueOf(datalist.get(selectTicketPostion - 1).getDiscountPrice());
            }
            updata();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_countinue_pay);
        // initView must run first: it fills selectedList and the views that the network reply and
        // updata rely on.
        initView();
        initData();
    }

}
