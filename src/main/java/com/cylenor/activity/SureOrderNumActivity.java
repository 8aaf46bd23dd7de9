package com.cylenor.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.cylenor.adapter.SureGoodsAdapter;
import com.cylenor.config.ServerConfig;
import com.cylenor.bean.SureGoodsBean;
import com.cylenor.session.UserSession;
import com.cylenor.view.listener.OnItemClickListener;
import com.cylenor.view.recycler.DividerItemDecoration;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 确认订单份数界面
 */
public class SureOrderNumActivity extends BaseActivity implements View.OnClickListener {

    private RecyclerView mRecyclerView;
    private SureGoodsAdapter mMyAdapter;
    private ArrayList<SureGoodsBean> mSureOderList;
    private TextView tv_totalnum;
    private Context mContext;
    private ArrayList<SureGoodsBean> foodlist = new ArrayList<SureGoodsBean>();
    private String dueCharge;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sure_order_num);
        initView();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.forgetpassword_mobileverify_nextbt:
                String sdd = "";
                if (foodlist.size() != 0) {
                    int numcount = 0;
                    for (int i = 0; i < foodlist.size(); i++) {
                        if (TextUtils.isEmpty(foodlist.get(i).getRealCharge())) {
                            sdd = "请输入" + foodlist.get(i).getGoodName() + "的实收份数";
                            break;
                        }
                        numcount = numcount + Integer.valueOf(foodlist.get(i).getRealCharge());
                        if (i == foodlist.size() - 1) {
                            showDialogOKCancel(this, "您目前确认收货份数为" + numcount + "份，请确认。一经确认无法修改", "提示", 10086, "确认", "取消", false);
                        }
                    }
                } else {
                    sdd = "暂无餐品需要确认收货";
                }
                if (!TextUtils.isEmpty(sdd)) {
                    showToast(this, sdd, 1);
                }
                break;
            case R.id.imageViewBack:
                finish();
                break;
            default:
                break;
        }
    }

    private void initView() {
        TextView forgetpassword_mobileverify_nextbt = (TextView) findViewById(R.id.forgetpassword_mobileverify_nextbt);
        TextView recieve_data = (TextView) findViewById(R.id.recieve_data);
        tv_totalnum = (TextView) findViewById(R.id.tv_totalnum);
        forgetpassword_mobileverify_nextbt.setOnClickListener(this);
        String goodReceiveDate = getIntent().getStringExtra("goodReceiveDate") + "";
        ArrayList<SureGoodsBean> parcelableArrayListExtra = getIntent().getParcelableArrayListExtra("foodlist");
        recieve_data.setText(goodReceiveDate);
        findViewById(R.id.imageViewBack).setOnClickListener(this);
        foodlist.addAll(parcelableArrayListExtra);
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        mMyAdapter = new SureGoodsAdapter(this, foodlist, new OnItemClickListener() {
            @Override
            public void onItemClick(View view, String date) {

            }
        });
        mRecyclerView.setAdapter(mMyAdapter);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, OrientationHelper.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        mRecyclerView.setLayoutManager(linearLayoutManager);
        // 设置带边框的分隔线
        mRecyclerView.addItemDecoration(new DividerItemDecoration(
                context, R.drawable.itemdivider));
        // 隐藏软键盘
        View view = getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager inputmanger = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        int num = 0;
        for (int i = 0; i < foodlist.size(); i++) {
            num = num + Integer.valueOf(foodlist.get(i).getDueCharge());
        }
        tv_totalnum.setText("合计  " + num + "份");

    }

    @Override
    public void onExchange(HashMap<String, String> map, int inout_type) {
        dialogDismiss();
        if (inout_type == 48) {
            dealWithData(map);
        }
    }

    private void dealWithData(HashMap<String, String> map) {
        dialogDismiss();
        if (map.containsKey("transStat") && "S".equals(map.get("transStat"))) {
            startActivity(new Intent(this, CaptureActivity.class));
            finish();
        } else {
            showDialogOK(this, "" + map.get("respMsg"), "提示", 100, "确认");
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
            submitdata();
        }
    }

    private String getSubmitData() {
        String mStr = "[";
        int len = foodlist.size();
        for (int i = 0; i < len; i++) {
            SureGoodsBean bean = foodlist.get(i);
            String[][] valuePairs = new String[3][2];
            valuePairs[0][0] = "goodId";
            valuePairs[0][1] = bean.getGoodId();

            valuePairs[1][0] = "dueCharge";
            valuePairs[1][1] = bean.getDueCharge()+"";

            valuePairs[2][0] = "realCharge";
            valuePairs[2][1] = bean.getRealCharge() + "";

            mStr = mStr + getArraytojson(valuePairs) + (i == len - 1 ? "]" : ",");

        }
        mStr = mStr + "";
        return len == 0 ? "" : mStr;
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

    /**
     * 提交确认份数接口
     */
    private void submitdata() {
        dialogRemind("加载中，请稍候", false);
        String[][] valuePairs = new String[7][2];
        valuePairs[0][0] = "merId";
        valuePairs[0][1] = ServerConfig.channelCode;

        valuePairs[1][0] = "usrMp";
        valuePairs[1][1] = UserSession.getInstance().getUserMp() + "";

        valuePairs[2][0] = "orgId";
        valuePairs[2][1] = UserSession.getInstance().getOrgId() + "";

        valuePairs[3][0] = "userId";
        valuePairs[3][1] = UserSession.getInstance().getUserId() + "";

        valuePairs[4][0] = "loginRoleType";
        valuePairs[4][1] = UserSession.getInstance().getLoginRoleType() + "";

        valuePairs[5][0] = "goodsDueChargeList";
        valuePairs[5][1] = getSubmitData() + "";

        valuePairs[6][0] = "chkValue";
        valuePairs[6][1] = md5(valuePairs[0][1] + valuePairs[1][1] + valuePairs[2][1] + valuePairs[3][1] + valuePairs[4][1]+valuePairs[5][1] + ServerConfig.md5Key).toUpperCase();

        String params = getHttpStringNewHttp(valuePairs);
        sendAsyncHttpRequestPayUrl("confirmGoodReceive", ServerConfig.payUrl, params, "post", null, 48, 20000);
    }

    public void update() {
        int num = 0;
        for (int i = 0; i < foodlist.size(); i++) {
            if (TextUtils.isEmpty(foodlist.get(i).getRealCharge())) {
                String sdd = "请输入" + foodlist.get(i).getGoodName() + "的实收份数";
                showToast(this, sdd, 1);
                return;
            }
            num = num + Integer.valueOf(foodlist.get(i).getRealCharge());
        }
        tv_totalnum.setText("合计  " + num + "份");
    }

}
