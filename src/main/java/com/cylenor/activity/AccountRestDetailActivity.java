/*
 * Shows a paged list of account balance records in a pull-to-refresh list. queryTransRecode posts
 * a signed request for one page, and the reply arrives in onExchange, which parses the
 * transRecodes JSON array into maps appended to list; MyAdapter then draws each map as a row.
 * pageNum is shared state: a refresh resets it to 1, each successful page advances it, and it
 * decides whether a reply replaces or extends the list. A touch scroll past the last row requests
 * the next page.
 */
package com.cylenor.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cylenor.config.ServerConfig;
import com.cylenor.session.UserSession;
import com.cylenor.utils.AppManager;
import com.cylenor.view.RefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AccountRestDetailActivity extends BaseActivity implements
        View.OnClickListener, RefreshListView.OnRefreshListener {

    /**
     * Rows in display order, each holding acctDate, avlBal, transAmt and transDesc; MyAdapter
     * reads this list directly.
     */
    private List<Map<String, String>> list;

    private ImageView accountRestDetailImageViewBack;
    private RefreshListView accountRestDetailListView;
    private MyAdapter myAdapter;
    /**
     * Made visible only when the first page comes back empty.
     */
    private ImageView acccountRestDetailTextViewBottom;
    /**
     * Next page to request; it starts at 1 and onRefresh resets it to 1.
     */
    private int pageNum = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_rest_detail);
        accountRestDetailImageViewBack = (ImageView) this
                .findViewById(R.id.accountRestDetailImageViewBack);
        accountRestDetailListView = (RefreshListView) this
                .findViewById(R.id.accountRestDetailListView);
        acccountRestDetailTextViewBottom = (ImageView) this
                .findViewById(R.id.acccountRestDetailTextViewBottom);
        accountRestDetailImageViewBack.setOnClickListener(this);

        list = new ArrayList<>();

        myAdapter = new MyAdapter();
        accountRestDetailListView.setonRefreshListener(this);
        accountRestDetailListView.setAdapter(myAdapter);

        queryTransRecode(pageNum + "");

    }

    /**
     * Builds four name/value pairs plus chkValue, the upper-cased md5 of merId, mobile number and
     * page number concatenated with ServerConfig.apiKey, in that order. The 30 passed with the
     * request comes back as httpMethod in onExchange.
     */
    private void queryTransRecode(String pageNum) {
        dialogRemind("数据获取中，请稍候", false);
        String[][] tmp = new String[4][2];
        tmp[0][0] = "merId";
        tmp[0][1] = ServerConfig.channelCode;
        tmp[1][0] = "usrMp";
        tmp[1][1] = UserSession.getInstance().getMobile();
        tmp[2][0] = "pageNum";
        tmp[2][1] = pageNum;
        tmp[3][0] = "chkValue";
        tmp[3][1] = md5(tmp[0][1] + tmp[1][1] + tmp[2][1] + ServerConfig.apiKey)
                .toUpperCase();
        String req = getHttpStringNewHttp(tmp);
        AppManager.getInstance().log("req:" + req);
        sendAsyncHttpRequestPayUrl("queryTransRecode", ServerConfig.transEntryUrl,
                req, "post", null, 30, 20000);

    }

    /**
     * On failure the refresh indicator is reset. A failed first page also empties the list, while
     * a failed later page keeps the rows already loaded.
     */
    @Override
    protected void httpError() {
        super.httpError();
        accountRestDetailListView.reset();
        if (pageNum == 1) {
            list.clear();
            myAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View arg0) {
        switch (arg0.getId()) {
        case R.id.accountRestDetailImageViewBack:
            finish();
            break;
        default:
            break;
        }
    }

    /**
     * Adapter over list; getItem and getItemId return fixed values, so row data must be read from
     * list by position.
     */
    private class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int arg0) {
            return null;
        }

        @Override
        public long getItemId(int arg0) {
            return 0;
        }

        @Override
        public View getView(int arg0, View arg1, ViewGroup arg2) {
            View view = View.inflate(AccountRestDetailActivity.this,
                    R.layout.activity_account_rest_detail_item, null);
            TextView accountRestDetailTextViewtransDesc = (TextView) view
                    .findViewById(R.id.accountRestDetailTextViewtransDesc);
            TextView accountRestDetailTextViewtransacctDate = (TextView) view
                    .findViewById(R.id.accountRestDetailTextViewtransacctDate);
            TextView accountRestDetailTextViewtransavlBal = (TextView) view
                    .findViewById(R.id.accountRestDetailTextViewtransavlBal);
            TextView accountRestDetailTextViewtranstransAmt = (TextView) view
                    .findViewById(R.id.accountRestDetailTextViewtranstransAmt);
            accountRestDetailTextViewtransDesc.setText(list.get(arg0).get(
                    "transDesc"));
            accountRestDetailTextViewtransacctDate.setText(list.get(arg0).get(
                    "acctDate"));
            accountRestDetailTextViewtransavlBal.setText(list.get(arg0).get(
                    "avlBal"));
            // An amount containing a plus sign is drawn green and any other amount red; a record
            // with no transAmt holds the empty string from optString, so it is red.
            accountRestDetailTextViewtranstransAmt.setTextColor(Color
                    .parseColor(list.get(arg0).get("transAmt")
                            .contains("+") ? "#00ff00" : "#ff0000"));
            accountRestDetailTextViewtranstransAmt.setText(list.get(arg0).get(
                    "transAmt"));
            return view;
        }

    }

    /**
     * Handles the page reply. The dialog and refresh indicator are cleared first, and a reply for
     * page 1 empties list before anything is added, so a refresh replaces the rows instead of
     * appending to them.
     */
    @Override
    public void onExchange(HashMap<String, String> respMap, int httpMethod) {
        super.onExchange(respMap, httpMethod);
        dialogDismiss();
        accountRestDetailListView.reset();
        if (pageNum == 1) {
            list.clear();
        }

        // Only replies tagged 30, as sent by queryTransRecode, are processed.
        if (respMap != null && httpMethod == 30) {
            if ("S".equals(respMap.get("transStat"))) {
                // pageNum advances before parsing, so pageNum equal to 2 below means the page just
                // received was the first.
                pageNum++;
                try {
                    JSONArray array = new JSONArray(respMap.get("transRecodes"));
                    // An empty first page shows the bottom image and stops here; an empty later
                    // page shows a toast instead, with pageNum already advanced.
                    if ((array.length() == 0) && pageNum == 2) {
                        acccountRestDetailTextViewBottom.setVisibility(View.VISIBLE);
                        myAdapter.notifyDataSetChanged();
                        return;
                    } else {
                        acccountRestDetailTextViewBottom.setVisibility(View.GONE);
                    }
                    if (array.length() == 0) {
                        showToast(this, "加载完毕！", Toast.LENGTH_SHORT);
                    }
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object = array.getJSONObject(i);
                        // optString returns an empty string for a missing field, so every map gets
                        // all four keys.
                        String acctDate = object.optString("acctDate");
                        String avlBal = object.optString("avlBal");
                        String transAmt = object.optString("transAmt");
                        String transDesc = object.optString("transDesc");

                        Map<String, String> listMap = new HashMap<>();
                        listMap.put("acctDate", acctDate);
                        listMap.put("avlBal", avlBal);
                        listMap.put("transAmt", transAmt);
                        listMap.put("transDesc", transDesc);
                        list.add(listMap);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } else {
                showToast(this, respMap.get("respMsg"), Toast.LENGTH_SHORT);
            }
            myAdapter.notifyDataSetChanged();

        }
    }

    /**
     * Position just past the last visible row, updated on every scroll.
     */
    protected int lastIndex01;

    @Override
    public void onMyScroll(AbsListView arg0, int arg1, int arg2, int arg3, int arg4) {
        // For example, with the first visible position at 12 and 9 rows visible, this gives 21.
        lastIndex01 = arg1 + arg2;
    }

    /**
     * Loads the next page when a touch scroll starts while lastIndex01 is one more than the
     * adapter count, for example 20 rows with lastIndex01 at 21.
     */
    @Override
    public void onMyScrollStateChanged(AbsListView arg0, int arg1, int arg2) {
        int itemsLastIndex = myAdapter.getCount();
        if (arg1 == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL && lastIndex01 == itemsLastIndex + 1) {
            queryTransRecode(pageNum + "");
        }
    }

    /**
     * Restarts paging from page 1; when the reply arrives, onExchange clears the list before
     * adding rows.
     */
    @Override
    public void onRefresh(int paramInt) {
        pageNum = 1;
        queryTransRecode(pageNum + "");
    }

}
