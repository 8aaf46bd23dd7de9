/*
 * Shows the user's meal orders in two tabs, pending pickup (orderStat "1") and picked up
 * (orderStat "3"), each a SuperRecyclerView with pull-to-refresh and load-more. Both tabs post the
 * same "queryUnclaimedOrderInfoList" call with a different orderStat. initData sends id 220, which
 * onExchange routes to dealWithData1 to fill norecievelist for mRecyclerView. initData1 sends id
 * 237, which is routed to dealWithData to fill fooddatalist for mRecyclerView2. Each reply is
 * flattened into header, detail and footer rows, and per-tab paging fields decide whether
 * load-more fires. onResume reloads the tab that orderStat names, and both tabs share one
 * empty-state layout.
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
import com.cylenor.adapter.OrderListAdapter;
import com.cylenor.config.ServerConfig;
import com.cylenor.bean.BottomBean;
import com.cylenor.bean.FoodRecieveOrderListBean;
import com.cylenor.bean.TopBean;
import com.cylenor.session.UserSession;
import com.cylenor.view.recycler.DividerItemDecoration;
import com.cylenor.view.listener.OnItemClickListener2;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.malinskiy.superrecyclerview.OnMoreListener;
import com.malinskiy.superrecyclerview.SuperRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;

public class TakeMealsActivity extends BaseActivity implements View.OnClickListener {
    private SuperRecyclerView mRecyclerView;
    private OrderListAdapter mMyAdapter;
    /**
     * needAdapter drives the pending list in mRecyclerView; mMyAdapter drives the picked-up list
     * in mRecyclerView2.
     */
    private OrderListAdapter needAdapter;

    /**
     * True until the picked-up tab is first opened; that first switch triggers the initial load
     * for the tab.
     */
    private Boolean isfistotherdata = true;
    /**
     * isEnd1 and pageNum1 page the picked-up list; isEnd and pageNum below page the pending list.
     * A page number starts at 1 and grows only when a reply holds more than 9 order groups.
     */
    private Boolean isEnd1 = false;
    private int pageNum1 = 1;
    private Boolean isEnd = false;
    private int pageNum = 1;
    /**
     * Mixed-type rows: a TopBean header for each order group, that group's OrderDetailListEntity
     * items, then a BottomBean footer. fooddatalist backs mRecyclerView2 and norecievelist backs
     * mRecyclerView.
     */
    private ArrayList<Object> fooddatalist = new ArrayList<>();
    private ArrayList<Object> norecievelist = new ArrayList<>();
    private SuperRecyclerView mRecyclerView2;
    private LinearLayout mLl_nodata;
    private TextView mAllTitle;
    private TextView mOthertitle;
    /**
     * Either "1" or "3", set by the tab buttons; onResume reads it to choose which list to reload.
     */
    private String orderStat = "1";
    private Context mContext;
    private TextView mTv_nodate;
    private String mOrderInfoId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_take_meals);
        mContext = this;
        initView();

    }

    private void initView() {

        findViewById(R.id.imageViewBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
//待领餐列表
        mRecyclerView = (SuperRecyclerView) findViewById(R.id.recyclerView);
        // Tapping an order detail opens OrderDetailStatActivity with the order info id, as text,
        // in the "goodsMerId" extra.
        needAdapter = new OrderListAdapter(this, norecievelist, new OnItemClickListener2() {
            @Override
            public void onItemClick(View v, final FoodRecieveOrderListBean.OrderDetailListEntity orderDetailListEntity) {
                Intent intent = new Intent(mContext, OrderDetailStatActivity.class);
                intent.putExtra("goodsMerId", orderDetailListEntity.getOrderInfoId() + "");
                startActivity(intent);
            }
        });
        mRecyclerView.setAdapter(needAdapter);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false) {
        };
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.addItemDecoration(new DividerItemDecoration(context, R.drawable.itemdivider));
        mRecyclerView.getSwipeToRefresh().setColorSchemeResources(R.color.nav_bg);
        // Pull-to-refresh resets paging so the next reply is treated as page 1, then reloads
        // without the progress dialog.
        mRecyclerView.setRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                isEnd = false;
                pageNum = 1;
                initData(false);
            }
        });
        // Load-more sends a request only when the list is not at its end and a full page has
        // already come back, meaning pageNum is above 1. Otherwise it just hides the spinner.
        // Example: a first reply of 12 groups moves pageNum to 2 with isEnd false, so scrolling to
        // the bottom calls initData. A reply of 5 groups sets isEnd to true, and further scrolling
        // only hides the spinner.
        mRecyclerView.setupMoreListener(new OnMoreListener() {
            @Override
            public void onMoreAsked(int numberOfItems, int numberBeforeMore, int currentItemPos) {
                if (!isEnd && pageNum != 1) {
                    initData(false);
                } else if (pageNum == 1) {
                    mRecyclerView.hideMoreProgress();
                } else {
                    mRecyclerView.hideMoreProgress();
                }
            }
        }, 1);
//已领餐列表
        mRecyclerView2 = (SuperRecyclerView) findViewById(R.id.recyclerView2);
        mMyAdapter = new OrderListAdapter(this, fooddatalist, new OnItemClickListener2() {
            @Override
            public void onItemClick(View v, FoodRecieveOrderListBean.OrderDetailListEntity orderDetailListEntity) {
                Intent intent = new Intent(mContext, OrderDetailStatActivity.class);
                intent.putExtra("goodsMerId", orderDetailListEntity.getOrderInfoId() + "");
                startActivity(intent);
            }
        });

        mRecyclerView2.setAdapter(mMyAdapter);
        LinearLayoutManager mLayoutManager2 = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false) {
        };
        mRecyclerView2.setLayoutManager(mLayoutManager2);
        mRecyclerView2.addItemDecoration(new DividerItemDecoration(context, R.drawable.itemdivider));
        // Same load-more rule as the pending list, using isEnd1 and pageNum1 and calling
        // initData1.
        mRecyclerView2.setupMoreListener(new OnMoreListener() {
            @Override
            public void onMoreAsked(int numberOfItems, int numberBeforeMore, int currentItemPos) {
                if (!isEnd1 && pageNum1 != 1) {
                    initData1(false);
                } else if (pageNum1 == 1) {
                    mRecyclerView2.hideMoreProgress();
                } else {
                    mRecyclerView2.hideMoreProgress();
                }

            }
        }, 1);

        mRecyclerView2.getSwipeToRefresh().setColorSchemeResources(R.color.nav_bg);
        // Refresh resets pageNum1 and isEnd1 before reloading the picked-up tab.
        mRecyclerView2.setRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                isEnd1 = false;
                pageNum1 = 1;
                initData1(false);
            }
        });

        mAllTitle = (TextView) findViewById(R.id.allTitle);
        mOthertitle = (TextView) findViewById(R.id.othertitle);
        mAllTitle.setOnClickListener(this);
        mOthertitle.setOnClickListener(this);
        //没有数据的时候布局
        mLl_nodata = (LinearLayout) findViewById(R.id.ll_nodata);
        mTv_nodate = (TextView) findViewById(R.id.tv_nodate);

    }


    //查询未领餐的订单
    private void initData(Boolean isShowDialog) {
        // isShowDialog is true from onResume and from the first tab switch. Refresh and load-more
        // pass false because the list shows its own spinner.
        if (isShowDialog) {
            dialogRemind("加载中，请稍候", false);
        }
        // chkValue is the MD5 of the other field values concatenated in this order, then the
        // literal "1" and ServerConfig.apiKey, upper-cased. Any change to a field must be mirrored
        // in that string.
        String[][] allPostValue = new String[][]{
                {"merId", ServerConfig.channelCode},
                {"usrMp", UserSession.getInstance().getUsrMp()},
                {"userId", UserSession.getInstance().getUserId()},
                {"loginRoleType", UserSession.getInstance().getLoginRoleType() + ""},
                {"orderStat", "1"},
                {"chkValue", md5(ServerConfig.channelCode + UserSession.getInstance().getUsrMp() + UserSession.getInstance().getUserId() + UserSession.getInstance().getLoginRoleType() + "" + "1" + ServerConfig.apiKey).toUpperCase()},
        };
        String content = getHttpStringNewHttp(allPostValue);
        // Request id 220 is what onExchange uses to pass this reply to dealWithData1.
        sendAsyncHttpRequestPayUrl("queryUnclaimedOrderInfoList", ServerConfig.transEntryUrl, content,
                "post", null, 220, 20000);
    }

    /**
     * Handles the picked-up (orderStat "3") reply, reached through request id 237.
     */
    private void dealWithData(HashMap<String, String> fooddata) {
        dialogDismiss();
        // The spinners on mRecyclerView2 are stopped first, so they end even when the reply
        // reports a failure.
        mRecyclerView2.hideMoreProgress();
        mRecyclerView2.setRefreshing(false);
        if (fooddata.containsKey("transStat") && "S".equals(fooddata.get("transStat"))) {
            // The list is emptied before parsing, so it holds only this reply's rows.
            fooddatalist.clear();
            if (pageNum1 == 1) {
                fooddatalist.clear();
            }
            List<FoodRecieveOrderListBean> fooddalist11 = new ArrayList<>();
            String orderlist = fooddata.get("orderInfoList");
            // An empty or missing orderInfoList skips parsing. fooddalist11 stays empty and the
            // reply counts as no data.
            if (!TextUtils.isEmpty(orderlist)) {
                Gson gson = new Gson();
                JSONArray mjsonarr;
                try {
                    mjsonarr = new JSONArray(orderlist);
                    fooddalist11 = gson.fromJson(mjsonarr.toString(), new TypeToken<List<FoodRecieveOrderListBean>>() {
                    }.getType());
                    if (fooddalist11.size() > 0) {
                        // Flattening example: two groups with 3 and 1 details give 2 headers, 4
                        // details and 2 footers, for 8 rows in all.
                        for (int i = 0; i < fooddalist11.size(); i++) {
                            TopBean topBean = new TopBean();
                            topBean.setReceiveDate(fooddalist11.get(i).getReceiveDate() + "");
                            fooddatalist.add(topBean);
                            List<FoodRecieveOrderListBean.OrderDetailListEntity> orderDetailList = fooddalist11.get(i).getOrderDetailList();
                            for (int j = 0; j < orderDetailList.size(); j++) {
                                fooddatalist.add(orderDetailList.get(j));
                            }
                            fooddatalist.add(new BottomBean());
                        }

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    fooddatalist.clear();
                    mLl_nodata.setVisibility(View.VISIBLE);
                    mMyAdapter.notifyDataSetChanged();
                    showToast(this, "加载失败，请稍后重试", 2000);
                    return;
                }
            }
            // Paging counts order groups, not rows. Zero groups end the list, with a "no data"
            // toast on page 1 or an "all loaded" toast otherwise. Ten or more advance pageNum1 and
            // allow load-more, and 1 to 9 end the list. Example: 10 groups on page 1 set pageNum1
            // to 2 and isEnd1 to false.
            if (fooddalist11.size() == 0) {
                if (pageNum1 == 1) {
                    showToast(this, "暂无数据", 2000);
                } else {
                    showToast(this, "加载完毕", 2000);
                }
                isEnd1 = true;
            } else if (fooddalist11.size() > 9) {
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
            String str = fooddata.get("respMsg") + "";
            showDialogOK(context, str, "提示", 100, "确认");
        }
    }

    //查询已领餐的订单
    private void initData1(Boolean isShowDialog) {
        if (isShowDialog) {
            dialogRemind("加载中，请稍候", false);
        }
        String[][] allPostValue = new String[][]{
                {"merId", ServerConfig.channelCode},
                {"usrMp", UserSession.getInstance().getUsrMp()},
                {"userId", UserSession.getInstance().getUserId()},
                {"loginRoleType", UserSession.getInstance().getLoginRoleType() + ""},
                {"orderStat", "3"},
                {"chkValue", md5(ServerConfig.channelCode + UserSession.getInstance().getUsrMp() + UserSession.getInstance().getUserId() + UserSession.getInstance().getLoginRoleType() + "" + "3" + ServerConfig.apiKey).toUpperCase()},
        };
        String content = getHttpStringNewHttp(allPostValue);
        sendAsyncHttpRequestPayUrl("queryUnclaimedOrderInfoList", ServerConfig.transEntryUrl, content,
                "post", null, 237, 20000);
    }

    /**
     * Handles the pending (orderStat "1") reply from request id 220. It applies the same parsing,
     * paging and error rules as dealWithData to norecievelist, needAdapter, pageNum and isEnd.
     */
    private void dealWithData1(HashMap<String, String> fooddata) {
        dialogDismiss();
        mRecyclerView.hideMoreProgress();
        mRecyclerView.setRefreshing(false);
        if (fooddata.containsKey("transStat") && "S".equals(fooddata.get("transStat"))) {
            norecievelist.clear();
            if (pageNum == 1) {
                norecievelist.clear();
            }
            List<FoodRecieveOrderListBean> fooddalist11 = new ArrayList<>();
            String orderlist = fooddata.get("orderInfoList");
            if (!TextUtils.isEmpty(orderlist)) {
                Gson gson = new Gson();
                JSONArray mjsonarr;

                try {
                    mjsonarr = new JSONArray(orderlist);
                    fooddalist11 = gson.fromJson(mjsonarr.toString(), new TypeToken<List<FoodRecieveOrderListBean>>() {
                    }.getType());
                    if (fooddalist11.size() > 0) {
                        for (int i = 0; i < fooddalist11.size(); i++) {
                            TopBean topBean = new TopBean();
                            topBean.setReceiveDate(fooddalist11.get(i).getReceiveDate() + "");
                            norecievelist.add(topBean);
                            List<FoodRecieveOrderListBean.OrderDetailListEntity> orderDetailList = fooddalist11.get(i).getOrderDetailList();
                            for (int j = 0; j < orderDetailList.size(); j++) {
                                norecievelist.add(orderDetailList.get(j));

                            }
                            norecievelist.add(new BottomBean());
                        }

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    norecievelist.clear();
                    mLl_nodata.setVisibility(View.VISIBLE);
                    needAdapter.notifyDataSetChanged();
                    showToast(this, "加载失败，请稍后重试", 2000);
                    return;
                }
            }
            if (fooddalist11.size() == 0) {
                if (pageNum == 1) {
                    showToast(this, "暂无数据", 2000);
                } else {
                    showToast(this, "加载完毕", 2000);
                }
                isEnd = true;
            } else if (fooddalist11.size() > 9) {
                isEnd = false;
                pageNum++;
            } else {
                isEnd = true;
            }
            if (norecievelist.size() == 0) {
                mLl_nodata.setVisibility(View.VISIBLE);
            } else {
                mLl_nodata.setVisibility(View.GONE);
            }

            needAdapter.notifyDataSetChanged();
        } else {
            String str = fooddata.get("respMsg") + "";
            showDialogOK(context, str, "提示", 100, "确认");
        }
    }

    /**
     * Stops the refresh and load-more spinners on both lists, because httpError receives no
     * request id to tell which tab asked.
     */
    protected void httpError() {
        super.httpError();
        dialogDismiss();
        mRecyclerView2.setRefreshing(false);
        mRecyclerView2.hideMoreProgress();
        mRecyclerView.setRefreshing(false);
        mRecyclerView.hideMoreProgress();
    }

    @Override
    public void onExchange(HashMap<String, String> orderReturnInfo, int id) {
        switch (id) {
            case 220:
                dialogDismiss();

                dealWithData1(orderReturnInfo);
                break;
            case 237:

                dialogDismiss();
                dealWithData(orderReturnInfo);
                break;
            default:
                break;
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.allTitle:
                // Highlights the pending tab and shows its list. The empty state is set from what
                // norecievelist already holds, without reloading.
                mAllTitle.setTextColor(getResources().getColor(R.color.Mybase_color));
                mOthertitle.setTextColor(Color.parseColor("#ffffff"));
                mAllTitle.setBackgroundResource(R.drawable.corner_share_bg4);
                mOthertitle.setBackgroundResource(0);
                orderStat = "1";
                mRecyclerView2.setVisibility(View.GONE);
                mRecyclerView.setVisibility(View.VISIBLE);
                if (norecievelist.size() == 0) {
                    mLl_nodata.setVisibility(View.VISIBLE);
                } else {
                    mLl_nodata.setVisibility(View.GONE);
                }
                mTv_nodate.setText("暂无待领餐记录");
                break;
            case R.id.othertitle:

                mOthertitle.setTextColor(getResources().getColor(R.color.Mybase_color));
                mAllTitle.setTextColor(Color.parseColor("#ffffff"));
                mOthertitle.setBackgroundResource(R.drawable.corner_share_bg4);
                mAllTitle.setBackgroundResource(0);
                orderStat = "3";
                mRecyclerView2.setVisibility(View.VISIBLE);
                mRecyclerView.setVisibility(View.GONE);
                mTv_nodate.setText("暂无已领餐记录");

                // Only the first switch to the picked-up tab loads it here. Later switches show
                // the rows already held, and onResume reloads the tab while orderStat is "3".
                if (isfistotherdata) {
                    initData1(true);
                }
                // This check runs before the asynchronous load returns. On the first switch it
                // reflects the still-empty list until dealWithData updates the layout.
                if (fooddatalist.size() == 0) {
                    mLl_nodata.setVisibility(View.VISIBLE);
                } else {
                    mLl_nodata.setVisibility(View.GONE);
                }
                isfistotherdata = false;
                break;
            default:
                break;
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs right after onCreate, so it performs the initial load of the pending
        // tab. It also reloads the tab in view when returning from OrderDetailStatActivity.
        if (orderStat.equals("3")) {
            initData1(true);

        } else {
            initData(true);
        }
    }
}
