/*
 * Shows the result of a scanned meal-pickup code. On creation it posts one signed "collarMeal"
 * request built from the session's user and organization plus the "getcode" intent extra. The
 * reply arrives asynchronously through onExchange under request id 206. dealWithQueryQRcode then
 * either fills the pickup panel (name, phone and a recycler list of goods backed by foodlist) or
 * shows the failure panel with the server message. The back key and each of the three buttons
 * return to CaptureActivity and finish this screen.
 */
package com.cylenor.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cylenor.activity.R;
import com.cylenor.adapter.SwipCodeResultAdapter;
import com.cylenor.config.ServerConfig;
import com.cylenor.bean.AsyncImageLoader;
import com.cylenor.bean.SwipCodeResultBean;
import com.cylenor.session.UserSession;
import com.cylenor.view.recycler.DividerItemDecoration;
import com.cylenor.view.listener.OnItemClickListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.malinskiy.superrecyclerview.SuperRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SwipCodeResultActivity extends BaseActivity implements View.OnClickListener {


    private TextView tv_name;
    private SwipCodeResultAdapter mMyAdapter;
    /**
     * Backing list shared with mMyAdapter. It is cleared and refilled in place, so the adapter
     * keeps working on the same instance.
     */
    private ArrayList<SwipCodeResultBean> foodlist = new ArrayList<>();
    private ImageView goodsImageView;
    private String getGoodsCode;
    private SuperRecyclerView mRecyclerView;
    private TextView continues;
    private ImageView ivOrderStat;
    private TextView tv_Failed;
    private RelativeLayout rl_Container;
    private LinearLayout ll_container;
    private TextView tv_phone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_swipcode_result);
        getGoodsCode = getIntent().getStringExtra("code_result");
        // initView must run before queryQrcode, because the reply handler writes into the views
        // and the adapter created there.
        initView();
        queryQrcode();
    }



    /**
     * 初始化
     */
    private void initView() {
        findViewById(R.id.imageViewBack).setOnClickListener(this);
        continues = (TextView) findViewById(R.id.continues);
        continues.setOnClickListener(this);
//        继续扫描按钮
        findViewById(R.id.re_scan).setOnClickListener(this);
        //        显示二维码扫描到领餐详情
        ll_container = (LinearLayout) findViewById(R.id.ll_container);
        //        二维码领餐图标
        ivOrderStat = (ImageView) findViewById(R.id.iv_order_stat);
        //        领餐的食物图标
        goodsImageView = (ImageView) findViewById(R.id.commodity_item_icon);
        //        显示二维码扫描领餐失败信息
        rl_Container = (RelativeLayout) findViewById(R.id.rl_contain);
        //        二维码领餐失败的显示信息
        tv_Failed = (TextView) findViewById(R.id.tv_failed_info);
        //        领餐人名称
        tv_name = (TextView) findViewById(R.id.tv_name);
        //        领餐人手机号
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        //        添加显示食物信息列表
        mRecyclerView = (SuperRecyclerView) findViewById(R.id.recyclerView);
        // The click callback is empty, so tapping a food row does nothing.
        mMyAdapter = new SwipCodeResultAdapter(this, foodlist, new OnItemClickListener() {

            @Override
            public void onItemClick(View v, String option) {
            }
        });
        mRecyclerView.setAdapter(mMyAdapter);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false) {
        };
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.addItemDecoration(new DividerItemDecoration(context, R.drawable.itemdivider));
    }




    //查询二维码领餐
    private void queryQrcode() {
        // The progress dialog opened here is closed by dialogDismiss in onExchange or httpError.
        dialogRemind("加载中，请稍候", false);
        // chkValue is the MD5 of these same field values concatenated in this order, followed by
        // ServerConfig.apiKey and upper-cased. Adding, removing or reordering a field means
        // changing both the array and that string.
        String[][] allPostValue = new String[][]{
                {"merId", ServerConfig.channelCode},
                {"usrMp", UserSession.getInstance().getUsrMp()},
                {"loginRoleType", UserSession.getInstance().getLoginRoleType() + ""},
                {"orgId", UserSession.getInstance().getOrgId()},
                {"getCode", getIntent().getStringExtra("getcode")},
                {"chkValue", md5(ServerConfig.channelCode + UserSession.getInstance().getUsrMp() + UserSession.getInstance().getLoginRoleType() + "" + UserSession.getInstance().getOrgId() + getIntent().getStringExtra("getcode") + ServerConfig.apiKey).toUpperCase()},
        };
        String content = getHttpStringNewHttp(allPostValue);
        // The request is sent only when checkClick(206) returns true.
        if (checkClick(206)) {
            // 206 must match the case in onExchange that routes the reply to dealWithQueryQRcode.
            sendAsyncHttpRequestPayUrl("collarMeal", ServerConfig.transEntryUrl, content,
                    "post", null, 206, 20000);
        }
    }





    /**
     * 处理扫描二维码领取的结果
     */
    private void dealWithQueryQRcode(HashMap<String, String> orderReturnInfo) {
        // Only a transStat of exactly "S" counts as success. Any other value, and a missing key,
        // takes the failure branch.
        if (orderReturnInfo.containsKey("transStat") && "S".equals(orderReturnInfo.get("transStat"))) {
            String orderDetail = orderReturnInfo.get("orderDetailInfo");

            // An empty or missing orderDetailInfo on success leaves both panels as they were.
            if (!TextUtils.isEmpty(orderDetail)) {
                try {
                    // Cleared first so a repeated reply does not append duplicate rows.
                    foodlist.clear();
                    JSONObject jsonObject = new JSONObject(orderDetail);
                    // JSONObject.get throws JSONException when the key is absent, which jumps to
                    // the catch block. Appending "" turns a value of any JSON type into text.
                    String name = jsonObject.get("usrName") + "";
                    String phone = jsonObject.get("usrMp") + "";
                    tv_name.setText(name);
                    tv_phone.setText(phone);
                    // The panels are switched before the goods are parsed. A malformed goods list
                    // therefore still leaves the name and phone visible above an empty list.
                    ll_container.setVisibility(View.VISIBLE);
                    rl_Container.setVisibility(View.GONE);
                    continues.setVisibility(View.VISIBLE);
                    String orderGoodList = jsonObject.get("orderGoodList") + "";
                    if (!TextUtils.isEmpty(orderGoodList)) {
                        Gson gson = new Gson();
                        ArrayList<SwipCodeResultBean> fooddalist2;
                        // The string is parsed as a JSONArray and serialized again. Gson then maps
                        // it to SwipCodeResultBean objects through the TypeToken's generic List
                        // type.
                        JSONArray mjsonarr = new JSONArray(orderGoodList);
                        fooddalist2 = gson.fromJson(mjsonarr.toString(), new TypeToken<List<SwipCodeResultBean>>() {
                        }.getType());
                        foodlist.addAll(fooddalist2);
                        mMyAdapter.notifyDataSetChanged();
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else {
            // When the reply has no respMsg, the concatenation yields the text "null".
            String str = orderReturnInfo.get("respMsg") + "";
            rl_Container.setVisibility(View.VISIBLE);
            ll_container.setVisibility(View.GONE);
            tv_Failed.setText(str);
            continues.setVisibility(View.GONE);
        }
    }

    //异步加载图片
    private void getPicture(String ImageUrl, ImageView img) {
        AsyncImageLoader asyncImageLoader = new AsyncImageLoader();
        asyncImageLoader.loadDrawable(ImageUrl, new AsyncImageLoader.ImageCallback() {
            @Override
            public void imageLoaded(Drawable imageDrawable, String imageUrl) {
                if (img != null && img.getTag().equals(imageUrl)) {
                    img.setImageDrawable(imageDrawable != null ? imageDrawable : context.getResources().getDrawable(R.drawable.img_load_small));
                }
            }
        });
    }

    @Override
    protected void httpError() {
        super.httpError();
        // Closes the loading dialog after the base class has handled the failure.
        dialogDismiss();
    }


    @Override
    public void onExchange(HashMap<String, String> orderReturnInfo, int id) {
        // The dialog is dismissed for every id; only 206 has a handler here.
        dialogDismiss();
        switch (id) {
            case 206:
                dealWithQueryQRcode(orderReturnInfo);
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            Intent intent = new Intent(SwipCodeResultActivity.this, CaptureActivity.class);
            // CLEAR_TOP with SINGLE_TOP brings an existing CaptureActivity to the front and drops
            // whatever sits above it, instead of stacking a new scanner.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
            this.finish();
            // Returning true consumes the back key so the default handling does not also run.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The back arrow, continue and rescan buttons share the same exit as the hardware back
            // key.
            case R.id.imageViewBack:
            case R.id.continues:
            case R.id.re_scan:
                Intent intent = new Intent(SwipCodeResultActivity.this, CaptureActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                this.finish();
                break;
            default:
                break;
        }
    }
}
