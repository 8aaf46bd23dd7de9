/*
 * Lists the user's invoice bills with pull-to-refresh and paged loading. queryInvoiceList posts a
 * signed request for the current pageNum. The reply comes back through onExchange under request
 * code 250, and dealWithData merges it into datalist, advances pageNum and sets isEnd. The adapter
 * shares datalist, so notifying it redraws the list. Refresh resets to page one, and scrolling
 * near the end asks for the next page unless isEnd is set. httpError stops the progress
 * indicators, and tapping a row opens InvoiceBillDetailActivity with that row's bean.
 */
package com.cylenor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cylenor.adapter.InvoiceBillAdapter;
import com.cylenor.config.ServerConfig;
import com.cylenor.bean.InvoiceBillBean;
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

public class InvoiceBillActivity extends BaseActivity {

    private ImageView imageViewBack;

    private SuperRecyclerView fincacingListView;
    private InvoiceBillAdapter myExtraMoneryAdapter;
    private LinearLayoutManager lm;

    /**
     * The same list instance is held by the adapter, so it is only cleared and appended to, never
     * replaced.
     */
    private ArrayList<InvoiceBillBean> datalist = new ArrayList<InvoiceBillBean>();
    private TextView mWalletfinacinglist_listviewnoinfo;
    /**
     * Set once a page comes back with fewer than 20 rows; blocks load-more until a refresh clears
     * it.
     */
    private Boolean isEnd = false;
    /**
     * Page to request next; only advanced after a full page arrives.
     */
    private int pageNum = 1;//默认查询第一页

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_invoice_bill);
        initView();

        queryInvoiceList();
    }

    private void initView() {

        findViewById(R.id.imageViewBack).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        fincacingListView = (SuperRecyclerView) findViewById(R.id.rl_list);
        myExtraMoneryAdapter = new InvoiceBillAdapter(InvoiceBillActivity.this, datalist, new OnItemClickListener() {
            @Override
            public void onItemClick(View view, String mData) {

                // The adapter position of the tapped row also indexes datalist, because the
                // adapter holds the same list.
                int position = fincacingListView.getRecyclerView().getChildAdapterPosition(view);

                Intent intent = new Intent(InvoiceBillActivity.this, InvoiceBillDetailActivity.class);
                intent.putExtra("invoiceBillBean", datalist.get(position));
                startActivity(intent);
            }
        });
        fincacingListView.setAdapter(myExtraMoneryAdapter);
        lm = new LinearLayoutManager(InvoiceBillActivity.this);
        fincacingListView.getSwipeToRefresh().setColorSchemeResources(R.color.Mybase_color);
        fincacingListView.setLayoutManager(lm);
        fincacingListView.addItemDecoration(new DividerItemDecoration(
                InvoiceBillActivity.this, R.drawable.itemdivider));
        fincacingListView.setupMoreListener(new OnMoreListener() {
            @Override
            public void onMoreAsked(int overallItemsCount, int itemsBeforeMore, int maxLastVisiblePosition) {
                // With no more pages, only the library's load-more spinner is hidden and no
                // request is sent.
                if (!isEnd)
                    queryInvoiceList();
                else
                    fincacingListView.hideMoreProgress();
            }
        }, 1);

        mWalletfinacinglist_listviewnoinfo = (TextView) findViewById(R.id.walletfinacinglist_listviewnoinfo);
        fincacingListView
                .setRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // Resetting both makes dealWithData clear the list and start paging from
                        // the first page again.
                        isEnd = false;
                        pageNum = 1;/**刷新时默认查询第一页数据***/
                        queryInvoiceList();
                    }
                });

    }

    private void queryInvoiceList() {
        // Four name/value pairs, which getHttpStringNewHttp turns into the request body.
        String[][] postdata = new String[4][2];
        postdata[0][0] = "userId";
        postdata[0][1] = UserSession.getInstance().getUserId();

        postdata[1][0] = "pageNum";
        postdata[1][1] = pageNum + "";

        postdata[2][0] = "pageSize";
        // The page size of 20 must match the size > 19 check in dealWithData that decides whether
        // more pages follow.
        postdata[2][1] = "20";
        postdata[3][0] = "chkValue";
        // chkValue is the uppercased MD5 of userId, pageNum, pageSize and apiKey concatenated in
        // that order; e.g. page 2 hashes userId + "2" + "20" + apiKey.
        postdata[3][1] = md5(postdata[0][1] + postdata[1][1] + postdata[2][1] + ServerConfig.apiKey).toUpperCase();

        String postParameters = getHttpStringNewHttp(postdata);

        dialogRemind("正在获取信息，请稍候", false);
        // 250 is the request code that onExchange matches to route this reply to dealWithData.
        sendAsyncHttpRequestPayUrl("getOrderBillList", ServerConfig.transEntryUrl,
                postParameters, "post", null, 250, 20000);

    }

    @Override
    public void onExchange(HashMap<String, String> cmd, int requestCode) {
        super.onExchange(cmd, requestCode);
        dialogDismiss();

        switch (requestCode) {
            case 250:
                dealWithData(cmd);
                break;
            default:
                break;
        }
    }

    private void dealWithData(HashMap<String, String> cmd) {
        // Both spinners are stopped first, so they end whatever the outcome.
        fincacingListView.hideMoreProgress();
        fincacingListView.setRefreshing(false);
        dialogDismiss();

        // A reply missing either key is treated as a failed connection and gets a generic network
        // or system error dialog.
        if (!cmd.containsKey("transStat") || !cmd.containsKey("respMsg")) {
            // 连接服务器不成功
            showDialogOK(InvoiceBillActivity.this, "网络或系统错误", "提示", 0, "确定");
        } else {
            if ("S".equals(cmd.get("transStat"))) {
                // The first page replaces the list, and later pages append to it.
                if (pageNum == 1)
                    datalist.clear();

                // Starts empty, so a missing or unparsable orderBillList counts as an empty page
                // below.
                ArrayList<InvoiceBillBean> retlist = new ArrayList<InvoiceBillBean>();

                try {
                    String arry = cmd.get("orderBillList");
                    if (!TextUtils.isEmpty(arry)) {
                        // A malformed string throws a JSONException that is caught below, leaving
                        // retlist empty and datalist unchanged.
                        JSONArray jsonArray = new JSONArray(arry);
                        retlist = new Gson().fromJson(jsonArray.toString(),
                                new TypeToken<List<InvoiceBillBean>>() {
                                }.getType());
                        datalist.addAll(retlist);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();

                }


                // An empty page shows "暂无数据" (no data yet) on page one and "加载完毕" (loading
                // finished) on later pages, and stops load-more.
                if (retlist.size() == 0) {
                    String text = "暂无数据";
                    if (pageNum != 1)
                        text = "加载完毕";

                    showToast(InvoiceBillActivity.this, text, 2000);
                    isEnd = true;
                } else if (retlist.size() > 19) {
                    isEnd = false;
                    pageNum++;
                } else
                    isEnd = true;

                myExtraMoneryAdapter.notifyDataSetChanged();
                // The empty-state label depends on the combined list, not just this page.
                if (datalist.size() == 0) {
                    mWalletfinacinglist_listviewnoinfo.setVisibility(View.VISIBLE);
                } else
                    mWalletfinacinglist_listviewnoinfo.setVisibility(View.GONE);
            } else {
                // Server-side failure shows the returned respMsg and leaves the list and paging
                // state as they were.
                showDialogOK(InvoiceBillActivity.this, cmd.get("respMsg"),
                        "提示", 0, "确定");
            }
        }


    }

    // 查询开票管理报错
    @Override
    protected void httpError() {
        // pageNum and isEnd are left as they were, so a retry requests the same page.
        super.httpError();
        fincacingListView.hideMoreProgress();
        fincacingListView.setRefreshing(false);
        dialogDismiss();
    }

}
