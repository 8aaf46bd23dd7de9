/*
 * Shows a paged, pull-to-refresh list of not-yet-received meal entries for one meal type and good,
 * fetched ten rows at a time from the server. initView wires up the list, then initData builds a
 * signed request for the page held in pageNum and sends it with tag 231. The reply comes back
 * through onExchange to dealWithData, which appends the rows and decides whether another page
 * exists. pageNum and isEnd are the shared paging state: refresh resets them, the load-more
 * listener reads isEnd, and dealWithData advances them.
 */
package com.cylenor.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;

import com.cylenor.activity.R;
import com.cylenor.adapter.UnRecieveDetailAdapter;
import com.cylenor.bean.UnRecieveDetailBean;
import com.cylenor.config.ServerConfig;
import com.cylenor.session.UserSession;
import com.cylenor.view.recycler.DividerItemDecoration;
import com.cylenor.view.listener.OnItemClickListener;
import com.cylenor.view.listener.OnOrderActionListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.malinskiy.superrecyclerview.OnMoreListener;
import com.malinskiy.superrecyclerview.SuperRecyclerView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;

public class UnRecieveDetailActivity extends BaseActivity{
    private SuperRecyclerView mRecyclerView;
    private Context mContext;
    private UnRecieveDetailAdapter mMyAdapter;
    /**
     * Set true once a page comes back short or empty; load-more then only hides its spinner
     * instead of sending another request.
     */
    private Boolean isEnd = false;
    /**
     * One-based page to request next; it is advanced only after a full page arrives.
     */
    private int pageNum = 1;
    /**
     * Backing list shared with the adapter, which is notified after each change to it.
     */
    private ArrayList<UnRecieveDetailBean> fooddatalist = new ArrayList<UnRecieveDetailBean>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_un_recieve_detail);
        mContext = this;
        initView();
    }

    private void initView(){
        findViewById(R.id.imageViewBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mRecyclerView = (SuperRecyclerView) findViewById(R.id.recyclerView);
        mMyAdapter=new UnRecieveDetailAdapter(UnRecieveDetailActivity.this,fooddatalist,new OnItemClickListener() {
            @Override
            public void onItemClick(View view, String data) {

            }
        },"0",new OnOrderActionListener() {
            @Override
            public void onItemClick(int pos, String action) {
                // pos indexes fooddatalist directly, so it must match the adapter's position in
                // this same list.
                String callPhone=fooddatalist.get(pos).getUsrMp();

                Intent intent = new Intent();
                // ACTION_DIAL opens the dialer with the row's number filled in; the user still
                // places the call.
                intent.setAction(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:" +callPhone));
                startActivity(intent);


            }
        });
        mRecyclerView.setAdapter(mMyAdapter);
        LinearLayoutManager manager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false) {
        };
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.addItemDecoration(new DividerItemDecoration(context, R.drawable.itemdivider));
        mRecyclerView.setupMoreListener(new OnMoreListener() {
            @Override
            public void onMoreAsked(int i, int i1, int i2) {
                // Only a previous full page leaves isEnd false, so only then is another page
                // requested.
                if (isEnd == false) {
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
                // Resetting to page 1 makes dealWithData drop the old rows when the reply arrives;
                // no blocking dialog is shown because the swipe spinner is already visible.
                isEnd = false;
                pageNum = 1;
                initData(false);
            }
        });

        // The first load shows the blocking progress dialog.
        initData(true);
    }

    private void initData(Boolean ifProgress) {
        if (ifProgress == true)
            dialogRemind("加载中，请稍候", false);

        String[][] paydata = new String[7][2];

        paydata[0][0] = "merId";
        paydata[0][1] = ServerConfig.channelCode;

        paydata[1][0] = "cmpsId";
        paydata[1][1] = UserSession.getInstance().getCmpsId();

        paydata[2][0] = "mealType";
        // Concatenating with "" turns a missing extra into the text "null" rather than leaving a
        // null field.
        paydata[2][1] = getIntent().getStringExtra("mealType")+"";

        paydata[3][0] = "goodId";
        paydata[3][1] = getIntent().getStringExtra("goodId")+"";


        paydata[4][0] = "pageNum";
        paydata[4][1] = pageNum + "";

        paydata[5][0] = "pageSize";
        paydata[5][1] = "10";

        paydata[6][0] = "chkValue";
        // The check value is the MD5 of the six parameter values in this order, followed by the
        // API key, then upper-cased. For page 2 the input ends with "2", "10" and the key, so any
        // change to a field's value or order must be made here too.
        String chk_value = md5(paydata[0][1] + paydata[1][1] + paydata[2][1] + paydata[3][1]+paydata[4][1] + paydata[5][1] + ServerConfig.apiKey);
        paydata[6][1] = chk_value.toUpperCase();

        String httpStr = getHttpStringNewHttp(paydata);
        // Tag 231 is what onExchange matches to route this reply to dealWithData.
        sendAsyncHttpRequestPayUrl("querySendMealDetail", ServerConfig.transEntryUrl,httpStr, "post", null, 231, 20000);

    }

    private void dealWithData(HashMap<String, String> data){
        // Clears every progress indicator first, so none is left visible whether the reply
        // succeeds or fails.
        dialogDismiss();
        mRecyclerView.hideMoreProgress();
        mRecyclerView.setRefreshing(false);

        if (data.containsKey("transStat")&&"S".equals(data.get("transStat"))){
//              解析商品成功
            if (pageNum == 1) {
                fooddatalist.clear();
            }

            String listStr = data.get("orderUnReceiveCountList");
            List<UnRecieveDetailBean> tempList = new ArrayList<UnRecieveDetailBean>();

            if (!TextUtils.isEmpty(listStr)) {
                Gson gson=new Gson();
                try {
                    // Parsing through JSONArray first rejects a malformed string. Any exception
                    // leaves tempList empty, which below counts as the end of the data.
                    JSONArray jarray=new JSONArray(listStr);
                    Type type = new TypeToken<List<UnRecieveDetailBean>>(){}.getType();
                    tempList = gson.fromJson(jarray.toString(), type);
                    fooddatalist.addAll(tempList);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            // Paging is decided by the page size of 10. With 0 rows paging ends and a toast is
            // shown (no data on page 1, all loaded on later pages). With 10 rows more may exist,
            // so pageNum advances. With 1 to 9 rows this is the last page. For example, a page-1
            // reply of 10 rows sets pageNum to 2, and a later reply of 4 rows sets isEnd.
            if (tempList.size() == 0) {
                String info = "";
                if (pageNum == 1) {
                    info = "暂无数据";
                } else {
                    info = "加载完毕";
                }
                showToast(mContext, info, 2000);
                isEnd = true;
            } else if (tempList.size() >9) {
                isEnd = false;
                pageNum++;
            } else {
                isEnd = true;
            }

            mMyAdapter.notifyDataSetChanged();


        }else {
            String msg = data.get("respMsg");
            // A status other than "S", or a missing transStat, shows the server's respMsg; a
            // missing message displays as "null".
            showDialogOK(context,""+msg,"提示",100,"确认");
        }

    }

    @Override
    public void onExchange(HashMap<String, String> data, int flag) {
        dialogDismiss();

        // Only tag 231 is handled; replies with any other flag are ignored.
        switch (flag){
            case 231:
                dealWithData(data);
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
