/*
 * Shows the signed-in user's transaction log as a paged list that can be filtered by transaction
 * type, pulled to refresh, and extended by scrolling to the end. A filter tap, a refresh, a scroll
 * to the end or onResume all end up in queryTransLogPage, which sends the user's mobile number, a
 * page number and a type code through RequestHandler. Replies come back in onSucess or onError. A
 * successful page advances pageNum and has initList parse the rows into billOn, which MyAdapter
 * draws and MyListener passes on to the detail screen. The fields pageNum, classify, flag and
 * isShowDialog are shared state that these callbacks read and reset, so the order of their updates
 * matters.
 */
package com.cylenor.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cylenor.model.TransLogItem;
import com.cylenor.session.UserSession;
import com.cylenor.net.RequestConfig;
import com.cylenor.net.RequestHandler;
import com.cylenor.utils.AppManager;
import com.cylenor.view.RefreshListView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description:流水信息
 */
public class BillActivity extends BaseActivity implements View.OnClickListener,
        RefreshListView.OnRefreshListener {

    /**
     * Index just past the last visible row, set by onMyScroll and compared against the adapter
     * count in onMyScrollStateChanged to detect that the list end was reached.
     */
    protected int lastIndex01;
    private ImageView accountRestDetailImageViewBack;
    private LinearLayout accountBookLinearLayoutTop;
    private ImageView accountBookImageViewTop;
    private RefreshListView accountBookListView;
    private LinearLayout accountBookLinearLayoutAction;
    private LinearLayout accountBookLinearLayoutBarcodepay;
    private LinearLayout accountBookLinearLayoutPurchaseCard;
    private LinearLayout accountBookLinearLayoutDonation;
    private LinearLayout accountBookLinearLayoutRefund;
    private LinearLayout accountBookLinearLayoutAlll;
    private MyAdapter myAdapter;
    /**
     * Rows backing MyAdapter and MyListener; initList fills it, clearing it only when the first
     * page arrives.
     */
    private List<TransLogItem> billOn;
    JSONArray jsonArray;
    JSONObject jsonObj;
    /**
     * When it is 1, the scroll-to-end load is skipped; each filter tap sets it to 2, which leaves
     * loading enabled.
     */
    private int flag = 0;// 1 时不加载更多

    /**
     * Active filter as an int (0 for all, otherwise the numeric value of the type code, e.g. "08"
     * gives 8); doQueryByClassify maps it back to the code string.
     */
    private int classify = 0;
    private LinearLayout accountBookLinearLayoutReward;
    /**
     * Next page to request. It stays 1 until the first page succeeds; onSucess then makes it 2,
     * which is the signal initList uses to clear old rows.
     */
    private int pageNum = 1;
    private TextView bill_title;
    /**
     * True for explicit filter taps so a loading dialog shows; refresh and scroll loads set it
     * false to load silently.
     */
    private boolean isShowDialog = true;//分页下拉显示

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_account_book);
        findViewById();
        billOn = new ArrayList<TransLogItem>();

        setListener();
    }

    // 初始化
    private void findViewById() {
        accountRestDetailImageViewBack = (ImageView) findViewById(R.id.accountRestDetailImageViewBack);
        accountBookLinearLayoutTop = (LinearLayout) findViewById(R.id.accountBookLinearLayoutTop);
        accountBookImageViewTop = (ImageView) findViewById(R.id.accountBookImageViewTop);
        accountBookListView = (RefreshListView) findViewById(R.id.accountBookListView);
        bill_title = findViewById(R.id.bill_title);

        accountBookLinearLayoutAction = (LinearLayout) findViewById(R.id.accountBookLinearLayoutAction);
        accountBookLinearLayoutBarcodepay = (LinearLayout) findViewById(R.id.accountBookLinearLayoutBarcodepay);
        accountBookLinearLayoutPurchaseCard = (LinearLayout) findViewById(R.id.accountBookLinearLayoutPurchaseCard);
        accountBookLinearLayoutDonation = (LinearLayout) findViewById(R.id.accountBookLinearLayoutDonation);
        accountBookLinearLayoutRefund = (LinearLayout) findViewById(R.id.accountBookLinearLayoutRefund);
        accountBookLinearLayoutAlll = (LinearLayout) findViewById(R.id.accountBookLinearLayoutAlll);
        accountBookLinearLayoutReward = (LinearLayout) findViewById(R.id.accountBookLinearLayoutReward);
    }

    /**
     * Both the filter panel items and the toggle bar route to onClick; list refresh and scroll
     * events come back through the OnRefreshListener callbacks.
     */
    private void setListener() {
        accountBookLinearLayoutTop.setOnClickListener(this);

        myAdapter = new MyAdapter();
        accountBookListView.setAdapter(myAdapter);
        accountBookListView.setonRefreshListener(this);
        accountBookListView.setOnItemClickListener(new MyListener());

        accountBookLinearLayoutAlll.setOnClickListener(this);
        accountBookLinearLayoutBarcodepay.setOnClickListener(this);
        accountBookLinearLayoutPurchaseCard.setOnClickListener(this);
        accountBookLinearLayoutDonation.setOnClickListener(this);
        accountBookLinearLayoutRefund.setOnClickListener(this);
        accountRestDetailImageViewBack.setOnClickListener(this);
        accountBookLinearLayoutReward.setOnClickListener(this);
    }

    private class MyListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent intenAccountBook = new Intent(_activity, AccountBookDetailActivity.class);
            // The list position is one ahead of the billOn index, so position 1 opens
            // billOn.get(0); the same offset appears in the scroll check against count + 1.
            String tradeDesc = billOn.get(position - 1).getTransTitle();
            String acctDateDesc = billOn.get(position - 1).getTransTime();
            String acctDate = billOn.get(position - 1).getAcctDate();
            String transStatDesc = billOn.get(position - 1).getTransStatDesc();
            String transAmtDesc = billOn.get(position - 1).getTransAmtDesc();
            String ordId = billOn.get(position - 1).getOrderId();
            String sysSeqId = billOn.get(position - 1).getSysSeqId();
            String transType = billOn.get(position - 1).getTransType();
            String state = billOn.get(position - 1).getTransStat();
            String transAmt = billOn.get(position - 1).getTransAmt();
            intenAccountBook.putExtra("tradeDesc", tradeDesc);
            intenAccountBook.putExtra("acctDateDesc", acctDateDesc);
            intenAccountBook.putExtra("acctDate", acctDate);
            intenAccountBook.putExtra("transStatDesc", transStatDesc);
            intenAccountBook.putExtra("transAmtDesc", transAmtDesc);
            intenAccountBook.putExtra("ordId", ordId);
            intenAccountBook.putExtra("sysSeqId", sysSeqId);
            intenAccountBook.putExtra("transType", transType);
            intenAccountBook.putExtra("state", state);
            intenAccountBook.putExtra("transAmt", transAmt);
            startActivity(intenAccountBook);
        }

    }

    @Override
    public void onClick(View v) {
        String transType;
        // Each filter branch restarts at page 1 with the dialog on, stores the numeric classify so
        // later refreshes and page loads keep the same filter, then collapses the panel.
        switch (v.getId()) {
            case R.id.accountBookLinearLayoutAlll:
                transType = "";
                classify = 0;
                pageNum = 1;
                // A value other than 1 re-enables scroll loading for the new filter.
                flag = 2;
                isShowDialog = true;
                queryTransLogPage(transType, "", 1 + "");
                setVisible();

                break;
            case R.id.accountBookLinearLayoutBarcodepay:
                isShowDialog = true;
                transType = "19";
                classify = 19;//主扫
                flag = 2;
                pageNum = 1;
                queryTransLogPage(transType, "", 1 + "");
                setVisible();
                break;
            case R.id.accountBookLinearLayoutPurchaseCard:
                isShowDialog = true;
                transType = "01";
                classify = 1;
                flag = 2;
                pageNum = 1;
                queryTransLogPage(transType, "", 1 + "");
                setVisible();

                break;
            case R.id.accountBookLinearLayoutDonation:
                isShowDialog = true;
                transType = "08";
                classify = 8;//开启赠送
                flag = 2;
                pageNum = 1;
                queryTransLogPage(transType, "", 1 + "");
                setVisible();
                break;
            case R.id.accountBookLinearLayoutRefund:
                isShowDialog = true;
                transType = "30";
                classify = 30;
                flag = 2;
                pageNum = 1;
                queryTransLogPage(transType, "", 1 + "");
                setVisible();
                break;
            case R.id.accountBookLinearLayoutReward: //打赏切换类型
                isShowDialog = true;
                transType = "50";
                classify = 50;
                flag = 2;
                pageNum = 1;
                queryTransLogPage(transType, "", 1 + "");
                setVisible();

                break;
            case R.id.accountBookLinearLayoutTop:
                // 0 is View.VISIBLE, so a tap on an open panel hides it and shows the up arrow; a
                // tap on a closed panel opens it with the down arrow.
                if (accountBookLinearLayoutAction.getVisibility() == 0) {
                    accountBookLinearLayoutAction.setVisibility(View.GONE);
                    accountBookImageViewTop
                            .setBackgroundResource(R.drawable.arrows_up);
                } else {
                    accountBookLinearLayoutAction.setVisibility(View.VISIBLE);
                    accountBookImageViewTop
                            .setBackgroundResource(R.drawable.arrows_down);
                }
                break;
            case R.id.accountRestDetailImageViewBack:
                finish();
                break;
        }
    }

    /**
     * Collapses the filter panel and resets the arrow, matching the closed state of the toggle in
     * onClick.
     */
    private void setVisible() {
        accountBookImageViewTop.setBackgroundResource(R.drawable.arrows_up);
        accountBookLinearLayoutAction.setVisibility(View.GONE);
    }

    /**
     * 流水列表的适配器
     */
    private class MyAdapter extends BaseAdapter {

        /**
         * The count comes straight from billOn; getItem and getItemId return placeholders because
         * clicks and rows read billOn by index instead.
         */
        @Override
        public int getCount() {
            return billOn.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A fresh row is inflated on every call, so convertView is never reused.
            View view = View.inflate(_activity,
                    R.layout.fragement_account_book_item, null);
            ImageView accountBookImageViewIcon = (ImageView) view
                    .findViewById(R.id.accountBookImageViewIcon);

            TextView accountBookTextViewType = (TextView) view
                    .findViewById(R.id.accountBookTextViewType);
            TextView accountBookTextViewTime = (TextView) view
                    .findViewById(R.id.accountBookTextViewTime);
            TextView accountBookTextViewNum = (TextView) view
                    .findViewById(R.id.accountBookTextViewNum);
            TextView accountBookTextViewState = (TextView) view
                    .findViewById(R.id.accountBookTextViewState);

            // Picks the icon by type code; a code outside 01, 08, 19, 30 and 50 gets no icon
            // background set.
            String type = billOn.get(position).getTransType();
            if ("01".equals(type)) {
                accountBookImageViewIcon
                        .setBackgroundResource(R.drawable.transtype_buy);
            } else if ("08".equals(type)) {
                accountBookImageViewIcon
                        .setBackgroundResource(R.drawable.transtype_give);
            } else if ("19".equals(type)) {
                accountBookImageViewIcon
                        .setBackgroundResource(R.drawable.transtype_soyisao);
            } else if ("30".equals(type)) {
                accountBookImageViewIcon
                        .setBackgroundResource(R.drawable.transtype_refund);
            } else if ("50".equals(type)) {
                accountBookImageViewIcon
                        .setBackgroundResource(R.drawable.trans_type_gift);
            }
            accountBookTextViewType.setText(billOn.get(position).getTransTitle());
            accountBookTextViewTime.setText(billOn.get(position).getTransTime());
            accountBookTextViewNum.setText(billOn.get(position).getTransAmtDesc());
            // Status "S" shows the server's status text in grey; any other status, including an
            // empty one, shows a fixed failure text in red.
            if ("S".equals(billOn.get(position).getTransStat())) {
                accountBookTextViewState.setTextColor(Color
                        .parseColor("#666666"));
                accountBookTextViewState.setText(billOn.get(position).getTransStatDesc());
            } else {
                accountBookTextViewState.setTextColor(Color
                        .parseColor("#e24b43"));
                accountBookTextViewState.setText("交易失败");
            }
            return view;
        }

    }

    private void initList() {
        // pageNum is already incremented by onSucess, so 2 means page 1 just arrived. Refreshes
        // and filter changes therefore replace the rows, and later pages (pageNum 3 and up) are
        // appended.
        if (pageNum == 2) {
            billOn.clear();
        }
        try {
            // The transLogs value in the inherited response map is cast to a Collection and
            // wrapped as a JSONArray; each element is read with optString, so missing keys give
            // empty strings rather than exceptions.
            jsonArray = new JSONArray((Collection) response.get("transLogs"));
            for (int i = 0; i < jsonArray.length(); i++) {
                jsonObj = jsonArray.getJSONObject(i);
                String transTitile = jsonObj.optString("transTitile");
                String transTime = jsonObj.optString("transTime");
                String acctDate = jsonObj.optString("acctDate");
                String transStatDesc = jsonObj.optString("transStatDesc");
                String transAmtDesc = jsonObj.optString("transAmt");
                String transAmt = jsonObj.optString("transAmt");
                String orderId = jsonObj.optString("orderId");
                String sysSeqId = jsonObj.optString("sysSeqId");
                String transType = jsonObj.optString("transType");
                String transStat = jsonObj.optString("transStat");
                TransLogItem transLogItem = new TransLogItem(transTitile, transTime, transStatDesc, transAmtDesc,
                        orderId, sysSeqId, transType, acctDate, transStat, transAmt);
                billOn.add(transLogItem);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Runs even after a JSONException, so rows parsed before the bad element still appear.
        myAdapter.notifyDataSetChanged();
    }

    /**
     * Pull-to-refresh reloads page 1 of the current filter without a dialog; the old rows are
     * dropped only once that page succeeds.
     */
    @Override
    public void onRefresh(int refreshDirection) {
        pageNum = 1;
        isShowDialog = false;
        doQueryByClassify();
    }

    @Override
    public void onMyScrollStateChanged(AbsListView arg0, int scrollState, int arg2) {
        int itemsLastIndex = myAdapter.getCount();
        // State 1 is SCROLL_STATE_TOUCH_SCROLL, so loading triggers only while the user drags. The
        // end is reached when lastIndex01 equals count + 1, e.g. 10 rows with the last visible
        // index 11.
        if (scrollState == 1) {
            if (lastIndex01 == itemsLastIndex + 1) {
                // 如果是自动加载,可以在这里放置异步加载数据的代码
                if (flag == 1)
                    return;
                // Loads the page in pageNum, which onSucess already advanced past the last page
                // received.
                isShowDialog = false;
                doQueryByClassify();
            }
        }
    }

    @Override
    public void onMyScroll(AbsListView arg0, int firstVisibleItem, int visibleItemCount, int totalItemCount, int arg4) {
        // Records the first index past the visible window for the next scroll-state check.
        lastIndex01 = firstVisibleItem + visibleItemCount;
    }

    /**
     * Every request reply arrives here; the list's refresh state is reset and the dialog is
     * dismissed before the type is checked, so they clear even for other request types.
     */
    @Override
    public void onSucess(RequestConfig.RequestType type, Object responseObj) {
        super.onSucess(type, responseObj);
        //所有的结果都会回调该方法
        accountBookListView.reset();// 做相应的隐藏、恢复
        dialogDismiss();
        switch (type) {

            case QUERYTRANSLOGPAGE:

                AppManager.getInstance().log(">>>>>>>>>responseObj:" + responseObj);
                // Only a transStat of "S" advances the page and updates rows; any other status
                // leaves pageNum and billOn unchanged, so the same page is requested again next
                // time.
                if ("S".equals(response.get("transStat"))) {
                    pageNum += 1;
                    initList();
                }
                break;
            default:
                break;
        }
    }

    /**
     * On failure, only the dialog and the list's refresh state are reset, and pageNum is left as
     * it was.
     */
    @Override
    public void onError() {
        dialogDismiss();
        accountBookListView.reset();// 做相应的隐藏、恢复
    }

    /**
     * Runs after onCreate and on every return, resetting to page 1 so the first successful reply
     * clears the list.
     */
    @Override
    public void onResume() {
        super.onResume();
        pageNum = 1;
        String intentClassify = getIntent().getStringExtra("classify");
        // Only codes "01" and "19" change the title; other codes keep the layout's title.
        if ("01".equals(intentClassify)) {
            bill_title.setText("购卡明细");
        } else if ("19".equals(intentClassify)) {
            bill_title.setText("支付明细");
        }
        // A caller-supplied type code locks the screen to that type: classify takes its numeric
        // value (e.g. "19" gives 19) and the filter toggle bar is hidden. Without one, the filter
        // last chosen in this instance is reused.
        if (intentClassify != null && !"".equals(intentClassify)) {
            classify = Integer.parseInt(intentClassify);
            queryTransLogPage(intentClassify, "", 1 + "");
            accountBookLinearLayoutTop.setVisibility(View.GONE);
        } else {
            doQueryByClassify();
        }
    }

    /**
     * The request map carries the user's mobile number from UserSession, the page number as a
     * string and the type code, with an empty string meaning all types. The reply returns through
     * serviceHelperDelegate to onSucess or onError.
     */
    private void queryTransLogPage(String transType, String month, String pageNum) {
        if (isShowDialog) {
            dialogRemind("加载中，请稍候", false);
        }
        Map<String, Object> requestDataMap = new HashMap<String, Object>();
        requestDataMap.put("usrMp", UserSession.getInstance().getUserMobile());
        requestDataMap.put("pageNum", pageNum);
        // 01购卡，19主扫, 30 退款, 08赠送, 50打赏
        requestDataMap.put("transType", transType);
        RequestHandler.getInstance().request("queryTransLogPage", requestDataMap, serviceHelperDelegate, RequestConfig.RequestType.QUERYTRANSLOGPAGE);
    }

    /**
     * 根据页面显示做不同的处理
     */
    private void doQueryByClassify() {
        // Translates classify back to its two-digit code and requests the current pageNum; a
        // classify outside the listed values sends no request.
        switch (classify) {
            case 0: {
                queryTransLogPage("", "", pageNum + "");
                break;
            }
            case 1: {
                queryTransLogPage("01", "", pageNum + "");
                break;
            }
            case 8: {
                queryTransLogPage("08", "", pageNum + "");
                break;
            }
            case 19: {//主扫
                queryTransLogPage("19", "", pageNum + "");
                break;
            }
            case 30: {
                queryTransLogPage("30", "", pageNum + "");
                break;
            }
            case 50: {
                queryTransLogPage("50", "", pageNum + "");
                break;
            }
        }
    }

}
