/*
 * Shows the bill details of one order. onCreate binds the views first, then posts a signed detail
 * request. The base class hands the response back through onExchange under request code 251, and
 * dealWithData then fills the text fields and appends the ordered items to the list the adapter
 * already holds. When the response does not carry transStat "S", the server's respMsg is shown in
 * a dialog instead, and no field is filled.
 */
package com.cylenor.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cylenor.adapter.FoodListAdapter;
import com.cylenor.bean.FoodDetailBean;
import com.cylenor.config.ServerConfig;
import com.cylenor.session.UserSession;
import com.cylenor.view.recycler.DividerItemDecoration;
import com.cylenor.view.listener.OnItemClickListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;

public class OrderBillDetailActivity extends BaseActivity implements View.OnClickListener {
    private FoodListAdapter myAdapter;
    private TextView tv_memo;
    private TextView tv_ordertype;
    private TextView tv_sendPrice;
    private TextView tv_address;
    private LinearLayout ll_chooseAdd;
    private TextView tv_buyer;
    private TextView tv_amt;
    private TextView tv_orderNum;
    private TextView tv_paytype;
    private TextView tv_odertime;
    private TextView tv_sendtime;
    private ImageView iv_ordertype;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_bill_detail);
        // The views and the adapter must be bound before initData starts the request, because
        // dealWithData writes into these fields when the response arrives.
        initView();
        initData();
    }

    private void initData() {
        dialogRemind("加载中，请稍候", false);
        String[][] params = new String[3][2];
        params[0][0] = "userId";
        params[0][1] = UserSession.getInstance().getUserId();
        params[1][0] = "orderId";
        // Appending "" turns a missing extra into the text "null" instead of a null reference, so
        // the value sent and the value hashed below are the same string.
        params[1][1] = getIntent().getStringExtra("orderId") + "";
        params[2][0] = "chkValue";
        // The check value is the MD5 of userId, orderId and APIKey joined in that order, then
        // upper-cased; changing the order or the case changes the digest.
        params[2][1] = md5(params[0][1] + params[1][1] + ServerConfig.APIKey).toUpperCase();
        String json = getHttpStringNewHttp(params);
        // The 251 passed here is the request code that onExchange matches to route the response to
        // dealWithData.
        sendAsyncHttpRequestPayUrl("queryThOrderDetailInfo", ServerConfig.transEntryUrl, json, "post", null, 251, 20000);

    }

    private void initView() {
        findViewById(R.id.imageViewBack).setOnClickListener(this);
        iv_ordertype = (ImageView) findViewById(R.id.iv_ordertype);
        tv_ordertype = (TextView) findViewById(R.id.tv_ordertype);
        tv_sendPrice = (TextView) findViewById(R.id.tv_sendPrice);
        tv_memo = (TextView) findViewById(R.id.tv_memo);
        tv_address = (TextView) findViewById(R.id.tv_address);
        tv_buyer = (TextView) findViewById(R.id.tv_buyer);
        tv_amt = (TextView) findViewById(R.id.tv_amt);
        tv_orderNum = (TextView) findViewById(R.id.tv_orderNum);
        tv_odertime = (TextView) findViewById(R.id.tv_odertime);
        tv_sendtime = (TextView) findViewById(R.id.tv_sendtime);
        tv_paytype = (TextView) findViewById(R.id.tv_paytype);

        ll_chooseAdd = (LinearLayout) findViewById(R.id.ll_chooseAdd);
        RecyclerView rl_foodlist = (RecyclerView) findViewById(R.id.rl_foodlist);
        // fooddatalist is declared further down, but field initializers run before onCreate, so
        // the adapter receives a non-null list here.
        myAdapter = new FoodListAdapter(this, fooddatalist, new OnItemClickListener() {
            @Override
            public void onItemClick(View view, String data) {

            }
        });

        rl_foodlist.setAdapter(myAdapter);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false) {
        };
        rl_foodlist.setLayoutManager(linearLayoutManager);
        rl_foodlist.addItemDecoration(new DividerItemDecoration(context, R.drawable.itemdivider));
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imageViewBack:
                finish();
                break;
            default:
                break;

        }
    }

    private ArrayList<FoodDetailBean> fooddatalist = new ArrayList<>();

    @Override
    public void onExchange(HashMap<String, String> resultMap, int requestCode) {
        // Closes the loading dialog opened in initData, whatever the request code.
        dialogDismiss();
        switch (requestCode) {
            case 251:
                dealWithData(resultMap);
                break;
            default:
                break;
        }
    }


    private void dealWithData(HashMap<String, String> map) {
        dialogDismiss();
        // Only the exact value "S" counts as success; a missing key or any other value goes to the
        // message dialog.
        if (map.containsKey("transStat") && "S".equals(map.get("transStat"))) {
            // The "" prefix turns a missing key into the literal text "null" rather than passing
            // null to setText; the same pattern repeats below.
            tv_memo.setText("" + map.get("errorMsg"));
            tv_ordertype.setText("" + map.get("orderStatName"));
            tv_sendPrice.setText("" + map.get("sendPrice"));
            // The send-time row is hidden when the value is missing or empty, and shown with the
            // value otherwise.
            if (TextUtils.isEmpty(map.get("sendTime"))) {
                findViewById(R.id.ll_sendTime).setVisibility(View.GONE);
            } else {
                findViewById(R.id.ll_sendTime).setVisibility(View.VISIBLE);
                tv_sendtime.setText("" + map.get("sendTime"));
            }

            // orderStat "2" or "3" shows the success icon; any other value, including a missing
            // one that reads as "null", shows the failed icon.
            if (("" + map.get("orderStat")).equals("2") || ("" + map.get("orderStat")).equals("3")) {
                iv_ordertype.setImageResource(R.drawable.shop_success);
            } else {
                iv_ordertype.setImageResource(R.drawable.shop_failed);
            }
            if (TextUtils.isEmpty(map.get("deliveAdd"))) {
                ll_chooseAdd.setVisibility(View.GONE);
            } else {
                // Address and room number are joined with no separator, e.g. "Block A" and "301"
                // give "Block A301".
                tv_address.setText(map.get("deliveAdd") + map.get("roomNo"));
                ll_chooseAdd.setVisibility(View.VISIBLE);
            }
            // The name and the phone number are separated by four spaces.
            tv_buyer.setText(map.get("userName") + "    " + map.get("userMp"));
            tv_amt.setText("" + map.get("transAmt"));
            tv_orderNum.setText("" + map.get("orderNum"));
            tv_odertime.setText("" + map.get("orderTime"));
            tv_paytype.setText("" + map.get("payType"));
            ArrayList<FoodDetailBean> orderDetailList_arr = new ArrayList<>();
            String orderDetailList = map.get("orderDetailList");
            // The item list is parsed through JSONArray first, so malformed text throws into the
            // catch below and the list stays as it was.
            if (!TextUtils.isEmpty(orderDetailList)) {
                Gson mGson = new Gson();
                try {
                    List<FoodDetailBean> foodDetailList = mGson.fromJson(new JSONArray(orderDetailList).toString(), new TypeToken<List<FoodDetailBean>>() {
                    }.getType());
                    // Rows are appended to the adapter's own list in place, then the adapter is
                    // told to redraw.
                    fooddatalist.addAll(foodDetailList);
                    myAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        } else {
            showDialogOK(context, "" + map.get("respMsg"), "提示", 100, "确认");
        }
    }
}
