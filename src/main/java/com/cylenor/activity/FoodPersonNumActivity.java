/*
 * Shows a one-shot list of person counts for the order status passed in the intent extra
 * "orderStat", with an empty-state panel when nothing comes back. onCreate stores the context,
 * inflates the layout, builds the list in initView and then calls initData, which signs the
 * request and sends it with code 221. onExchange routes that code to dealWithData, which replaces
 * the whole list on each successful reply. httpError stops the loading indicators.
 */
package com.cylenor.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.cylenor.adapter.AreaPersonAdapter;
import com.cylenor.bean.AreaPersonBean;
import com.cylenor.config.ServerConfig;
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

/**
 * 显示不同状态的用餐人数
 */
public class FoodPersonNumActivity extends BaseActivity {
    private SuperRecyclerView mRecyclerView;
    private AreaPersonAdapter needAdapter;
    private Boolean isEnd = false;
    private int pageNum = 1;
    /**
     * This is assigned in onCreate before initView, which uses it for the layout manager and the
     * divider.
     */
    private Context context;
    private LinearLayout ll_nodata;
    /**
     * AreaPersonAdapter is built on this list, so dealWithData clears and refills it in place and
     * then notifies the adapter.
     */
    private ArrayList<AreaPersonBean> norecievelist = new ArrayList<AreaPersonBean>();


    /**
     * Every successful reply replaces the list outright, whatever pageNum holds. The rows come
     * from the JSON array under orderInfoList.
     */
    private void dealWithData(final HashMap<String, String> rMap) {
        dialogDismiss();
        mRecyclerView.hideMoreProgress();
        mRecyclerView.setRefreshing(false);
        if (rMap.containsKey("transStat") &&
                "S".equals(rMap.get("transStat"))) {

            norecievelist.clear();

            List<AreaPersonBean> lst2 = new ArrayList<AreaPersonBean>();
            String recvTotalCount = rMap.get("orderInfoList");
            // An empty string or a failed parse leaves lst2 empty; the exception is only logged.
            if (!TextUtils.isEmpty(recvTotalCount)) {
                Gson gson = new Gson();
                try {
                    JSONArray jsonArr = new JSONArray(recvTotalCount);
                    lst2 = gson.fromJson(jsonArr.toString(), new
                            TypeToken<List<AreaPersonBean>>() {}.getType
                            ());
                    norecievelist.addAll(lst2);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // This uses the same row-count rule as the paged lists: 0 rows ends with a toast, 10
            // or more, such as 15, advances pageNum from 1 to 2, and 1 to 9 ends quietly.
            if (lst2.size() == 0) {
                showToast(this, pageNum == 1 ? "暂无数据" : "加载完毕", 2000);
                isEnd = true;
            } else if (lst2.size() > 9) {
                isEnd = false;
                pageNum++;
            } else {
                isEnd = true;
            }

            // The empty panel follows the list size after the update, so a failed parse on a
            // successful reply also shows it.
            if (norecievelist.size() == 0) {
                ll_nodata.setVisibility(View.VISIBLE);
            } else {
                ll_nodata.setVisibility(View.GONE);
            }
            needAdapter.notifyDataSetChanged();

        } else {
            // A failed or missing transStat shows respMsg in a one-button dialog.
            showDialogOK(context, "" + rMap.get("respMsg"), "提示", 100, "确认");
        }
    }


    private void initData(Boolean isshow) {
        if (isshow)
            dialogRemind("加载中，请稍候", false);
        // Five fields are sent. The digest joins merId, loginRoleType, cmpsId and orderStat in the
        // same order as the fields, adds ServerConfig.apiKey, and upper-cases the MD5.
        String[][] datas = new String[5][2];

        datas[0][0] = "merId";
        datas[0][1] = ServerConfig.channelCode;
        datas[1][0] = "loginRoleType";
        datas[1][1] = UserSession.getInstance().getLoginRoleType() + "";
        datas[2][0] = "cmpsId";
        datas[2][1] = UserSession.getInstance().getCmpsId();

        datas[3][0] = "orderStat";
        datas[3][1] = getIntent().getStringExtra("orderStat");

        datas[4][0] = "chkValue";
        datas[4][1] = md5(datas[0][1] + datas[1][1] + datas[2][1] + datas[3][1] + ServerConfig
                .apiKey).toUpperCase();

        String content = getHttpStringNewHttp(datas);

        // onExchange matches code 221 to reach dealWithData.
        sendAsyncHttpRequestPayUrl("queryTwoOrgOrderNum", ServerConfig.transEntryUrl,
                content, "post", null, 221, 20000);
    }


    /**
     * This only builds views and sends no request. The empty panel is looked up here so that
     * dealWithData can toggle it.
     */
    private void initView() {
        findViewById(R.id.realNameImageViewBack).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
            }

        });
        ll_nodata = (LinearLayout) findViewById(R.id.ll_nodata);

        mRecyclerView = (SuperRecyclerView) findViewById(R.id.recyclerView);
        needAdapter = new AreaPersonAdapter(FoodPersonNumActivity.this, norecievelist, new
                OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, String data) {
                    }
                });
        LinearLayoutManager linearLayoutManager = new
                LinearLayoutManager
                (context, LinearLayoutManager.VERTICAL, false) {
                };
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.addItemDecoration(new DividerItemDecoration(context, R.drawable.itemdivider));

        mRecyclerView.setAdapter(needAdapter);
        mRecyclerView.getSwipeToRefresh().setColorSchemeResources(R.color.nav_bg);

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // context is set before setContentView and initView so that the layout manager and divider
        // receive a non-null context.
        this.context = this;
        setContentView(R.layout.activity_food_person_num);
        initView();
        // The first request is sent only after initView so that the list, adapter and empty panel
        // exist when the reply arrives.
        initData(true);
    }


    @Override
    public void onExchange(HashMap<String, String> rMap, int mWhat) {
        dialogDismiss();
        switch (mWhat) {
            case 221:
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
