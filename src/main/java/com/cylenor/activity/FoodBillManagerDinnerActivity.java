/*
 * Lists unclaimed meal orders for the meal type in the intent extra "type", and shows total,
 * received and unclaimed counts above the list. onCreate inflates the dinner layout and runs
 * initView, which sets up the list, back button and pull-to-refresh before sending the first
 * signed request through initData. The reply for request code 210 reaches dealWithData through
 * onExchange, which updates the counters and the shared list; httpError only stops the loading
 * indicators. Paging state is held in pageNum and isEnd, and the rows are held in fooddatalist,
 * which the adapter renders.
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

public class FoodBillManagerDinnerActivity extends BaseActivity {
    /**
     * Becomes true after a reply of fewer than ten rows, and false after ten or more rows or a
     * pull-to-refresh.
     */
    private Boolean isEnd = false;
    private SuperRecyclerView mRecyclerView;
    /**
     * While this is 1, a successful reply clears the list before adding rows. It grows by one
     * after each reply of ten or more rows and drops back to 1 on refresh.
     */
    private int pageNum = 1;
    /**
     * The adapter renders this same list, and click handling indexes it by position, so it is only
     * ever cleared and appended in place.
     */
    private ArrayList<UnRecieveBean> fooddatalist = new ArrayList<UnRecieveBean>();
    private UnReceiveAdapter mMyAdapter;
    private TextView
            //总账单
            mTv_totalbill,
    tv_hasreceive,
    //待领取
    tv_norecievr_zao;
    private Context mContext;
    private LinearLayout mLl_content;
    /**
     * Spinners and the dialog are stopped before the status check, so failures also end the
     * loading state. A reply counts as successful only when transStat is present and equal to "S".
     */
    private void dealWithData(HashMap<String, String> rMap) {
        dialogDismiss();
        mRecyclerView.hideMoreProgress();
        mRecyclerView.setRefreshing(false);

        if (rMap.containsKey("transStat") &&
                "S".equals(rMap.get("transStat"))) {

            // On later pages new rows are appended after the ones already loaded.
            if (pageNum == 1)
                fooddatalist.clear();

            mLl_content.setVisibility(View.VISIBLE);
            // The + "" shows "null" for an absent count instead of handing null to setText.
            mTv_totalbill.setText(rMap.get("orderAllCount") + "");
            tv_hasreceive.setText(rMap.get("orderReceiveCount") + "");
            tv_norecievr_zao.setText(rMap.get("orderUnReceiveCount") + "");
            String recvTotalCount = rMap.get("orderUnReceiveCountList");

            List<UnRecieveBean> lst2 = new ArrayList<UnRecieveBean>();
            // Parsing is skipped for an empty or missing array string. An exception is logged and
            // swallowed, so lst2 stays empty and the no-data branch follows.
            if (!TextUtils.isEmpty(recvTotalCount)) {
                Gson gson = new Gson();
                try {
                    JSONArray jsonArr = new JSONArray(recvTotalCount);
                    lst2 = gson.fromJson(jsonArr.toString(), new
                            TypeToken<List<UnRecieveBean>>() {}.getType
                            ());
                    fooddatalist.addAll(lst2);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // With 0 rows the user sees "no data yet" on page 1 or "finished loading" after that.
            // With 12 rows pageNum steps from 1 to 2 and loading stays open. With 5 rows loading
            // ends quietly.
            if (lst2.size() == 0) {
                showToast(this, pageNum == 1 ? "暂无数据" : "加载完毕", 2000);
                isEnd = true;
            } else if (lst2.size() > 9) {
                isEnd = false;
                pageNum++;
            } else {
                isEnd = true;
            }
            // The adapter is refreshed even when no rows arrived, so a cleared first page is
            // redrawn as empty.
            mMyAdapter.notifyDataSetChanged();

        } else {
            // Any failed status shows respMsg, or "null" when the key is absent, in a one-button
            // dialog.
            showDialogOK(context, "" + rMap.get("respMsg"), "提示", 100, "确认");
        }

    }

    /**
     * When isshow is false no progress dialog is shown; refresh uses this because its spinner is
     * already visible. The signature joins merId, cmpsId and mealType in this order with
     * ServerConfig.apiKey, then takes the upper-case MD5.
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
        // A missing extra becomes the text "null" here and is signed as such.
        datas[2][1] = getIntent().getStringExtra("type") + "";
        datas[3][0] = "chkValue";
        datas[3][1] = md5(datas[0][1] + datas[1][1] + datas[2][1] + ServerConfig
                .apiKey).toUpperCase();

        String content = getHttpStringNewHttp(datas);

        // Code 210 is the value onExchange switches on to reach dealWithData.
        sendAsyncHttpRequestPayUrl("querySendMealList", ServerConfig.transEntryUrl,
                content, "post", null, 210, 20000);
    }

    /**
     * The lookups depend on the layout set in onCreate. The final call starts the first load with
     * the blocking dialog.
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
        mMyAdapter = new UnReceiveAdapter(FoodBillManagerDinnerActivity.this, fooddatalist, new
                OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, String data) {
                        // The position of the tapped view picks the row in fooddatalist. Its
                        // goodId and this screen's meal type are passed to the detail screen.
                        int pos = mRecyclerView.getRecyclerView().getChildAdapterPosition(view);
                        Intent intent = new Intent(mContext, UnRecieveDetailActivity.class);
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

        // Reaching the end of the list only hides the footer spinner; no further page is requested
        // from here.
        mRecyclerView.setupMoreListener(new OnMoreListener() {
            @Override
            public void onMoreAsked(int numberOfItems, int numberBeforeMore, int currentItemPos) {
                mRecyclerView.hideMoreProgress();
            }
        }, 1);
        mRecyclerView.getSwipeToRefresh().setColorSchemeResources(R.color.nav_bg);
        // A pull resets pageNum to 1 so the reply replaces the list, and it reloads without the
        // blocking dialog.
        mRecyclerView.setRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                isEnd = false;

                pageNum = 1;
                initData(false);
            }
        });

        mTv_totalbill = (TextView) findViewById(R.id.tv_totalbill);
        tv_norecievr_zao = (TextView) findViewById(R.id.tv_norecievr_zao);
        tv_hasreceive = (TextView) findViewById(R.id.tv_hasreceive);
        // ll_content is the block made visible by the first successful reply.
        mLl_content = (LinearLayout) findViewById(R.id.ll_content);
        initData(true);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must be in place before initView runs its findViewById calls.
        setContentView(R.layout.activity_food_bill_manager_dinner);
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
