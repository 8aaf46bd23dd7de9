/*
 * Shows a user's food orders in three tabs, each a paged, pull-to-refresh list with its own rows,
 * adapter, page counter and end flag, filled by a signed queryOrderInfoList request carrying
 * orderStat 1, 2 or 3. Requests go out through the base activity's sendAsyncHttpRequestPayUrl, and
 * onExchange routes each reply by request code to the handler for that list. onResume reloads the
 * tab named by orderStat, and header clicks switch tabs. A row's action button opens a confirm
 * dialog; dialogOK then sends a signed cancel request or starts GetData to post a refund, and both
 * paths reload lists afterward.
 */
package com.cylenor.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.cylenor.adapter.BillListAdapter;
import com.cylenor.bean.FoodOrderListBean;
import com.cylenor.config.ServerConfig;
import com.cylenor.session.UserSession;
import com.cylenor.view.recycler.DividerItemDecoration;
import com.cylenor.view.listener.OnItemClickListener;
import com.cylenor.view.listener.OnOrderActionListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.malinskiy.superrecyclerview.OnMoreListener;
import com.malinskiy.superrecyclerview.SuperRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;

/**
 * The three tabs run in parallel. allTitle with orderStat "1" uses mRecyclerView, needAdapter,
 * norecievelist, pageNum, isEnd, initData and code 220. othertitle with "2" uses mRecyclerView2,
 * mMyAdapter, fooddatalist, pageNum1, isEnd1, initData1 and code 203. othertitle2 with "3" uses
 * mRecyclerView3, otheradapder3, datalist3, pageNum2, isEnd2, initData2 and code 239. The suffix
 * on the paging fields is one lower than the tab number, so a change to one tab has to be matched
 * against the right fields of the others.
 */
public class FoodBillActivity extends BaseActivity implements View.OnClickListener {
    private SuperRecyclerView mRecyclerView2;
    private BillListAdapter mMyAdapter;
    private TextView mAllTitle;
    private TextView mOthertitle;
    private Context mContext;
    private SuperRecyclerView mRecyclerView;
    private BillListAdapter needAdapter;
    /**
     * Stays true until the second tab is opened once, and onClick uses it to fetch that tab only
     * on its first visit. A successful refund sets it back to true, so the tab fetches again when
     * it is next opened.
     */
    private Boolean isfistotherdata = true;
    /**
     * First-visit flag for the third tab. Only onClick clears it and nothing sets it back, so
     * later visits show the rows as last loaded unless onResume or a pull refresh reloads them.
     */
    private Boolean isfistotherdata2 = true;
    /**
     * Paging state for the second tab. isEnd1 is set when a reply holds fewer than ten rows, and
     * it blocks load-more until a refresh or reload clears it.
     */
    private  Boolean isEnd1=false;//表示当前是否已经刷新全部数据
    private  int pageNum1=1;
    /**
     * Paging state for the third tab, under the same rules as isEnd1 and pageNum1.
     */
    private  Boolean isEnd2=false;//表示当前是否已经刷新全部数据
    private  int pageNum2=1;
    /**
     * Paging state for the first tab, under the same rules as isEnd1 and pageNum1.
     */
    private  Boolean isEnd=false;//表示当前是否已经刷新全部数据
    /**
     * The next page to request, starting at 1. It advances only when a full page of ten rows
     * arrives. A value of 1 therefore also tells the load-more listener that no full page has
     * loaded yet.
     */
    private  int pageNum=1;
    /**
     * A single empty-state view shared by all three tabs. Whichever list handler or tab switch
     * runs last sets its visibility from that tab's own rows, even when another tab is on screen.
     */
    private LinearLayout mLl_nodata;
    private TextView mTv_nodate;
    private SuperRecyclerView mRecyclerView3;
    private BillListAdapter otheradapder3;
    private TextView othertitle2;

    /**
     * Rows of the second tab (orderStat 2). A page-1 reply clears the list, and each later page is
     * appended to it.
     */
    private  ArrayList<FoodOrderListBean> fooddatalist=new ArrayList<FoodOrderListBean>();
    /**
     * Rows of the first tab (orderStat 1). This tab is shown when the activity opens, because
     * orderStat starts at "1".
     */
    private  ArrayList<FoodOrderListBean> norecievelist=new ArrayList<FoodOrderListBean>();


    /**
     * Rows of the third tab (orderStat 3), cleared and appended under the same rules.
     */
    private ArrayList<FoodOrderListBean> datalist3=new ArrayList<FoodOrderListBean>();
    /**
     * The selected tab, "1", "2" or "3". onResume and the cancel-result handler read it to decide
     * which list to request again.
     */
    private String orderStat="1";//订单状态
    /**
     * Order id of the row whose action button was tapped last. It is kept until the dialog is
     * confirmed and then read by orderReverse or GetData, so a later tap replaces it.
     */
    private  String mOrderInfoId;//取消订单订单号
    /**
     * GetData fills this in its background step and reads it in onPostExecute, so it carries the
     * refund form from the worker thread to the main thread.
     */
    private RequestParams requestParams;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_food_bill);
        mContext = this;
        // Nothing is fetched here. onResume always runs after onCreate, and it loads the selected
        // tab.
        initView();
    }

    private void initView() {

        findViewById(R.id.imageViewBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        mRecyclerView = (SuperRecyclerView) findViewById(R.id.recyclerView);

        needAdapter = new BillListAdapter(this, norecievelist, new OnItemClickListener() {
            @Override
            public void onItemClick(View view, String goodsName) {
                // The row index is the clicked view's adapter position in this RecyclerView, so
                // the view must still be bound. The index points into norecievelist, the list this
                // adapter was built on.
                int index = mRecyclerView.getRecyclerView().getChildAdapterPosition(view);
                Intent intent = new Intent(mContext, OrderDetailStatActivity.class);
                intent.putExtra("mealType",norecievelist.get(index).getMealType());
                intent.putExtra("goodsMerId", norecievelist.get(index).getOrderInfoId() + "");
                startActivity(intent);
            }
        }, new OnOrderActionListener() {
            @Override
            public void onItemClick(int position, String orderStatus) {
                // Stored before the dialog opens, so that dialogOK knows which order to refund.
                mOrderInfoId = norecievelist.get(position).getOrderInfoId();
                //根据状态来判断btn
                if(orderStatus!=null&&!orderStatus.equals("0")){
                    showDialogOKCancel(FoodBillActivity.this, "订单退款成功支付金额原路退回，是否确认退款？", "提示", 11111, "确认", "取消",
                            false);
                }else {
                    // evaluateStat "1" opens EvaluationActivity. Any other value opens
                    // EvaluationDetailActivity with the same four extras.
                    if(norecievelist.get(position).getEvaluateStat().equals("1")){
                        Intent intent=new Intent(mContext,EvaluationActivity.class);
                        intent.putExtra("mealType",norecievelist.get(position).getMealType());
                        intent.putExtra("evaluateid",norecievelist.get(position).getEvaluateid()+"");
                        intent.putExtra("orderInfoId",norecievelist.get(position).getOrderInfoId()+"");
                        intent.putExtra("evaluateStat",norecievelist.get(position).getEvaluateStat());
                        startActivity(intent);

                    }else {
                        Intent intent=new Intent(mContext,EvaluationDetailActivity.class);
                        intent.putExtra("mealType",norecievelist.get(position).getMealType());
                        intent.putExtra("evaluateid",norecievelist.get(position).getEvaluateid()+"");
                        intent.putExtra("orderInfoId",norecievelist.get(position).getOrderInfoId()+"");
                        intent.putExtra("evaluateStat",norecievelist.get(position).getEvaluateStat());
                        startActivity(intent);
                    }


                }

            }
        });
        mRecyclerView.setAdapter(needAdapter);
        // Each list gets its own LinearLayoutManager, because a RecyclerView layout manager can be
        // attached to only one RecyclerView at a time.
        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false) {
        };
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        mRecyclerView.addItemDecoration(new DividerItemDecoration(context,
                R.drawable.itemdivider));
        mRecyclerView.getSwipeToRefresh().setColorSchemeResources(R.color.nav_bg);
        mRecyclerView.setRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh restarts tab one at page 1 and clears its end flag. The reply
                // handler then sees page 1 and clears norecievelist before adding rows.
                isEnd = false;
                pageNum = 1;
                initData(false);
            }
        });
        mRecyclerView.setupMoreListener(new OnMoreListener() {
            @Override
            public void onMoreAsked(int itemsCount, int maxLastVisiblePosition, int diff) {
                // More rows are fetched only after a full page: pageNum above 1 means a full page
                // has arrived, and isEnd false means the last reply was not short. Otherwise the
                // spinner is simply hidden. For example, after page 1 returns 10 rows, pageNum is
                // 2 and isEnd is false, so scrolling asks for page 2.
                if(!isEnd&&pageNum!=1){
                    initData(false);
                }else {
                    mRecyclerView.hideMoreProgress();//关闭底部加载更多
                }
            }
        }, 1);

        mRecyclerView2=(SuperRecyclerView)findViewById(R.id.recyclerView2);
        mMyAdapter = new BillListAdapter(this, fooddatalist, new OnItemClickListener() {
            @Override
            public void onItemClick(View view, String orderInfoId) {
                // Same position lookup, here against fooddatalist. This tab sends no mealType
                // extra to the detail screen.
                int index = mRecyclerView2.getRecyclerView().getChildAdapterPosition(view);
                //跳转详情信息
                Intent intent = new Intent(mContext, OrderDetailStatActivity.class);
                intent.putExtra("goodsMerId", fooddatalist.get(index).getOrderInfoId() + "");
                startActivity(intent);
            }
        }, new OnOrderActionListener() {
            @Override
            public void onItemClick(int position, String orderStatus) {
                // Rows in this tab always offer cancellation with dialog code 10086, whatever
                // orderStatus holds.
                mOrderInfoId = fooddatalist.get(position).getOrderInfoId();

                showDialogOKCancel(FoodBillActivity.this, "取消订单成功支付金额原路退回，是否确认取消该笔订单？", "提示", 10086, "确认", "取消",
                        false);
            }
        });
        mRecyclerView2.setAdapter(mMyAdapter);
        LinearLayoutManager mLinearLayoutManager2 = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false) {
        };
        mRecyclerView2.setLayoutManager(mLinearLayoutManager2);
        mRecyclerView2.addItemDecoration(new DividerItemDecoration(context,
                R.drawable.itemdivider));
        mRecyclerView2.setupMoreListener(new OnMoreListener() {
            @Override
            public void onMoreAsked(int itemsCount, int maxLastVisiblePosition, int diff) {
                // Same load-more gate as tab one, using this tab's pageNum1 and isEnd1.
                if(!isEnd1&&pageNum1!=1){
                    initData1(false);
                }else {
                    mRecyclerView2.hideMoreProgress();//关闭底部加载更多
                }
            }
        }, 1);
        mRecyclerView2.getSwipeToRefresh().setColorSchemeResources(R.color.nav_bg);
        mRecyclerView2.setRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh restarts tab two at page 1, so dealWithData clears fooddatalist first.
                isEnd1 = false;
                pageNum1 = 1;
                initData1(false);
            }
        });

        mRecyclerView3=(SuperRecyclerView)findViewById(R.id.recyclerView3);
        otheradapder3=new BillListAdapter(this, datalist3, new OnItemClickListener() {
            @Override
            public void onItemClick(View view, String orderInfoId) {
                int index = mRecyclerView3.getRecyclerView().getChildAdapterPosition(view);
                //跳转详情信息
                Intent intent = new Intent(mContext, OrderDetailStatActivity.class);
                intent.putExtra("goodsMerId", datalist3.get(index).getOrderInfoId() + "");
                startActivity(intent);
            }
        }, new OnOrderActionListener() {
            @Override
            public void onItemClick(int position, String orderStatus) {
                // Rows in the third tab also always offer cancellation through code 10086.
                mOrderInfoId = datalist3.get(position).getOrderInfoId();

                showDialogOKCancel(FoodBillActivity.this, "取消订单成功支付金额原路退回，是否确认取消该笔订单？", "提示", 10086, "确认", "取消",
                        false);
            }
        });
        mRecyclerView3.setAdapter(otheradapder3);
        LinearLayoutManager mLinearLayoutManager3 = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false) {
        };
        mRecyclerView3.setLayoutManager(mLinearLayoutManager3);

        mRecyclerView3.addItemDecoration(new DividerItemDecoration(context,
                R.drawable.itemdivider));
        mRecyclerView3.setupMoreListener(new OnMoreListener() {
            @Override
            public void onMoreAsked(int itemsCount, int maxLastVisiblePosition, int diff) {
                // Same load-more gate, using pageNum2 and isEnd2.
                if(!isEnd2&&pageNum2!=1){
                    initData2(false);
                }else {
                    mRecyclerView3.hideMoreProgress();//关闭底部加载更多
                }
            }
        }, 1);
        mRecyclerView3.getSwipeToRefresh().setColorSchemeResources(R.color.nav_bg);
        mRecyclerView3.setRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh restarts tab three at page 1, so dealWithData3 clears datalist3 first.
                isEnd2 = false;
                pageNum2 = 1;
                initData2(false);
            }
        });

        mAllTitle=(TextView)findViewById(R.id.allTitle);
        mOthertitle=(TextView)findViewById(R.id.othertitle);
        othertitle2=(TextView)findViewById(R.id.othertitle2);

        // All three headers go to this activity's onClick, which chooses the tab by view id.
        mAllTitle.setOnClickListener(this);
        mOthertitle.setOnClickListener(this);
        othertitle2.setOnClickListener(this);

        //无数据时
        mLl_nodata=(LinearLayout)findViewById(R.id.ll_nodata);
        mTv_nodate=(TextView)findViewById(R.id.tv_nodate);
    }

    /**
     * Requests page pageNum of tab one (orderStat 1). isflag true shows a blocking loading dialog,
     * as onResume does. Refresh and paging pass false and rely on the list's own spinners.
     */
    private void initData(Boolean isflag) {
        if (isflag) {
            dialogRemind("加载中，请稍候", false);
        }
        // Eight name and value rows. The last row carries the signature over the seven rows before
        // it.
        String[][] params = new String[8][2];
        params[0][0] = "merId";
        params[0][1] = ServerConfig.channelCode;
        params[1][0] = "usrMp";
        params[1][1] = UserSession.getInstance().getUsrMp();
        params[2][0] = "userId";
        params[2][1] = UserSession.getInstance().getUserId();
        params[3][0] = "loginRoleType";
        params[3][1] = UserSession.getInstance().getLoginRoleType() + "";
        params[4][0] = "orderStat";
        params[4][1] = "1";
        params[5][0] = "pageNum";
        params[5][1] =  pageNum + "";
        params[6][0] = "pageSize";
        // The page size is fixed at 10, and the reply handlers treat more than nine rows as a full
        // page. Both numbers have to change together.
        params[6][1] = 10 + "";
        params[7][0] = "chkValue";

        //签名：参数值依次拼接密钥后取MD5
        String signStr = params[0][1] + params[1][1] + params[2][1] + params[3][1]+params[4][1]+ params[5][1]+ params[6][1] + ServerConfig.apiKey;
        // The hex digest is uppercased. signStr follows the value order of params rows 0 to 6, so
        // adding or reordering a row means rebuilding signStr to match.
        params[7][1] = md5(signStr).toUpperCase();
        String custominfo = getHttpStringNewHttp(params);
        // Request code 220 is what onExchange uses to send this reply to dealWithData1.
        String customType = "queryOrderInfoList";
        sendAsyncHttpRequestPayUrl(customType, ServerConfig.transEntryUrl, custominfo,
                "post", null, 220, 20000);
    }


    /**
     * Same signed request for tab two, with orderStat 2 and pageNum1. Code 203 sends the reply to
     * dealWithData.
     */
    private void initData1(Boolean isflag) {
        if (isflag) {
            dialogRemind("加载中，请稍候", false);
        }
        String[][] params = new String[8][2];
        params[0][0] = "merId";
        params[0][1] = ServerConfig.channelCode;
        params[1][0] = "usrMp";
        params[1][1] = UserSession.getInstance().getUsrMp();
        params[2][0] = "userId";
        params[2][1] = UserSession.getInstance().getUserId();
        params[3][0] = "loginRoleType";
        params[3][1] = UserSession.getInstance().getLoginRoleType() + "";
        params[4][0] = "orderStat";
        params[4][1] = "2";
        params[5][0] = "pageNum";
        params[5][1] =  pageNum1 + "";
        params[6][0] = "pageSize";
        params[6][1] = 10 + "";
        params[7][0] = "chkValue";
        String signStr = params[0][1] + params[1][1] + params[2][1] + params[3][1]+params[4][1]+ params[5][1]+ params[6][1] + ServerConfig.apiKey;
        params[7][1] = md5(signStr).toUpperCase();
        String custominfo = getHttpStringNewHttp(params);
        String customType="queryOrderInfoList";
        sendAsyncHttpRequestPayUrl(customType, ServerConfig.transEntryUrl, custominfo,
                "post", null, 203, 20000);
    }

    /**
     * Same signed request for tab three, with orderStat 3 and pageNum2. Code 239 sends the reply
     * to dealWithData3.
     */
    private void initData2(Boolean isflag) {
        if (isflag) {
            dialogRemind("加载中，请稍候", false);
        }
        String[][] params = new String[8][2];
        params[0][0] = "merId";
        params[0][1] = ServerConfig.channelCode;
        params[1][0] = "usrMp";
        params[1][1] = UserSession.getInstance().getUsrMp();
        params[2][0] = "userId";
        params[2][1] = UserSession.getInstance().getUserId();
        params[3][0] = "loginRoleType";
        params[3][1] = UserSession.getInstance().getLoginRoleType() + "";
        params[4][0] = "orderStat";
        params[4][1] = "3";
        params[5][0] = "pageNum";
        params[5][1] =  pageNum2 + "";
        params[6][0] = "pageSize";
        params[6][1] = 10 + "";
        params[7][0] = "chkValue";
        String signStr = params[0][1] + params[1][1] + params[2][1] + params[3][1]+params[4][1]+ params[5][1]+ params[6][1] + ServerConfig.apiKey;
        params[7][1] = md5(signStr).toUpperCase();
        String custominfo = getHttpStringNewHttp(params);
        String customType="queryOrderInfoList";
        sendAsyncHttpRequestPayUrl(customType, ServerConfig.transEntryUrl, custominfo,
                "post", null, 239, 20000);
    }

    @Override
    protected void httpError() {
        // Stops the refresh and load-more spinners on all three lists, whichever request failed.
        // The paging counters advance only on success, so the next attempt asks for the same page
        // again.
        super.httpError();
        dialogDismiss();
        mRecyclerView2.setRefreshing(false);
        mRecyclerView2.hideMoreProgress();
        mRecyclerView.setRefreshing(false);
        mRecyclerView.hideMoreProgress();//关闭底部加载更多
        mRecyclerView3.setRefreshing(false);
        mRecyclerView3.hideMoreProgress();//关闭底部加载更多
    }

    @Override
    public void onExchange(HashMap<String, String> RespMap, int requestCode) {
        // Routes replies by the request codes set in this file: 203 for tab two, 220 for tab one,
        // 228 for the orderReverse result and 239 for tab three. Any other code is ignored here.
        if(requestCode==203){
            dialogDismiss();
            dealWithData(RespMap);
        }else if(requestCode==220){
            dialogDismiss();
            dealWithData1(RespMap);
        }else if(requestCode==228){
            dialogDismiss();
            dealWithData2(RespMap);
        }else if (requestCode==239){
            dialogDismiss();
            dealWithData3(RespMap);
        }
    }

    private void dealWithData3(HashMap<String, String> RespMap) {
        // Spinners stop before transStat is checked, so they end on both success and error
        // replies.
        dialogDismiss();
        mRecyclerView3.hideMoreProgress();
        mRecyclerView3.setRefreshing(false);
        // Only a transStat of "S" changes the list. Any other value shows respMsg in a dialog and
        // leaves the rows and the paging unchanged.
        if (RespMap.containsKey("transStat") && "S".equals(RespMap.get("transStat"))) {
            if (pageNum2 == 1) {
                datalist3.clear();
            }

            // infoList starts empty, so a missing, blank or unparsable orderInfoList counts as
            // zero rows and ends paging.
            List<FoodOrderListBean> infoList = new ArrayList<>();
            if (!TextUtils.isEmpty(RespMap.get("orderInfoList"))) {
                Gson gson = new Gson();
                try {
                    // orderInfoList arrives as JSON text. It is parsed as an array and then
                    // serialized again for Gson. If either step throws, the exception is printed
                    // and infoList stays empty.
                    JSONArray array = new JSONArray(RespMap.get("orderInfoList"));
                    infoList = gson.fromJson(array.toString(), new TypeToken<List<FoodOrderListBean>>() {
                    }.getType());
                    datalist3.addAll(infoList);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Paging rule for a page size of 10. Zero rows end paging with a toast that depends on
            // whether this is page 1. Ten or more rows advance pageNum2 for the next load. One to
            // nine rows mark the last page. For example, replies of 10 and then 3 rows leave
            // pageNum2 at 2 and isEnd2 true.
            if(infoList.size() == 0){
                showToast(FoodBillActivity.this, pageNum2 == 1 ? "暂无数据" : "加载完毕", 2000);
                isEnd2 = true;//到底部了
            }else if(infoList.size() > 9){
                isEnd2 = false;//还没到底部
                pageNum2++;
            }else {
                isEnd2 = true;
            }
            // The empty view follows this tab's rows even when another tab is showing.
            if(datalist3.size()==0){
                mLl_nodata.setVisibility(View.VISIBLE);
            }else {
                mLl_nodata.setVisibility(View.GONE);
            }
            otheradapder3.notifyDataSetChanged();
        } else {
            showDialogOK(context, "" + RespMap.get("respMsg"), "提示", 100, "确认");
        }
    }

    //取消订单返回结果
    private void dealWithData2(HashMap<String, String> RespMap) {
        // Handles code 228, the orderReverse reply. On success it toasts respMsg and requests the
        // tab named by orderStat again, so the changed order is fetched fresh.
        dialogDismiss();
        if (RespMap.containsKey("transStat") && "S".equals(RespMap.get("transStat"))) {
            showToast(FoodBillActivity.this, "" + RespMap.get("respMsg"), 1);

            // Shows the second list's refresh spinner and resets its paging before the reload,
            // whichever tab is selected. Tab three's own paging is reset in its branch below.
            mRecyclerView2.setRefreshing(true);
            isEnd1 = false;//表示当前是否已经刷新全部数据
            pageNum1 = 1;
            if(orderStat.equals("1")){
                initData(false);
            }else if (orderStat.equals("2")){
                initData1(false);
            }else if (orderStat.equals("3")){
                isEnd2 = false;
                pageNum2 = 1;
                initData2(false);
            }

        } else {
            showDialogOK(context, "" + RespMap.get("respMsg"), "提示", 100, "确认");
        }
    }

    private void dealWithData1(HashMap<String, String> RespMap) {
        // Handles tab one pages (code 220) with the same clear, append and paging rules as
        // dealWithData3, using norecievelist, pageNum and isEnd.
        dialogDismiss();
        mRecyclerView.hideMoreProgress();
        mRecyclerView.setRefreshing(false);
        if (RespMap.containsKey("transStat") && "S".equals(RespMap.get("transStat"))) {
            if (pageNum == 1) {
                norecievelist.clear();
            }

            List<FoodOrderListBean> infoList = new ArrayList<>();
            if (!TextUtils.isEmpty(RespMap.get("orderInfoList"))) {
                Gson gson = new Gson();
                try {
                    JSONArray array = new JSONArray(RespMap.get("orderInfoList"));
                    infoList = gson.fromJson(array.toString(), new TypeToken<List<FoodOrderListBean>>() {
                    }.getType());
                    norecievelist.addAll(infoList);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Zero rows end paging, ten or more rows advance pageNum, and one to nine rows mark
            // the last page.
            if(infoList.size() == 0){
                showToast(FoodBillActivity.this, pageNum == 1 ? "暂无数据" : "加载完毕", 2000);
                isEnd = true;//到底部了
            }else if(infoList.size() > 9){
                isEnd = false;//还没到底部
                pageNum++;
            }else {
                isEnd = true;
            }
            if(norecievelist.size()==0){
                mLl_nodata.setVisibility(View.VISIBLE);
            }else {
                mLl_nodata.setVisibility(View.GONE);
            }
            needAdapter.notifyDataSetChanged();
        } else {
            showDialogOK(context, "" + RespMap.get("respMsg"), "提示", 100, "确认");
        }
    }

    private void dealWithData(HashMap<String, String> RespMap) {
        // Handles tab two pages (code 203) with fooddatalist, pageNum1 and isEnd1. Unlike the
        // other two handlers, it shows no toast when a reply has zero rows.
        dialogDismiss();
        mRecyclerView2.hideMoreProgress();
        mRecyclerView2.setRefreshing(false);
        if (RespMap.containsKey("transStat") && "S".equals(RespMap.get("transStat"))) {
            if (pageNum1 == 1) {
                fooddatalist.clear();
            }

            List<FoodOrderListBean> infoList = new ArrayList<>();
            if (!TextUtils.isEmpty(RespMap.get("orderInfoList"))) {
                Gson gson = new Gson();
                try {
                    JSONArray array = new JSONArray(RespMap.get("orderInfoList"));
                    infoList = gson.fromJson(array.toString(), new TypeToken<List<FoodOrderListBean>>() {
                    }.getType());
                    fooddatalist.addAll(infoList);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Same thresholds as the other handlers: zero or one to nine rows set isEnd1, and ten
            // or more advance pageNum1.
            if(infoList.size() == 0 ){
                isEnd1 = true;//到底部了
            }else if(infoList.size() > 9){
                isEnd1 = false;//还没到底部
                pageNum1++;
            }else {
                isEnd1 = true;
            }
            if(fooddatalist.size()==0){
                mLl_nodata.setVisibility(View.VISIBLE);
            }else {
                mLl_nodata.setVisibility(View.GONE);
            }
            mMyAdapter.notifyDataSetChanged();
        } else {
            showDialogOK(context, "" + RespMap.get("respMsg"), "提示", 100, "确认");
        }
    }

    @Override
    public void onClick(View v) {
        // Each case highlights the chosen header and blanks the other two, sets orderStat, shows
        // only that tab's list, and sets the shared empty view from that tab's rows.
        switch (v.getId()) {
            case R.id.othertitle:
                mOthertitle.setTextColor(getResources().getColor(R.color.Mybase_color));
                mAllTitle.setTextColor(Color.parseColor("#ffffff"));
                othertitle2.setTextColor(Color.parseColor("#ffffff"));

                mOthertitle.setBackgroundResource(R.drawable.corner_share_bg4);
                mAllTitle.setBackgroundResource(0);
                othertitle2.setBackgroundResource(0);
                orderStat="2";
                mRecyclerView2.setVisibility(View.VISIBLE);
                mRecyclerView.setVisibility(View.GONE);
                mRecyclerView3.setVisibility(View.GONE);
                mTv_nodate.setText("暂无数据");
                // Fetches only on the first visit. The empty-view check below runs before the
                // reply arrives, and dealWithData sets it again once rows come back.
                if (isfistotherdata) {
                    initData1(true);
                }
                if(fooddatalist.size()==0){
                    mLl_nodata.setVisibility(View.VISIBLE);
                }else {
                    mLl_nodata.setVisibility(View.GONE);
                }
                isfistotherdata=false;
                break;
            case R.id.allTitle:
                mAllTitle.setTextColor(getResources().getColor(R.color.Mybase_color));
                mOthertitle.setTextColor(Color.parseColor("#ffffff"));
                othertitle2.setTextColor(Color.parseColor("#ffffff"));

                mAllTitle.setBackgroundResource(R.drawable.corner_share_bg4);
                mOthertitle.setBackgroundResource(0);
                othertitle2.setBackgroundResource(0);
                // No fetch here, because onResume loads this tab whenever orderStat is "1".
                orderStat="1";

                mRecyclerView2.setVisibility(View.GONE);
                mRecyclerView3.setVisibility(View.GONE);
                mRecyclerView.setVisibility(View.VISIBLE);
                if(norecievelist.size()==0){
                    mLl_nodata.setVisibility(View.VISIBLE);
                }else {
                    mLl_nodata.setVisibility(View.GONE);
                }
                mTv_nodate.setText("暂无数据");
                break;
            case R.id.othertitle2:
                othertitle2.setTextColor(getResources().getColor(R.color.Mybase_color));
                mAllTitle.setTextColor(Color.parseColor("#ffffff"));
                mOthertitle.setTextColor(Color.parseColor("#ffffff"));

                othertitle2.setBackgroundResource(R.drawable.corner_share_bg4);
                mAllTitle.setBackgroundResource(0);
                mOthertitle.setBackgroundResource(0);
                orderStat="3";
                mRecyclerView3.setVisibility(View.VISIBLE);
                mRecyclerView2.setVisibility(View.GONE);
                mRecyclerView.setVisibility(View.GONE);
                mTv_nodate.setText("暂无数据");
                // Fetches only on the first visit, and dealWithData3 corrects the empty view when
                // the reply arrives.
                if (isfistotherdata2) {
                    initData2(true);
                }
                if(datalist3.size()==0){
                    mLl_nodata.setVisibility(View.VISIBLE);
                }else {
                    mLl_nodata.setVisibility(View.GONE);
                }
                isfistotherdata2=false;
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the selected tab from page 1 every time the activity comes to the foreground,
        // with the loading dialog. Returning from the detail or evaluation screens therefore shows
        // freshly fetched rows.
        if(orderStat.equals("1")){
            isEnd=false;
            pageNum=1;
            initData(true);

        }else if(orderStat.equals("2")){
            isEnd1=false;
            pageNum1=1;
            initData1(true);
        }else {

            isEnd2=false;
            pageNum2=1;
            initData2(true);
        }
    }

    @Override
    public void dialogOK(int requestCode) {
        super.dialogOK(requestCode);
        // 10086 sends the signed cancel request. 11111 starts the refund task on AsyncTask's
        // serial executor, which runs such tasks one at a time.
        if (requestCode == 10086) {
            //取消订单
            orderReverse();
        }else if (requestCode == 11111){
            //退款
            new GetData().executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
        }
    }

    /**
     * Builds the same signed orderReverse request as orderReverse, with code 228, so a reply to it
     * would also reach dealWithData2.
     */
    private void orderRefund() {

        dialogRemind("加载中，请稍候", false);
        String[][] params = new String[4][2];
        params[0][0] = "merId";
        params[0][1] = ServerConfig.channelCode;
        params[1][0] = "userId";
        params[1][1] = UserSession.getInstance().getUserId();
        params[2][0] = "orderInfoId";
        params[2][1] = mOrderInfoId;
        params[3][0] = "chkValue";
        // The signature covers the merId, userId and orderInfoId values in that order, then the
        // key, under the same MD5 and uppercase rule as the list requests.
        String signStr = params[0][1] + params[1][1] + params[2][1] + ServerConfig.apiKey;
        params[3][1] = md5(signStr).toUpperCase();
        String custominfo = getHttpStringNewHttp(params);
        String customType = "orderReverse";
        sendAsyncHttpRequestPayUrl(customType, ServerConfig.transEntryUrl, custominfo,
                "post", null, 228, 20000);

    }

    /**
     * Cancels the order held in mOrderInfoId. The reply returns under code 228 to dealWithData2,
     * which reloads the selected tab.
     */
    private void orderReverse() {

        dialogRemind("加载中，请稍候", false);
        String[][] params = new String[4][2];
        params[0][0] = "merId";
        params[0][1] = ServerConfig.channelCode;
        params[1][0] = "userId";
        params[1][1] = UserSession.getInstance().getUserId();
        params[2][0] = "orderInfoId";
        params[2][1] = mOrderInfoId;
        params[3][0] = "chkValue";
        String signStr = params[0][1] + params[1][1] + params[2][1] + ServerConfig.apiKey;
        params[3][1] = md5(signStr).toUpperCase();
        String custominfo = getHttpStringNewHttp(params);
        String customType = "orderReverse";
        sendAsyncHttpRequestPayUrl(customType, ServerConfig.transEntryUrl, custominfo,
                "post", null, 228, 20000);

    }
    /**
     * Refunds in two steps. doInBackground fills requestParams on a worker thread. onPostExecute,
     * on the main thread, posts the form to orderRefuseUrl with AsyncHttpClient, whose callbacks
     * report the result. The failure paths close the loading dialog opened in onPreExecute; on
     * success, the reply to the list reload closes it.
     */
    class GetData extends AsyncTask<Void, Integer, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialogRemind("加载中，请稍候", false);
        }

        @Override
        protected String doInBackground(Void... params) {

            try {
                requestParams = new RequestParams();
                List<BasicNameValuePair> list = new ArrayList<>();
                // The form reads mOrderInfoId as it stands now, which is the order from the last
                // tapped refund button.
                requestParams.put("orderId", mOrderInfoId + "");
                requestParams.put("operId", "45");
                requestParams.put("userId", UserSession.getInstance().getUserId() + "");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return "";
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            AsyncHttpClient client = new AsyncHttpClient();
            // AsyncHttpClient takes this timeout in milliseconds, so it is 20 seconds.
            client.setTimeout(20000);
            client.post(ServerConfig.orderRefuseUrl, requestParams, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    // The body is decoded with the platform default charset and compared with the
                    // exact text SUCCESS. Any other body, even one with surrounding whitespace, is
                    // shown as a toast instead.
                    String str = new String(responseBody);
                    try {
                        if (str.equals("SUCCESS")) {
                            Toast.makeText(getApplicationContext(), "退款成功", Toast.LENGTH_SHORT).show();

                            // After a refund, tab one reloads at once from page 1. Tab two's
                            // paging is reset and its first-visit flag restored, so it fetches
                            // again when next opened. The loading dialog stays up until the
                            // reload's reply reaches onExchange.
                            isEnd=false;
                            pageNum=1;
                            initData(false);
                            isEnd1=false;
                            pageNum1=1;
                            isfistotherdata=true;

                        } else {
                            dialogDismiss();
                            Toast.makeText(getApplicationContext(), str + "", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        dialogDismiss();
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable cause) {
                    // On a network or HTTP error, the code shows a toast and closes the dialog,
                    // and the lists and paging stay as they were.
                    Toast.makeText(getApplicationContext(), "退款失败", Toast.LENGTH_SHORT).show();
                    dialogDismiss();
                }
            });
        }

    }
}
