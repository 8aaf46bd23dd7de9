/*
 * Shows the unclaimed meal orders for the meal type passed in the intent extra "type", with total,
 * received and unclaimed order counts above the list. onCreate inflates the layout and calls
 * initView, which wires the list, back button and pull-to-refresh and then sends the first request
 * through initData. initData signs the query and sends it asynchronously with request code 210.
 * The reply reaches onExchange, which routes that code to dealWithData to fill the counters and
 * the shared list, while httpError only stops the loading indicators. pageNum, isEnd and
 * fooddatalist carry state from one reply to the next.
 */
package com.cylenor.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cylenor.adapter.UnReceiveAdapter;
import com.cylenor.bean.UnRecieveBean;
import com.cylenor.config.ServerConfig;
import com.cylenor.session.UserSession;
import com.cylenor.view.recycler.DividerItemDecoration;
import com.cylenor.view.listener.OnItemClickListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.malinskiy.superrecyclerview.OnMoreListener;
import com.malinskiy.superrecyclerview.SuperRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;

public class FoodBillManagerActivity extends BaseActivity {

    /**
     * Set true when a reply brings fewer than ten rows, and false when it brings ten or more or
     * when the user pulls to refresh.
     */
    private Boolean isEnd = false;
    private SuperRecyclerView mRecyclerView;
    /**
     * A value of 1 means the next successful reply replaces the list instead of appending to it,
     * and it also picks which empty-result toast is shown. It is reset to 1 on refresh and
     * advanced after a reply of ten or more rows.
     */
    private int pageNum = 1;
    /**
     * This is the list given to UnReceiveAdapter. dealWithData changes it in place and then
     * notifies the adapter, and item clicks read from it by adapter position, so it must stay the
     * same instance.
     */
    private ArrayList<UnRecieveBean> fooddatalist = new ArrayList<UnRecieveBean>();
    private UnReceiveAdapter mMyAdapter;
    private TextView
            //总账单
            mTv_totalbill,
    tv_hasreceive,
    //待领取
    tv_norecievr_zhong;
    private Context mContext;
    private LinearLayout mLl_content;

    /**
     * The indicators are stopped first so they end whether or not the reply succeeds. On transStat
     * "S" the three counters are filled from the map, and the JSON array under
     * orderUnReceiveCountList is parsed into beans and appended. Any other status shows respMsg in
     * a dialog.
     */
    private void dealWithData(HashMap<String, String> rMap) {
        dialogDismiss();
        mRecyclerView.hideMoreProgress();
        mRecyclerView.setRefreshing(false);

        if (rMap.containsKey("transStat") &&
                "S".equals(rMap.get("transStat"))) {

            // Only the first page replaces the rows; later pages append to the rows already shown.
            if (pageNum == 1)
                fooddatalist.clear();

            mLl_content.setVisibility(View.VISIBLE);
            // Appending an empty string turns a missing key into the text "null" rather than
            // passing null to setText.
            mTv_totalbill.setText(rMap.get("orderAllCount") + "");
            tv_hasreceive.setText(rMap.get("orderReceiveCount") + "");
            tv_norecievr_zhong.setText(rMap.get("orderUnReceiveCount") + "");
            String recvTotalCount = rMap.get("orderUnReceiveCountList");

            List<UnRecieveBean> lst2 = new ArrayList<UnRecieveBean>();
            // An empty or absent string skips parsing, which leaves lst2 empty so the no-data
            // branch below runs. A parse failure is only logged and also leaves lst2 empty,
            // because addAll runs only after both parses succeed.
            if (!TextUtils.isEmpty(recvTotalCount)) {
                Gson gson = new Gson();
                try {
                    // The text is first read as a JSON array by org.json and then handed back to
                    // Gson as a string for typed conversion into UnRecieveBean objects.
                    JSONArray jsonArr = new JSONArray(recvTotalCount);
                    lst2 = gson.fromJson(jsonArr.toString(), new TypeToken<List<UnRecieveBean>>() {
                    }.getType());
                    fooddatalist.addAll(lst2);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // The branch is chosen by row count. With 0 rows, loading ends with a "no data yet"
            // toast on page 1 and "finished loading" on later pages. With 10 or more rows, for
            // example 10, loading stays open and pageNum moves from 1 to 2. With 1 to 9 rows, for
            // example 7, loading ends without a toast.
            if (lst2.size() == 0) {
                showToast(this, pageNum == 1 ? "暂无数据" : "加载完毕", 2000);
                isEnd = true;
            } else if (lst2.size() > 9) {
                isEnd = false;
                pageNum++;
            } else {
                isEnd = true;
            }
            // This runs after every successful reply, including an empty one, so a cleared first
            // page also leaves the screen.
            mMyAdapter.notifyDataSetChanged();

        } else {
            // A missing transStat or any value other than "S" shows the server's respMsg; a
            // missing respMsg appears as "null".
            showDialogOK(context, "" + rMap.get("respMsg"), "提示", 100, "确认");
        }

    }

    /**
     * isshow is true for the first load, which shows a blocking progress dialog, and false for
     * pull-to-refresh, where the swipe spinner already shows progress. chkValue is the upper-case
     * MD5 of merId, cmpsId and mealType joined in that order and followed by ServerConfig.apiKey,
     * so changing any of these values or their order changes the digest.
     */
    private void initData(Boolean isshow) {
        if (isshow)
            dialogRemind("加载中，请稍候", false);
        String[][] datas = new String[4][2];

        datas[0][0] = "merId";
        datas[0][1] = ServerConfig.channelCode;
        datas[1][0] = "cmpsId";
        datas[1][1] = UserSession.getInstance().getCmpsId();
        datas[2][0] = "mealType";
        // Appending "" sends the text "null" when the extra is missing.
        datas[2][1] = getIntent().getStringExtra("type") + "";
        datas[3][0] = "chkValue";
        datas[3][1] = md5(datas[0][1] + datas[1][1] + datas[2][1] + ServerConfig
                .apiKey).toUpperCase();

        String content = getHttpStringNewHttp(datas);

        // onExchange matches request code 210 to send the reply to dealWithData.
        sendAsyncHttpRequestPayUrl("querySendMealList", ServerConfig.transEntryUrl,
                content, "post", null, 210, 20000);
    }

    /**
     * This must run after setContentView because every lookup here reads the inflated layout. It
     * ends by starting the first load with the progress dialog.
     */
    private void initView() {
        findViewById(R.id.imageViewBack).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        finish();
                    }

                }
        );

        mRecyclerView = (SuperRecyclerView) findViewById(R.id.recyclerView);
        mMyAdapter = new UnReceiveAdapter(FoodBillManagerActivity.this, fooddatalist, new
                OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, String data) {
                        // The clicked row's adapter position indexes fooddatalist directly, which
                        // works because the adapter was built on this same list. The detail screen
                        // receives that row's goodId and the meal type this screen was opened
                        // with.
                        int pos = mRecyclerView.getRecyclerView().getChildAdapterPosition(view);
                        Intent intent = new Intent(mContext, UnRecieveDetailActivity
                                .class);
                        intent.putExtra("goodId",
                                fooddatalist.get(pos).getGoodId() + "");
                        intent.putExtra("mealType", getIntent().getStringExtra("type"));
                        startActivity(intent);
                    }
                }, "0");
        mRecyclerView.setAdapter(mMyAdapter);
        LinearLayoutManager linearLayoutManager = new
                LinearLayoutManager
                (context, LinearLayoutManager.VERTICAL, false) {
                };
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.addItemDecoration(new DividerItemDecoration(context, R.drawable.itemdivider));

        // The load-more callback only hides the footer spinner and sends no request.
        mRecyclerView.setupMoreListener(new OnMoreListener() {
            @Override
            public void onMoreAsked(int numberOfItems, int numberBeforeMore, int currentItemPos) {
                mRecyclerView.hideMoreProgress();
            }
        }, 1);
        mRecyclerView.getSwipeToRefresh().setColorSchemeResources(R.color.nav_bg);
        // Pull-to-refresh resets paging so that the next reply clears and replaces the list, and
        // it skips the blocking dialog.
        mRecyclerView.setRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                isEnd = false;

                pageNum = 1;
                initData(false);
            }
        });

        mTv_totalbill = (TextView) findViewById(R.id.tv_totalbill);
        tv_norecievr_zhong = (TextView) findViewById(R.id.tv_norecievr_zhong);
        tv_hasreceive = (TextView) findViewById(R.id.tv_hasreceive);

        TextView textViewType = (TextView) findViewById(R.id.tv_type);
        TextView allTitle = (TextView) findViewById(R.id.allTitle);

        mLl_content = (LinearLayout) findViewById(R.id.ll_content);
        // A type of "02" gives the unclaimed-lunch title, and any other value gives the
        // unclaimed-dinner title.
        allTitle.setText(getIntent().getStringExtra("type").equals("02") ? "未领取中餐" :
                "未领取晚餐");
        initData(true);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set before initView because initView looks up its views from it.
        setContentView(R.layout.activity_food_bill_manager);
        mContext = this;


        initView();
    }


    @Override
    public void onExchange(HashMap<String, String> rMap, int mWhat) {
        dialogDismiss();
        switch (mWhat) {
            case 210:
                dealWithData(rMap);
                break;

        }
    }

    @Override
    protected void httpError() {
        super.httpError();
        dialogDismiss();
        mRecyclerView.setRefreshing(false);
        mRecyclerView.hideMoreProgress();
    }
}
