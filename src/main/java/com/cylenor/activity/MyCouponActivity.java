/*
 * Shows the user's coupons in three tabs keyed by type, where 0 is unused, 1 used and 2 expired,
 * and loads each tab from the server twenty rows at a time. initData builds a signed request for
 * the current type and page, and onExchange accepts only the reply whose request code matches the
 * current tab. dealWithQueryCfProduct then appends the parsed coupons both to that tab's cache and
 * to datalist, the single list the adapter draws. A tab click in onClick copies that tab's cache
 * into datalist. Each tab keeps its own page number and end flag: swipe-refresh resets them, and
 * scrolling to the bottom checks them before loading more.
 */
package com.cylenor.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cylenor.adapter.CouponAdapter2;
import com.cylenor.bean.FoodRecieveOrderListBean;
import com.cylenor.bean.MyCouponBean;
import com.cylenor.config.ServerConfig;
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
import org.json.JSONException;

/**
 * @Description: 我的优惠券
 */
public class MyCouponActivity extends BaseActivity implements View.OnClickListener {

    private SuperRecyclerView mRecyclerView;
    private CouponAdapter2 mMyAdapter;
    /**
     * True until tab 1 or tab 2 is first opened; that first visit sends their initial request,
     * while tab 0 is requested from initView.
     */
    private Boolean first2 = true;
    private Boolean first3 = true;
    /**
     * Per-tab paging state: isEndN blocks further load-more requests for tab N-1, and pageNumN is
     * the next page to request, starting at 1 and advanced only after a full page of 20 arrives.
     */
    private Boolean isEnd1 = false;
    private int pageNum1 = 1;
    private Boolean isEnd2 = false;
    private int pageNum2 = 1;
    private Boolean isEnd3 = false;
    private int pageNum3 = 1;
    private TextView mWalletfinacinglist_listviewnoinfo;
    /**
     * Adapter's backing list, holding only the current tab's rows; it is cleared and refilled in
     * place on each tab switch because the adapter was built with this same instance.
     */
    private ArrayList<MyCouponBean> datalist = new ArrayList<>();
    /**
     * Per-tab caches for types 0, 1 and 2, so a tab switch can show earlier results without a new
     * request.
     */
    private ArrayList<MyCouponBean> fooddatalist1 = new ArrayList<>();
    private ArrayList<MyCouponBean> fooddatalist2 = new ArrayList<>();
    private ArrayList<MyCouponBean> fooddatalist3 = new ArrayList<>();
    private Context mContext;
    private ImageView audit_line;
    private ImageView success_line;
    private ImageView fail_line;
    /**
     * Current tab, sent as couponStat and added to 230 to form the request code; it must stay "0",
     * "1" or "2" for Integer.parseInt and the branches below.
     */
    private String type = "0";
    private String activetyFlg = "";// 1-有营销活动
    private String activetyUrl= "";// 营销活动页面的URL地址

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_coupon);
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
        mRecyclerView = (SuperRecyclerView) findViewById(R.id.recyclerView);

        //初始化Adapter
        mMyAdapter = new CouponAdapter2(this, datalist, new OnItemClickListener2() {
            @Override
            public void onItemClick(View view, FoodRecieveOrderListBean.OrderDetailListEntity dataBean) {
                // The result depends only on the campaign fields taken from the last reply, not on
                // the tapped row. A URL ending in ExternalJump=true goes to whichever app handles
                // ACTION_VIEW for it; any other URL opens in LotteryActivity through the url
                // extra.
                if (activetyFlg.equals("1")) {
                    if (activetyUrl.endsWith("ExternalJump=true")) {
                        Uri uri = Uri.parse(activetyUrl);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent();
                        intent.putExtra("url", activetyUrl);
                        intent.setClass(mContext, LotteryActivity.class);
                        startActivity(intent);
                    }
                } else {
                    showToast(MyCouponActivity.this, "暂无抽奖活动，敬请期待！", 1);
                }
            }
        });
        mRecyclerView.setAdapter(mMyAdapter);

        //初始化需要使用,默认模式
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false) {
        };
        mRecyclerView.setLayoutManager(mLayoutManager);

        mRecyclerView.addItemDecoration(new DividerItemDecoration(mContext, R.drawable.itemdivider));
        //上拉加载更多监听器
        mRecyclerView.setupMoreListener(new OnMoreListener() {
            @Override
            public void onMoreAsked(int numberOfItems, int numberBeforeMore, int currentItemPos) {
                // Loads the next page of the current tab unless its end flag is set; the else
                // branches hide the footer spinner the view has shown, since no reply will come to
                // hide it.
                if (type.equals("0")) {
                    if (!isEnd1) {
                        initData(false);
                    } else {
                        mRecyclerView.hideMoreProgress();
                    }
                } else if (type.equals("1")) {
                    if (!isEnd2) {
                        initData(false);
                    } else {
                        mRecyclerView.hideMoreProgress();
                    }
                } else if (type.equals("2")) {
                    if (!isEnd3) {
                        initData(false);
                    } else {
                        mRecyclerView.hideMoreProgress();
                    }
                }

            }
        }, 1);
        mRecyclerView.getSwipeToRefresh().setColorSchemeResources(R.color.nav_bg); //刷新圈颜色
        mRecyclerView.setRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resets only the visible tab's paging; the page-1 reply then clears that tab's
                // cache and datalist, so refreshed rows replace the old ones. No loading dialog is
                // passed because the swipe indicator is already showing.
                if (type.equals("0")) {
                    isEnd1 = false;
                    pageNum1 = 1;
                } else if (type.equals("1")) {

                    isEnd2 = false;
                    pageNum2 = 1;

                } else if (type.equals("2")) {
                    isEnd3 = false;
                    pageNum3 = 1;
                }
                initData(false);
            }
        });

        findViewById(R.id.tv_audit).setOnClickListener(this);
        findViewById(R.id.tv_success).setOnClickListener(this);
        findViewById(R.id.tv_fail).setOnClickListener(this);

        audit_line = (ImageView) findViewById(R.id.audit_line);
        success_line = (ImageView) findViewById(R.id.success_line);
        fail_line = (ImageView) findViewById(R.id.fail_line);

        mWalletfinacinglist_listviewnoinfo = (TextView) findViewById(R.id.walletfinacinglist_listviewnoinfo);

        // Loads tab 0 behind the blocking dialog; tabs 1 and 2 wait until first clicked.
        initData(true);
    }


    /**
     * 请求优惠券数据
     */
    private void initData(boolean first) {
        if (first)
            dialogRemind("正在努力加载，请稍候", false);


        // Six name/value pairs; the last pair is computed from the first five values, so their
        // order matters.
        String[][] params = new String[6][2];// 参数名参数值

        params[0][0] = "merId";
        params[0][1] = ServerConfig.channelCode;

        params[1][0] = "userId";
        params[1][1] = UserSession.getInstance().getUserId();

        params[2][0] = "couponStat";
        params[2][1] = type;// 0-未使用  1-已使用  2-已过期

        params[3][0] = "pageNum";
        // Sends the current tab's own page, e.g. the second page of used coupons is couponStat 1
        // with pageNum2 = 2.
        if (type.equals("0"))
            params[3][1] = pageNum1 + "";
        else if (type.equals("1"))
            params[3][1] = pageNum2 + "";
        else if (type.equals("2"))
            params[3][1] = pageNum3 + "";


        params[4][0] = "pageSize";
        params[4][1] = "20";

        params[5][0] = "chkValue";
        // Concatenates the merId, userId, couponStat, pageNum and pageSize values and then the API
        // key, hashes the string with md5 and uppercases it; changing any of these values or their
        // order changes the check value.
        params[5][1] = md5(params[0][1] + params[1][1] + params[2][1] + params[3][1] + params[4][1] + ServerConfig.apiKey).toUpperCase();

        String json = getHttpStringNewHttp(params);

        // Request code 230 plus type tags the reply with the tab that asked: 230 unused, 231 used,
        // 232 expired.
        sendAsyncHttpRequestPayUrl("queryMyLotteryDrawList", ServerConfig.transEntryUrl, json, "post", null,
                230 + Integer.parseInt(type), 20000);
    }

    @Override
    protected void httpError() {
        super.httpError();
        // Stops the dialog, the footer spinner and the pull spinner so a failed request leaves
        // nothing running.
        dialogDismiss();
        mRecyclerView.hideMoreProgress();
        mRecyclerView.setRefreshing(false);
    }

    @Override
    public void onExchange(HashMap<String, String> hashMap, int requestCode) {
        super.onExchange(hashMap, requestCode);
        dialogDismiss();
        if (requestCode == 230 + Integer.parseInt(type)) {//230-232: 各tab的请求
            dealWithQueryCfProduct(hashMap);

        } else {//已切换到其他tab，丢弃上一tab的应答
            mRecyclerView.hideMoreProgress();
            mRecyclerView.setRefreshing(false);
        }

    }


    private void dealWithQueryCfProduct(HashMap<String, String> hashMap) {
        // Both list indicators stop first, so every exit below, including the error dialogs,
        // leaves the list idle.
        mRecyclerView.hideMoreProgress();
        mRecyclerView.setRefreshing(false);
        dialogDismiss();
        // A reply lacking either key is treated as a network failure and changes no list or paging
        // state.
        if (!hashMap.containsKey("transStat") || !hashMap.containsKey("respMsg")) {
            showDialogOK(this, "网络异常，请稍后再试", "提示", 0, "确定");
            return;

        }
        String transStat = hashMap.get("transStat");

        // Overwritten from every reply that reaches here, before the status is checked; a missing
        // key yields the text "null" through string concatenation, so the flag then never equals
        // "1".
        activetyFlg =  "" + hashMap.get("activetyFlg");
        activetyUrl = "" + hashMap.get("activetyUrl");

        if ("S".equals(transStat)) {
            //状态 0-未使用  1-已使用  2-已过期
            if (type.equals("0")) {
                // A page-1 reply (first load or refresh) drops the tab's old rows before the new
                // ones are appended; later pages only append.
                if (pageNum1 == 1) {
                    fooddatalist1.clear();
                    datalist.clear();
                }
            } else if (type.equals("1")) {
                if (pageNum2 == 1) {
                    fooddatalist2.clear();
                    datalist.clear();
                }
            } else if (type.equals("2")) {
                if (pageNum3 == 1) {
                    fooddatalist3.clear();
                    datalist.clear();
                }
            }
            // Starts empty so a missing list, an empty string or a JSONException all reach the
            // size check below as zero rows and end the tab.
            ArrayList<MyCouponBean> tempDataList = new ArrayList<>();
            try {
                String dataInfoList = hashMap.get("myUserCouponList");
                if (!TextUtils.isEmpty(dataInfoList)) {
                    // Parses the text as a JSON array and turns it back into text, then Gson maps
                    // each element onto MyCouponBean.
                    JSONArray dataInfoArr = new JSONArray(dataInfoList);
                    tempDataList = new Gson().fromJson(dataInfoArr.toString(), new TypeToken<List<MyCouponBean>>() {
                    }.getType());
                    datalist.addAll(tempDataList);
                    if (type.equals("0")) {
                        fooddatalist1.addAll(tempDataList);
                    } else if (type.equals("1")) {
                        fooddatalist2.addAll(tempDataList);
                    } else if (type.equals("2")) {
                        fooddatalist3.addAll(tempDataList);
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

            // With pageSize 20: 0 rows ends the tab; 20 rows (more than 19) keeps it open and
            // moves on a page; 1 to 19 rows is a last partial page, so the tab ends without
            // advancing. E.g. page 1 with 20 rows then page 2 with 7 leaves pageNum1 at 2 and
            // isEnd1 true.
            if (tempDataList.size() == 0) {
                if (type.equals("0")) {
                    isEnd1 = true;
                } else if (type.equals("1")) {
                    isEnd2 = true;
                } else if (type.equals("2")) {
                    isEnd3 = true;
                }
            } else if (tempDataList.size() > 19) {
                if (type.equals("0")) {
                    isEnd1 = false;
                    pageNum1++;
                } else if (type.equals("1")) {
                    isEnd2 = false;
                    pageNum2++;
                } else if (type.equals("2")) {
                    isEnd3 = false;
                    pageNum3++;
                }
            } else {
                if (type.equals("0")) {
                    isEnd1 = true;
                } else if (type.equals("1")) {
                    isEnd2 = true;
                } else if (type.equals("2")) {
                    isEnd3 = true;
                }
            }

            //更新UI显示
            mMyAdapter.notifyDataSetChanged();
            // The empty text shows only when the tab has no rows at all, not when just the latest
            // page was empty.
            if (datalist.size() == 0) {
                mWalletfinacinglist_listviewnoinfo.setVisibility(View.VISIBLE);
            } else {
                mWalletfinacinglist_listviewnoinfo.setVisibility(View.GONE);
            }
        } else {
            // A status other than S shows the server's message and leaves lists and paging
            // unchanged.
            String respMsg = hashMap.get("respMsg");
            showDialogOK(this, respMsg, "提示", 0, "确定");
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.tv_audit: //0-未使用
                // Highlights tab 0's underline, greys the other two, then shows tab 0's cached
                // rows; no request is sent here because tab 0 was requested in initView.
                audit_line.setBackgroundResource(R.color.Mybase_color);
                success_line.setBackgroundColor(Color.parseColor("#f5f5f5"));
                fail_line.setBackgroundColor(Color.parseColor("#f5f5f5"));
                datalist.clear();
                type = "0";
                datalist.addAll(fooddatalist1);
                // The adapter is told which status to render before it redraws.
                mMyAdapter.setCouponType(type);
                mMyAdapter.notifyDataSetChanged();
                if (datalist.size() == 0) {
                    mWalletfinacinglist_listviewnoinfo.setVisibility(View.VISIBLE);
                } else {
                    mWalletfinacinglist_listviewnoinfo.setVisibility(View.GONE);
                }
                break;

            case R.id.tv_success:  //已使用
                // type is set first so the request below and the reply check both use code 231.
                type = "1";
                success_line.setBackgroundResource(R.color.Mybase_color);
                audit_line.setBackgroundColor(Color.parseColor("#f5f5f5"));
                fail_line.setBackgroundColor(Color.parseColor("#f5f5f5"));
                datalist.clear();
                datalist.addAll(fooddatalist2);
                mMyAdapter.setCouponType(type);
                mMyAdapter.notifyDataSetChanged();
                if (datalist.size() == 0) {
                    mWalletfinacinglist_listviewnoinfo.setVisibility(View.VISIBLE);
                } else {
                    mWalletfinacinglist_listviewnoinfo.setVisibility(View.GONE);
                }


                // Only the first visit fetches; on later visits the cache is shown, and new rows
                // then come from refresh or load-more.
                if (first2) {
                    mRecyclerView.setLoadingMore(true);//首次加载时不再触发加载更多
                    initData(true);
                    first2 = false;
                }
                break;
            case R.id.tv_fail: //已过期
                // Mirrors tab 1 with type 2 and request code 232.
                type = "2";
                fail_line.setBackgroundResource(R.color.Mybase_color);
                success_line.setBackgroundColor(Color.parseColor("#f5f5f5"));
                audit_line.setBackgroundColor(Color.parseColor("#f5f5f5"));
                datalist.clear();
                datalist.addAll(fooddatalist3);
                mMyAdapter.setCouponType(type);
                mMyAdapter.notifyDataSetChanged();
                if (datalist.size() == 0) {
                    mWalletfinacinglist_listviewnoinfo.setVisibility(View.VISIBLE);
                } else {
                    mWalletfinacinglist_listviewnoinfo.setVisibility(View.GONE);
                }

                if (first3) {
                    mRecyclerView.setLoadingMore(true);
                    initData(true);
                    first3 = false;
                }

                break;
        }
    }
}
