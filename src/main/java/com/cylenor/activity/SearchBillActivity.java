/*
 * Searches a server for meal orders by user name, ten per page, and shows them as a flat list in
 * which each order becomes a header row, one row per ordered good and a footer row. The search
 * key, the search icon and pull-to-refresh each read the keyword, reset paging and call initData.
 * initData signs the parameters and sends an async request tagged 210. The response comes back
 * through onExchange to dealWithData, which appends rows and decides whether more pages exist.
 * pageNum, isEnd, mSearchName and fooddatalist are the state shared across these callbacks.
 */
package com.cylenor.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.cylenor.adapter.SearchResultAdapter;
import com.cylenor.bean.FoodBillListManagerBean;
import com.cylenor.bean.FoodRecieveOrderListBean;
import com.cylenor.bean.SearchBottomBean;
import com.cylenor.bean.SearchTopBean;
import com.cylenor.config.ServerConfig;
import com.cylenor.session.UserSession;
import com.cylenor.view.recycler.DividerItemDecoration;
import com.cylenor.view.listener.OnItemClickListener2;
import com.cylenor.view.listener.OnOrderActionListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.malinskiy.superrecyclerview.OnMoreListener;
import com.malinskiy.superrecyclerview.SuperRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;

/**
 * 搜索账单界面
 *
 */
public class SearchBillActivity extends BaseActivity{
    private SuperRecyclerView mRecyclerView;
    private SearchResultAdapter mMyAdapter;
    private EditText mEt_search;

    /**
     * Once true, load-more sends no request; dealWithData sets it when a page returns fewer than
     * ten orders or fails to parse.
     */
    private Boolean isEnd = false;
    /**
     * One-based page sent with the next request; it only advances after a full page arrives.
     */
    private int pageNum = 1;
    /**
     * Rows shared by reference with the adapter, mixing SearchTopBean, OrderGoodListEntity and
     * SearchBottomBean objects in display order.
     */
    private ArrayList<Object> fooddatalist = new ArrayList<Object>();

    /**
     * Keyword of the last accepted search; load-more reuses it, so later pages match the search
     * that started the paging.
     */
    private String mSearchName = "";

    private Context mContext;
    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.activity_search_bill);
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

        mRecyclerView = (SuperRecyclerView)findViewById(R.id.recyclerView);
        // The item-click callback does nothing, while the action callback treats its flag as a
        // phone number and opens the dialer with a tel: URI.
        mMyAdapter = new SearchResultAdapter(SearchBillActivity.this,fooddatalist, new OnItemClickListener2(){
            @Override
            public void onItemClick(View view, FoodRecieveOrderListBean.OrderDetailListEntity data) {

            }
        }, new OnOrderActionListener(){

            @Override
            public void onItemClick(int position, String flag) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:" + flag));
                startActivity(intent);
            }
        },"0");
        mRecyclerView.setAdapter(mMyAdapter);

        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false) {
        };
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.addItemDecoration(new DividerItemDecoration(context, R.drawable.itemdivider));
        mRecyclerView.setupMoreListener(new OnMoreListener() {
            @Override
            public void onMoreAsked(int i, int i1, int i2) {
                // When isEnd is set no request goes out, so the progress footer must be hidden
                // here or it would keep spinning.
                if (!isEnd) {
                    initData(false);
                } else {
                    mRecyclerView.hideMoreProgress();
                }
            }
        }, 1);
        mRecyclerView.getSwipeToRefresh().setColorSchemeResources(R.color.nav_bg);
        mRecyclerView.setRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mSearchName = mEt_search.getText().toString().trim();
                // With no keyword no request is made, so the refresh spinner is stopped by hand.
                if(TextUtils.isEmpty(mSearchName)){
                    Toast.makeText(context, "请输入搜索关键字", Toast.LENGTH_SHORT).show();
                    mRecyclerView.setRefreshing(false);
                }else{
                    closeSoftKeyBoard(SearchBillActivity.this);
                    // Resetting pageNum to 1 makes dealWithData clear the old rows instead of
                    // appending to them.
                    isEnd = false;
                    pageNum = 1;
                    initData(false);
                }
            }
        });

        mEt_search = (EditText)findViewById(R.id.et_search);
        mEt_search.setFocusable(true);//设置可获得焦点
        mEt_search.setFocusableInTouchMode(true);//设置可触摸获得焦点
        mEt_search.requestFocus();//请求获得焦点
        mEt_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action starts a query, yet true is returned for every action, so
                // all editor actions are consumed.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    mSearchName = mEt_search.getText().toString().trim();
                    if(TextUtils.isEmpty(mSearchName)){
                        Toast.makeText(context, "请输入搜索关键字", Toast.LENGTH_SHORT).show();
                    }else{
                        closeSoftKeyBoard(SearchBillActivity.this);
                        isEnd = false;
                        pageNum = 1;
                        // true shows a blocking loading dialog, which pull-to-refresh does not
                        // need because it has its own spinner.
                        initData(true);
                    }
                }
                return true;
            }
        });
        findViewById(R.id.iv_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSearchName = mEt_search.getText().toString().trim();
                if(TextUtils.isEmpty(mSearchName)){
                    Toast.makeText(context, "请输入搜索关键字", Toast.LENGTH_SHORT).show();
                }else{
                    closeSoftKeyBoard(SearchBillActivity.this);
                    isEnd = false;
                    pageNum = 1;
                    initData(true);
                }
            }
        });

        // The first load runs with an empty keyword, page 1 and no dialog.
        initData(false);
    }


    /**
     * b chooses whether the modal loading dialog is shown while the request runs.
     */
    private void initData(Boolean b){
        if(b)
            dialogRemind("加载中，请稍候", false);
        //执行的http参数拼接
        String[][] params = new String[6][2];
        params[0][0] = "merId";
        params[0][1] = ServerConfig.channelCode;
        params[1][0] = "cmpsId";
        params[1][1] = UserSession.getInstance().getCmpsId();

        params[2][0] = "userName";
        params[2][1] = mSearchName+"";
        params[3][0] = "pageNum";
        params[3][1] = pageNum+"";
        params[4][0] = "pageSize";
        params[4][1] = "10";
        params[5][0] = "chkValue";
        // The check value joins merId, cmpsId, pageNum, pageSize and the API key, leaving out
        // userName, then is hashed and upper-cased; on page 2 the middle part reads "2" then "10".
        params[5][1] = params[0][1] + params[1][1] + params[3][1] + params[4][1] +ServerConfig.apiKey;
        params[5][1] = md5(params[5][1]).toUpperCase();
        String sendParams = getHttpStringNewHttp(params);
        // 210 is the request code that onExchange receives back as position.
        sendAsyncHttpRequestPayUrl("querySendMealUsrName", ServerConfig.transEntryUrl, sendParams, "post",
                null, 210, 20 * 1000);
    }


    @Override
    public void onExchange(HashMap<String, String> backMap, int position) {
        // Any response closes the dialog before routing by request code.
        dialogDismiss();
        switch (position) {
            case 210:
                dealWithData(backMap);
                break;
        }
    }

    @Override
    protected void httpError() {
        // Both spinners are stopped so a failed refresh or load-more does not leave the list stuck
        // in a loading state.
        super.httpError();
        dialogDismiss();
        mRecyclerView.setRefreshing(false);
        mRecyclerView.hideMoreProgress();
    }


    /**
     * Turns a response map into list rows and updates paging; only transStat "S" counts as
     * success.
     */
    private void dealWithData(HashMap<String, String> map){
        dialogDismiss();
        mRecyclerView.hideMoreProgress();
        mRecyclerView.setRefreshing(false);
        if(map.containsKey("transStat") && "S".equals(map.get("transStat"))){
            // A first page replaces the list; later pages append.
            if(pageNum==1)
                fooddatalist.clear();
            String orderUnReceiveCountList = map.get("orderUnReceiveCountList");
            List<FoodBillListManagerBean> orderList = new ArrayList<>();
            if(!TextUtils.isEmpty(orderUnReceiveCountList)) {
                JSONArray orderDetailArray = null;
                Gson gson = new Gson();
                // Remembers where this page's rows start so a parse failure can remove only them.
                int startSize = fooddatalist.size();
                try {
                    orderDetailArray = new JSONArray(orderUnReceiveCountList);
                    String repString = orderDetailArray.toString();
                    orderList = gson.fromJson(repString, new TypeToken<List<FoodBillListManagerBean>>() {
                    }.getType());
                    if(orderList.size()>0){
                        for(int i=0;i<orderList.size();i++){
                            SearchTopBean head = new SearchTopBean();
                            head.setName(orderList.get(i).getUsrName()+"");
                            head.setPhone(orderList.get(i).getUsrMp()+"");
                            head.setState(orderList.get(i).getTransStatName() + "");
                            head.setStateStr(orderList.get(i).getTransStat() + "");
                            head.setStateTime(orderList.get(i).getGetTime() + "");
                            fooddatalist.add(head);

                            List<FoodBillListManagerBean.OrderGoodListEntity> orderGoodListEntities = orderList.get(i).getOrderGoodList();
                            // A null goods list throws here, which the catch below handles like
                            // any parse failure.
                            for(int j=0;j<orderGoodListEntities.size();j++){
                                FoodBillListManagerBean.OrderGoodListEntity goodlist = orderGoodListEntities.get(j);
                                goodlist.setMealType(orderList.get(i).getMealType()+"");
                                // The first good keeps the order's meal type and the rest get "4";
                                // an order of three goods with type "1" yields "1", "4", "4".
                                goodlist.setMealType((j==0)?orderList.get(i).getMealType()+"":"4");
                                fooddatalist.add(goodlist);
                            }

                            SearchBottomBean sbb = new SearchBottomBean();
                            sbb.setTip(orderList.get(i).getOrgName()+"");
                            // The footer row carries the order's organisation name and closes that
                            // order's group.
                            fooddatalist.add(sbb);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Rows added by this page are removed and orderList emptied, so the failure is
                    // handled as an empty page and paging stops.
                    fooddatalist.subList(startSize, fooddatalist.size()).clear();
                    orderList = new ArrayList<>();
                }

            }
            // No orders means "暂无数据" on page 1 or "加载完毕" later; ten or more means a full page, so
            // ten orders on page 1 move pageNum to 2; one to nine ends paging.
            if(orderList.size()==0){
                showToast(this, pageNum==1?"暂无数据":"加载完毕", 2000);
                isEnd = true;
            }else  if(orderList.size()>9){
                isEnd = false;
                pageNum++;
            }else{
                isEnd = true;
            }
            mMyAdapter.notifyDataSetChanged();
        }else{
            // On failure the server's respMsg is shown in a dialog and the list is left as it was.
            showDialogOK(context,""+map.get("respMsg"),"提示",100,"确认");
        }
    }


    /**
     * 安全隐藏软键盘
     */
    public static void closeSoftKeyBoard(Activity activity) {
        // peekDecorView returns null if the window has no decor view yet, in which case nothing is
        // hidden.
        View view= activity.getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager inputmanger = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputmanger.hideSoftInputFromWindow(view.getWindowToken(),0);
        }
    }
}
