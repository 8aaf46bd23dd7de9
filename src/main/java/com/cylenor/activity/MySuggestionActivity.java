/*
 * Shows the signed-in user's list of SuggestionBean entries as a paged list with pull-to-refresh
 * and load-more, and opens EditSuggestionActivity to add one. onResume and the refresh listener
 * reset paging and call initData, which posts a signed request. The reply comes back through
 * onExchange under request code 257, and dealWithDate merges it into datalist, which the adapter
 * renders. pageNum1 and isEnd1 carry the paging state between requests, and dealWithDate is the
 * only code that updates them from a reply.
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

import com.cylenor.activity.R;
import com.cylenor.adapter.SuggestionAdapter;
import com.cylenor.bean.SuggestionBean;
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
import org.json.JSONException;

/**
 * 我的建议
 *
 */
public class MySuggestionActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_suggest,tv_suggest1;
    private SuperRecyclerView mRecyclerView = null;
    private Context mContext;
    private SuggestionAdapter mMyAdapter;
    /**
     * Set true once a page returns fewer than 10 items; after that, load-more only hides its
     * spinner instead of requesting.
     */
    private Boolean isEnd1 = false;
    /**
     * The 1-based page to request next; it advances only after a full page of 10 arrives.
     */
    private int pageNum1 = 1;
    /**
     * The adapter holds this same list, so each change here is followed by notifyDataSetChanged.
     */
    private ArrayList<SuggestionBean> datalist = new ArrayList<>();
    private LinearLayout walletfinacinglist_listviewnoinfo;// 暂无记录
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_suggestion);
        mContext = this;
        initView();
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Paging is reset on every resume, so coming back from the editor reloads from page 1
        // behind the blocking prompt dialog.
        isEnd1 = false;
        pageNum1 = 1;
        initData(true);
    }
    private void initView() {
        findViewById(R.id.imageViewBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_suggest=(TextView)findViewById(R.id.tv_suggest);
        tv_suggest1=(TextView)findViewById(R.id.tv_suggest1);
        tv_suggest.setOnClickListener(this);
        tv_suggest1.setOnClickListener(this);
        mRecyclerView = (SuperRecyclerView)findViewById(R.id.recyclerView);
        mMyAdapter = new SuggestionAdapter(MySuggestionActivity.this, datalist, new OnItemClickListener() {
            @Override
            public void onItemClick(View view, String postion) {

            }
        });
        mRecyclerView.setAdapter(mMyAdapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false) {};
        mRecyclerView.setLayoutManager(layoutManager);
        DividerItemDecoration dividerItemDecoration=new DividerItemDecoration( mContext, R.drawable.itemdivider);
        mRecyclerView.addItemDecoration(dividerItemDecoration);
        // Asks for the next page when scrolling nears the end, unless the last reply already
        // marked the end.
        mRecyclerView .setupMoreListener(new OnMoreListener() {
            @Override
            public void onMoreAsked(int numberOfItems, int numberBeforeMore, int currentItemPos) {
                if (!isEnd1) {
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
                // A swipe refresh resets paging like onResume, but passes false so no prompt
                // dialog covers the swipe spinner.
                isEnd1 = false;
                pageNum1 = 1;
                initData(false);
            }
        });
        walletfinacinglist_listviewnoinfo= (LinearLayout) findViewById(R.id.walletfinacinglist_listviewnoinfo);
    }

    /**
     * Sends one page request; the reply is handled asynchronously, so the paging fields are read
     * here and updated only in dealWithDate.
     */
    private void initData(boolean showPrompting) {
        if(showPrompting){
            dialogRemind("正在努力加载，请稍候", false);
        }
        String[][] nameValues;
        nameValues = new String[4][2];
        nameValues[0][0] = "userId";
        nameValues[0][1] =UserSession.getInstance().getUserId();//userId
        nameValues[1][0] = "pageNum";
        nameValues[1][1] = pageNum1 + "";
        nameValues[2][0] = "pageSize";
        nameValues[2][1] = "10" + "";
        nameValues[3][0] = "chkValue";
        // The check value is the uppercase MD5 of userId, pageNum, pageSize and CHECK_KEY joined
        // in that order, e.g. for page 2 it hashes userId + "2" + "10" + key.
        nameValues[3][1] = md5(nameValues[0][1] + nameValues[1][1] + nameValues[2][1] + ServerConfig.CHECK_KEY).toUpperCase();
        String getUrl = ServerConfig.PAY_URL;
        String str_req = getHttpStringNewHttp(nameValues);
        // Request code 257 is what onExchange matches to route this reply to dealWithDate.
        sendAsyncHttpRequestPayUrl(   "queryOrderEvaluateList",getUrl, str_req, "post", null, 257, 20000);
    }
    /**
     * 请求失败
     */
    @Override
    protected void httpError() {
        // Clears the dialog and both list spinners so a failed load leaves no indicator running.
        super.httpError();
        dialogDismiss();
        mRecyclerView.hideMoreProgress();
        mRecyclerView.setRefreshing(false);
    }
    @Override
    public void onExchange(HashMap<String, String> backData, int requestCode) {
        super.onExchange(backData, requestCode);
        dialogDismiss();
        if (requestCode == 257) {
            dealWithDate(backData);
        }
    }
    private void dealWithDate(HashMap<String, String> restr) {
        mRecyclerView.hideMoreProgress();
        mRecyclerView.setRefreshing(false);
        dialogDismiss();
        // A reply missing either key is reported as a network error, and the list is left
        // unchanged.
        if (!restr.containsKey("transStat") || !restr.containsKey("respMsg")) {
            showDialogOK(MySuggestionActivity.this, "网络异常，请稍后再试", "提示", 0, "确定");
            return;
        }
        String type = restr.get("transStat");
        if ("S".equals(type)) {
            // Page 1 replaces the list contents; later pages append to it.
            if (pageNum1 == 1) {
                datalist.clear();
            }
            ArrayList<SuggestionBean> dateInfoList = new ArrayList<>();
            try {
                String delegateIProfits = restr.get("evaluateList");
                if (!TextUtils.isEmpty(delegateIProfits)) {
                    JSONArray delegateIArry = new JSONArray(delegateIProfits);
                    Gson gson = new Gson();
                    // JSONArray parses the text first and throws JSONException on malformed input;
                    // that is caught, leaving dateInfoList empty so paging ends.
                    ArrayList<SuggestionBean> dataInfoListPage = gson.fromJson(delegateIArry.toString(), new TypeToken<List<SuggestionBean>>() {}.getType());
                    dateInfoList=dataInfoListPage;
                    datalist.addAll(dateInfoList);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The page size is 10, so an empty, short or unparsable page marks the end. A full
            // page advances the counter, e.g. page 1 with 10 items makes the next request page 2.
            // A last page of exactly 10 costs one more request that returns nothing.
            if(dateInfoList.size()==0||dateInfoList.size()<=9) {
                isEnd1 = true;
            }else{
                isEnd1=false;
                pageNum1++;
            }
            mMyAdapter.notifyDataSetChanged();
            // When nothing has loaded at all, the empty-state layout replaces the list and
            // tv_suggest is hidden.
            if(datalist.size()==0){
                walletfinacinglist_listviewnoinfo.setVisibility(View.VISIBLE);
                tv_suggest.setVisibility(View.GONE);
            }else{
                walletfinacinglist_listviewnoinfo.setVisibility(View.GONE);
                tv_suggest.setVisibility(View.VISIBLE);
            }

        } else {
            // Any status other than "S" shows the server's respMsg and leaves the list and paging
            // unchanged.
            showDialogOK(MySuggestionActivity.this, restr.get("respMsg"), "提示", 0, "确定");
        }
    }
    @Override
    public void onClick(View v) {
        // Both buttons open the editor; the list reloads through onResume on return.
        switch (v.getId()) {
            case R.id.tv_suggest:
            case R.id.tv_suggest1:
                Intent in = new Intent();
                in.setClass(mContext, EditSuggestionActivity.class);
                startActivity(in);
                break;
        }

    }
}
