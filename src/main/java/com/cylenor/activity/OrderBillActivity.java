/*
 * Shows the user's orders in three tabbed, paged lists, one for each orderType value 1, 2 and 3.
 * Each tab has its own backing list, adapter, page counter and end flag, and all three use the
 * same queryOrderList request. Each request is sent through the base activity's async sender with
 * a transaction number. onExchange uses that number to pass the reply to the matching handler,
 * which parses the JSON rows into OrderBillBean objects, replaces or appends them, and advances
 * paging. orderStat tracks the visible tab, so onResume reloads only that tab from page 1.
 * Pull-to-refresh restarts a tab at page 1, and scrolling to the end requests the next page only
 * after a full page has arrived.
 */
package com.cylenor.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cylenor.activity.R;
import com.cylenor.adapter.OrderBillAdapter;
import com.cylenor.bean.OrderBillBean;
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

/**
 * 订单列表
 */

public class OrderBillActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The three lists serve orderType 1, 2 and 3. The counters do not follow that numbering: list
     * 1 uses norecievelist, pageNum and isEnd; list 2 uses fooddatalist, pageNum1 and isEnd1; list
     * 3 uses datalist3, pageNum2 and isEnd2.
     */
    private SuperRecyclerView mRecyclerView1, mRecyclerView2, mRecyclerView3;
    private TextView mAllTitle;
    private TextView mOthertitle;
    private TextView othertitle2;
    /**
     * Sent as orderInfoId by orderReverse.
     */
    private String mOrderInfoId;
    /**
     * One empty-state panel shared by all three tabs. Each reply handler and each tab switch sets
     * its visibility again from the list it is working on.
     */
    private LinearLayout mLl_nodata;
    private TextView mTv_nodate;
    private Context mContext;
    /**
     * Stays true until tab 2 is opened for the first time. onClick loads the tab with a dialog
     * only on that first visit; after that, onResume and pull-to-refresh reload it.
     */
    private Boolean isfistotherdata = true;
    /**
     * Same first-visit flag for tab 3.
     */
    private Boolean isfistotherdata2 = true;
    /**
     * Becomes true once tab 2 gets a page with fewer than 10 rows, which stops load-more for that
     * tab.
     */
    private Boolean isEnd1 = false;
    private int pageNum1 = 1;
    private OrderBillAdapter mMyAdapter;
    private OrderBillAdapter needAdapter;
    private Boolean isEnd2 = false;
    private int pageNum2 = 1;
    private OrderBillAdapter otheradapder3;
    private Boolean isEnd = false;
    /**
     * Next page to request for tab 1. It stays 1 until a full page of 10 rows arrives.
     */
    private int pageNum = 1;
    private ArrayList<OrderBillBean> fooddatalist = new ArrayList<>();
    private ArrayList<OrderBillBean> norecievelist = new ArrayList<>();
    private ArrayList<OrderBillBean> datalist3 = new ArrayList<>();
    /**
     * Visible tab as "1", "2" or "3". The default "1" makes the first onResume load tab 1, which
     * is why tab 1 needs no first-visit flag.
     */
    private String orderStat = "1";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_bill);
        mContext = this;
        // Builds the lists and adapters that onResume and the reply handlers use.
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs every time the activity comes to the front, including on return from the detail
        // screen. Setting the counter back to 1 makes the handler clear the list before adding
        // rows, so old rows are replaced, not duplicated.
        if (orderStat.equals("1")) {
            isEnd = false;
            pageNum = 1;
            initData(true);
        } else if (orderStat.equals("2")) {
            isEnd1 = false;
            pageNum1 = 1;
            initData1(true);
        } else {
            isEnd2 = false;
            pageNum2 = 1;
            initData2(true);
        }
    }

    /**
     * 全部订单
     */
    private void initData(Boolean isShowDialog) {
        // Only first loads show the blocking dialog. Refresh and load-more pass false because the
        // list shows its own spinner.
        if (isShowDialog) {
            dialogRemind("加载中，请稍候", false);
        }

        // Key/value pairs for the request body. The order of the values also sets the checksum
        // input below.
        String[][] data = new String[5][2];
        data[0][0] = "userId";
        data[0][1] = UserSession.getInstance().getUserId();
        data[1][0] = "orderType";
        data[1][1] = "1";
        data[2][0] = "pageNum";
        data[2][1] = pageNum + "";
        data[3][0] = "pageSize";
        data[3][1] = "10";
        data[4][0] = "chkValue";
        // chkValue is the MD5 of userId, orderType, pageNum, pageSize and apiKey joined with no
        // separators, then uppercased. For example, page 2 of tab 1 hashes userId + "1" + "2" +
        // "10" + apiKey. If you add, change or reorder a parameter, change this concatenation to
        // match.
        data[4][1] = md5(data[0][1] + data[1][1] + data[2][1] + data[3][1] + ServerConfig.apiKey).toUpperCase();

        String send_str = getHttpStringNewHttp(data);

        // onExchange matches 220 to route the reply to dealWithData1.
        sendAsyncHttpRequestPayUrl("queryOrderList",
                ServerConfig.transEntryUrl, send_str, "post", null, 220,
                20000);
    }

    /**
     * Same as initData, but with orderType "2", counter pageNum1, and transaction number 203,
     * which onExchange routes to dealWithData2.
     */
    private void initData1(Boolean isShowDialog) {
        if (isShowDialog) {
            dialogRemind("加载中，请稍候", false);
        }

        String[][] data = new String[5][2];
        data[0][0] = "userId";
        data[0][1] = UserSession.getInstance().getUserId();
        data[1][0] = "orderType";
        data[1][1] = "2";
        data[2][0] = "pageNum";
        data[2][1] = pageNum1 + "";
        data[3][0] = "pageSize";
        data[3][1] = "10";
        data[4][0] = "chkValue";
        data[4][1] = md5(data[0][1] + data[1][1] + data[2][1] + data[3][1] + ServerConfig.apiKey).toUpperCase();

        String send_str = getHttpStringNewHttp(data);

        sendAsyncHttpRequestPayUrl("queryOrderList",
                ServerConfig.transEntryUrl, send_str, "post", null, 203,
                20000);
    }

    /**
     * Same as initData, but with orderType "3", counter pageNum2, and transaction number 239,
     * which onExchange routes to dealWithData3.
     */
    private void initData2(Boolean isShowDialog) {
        if (isShowDialog) {
            dialogRemind("加载中，请稍候", false);
        }

        String[][] data = new String[5][2];
        data[0][0] = "userId";
        data[0][1] = UserSession.getInstance().getUserId();
        data[1][0] = "orderType";
        data[1][1] = "3";
        data[2][0] = "pageNum";
        data[2][1] = pageNum2 + "";
        data[3][0] = "pageSize";
        data[3][1] = "10";
        data[4][0] = "chkValue";
        data[4][1] = md5(data[0][1] + data[1][1] + data[2][1] + data[3][1] + ServerConfig.apiKey).toUpperCase();

        String send_str = getHttpStringNewHttp(data);

        sendAsyncHttpRequestPayUrl("queryOrderList",
                ServerConfig.transEntryUrl, send_str, "post", null, 239,
                20000);
    }

    /**
     * Sends the orderReverse request for mOrderInfoId, tagged 228. It is called only from dialogOK
     * with dialog type 10086.
     */
    private void orderReverse() {
        dialogRemind("加载中，请稍候", false);

        String[][] data = new String[4][2];
        data[0][0] = "merId";
        data[0][1] = ServerConfig.channelCode;
        data[1][0] = "userId";
        data[1][1] = UserSession.getInstance().getUserId();
        data[2][0] = "orderInfoId";
        data[2][1] = mOrderInfoId;
        data[3][0] = "chkValue";
        // The checksum here is merId + userId + orderInfoId + apiKey, MD5, uppercased. Like the
        // list requests, it depends on the order of the values.
        data[3][1] = md5(data[0][1] + data[1][1] + data[2][1] + ServerConfig.apiKey).toUpperCase();

        String send_str = getHttpStringNewHttp(data);

        sendAsyncHttpRequestPayUrl("orderReverse",
                ServerConfig.transEntryUrl, send_str, "post", null, 228,
                20000);
    }

    private void initView() {
        findViewById(R.id.imageViewBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //全部
        mRecyclerView1 = (SuperRecyclerView) findViewById(R.id.recyclerView);
        // Tab 1's adapter reads norecievelist directly, so changes to that list appear once
        // notifyDataSetChanged is called.
        needAdapter = new OrderBillAdapter(this, norecievelist, new OnItemClickListener() {
            @Override
            public void onItemClick(View v, String text) {
                // getChildAdapterPosition turns the tapped row view into its adapter index. That
                // index is also the index into norecievelist, because the adapter was built on
                // that list.
                int position = mRecyclerView1.getRecyclerView().getChildAdapterPosition(v);
                Intent intent = new Intent(mContext, OrderBillDetailActivity.class);
                intent.putExtra("orderId", "" + norecievelist.get(position).getOrderId());
                startActivity(intent);
            }
        });
        mRecyclerView1.setAdapter(needAdapter);
        final LinearLayoutManager layoutManager_ = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false) {
        };
        mRecyclerView1.setLayoutManager(layoutManager_);
        mRecyclerView1.addItemDecoration(new DividerItemDecoration(context, R.drawable.itemdivider));
        mRecyclerView1.getSwipeToRefresh().setColorSchemeResources(R.color.nav_bg);
        // A pull restarts tab 1 at page 1, so dealWithData1 clears the list before adding the new
        // rows.
        mRecyclerView1.setRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                isEnd = false;
                pageNum = 1;
                initData(false);
            }
        });
        mRecyclerView1.setupMoreListener(new OnMoreListener() {
            @Override
            public void onMoreAsked(int overallItemsCount, int itemsBeforeMore,
                                    int maxLastVisiblePosition) {
                // Load-more runs only when the last page was full. pageNum is still 1 if no full
                // page has arrived yet, either because the first load is pending or because it
                // came back short. In that case, and at the end of the data, the spinner is simply
                // hidden.
                if (isEnd || pageNum == 1) {
                    mRecyclerView1.hideMoreProgress();
                } else {
                    initData(false);
                }
            }
        }, 1);

        // Tab 2 is wired the same way as tab 1, but uses fooddatalist, pageNum1/isEnd1 and
        // initData1.
        mRecyclerView2 = (SuperRecyclerView) findViewById(R.id.recyclerView2);
        mMyAdapter = new OrderBillAdapter(this, fooddatalist, new OnItemClickListener() {
            @Override
            public void onItemClick(View v, String text) {
                int position = mRecyclerView2.getRecyclerView().getChildAdapterPosition(v);
                Intent intent = new Intent(mContext, OrderBillDetailActivity.class);
                intent.putExtra("orderId", "" + fooddatalist.get(position).getOrderId());
                startActivity(intent);
            }
        });

        mRecyclerView2.setAdapter(mMyAdapter);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false) {
        };
        mRecyclerView2.setLayoutManager(layoutManager);
        mRecyclerView2.addItemDecoration(new DividerItemDecoration(context, R.drawable.itemdivider));
        mRecyclerView2.setupMoreListener(new OnMoreListener() {
            @Override
            public void onMoreAsked(int overallItemsCount, int itemsBeforeMore,
                                    int maxLastVisiblePosition) {

                if (isEnd1 || pageNum1 == 1) {
                    mRecyclerView2.hideMoreProgress();
                } else {
                    initData1(false);
                }
            }
        }, 1);
        mRecyclerView2.getSwipeToRefresh().setColorSchemeResources(R.color.nav_bg);
        mRecyclerView2.setRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                isEnd1 = false;
                pageNum1 = 1;
                initData1(false);
            }
        });

        // Tab 3 is wired the same way, but uses datalist3, pageNum2/isEnd2 and initData2.
        mRecyclerView3 = (SuperRecyclerView) findViewById(R.id.recyclerView3);
        otheradapder3 = new OrderBillAdapter(this, datalist3, new OnItemClickListener() {
            @Override
            public void onItemClick(View v, String text) {
                int position = mRecyclerView3.getRecyclerView().getChildAdapterPosition(v);
                Intent intent = new Intent(mContext, OrderBillDetailActivity.class);
                intent.putExtra("orderId", "" + datalist3.get(position).getOrderId());
                startActivity(intent);
            }
        });

        mRecyclerView3.setAdapter(otheradapder3);
        final LinearLayoutManager layoutManager3 = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false) {
        };
        mRecyclerView3.setLayoutManager(layoutManager3);
        mRecyclerView3.addItemDecoration(new DividerItemDecoration(context, R.drawable.itemdivider));
        mRecyclerView3.setupMoreListener(new OnMoreListener() {
            @Override
            public void onMoreAsked(int overallItemsCount, int itemsBeforeMore,
                                    int maxLastVisiblePosition) {

                if (isEnd2 || pageNum2 == 1) {
                    mRecyclerView3.hideMoreProgress();
                } else {
                    initData2(false);
                }
            }
        }, 1);
        mRecyclerView3.getSwipeToRefresh().setColorSchemeResources(R.color.nav_bg);
        mRecyclerView3.setRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                isEnd2 = false;
                pageNum2 = 1;
                initData2(false);
            }
        });

        // All three tab headers go to this activity's onClick, which switches the visible list.
        mAllTitle = (TextView) findViewById(R.id.allTitle);
        mOthertitle = (TextView) findViewById(R.id.othertitle);
        othertitle2 = (TextView) findViewById(R.id.othertitle2);
        mAllTitle.setOnClickListener(this);
        mOthertitle.setOnClickListener(this);
        othertitle2.setOnClickListener(this);

        mLl_nodata = (LinearLayout) findViewById(R.id.ll_nodata);
        mTv_nodate = (TextView) findViewById(R.id.tv_nodate);

    }

    /**
     * Routes each reply by its transaction number: 220 goes to tab 1, 203 to tab 2, 239 to tab 3.
     * Replies with any other number are not handled here.
     */
    @Override
    public void onExchange(HashMap<String, String> hashMap, int transId) {
        if (transId == 203) {
            dialogDismiss();
            dealWithData2(hashMap);
        } else if (transId == 220) {
            dialogDismiss();
            dealWithData1(hashMap);
        } else if (transId == 239) {
            dialogDismiss();
            dealWithData3(hashMap);
        }
    }

    /**
     * Handles tab 1's reply. It stops both the load-more and refresh spinners first, so they stop
     * whether the call succeeded or not.
     */
    private void dealWithData1(HashMap<String, String> hashMap) {
        dialogDismiss();
        mRecyclerView1.hideMoreProgress();
        mRecyclerView1.setRefreshing(false);

        if (hashMap.containsKey("transStat")
                && "S".equals(hashMap.get("transStat"))) {
            // Page 1 means an initial load, a refresh or an onResume reload, so the old rows are
            // dropped. Later pages are appended.
            if (pageNum == 1) {
                norecievelist.clear();
            }
            List<OrderBillBean> data = new ArrayList<>();
            String orderInfoList = hashMap.get("orderInfoList");
            // If orderInfoList is missing or empty, or parsing throws, data stays the empty list.
            // The reply is then treated as an empty page, which ends paging.
            if (!TextUtils.isEmpty(orderInfoList)) {
                Gson gson = new Gson();
                try {
                    // JSONArray throws if the text is not a JSON array. Gson then maps the array
                    // to a List<OrderBillBean> through the TypeToken.
                    String dataString = new JSONArray(orderInfoList).toString();
                    data = gson.fromJson(dataString, new TypeToken<List<OrderBillBean>>() {
                    }.getType());
                    norecievelist.addAll(data);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // The page size is 10, so a full page means more may follow. Example: page 1 returns
            // 10 rows, so pageNum becomes 2. Page 2 returns 4 rows, so isEnd is set and load-more
            // stops. Zero rows also ends paging.
            if (data.size() == 0) {//没有了
                // The toast tells an empty first page ("暂无数据") apart from running out of further
                // pages ("加载完毕").
                showToast(this, pageNum == 1 ? "暂无数据" : "加载完毕", 2000);
                isEnd = true;
            } else if (data.size() > 9) {
                isEnd = false;
                pageNum++;
            } else {
                isEnd = true;
            }

            // The panel depends on the whole accumulated list, not on this page. An empty later
            // page therefore leaves it hidden.
            if (norecievelist.size() == 0) {
                mLl_nodata.setVisibility(View.VISIBLE);
            } else {
                mLl_nodata.setVisibility(View.GONE);
            }
            needAdapter.notifyDataSetChanged();

        } else {
            // On failure, the list and page counter stay as they were, so the next load-more or
            // refresh asks for the same page. If respMsg is absent, Java string concatenation
            // shows the text "null".
            showDialogOK(context,
                    "" + hashMap.get("respMsg"), "提示",
                    100, "确认");
        }
    }

    /**
     * Handles tab 2's reply in the same way as dealWithData1. Unlike tabs 1 and 3, it shows no
     * toast when a page comes back empty.
     */
    private void dealWithData2(HashMap<String, String> hashMap) {
        dialogDismiss();
        mRecyclerView2.hideMoreProgress();
        mRecyclerView2.setRefreshing(false);

        if (hashMap.containsKey("transStat")
                && "S".equals(hashMap.get("transStat"))) {
            if (pageNum1 == 1) {
                fooddatalist.clear();
            }
            List<OrderBillBean> data = new ArrayList<>();
            String orderInfoList = hashMap.get("orderInfoList");
            if (!TextUtils.isEmpty(orderInfoList)) {
                Gson gson = new Gson();
                try {
                    String dataString = new JSONArray(orderInfoList).toString();
                    data = gson.fromJson(dataString, new TypeToken<List<OrderBillBean>>() {
                    }.getType());
                    fooddatalist.addAll(data);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (data.size() == 0) {//没有了
                isEnd1 = true;
            } else if (data.size() > 9) {
                isEnd1 = false;
                pageNum1++;
            } else {
                isEnd1 = true;
            }

            if (fooddatalist.size() == 0) {
                mLl_nodata.setVisibility(View.VISIBLE);
            } else {
                mLl_nodata.setVisibility(View.GONE);
            }
            mMyAdapter.notifyDataSetChanged();

        } else {
            showDialogOK(context,
                    "" + hashMap.get("respMsg"), "提示",
                    100, "确认");
        }
    }

    /**
     * Handles tab 3's reply in the same way as dealWithData1, with datalist3, pageNum2 and isEnd2.
     */
    private void dealWithData3(HashMap<String, String> hashMap) {
        dialogDismiss();
        mRecyclerView3.hideMoreProgress();
        mRecyclerView3.setRefreshing(false);

        if (hashMap.containsKey("transStat")
                && "S".equals(hashMap.get("transStat"))) {
            if (pageNum2 == 1) {
                datalist3.clear();
            }
            List<OrderBillBean> data = new ArrayList<>();
            String orderInfoList = hashMap.get("orderInfoList");
            if (!TextUtils.isEmpty(orderInfoList)) {
                Gson gson = new Gson();
                try {
                    String dataString = new JSONArray(orderInfoList).toString();
                    data = gson.fromJson(dataString, new TypeToken<List<OrderBillBean>>() {
                    }.getType());
                    datalist3.addAll(data);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (data.size() == 0) {//没有了
                showToast(this, pageNum2 == 1 ? "暂无数据" : "加载完毕", 2000);
                isEnd2 = true;
            } else if (data.size() > 9) {
                isEnd2 = false;
                pageNum2++;
            } else {
                isEnd2 = true;
            }

            if (datalist3.size() == 0) {
                mLl_nodata.setVisibility(View.VISIBLE);
            } else {
                mLl_nodata.setVisibility(View.GONE);
            }
            otheradapder3.notifyDataSetChanged();
        } else {
            showDialogOK(context,
                    "" + hashMap.get("respMsg"), "提示",
                    100, "确认");
        }
    }

    @Override
    public void dialogOK(int dialogType) {
        super.dialogOK(dialogType);
        // Only dialog type 10086 leads to orderReverse. Other types get only the base class
        // handling.
        switch (dialogType) {
            case 10086:
                orderReverse();
                break;
        }
    }

    /**
     * The error does not say which request failed, so all three lists stop their spinners. Lists
     * and page counters stay as they were, so a retry asks for the same page.
     */
    @Override
    protected void httpError() {
        super.httpError();
        dialogDismiss();
        mRecyclerView2.setRefreshing(false);
        mRecyclerView2.hideMoreProgress();
        mRecyclerView1.setRefreshing(false);
        mRecyclerView1.hideMoreProgress();
        mRecyclerView3.setRefreshing(false);
        mRecyclerView3.hideMoreProgress();
    }

    /**
     * Each case highlights the chosen header, clears the other two backgrounds (resource 0 removes
     * a background), records orderStat, shows only that tab's list, and recomputes the shared
     * empty panel.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.allTitle://全部
                mAllTitle.setTextColor(getResources().getColor(R.color.Mybase_color));
                mOthertitle.setTextColor(Color.parseColor("#ffffff"));
                othertitle2.setTextColor(Color.parseColor("#ffffff"));
                mAllTitle.setBackgroundResource(R.drawable.corner_share_bg4);
                mOthertitle.setBackgroundResource(0);
                othertitle2.setBackgroundResource(0);
                orderStat = "1";
                mRecyclerView2.setVisibility(View.GONE);
                mRecyclerView3.setVisibility(View.GONE);
                mRecyclerView1.setVisibility(View.VISIBLE);
                // Tab 1 does not load here. It relies on onResume and pull-to-refresh.
                if (norecievelist.size() == 0) {
                    mLl_nodata.setVisibility(View.VISIBLE);
                } else {
                    mLl_nodata.setVisibility(View.GONE);
                }
                mTv_nodate.setText("暂无数据");
                break;
            case R.id.othertitle:
                mOthertitle.setTextColor(getResources().getColor(R.color.Mybase_color));
                mAllTitle.setTextColor(Color.parseColor("#ffffff"));
                othertitle2.setTextColor(Color.parseColor("#ffffff"));
                mOthertitle.setBackgroundResource(R.drawable.corner_share_bg4);
                mAllTitle.setBackgroundResource(0);
                othertitle2.setBackgroundResource(0);
                orderStat = "2";
                mRecyclerView2.setVisibility(View.VISIBLE);
                mRecyclerView1.setVisibility(View.GONE);
                mRecyclerView3.setVisibility(View.GONE);
                mTv_nodate.setText("暂无数据");
                // The request is asynchronous, so the size check below still sees an empty list on
                // a first visit. The panel therefore shows until dealWithData2 sets it again.
                if (isfistotherdata) { //第一次
                    initData1(true);
                }
                if (fooddatalist.size() == 0) {
                    mLl_nodata.setVisibility(View.VISIBLE);
                } else {
                    mLl_nodata.setVisibility(View.GONE);
                }
                // Cleared after the first visit, so later switches show the rows already loaded
                // without a new request.
                isfistotherdata = false;
                break;
            case R.id.othertitle2:
                othertitle2.setTextColor(getResources().getColor(R.color.Mybase_color));
                mAllTitle.setTextColor(Color.parseColor("#ffffff"));
                mOthertitle.setTextColor(Color.parseColor("#ffffff"));
                othertitle2.setBackgroundResource(R.drawable.corner_share_bg4);
                mAllTitle.setBackgroundResource(0);
                mOthertitle.setBackgroundResource(0);
                orderStat = "3";
                mRecyclerView3.setVisibility(View.VISIBLE);
                mRecyclerView2.setVisibility(View.GONE);
                mRecyclerView1.setVisibility(View.GONE);
                mTv_nodate.setText("暂无数据");
                // Tab 3 uses the same first-visit load as tab 2, with the same timing of the
                // panel.
                if (isfistotherdata2) { //第一次
                    initData2(true);
                }
                if (datalist3.size() == 0) {
                    mLl_nodata.setVisibility(View.VISIBLE);
                } else {
                    mLl_nodata.setVisibility(View.GONE);
                }
                isfistotherdata2 = false;
                break;
        }
    }


}
