/*
 * Shows the user's saved invoice titles in a pull-to-refresh list and lets the user pick one, edit
 * one, add one or choose no invoice, handing the choice back to the calling screen. Every onResume
 * and every swipe refresh calls queryInvoiceList, which signs the user id and posts a request
 * tagged 247; onExchange routes replies with that tag to dealWithData, which refills datalist and
 * notifies the adapter. datalist is handed to InvoiceAdapter by reference, so it is only ever
 * cleared and refilled, never reassigned. Picking a row or the no-invoice row finishes with result
 * code 10086 and the extras userInvoiceId and userInvoiceName, which are empty strings for no
 * invoice.
 */
package com.cylenor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cylenor.adapter.InvoiceAdapter;
import com.cylenor.bean.MyInvoiceBean;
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

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 我的发票
 */
public class MyInvoiceActivity extends BaseActivity implements View.OnClickListener {

    private SuperRecyclerView fincacingListView;
    private TextView mWalletfinacinglist_listviewnoinfo;
    /**
     * Same list object the adapter reads; replacing it with a new list would leave the adapter
     * showing stale rows.
     */
    private ArrayList<MyInvoiceBean> datalist = new ArrayList<>();
    private Boolean isEnd = false;
    private InvoiceAdapter myExtraMoneryAdapter;
    private LinearLayoutManager lm;
    private ImageView imageViewBack;
    private int pageNum = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_invoice);
        initView();
    }

    /**
     * Stops the load-more spinner, the refresh spinner and the progress dialog first so the screen
     * is released whatever the reply holds. A reply lacking transStat or respMsg is reported as a
     * network or system error; transStat "S" means success, and any other value shows the server's
     * respMsg.
     */
    private void dealWithData(HashMap<String, String> resultHashMap) {
        fincacingListView.hideMoreProgress();
        fincacingListView.setRefreshing(false);
        dialogDismiss();
        if (resultHashMap.containsKey("transStat") && resultHashMap.containsKey("respMsg")) {

            if ("S".equals(resultHashMap.get("transStat"))) {
                // Cleared before parsing, so a successful reply whose userBillList is missing,
                // empty or malformed ends with an empty list and the empty-state text.
                datalist.clear();
                JSONArray jsoncard = null;
                ArrayList<MyInvoiceBean> moreMycardlist = new ArrayList<MyInvoiceBean>();
                try {
                    String myTradList = resultHashMap.get("userBillList");
                    if (!TextUtils.isEmpty(myTradList)) {
                        // Parsing through JSONArray first makes malformed text throw the
                        // JSONException caught below; the array is then turned back into text for
                        // Gson to map onto MyInvoiceBean.
                        jsoncard = new JSONArray(myTradList);
                        @SuppressWarnings(value = {"unchecked"})
                        List<MyInvoiceBean> listIcard = (List<MyInvoiceBean>) new Gson().fromJson(jsoncard.toString(), new TypeToken<List<MyInvoiceBean>>() {
                        }.getType());
                        moreMycardlist = (ArrayList<MyInvoiceBean>) listIcard;
                        datalist.addAll(moreMycardlist);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs even when parsing failed, so rows from the previous load are dropped from
                // the screen.
                myExtraMoneryAdapter.notifyDataSetChanged();

                if (datalist.size() == 0) {
                    mWalletfinacinglist_listviewnoinfo.setVisibility(View.VISIBLE);
                } else {
                    mWalletfinacinglist_listviewnoinfo.setVisibility(View.GONE);
                }
            } else {
                showDialogOK(MyInvoiceActivity.this, resultHashMap.get("respMsg"), "提示", 0, "确定");
            }
        } else {
            showDialogOK(MyInvoiceActivity.this, "网络或系统错误", "提示", 0, "确定");
        }
    }

    private void initView() {
        findViewById(R.id.imageViewBack).setOnClickListener(this);

        fincacingListView = (SuperRecyclerView) findViewById(R.id.rl_list);
        myExtraMoneryAdapter = new InvoiceAdapter(this, datalist, new OnItemClickListener() {
            @Override
            public void onItemClick(View view, String data) {
                // The listener receives only the clicked view, so the row's index is recovered
                // from its adapter position and used to read datalist.
                int position = fincacingListView.getRecyclerView()
                        .getChildAdapterPosition(view);
                Intent intent = new Intent();
                intent.putExtra("userInvoiceId", "" + datalist.get(position).getGuuid());
                intent.putExtra("userInvoiceName", "" + datalist.get(position).getBillTitle());
                // Same result code as the no-invoice choice in onClick; here the extras carry the
                // chosen row's id and title.
                setResult(10086, intent);
                finish();
            }
        }, new OnOrderActionListener() {
            @Override
            public void onItemClick(int position, String name) {
                Intent intent = new Intent(MyInvoiceActivity.this, AddInvoiceActivity.class);
                // Type "1" opens the editor with the tapped row's bean, which must implement
                // Parcelable for this cast; the add button opens the same screen with type "0" and
                // no bean.
                intent.putExtra("type", "1");
                intent.putExtra("myInvonceBean", (Parcelable) datalist.get(position));
                startActivity(intent);
            }
        });
        fincacingListView.setAdapter(myExtraMoneryAdapter);
        lm = new LinearLayoutManager(this);
        fincacingListView.getSwipeToRefresh().setColorSchemeResources(R.color.Mybase_color);
        fincacingListView.setLayoutManager(lm);
        fincacingListView.addItemDecoration(new DividerItemDecoration(this, R.drawable.itemdivider));
        // Asks for more when one item remains below the visible rows; the callback only hides the
        // load-more spinner, so the list keeps what the last query returned.
        fincacingListView.setupMoreListener(new OnMoreListener() {
            @Override
            public void onMoreAsked(int i, int i1, int i2) {
                if (isEnd) {

                } else {

                }

                fincacingListView.hideMoreProgress();
            }
        }, 1);

        mWalletfinacinglist_listviewnoinfo = (TextView) findViewById(R.id.walletfinacinglist_listviewnoinfo);

        fincacingListView.setRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resets the paging fields before reloading; the request itself carries only
                // userId and chkValue.
                isEnd = false;
                pageNum = 1;
                queryInvoiceList();
            }
        });

        findViewById(R.id.tv_invoiceBill).setOnClickListener(this);
        findViewById(R.id.tv_addInvoice).setOnClickListener(this);

        findViewById(R.id.ll_noInVoince).setOnClickListener(this);

    }

    private void queryInvoiceList() {
        // 定义数组
        String[][] myHttpParmeterAarry;
        myHttpParmeterAarry = new String[2][2];
        myHttpParmeterAarry[0][0] = "userId";
        myHttpParmeterAarry[0][1] = UserSession.getInstance().getUserId();
        myHttpParmeterAarry[1][0] = "chkValue";
        // chkValue is the upper-case MD5 of the user id followed directly by SIGN_KEY.
        myHttpParmeterAarry[1][1] = md5(myHttpParmeterAarry[0][1] + ServerConfig.SIGN_KEY).toUpperCase();
        String myString = getHttpStringNewHttp(myHttpParmeterAarry);

        dialogRemind("正在获取信息，请稍候", false);

        // Tag 247 is what onExchange matches to send the reply to dealWithData.
        sendAsyncHttpRequestPayUrl("queryUserBillList",
                ServerConfig.PAY_URL, myString, "post", null,
                247, 20000);

    }

    /**
     * Without clearing both spinners and the dialog here, a failed request would leave the refresh
     * indicator running.
     */
    @Override
    protected void httpError() {
        super.httpError();
        fincacingListView.hideMoreProgress();
        fincacingListView.setRefreshing(false);
        dialogDismiss();
    }

    @Override
    public void onExchange(HashMap<String, String> resultHashMap, int farg) {
        // Replies with any tag other than 247 are ignored.
        super.onExchange(resultHashMap, farg);
        dialogDismiss();
        switch (farg) {
            case 247:
                dealWithData(resultHashMap);
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            case R.id.imageViewBack:
            // Back and the no-invoice row both finish; only the no-invoice row sets a result, so
            // back returns without any extras.
            case R.id.ll_noInVoince:
                if (v.getId() == R.id.ll_noInVoince) {
                    intent = new Intent();
                    intent.putExtra("userInvoiceId", "");
                    intent.putExtra("userInvoiceName", "");
                    setResult(10086, intent);
                }
                finish();
                break;
            case R.id.tv_invoiceBill:
                intent = new Intent(this, InvoiceBillActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_addInvoice:
                intent = new Intent(this, AddInvoiceActivity.class);
                intent.putExtra("type", "0");
                startActivity(intent);
                break;
        }
    }

    /**
     * Reloads each time the screen comes to the front, including on return from the add or edit
     * screen, so changes appear without a manual refresh.
     */
    @Override
    protected void onResume() {
        super.onResume();
        queryInvoiceList();
    }
}
