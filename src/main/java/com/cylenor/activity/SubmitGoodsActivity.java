package com.cylenor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cylenor.adapter.FoodListAdapter;
import com.cylenor.config.ServerConfig;
import com.cylenor.bean.FoodDetailBean;
import com.cylenor.bean.MyAddBean;
import com.cylenor.bean.PromotionListBean;
import com.cylenor.session.UserSession;
import com.cylenor.view.listener.OnItemClickListener;
import com.cylenor.view.recycler.DividerItemDecoration;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 确认订单界面
 */

public class SubmitGoodsActivity extends BaseActivity implements View.OnClickListener {

    private ArrayList<PromotionListBean> selectlist;
    private ArrayList<FoodDetailBean> fooddatalist = new ArrayList<FoodDetailBean>();
    private FoodListAdapter myAdapter;
    private TextView tv_shopName, tv_shopAddress, tv_sendPrice, tv_invoiceName, tv_totalmoney;
    private LinearLayout ll_chooseInvoice;
    private String selectaddress = "", selectInvoice = "", orderId = "";
    private String sendPrice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_submit_goods);
        initView();
        initData();
    }

    private void initData() {
        dialogRemind("加载中，请稍候", false);
        String[][] valuePairs = new String[3][2];
        valuePairs[0][0] = "userId";
        valuePairs[0][1] = UserSession.getInstance().getUserId();

        valuePairs[1][0] = "buyGoodList";
        valuePairs[1][1] = submit(selectlist) + "";

        valuePairs[2][0] = "chkValue";
        valuePairs[2][1] = md5(valuePairs[0][1] + valuePairs[1][1] + ServerConfig.md5Key).toUpperCase();

        String params = getHttpStringNewHttp(valuePairs);
        sendAsyncHttpRequestPayUrl("submitThOrder", ServerConfig.payUrl, params, "post", null, 255, 20000);
    }

    /**
     * 获取bean对象转换为json字符串
     */
    private String submit(List<PromotionListBean> mList) {
        String mStr = "[";
        int len = mList.size();
        for (int i = 0; i < len; i++) {
            PromotionListBean bean = mList.get(i);
            String[][] valuePairs = new String[2][2];
            valuePairs[0][0] = "goodNumId";
            valuePairs[0][1] = bean.getGoodNumId();

            valuePairs[1][0] = "buyNum";
            valuePairs[1][1] = bean.getNum() + "";

            mStr = mStr + getArraytojson(valuePairs) + (i == len - 1 ? "]" : ",");
        }
        mStr = mStr + "";
        return mStr;
    }

    /**
     * 将键值对数组拼接为单引号形式的json对象字符串
     */
    protected String getArraytojson(String[][] valuePairs) {
        if (valuePairs != null && valuePairs.length != 0) {
            StringBuffer buffer = new StringBuffer();
            buffer.append("{'");
            for (int i = 0; i < valuePairs.length; i++) {
                buffer.append(valuePairs[i][0]);
                buffer.append("':'");
                buffer.append(valuePairs[i][1] == null ? "" : valuePairs[i][1].toString().replaceAll("'", "\\\\\\u0022"));
                buffer.append(i == valuePairs.length - 1 ? "'}" : "','");
            }
            return buffer.toString();
        }
        return null;
    }

    private void initView() {
        findViewById(R.id.imageViewBack).setOnClickListener(this);
        selectlist = getIntent().getParcelableArrayListExtra("selectlist");
        for (int i = 0; i < selectlist.size(); i++) {
            FoodDetailBean bean = new FoodDetailBean();
            bean.setBuyCount(selectlist.get(i).getNum() + "");
            bean.setGoodName(selectlist.get(i).getGoodName() + "");
            bean.setGoodPrice(selectlist.get(i).getGoodPrice() + "");
            fooddatalist.add(bean);
        }
        final RecyclerView recyclerView = (RecyclerView) findViewById(R.id.rl_foodlist);
        myAdapter = new FoodListAdapter(this, fooddatalist, new OnItemClickListener() {
            @Override
            public void onItemClick(View view, String date) {

            }
        });
        recyclerView.setAdapter(myAdapter);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, OrientationHelper.VERTICAL, false) {
        };
        recyclerView.setLayoutManager(linearLayoutManager);
        // 设置带边框的分隔线
        recyclerView.addItemDecoration(new DividerItemDecoration(
                context, R.drawable.itemdivider));
        findViewById(R.id.ll_chooseAdd).setOnClickListener(this);
        ll_chooseInvoice = (LinearLayout) findViewById(R.id.ll_chooseInvoice);
        ll_chooseInvoice.setOnClickListener(this);
        findViewById(R.id.tv_pays).setOnClickListener(this);
        tv_sendPrice = (TextView) findViewById(R.id.tv_sendPrice);
        tv_invoiceName = (TextView) findViewById(R.id.tv_invoiceName);
        tv_shopName = (TextView) findViewById(R.id.tv_shopName);
        tv_shopAddress = (TextView) findViewById(R.id.tv_shopAddress);
        tv_totalmoney = (TextView) findViewById(R.id.tv_totalmoney);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imageViewBack:
                showDialogOKCancel(this, "确认放弃支付该笔订单吗？", "提示", 10086, "确认", "取消", false);
                break;
            case R.id.ll_chooseAdd:
                startActivityForResult(new Intent(this, MyAddressActivity.class), 10010);
                break;
            case R.id.ll_chooseInvoice:
                startActivityForResult(new Intent(this, MyInvoiceActivity.class), 10086);
                break;
            case R.id.tv_pays:
                if (TextUtils.isEmpty(selectaddress)) {
                    showToast(this, "请选择收货地址", 1);
                    return;
                }
                if (TextUtils.isEmpty(sendPrice)) {
                    showToast(this, "订单信息加载中，请稍候", 1);
                    return;
                }
                DecimalFormat df = new DecimalFormat("0.00");//设置保留位数
                Intent intent = new Intent(this, PaywaysActivity.class);
                intent.putExtra("transPrice", df.format(getIntent().getDoubleExtra("totalmoney", 0.0) + Double.valueOf(sendPrice)) + "");
                intent.putExtra("orderId", orderId + "");
                intent.putExtra("userAddId", selectaddress + "");
                intent.putExtra("userBillId", selectInvoice + "");
                intent.putExtra("goodType", "1");
                startActivity(intent);
                finish();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 10010 && data != null) {
            selectaddress = data.getStringExtra("userAddId");
            tv_shopName.setText(data.getStringExtra("userAdd") + "");
            tv_shopAddress.setText(data.getStringExtra("userAddNamePhone") + "");
        } else if (resultCode == 10086 && data != null) {
            selectInvoice = data.getStringExtra("userInvoiceId");
            tv_invoiceName.setText(data.getStringExtra("userInvoiceName") + "");
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showDialogOKCancel(this, "确认放弃支付该笔订单吗？", "提示", 10086, "确认", "取消", false);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void httpError() {
        super.httpError();
        dialogDismiss();
    }

    @Override
    public void onExchange(HashMap<String, String> map, int inout_type) {
        dialogDismiss();
        if (inout_type == 255) {
            dealWithData(map);
        } else if (inout_type == 228) {
            dialogDismiss();
            cancleData(map);
        }
    }

    private void cancleData(HashMap<String, String> map) {
        dialogDismiss();
        finish();
    }

    private void dealWithData(HashMap<String, String> map) {
        dialogDismiss();
        if (map.containsKey("transStat") && "S".equals(map.get("transStat"))) {
            orderId = map.get("orderId");
            ArrayList<MyAddBean> myAddBeans = new ArrayList<MyAddBean>();
            try {
                String userAddList = map.get("userAddList");
                if (!TextUtils.isEmpty(userAddList)) {
                    JSONArray jsonArray = new JSONArray(userAddList);
                    Gson gson = new Gson();
                    myAddBeans = gson.fromJson(jsonArray.toString(), new TypeToken<List<MyAddBean>>() {
                    }.getType());
                    if (myAddBeans.size() > 0) {
                        MyAddBean myAddBean = myAddBeans.get(0);
                        selectaddress = myAddBean.getGuuid();
                        tv_shopName.setText(myAddBean.getAddName() + myAddBean.getRoomNo());
                        tv_shopAddress.setText(myAddBean.getUserName() + "    " + myAddBean.getUserMp());
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            ArrayList<FoodDetailBean> fooddatalist = new ArrayList<FoodDetailBean>();
            try {
                String billShow = map.get("billShow");
                sendPrice = map.get("sendPrice");
                tv_sendPrice.setText("￥ " + sendPrice);
                if (billShow.equals("1")) {
                    ll_chooseInvoice.setVisibility(View.VISIBLE);
                } else {
                    ll_chooseInvoice.setVisibility(View.GONE);
                }
                DecimalFormat df = new DecimalFormat("0.00");//设置保留位数
                tv_totalmoney.setText("￥ " + df.format(getIntent().getDoubleExtra("totalmoney", 0.0) + Double.valueOf(sendPrice)));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (map.containsKey("transStat") && "F".equals(map.get("transStat"))) {
            showDialogOK(context, "" + map.get("respMsg"), "提示", 111111, "确认");
        } else {
            showDialogOK(context, "" + map.get("respMsg"), "提示", 100, "确认");
        }
    }

    /**
     * 弹框回调
     *
     * @param requestCode 弹框code
     */
    @Override
    public void dialogOK(int requestCode) {
        super.dialogOK(requestCode);
        if (requestCode == 10086) {
            orderReverse();
        } else if (requestCode == 111111) {
            finish();
        }
    }

    /**
     * 订单撤销
     */
    private void orderReverse() {
        dialogRemind("加载中，请稍候", false);
        String[][] valuePairs = new String[3][2];
        valuePairs[0][0] = "userId";
        valuePairs[0][1] = UserSession.getInstance().getUserId();

        valuePairs[1][0] = "orderId";
        valuePairs[1][1] = orderId;

        valuePairs[2][0] = "chkValue";
        valuePairs[2][1] = md5(valuePairs[0][1] + valuePairs[1][1] + ServerConfig.md5Key).toUpperCase();

        String params = getHttpStringNewHttp(valuePairs);
        sendAsyncHttpRequestPayUrl("delThOrder", ServerConfig.payUrl, params, "post", null, 228, 20000);
    }

}
