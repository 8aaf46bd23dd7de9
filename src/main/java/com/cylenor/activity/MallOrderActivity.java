/*
 * Shows a paged, searchable and date-filtered list of mall orders and lets the user cancel an
 * order or mark it as shipped. Every server call is sent asynchronously, and its reply comes back
 * through onExchange, which routes it by request code: 252 for the list, 253 for shipping and 254
 * for cancelling. Each list reply is flattened into fooddatalist as a header row, the goods rows
 * and a footer row for each order. The fields isEnd and pageNum hold the paging state. Any new
 * query resets them before calling initData.
 */
package com.cylenor.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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

import com.codbking.widget.DatePickDialog;
import com.codbking.widget.OnChangeLisener;
import com.codbking.widget.OnSureLisener;
import com.codbking.widget.bean.DateType;
import com.cylenor.adapter.MallAdapter;
import com.cylenor.bean.MallBottomBean;
import com.cylenor.bean.MallOrderBean;
import com.cylenor.bean.MallTopBean;
import com.cylenor.config.ServerConfig;
import com.cylenor.view.recycler.DividerItemDecoration;
import com.cylenor.view.listener.OnItemClickListener;
import com.cylenor.view.listener.OnOrderActionListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.malinskiy.superrecyclerview.OnMoreListener;
import com.malinskiy.superrecyclerview.SuperRecyclerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;

public class MallOrderActivity extends BaseActivity {


    private Context mContext;

    private SuperRecyclerView mRecyclerView;
    private EditText mEt_search;
    /**
     * Set to true once a page comes back with fewer than 10 orders; after that the load-more
     * listener only hides its spinner.
     */
    private Boolean isEnd = false;
    /**
     * The next page to request. It goes up only after a full page arrives, so a failed request
     * asks for the same page again.
     */
    private int pageNum = 1;
    /**
     * Rows for the list, in the order MallTopBean, then each GoodListEntity, then MallBottomBean,
     * repeated for each order.
     */
    private ArrayList<Object> fooddatalist = new ArrayList<>();

    private String mSearchName = "";//搜索关键字

    private MallAdapter mMyAdapter;

    private TextView tv_chooseDate;
    /**
     * Holds the date as yyyy-MM-dd, either chosen in the picker or taken from the server's
     * receiveDate. It is sent with the dashes removed.
     */
    private String year = "";

    /**
     * If the window's decor view has not been created yet, peekDecorView returns null and nothing
     * is hidden.
     */
    public static void closeSoftKeyBoard(Activity activity){
        // 隐藏软键盘
        View view = activity.getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager inputmanger = (InputMethodManager) activity
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mall_order);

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

        tv_chooseDate = (TextView) findViewById(R.id.tv_chooseDate);
        tv_chooseDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePickDialog(DateType.TYPE_YMD);
            }
        });


        mRecyclerView = (SuperRecyclerView) findViewById(R.id.recyclerView);

        // Both callbacks receive the order id as a String. A plain row tap opens the detail
        // screen; the action buttons go through a confirmation dialog first.
        mMyAdapter = new MallAdapter(this, fooddatalist, new OnItemClickListener() {
            @Override
            public void onItemClick(View view, String pos) {
                Intent intent = new Intent(MallOrderActivity.this, MallOrderDetailActivity.class);
                intent.putExtra("orderId",pos);
                startActivity(intent);
            }
        }, new OnOrderActionListener() {
            @Override
            public void onItemClick(int grade, String pos) {
                // The id is kept in a field because the request is only sent later, from dialogOK,
                // after the user confirms.
                orderId = pos;
                if (grade == 0) {//取消订单
                    // The dialog ids 10086 and 10010 are matched in dialogOK to pick cancel or
                    // ship.
                    showDialogOKCancel(MallOrderActivity.this, "是否确认取消该笔订单？", "提示", 10086, "确认", "取消", false);
                } else {//确认发货
                    showDialogOKCancel(MallOrderActivity.this, "是否确认该笔订单已发货？", "提示", 10010, "确认", "取消", false);
                }
            }
        }, "0");

        mRecyclerView.setAdapter(mMyAdapter);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false) {
        };
        mRecyclerView.setLayoutManager(mLayoutManager);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(context, R.drawable.itemdivider);
        mRecyclerView.addItemDecoration(dividerItemDecoration);//加入分割线


        mRecyclerView.setupMoreListener(new OnMoreListener() {
            @Override
            public void onMoreAsked(int numberOfItems, int numberBeforeMore,
                                    int currentItemPos) {
                // Once the last page has been reached, only the spinner is hidden, so scrolling to
                // the bottom sends no more requests.
                if (!isEnd) {
                    initData(false);
                } else
                    mRecyclerView.hideMoreProgress();
            }
        }, 1);
        mRecyclerView.getSwipeToRefresh().setColorSchemeResources(R.color.nav_bg);
        mRecyclerView.setRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Unlike the search button, refresh takes the field's text even when it is empty,
                // so clearing the box and pulling down removes the filter. mEt_search is only
                // assigned further down, which works because this callback runs after initView
                // returns.
                mSearchName = mEt_search.getText().toString().trim();//搜索关键字
                closeSoftKeyBoard(MallOrderActivity.this);
                isEnd = false;
                pageNum = 1;
                initData(false);
            }
        });





        mEt_search = (EditText) findViewById(R.id.et_search);
        mEt_search.setFocusable(true);
        mEt_search.setFocusableInTouchMode(true);
        mEt_search.requestFocus();


        mEt_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // True is returned for every action, so the editor never falls back to its default
                // handling, even for non-search actions.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    mSearchName = mEt_search.getText().toString().trim();//搜索关键字

                    // An empty keyword only shows a toast; the current list and paging are left as
                    // they are.
                    if (TextUtils.isEmpty(mSearchName)) {
                        Toast.makeText(context, "请输入搜索关键字", Toast.LENGTH_SHORT).show();
                    } else {
                        closeSoftKeyBoard(MallOrderActivity.this);
                        isEnd = false;
                        pageNum = 1;
                        initData(true);
                    }
                }
                return true;
            }
        });

        findViewById(R.id.iv_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSearchName = mEt_search.getText().toString().trim();//搜索关键字
                if (TextUtils.isEmpty(mSearchName)) {
                    Toast.makeText(context, "请输入搜索关键字", Toast.LENGTH_SHORT).show();
                } else {
                    closeSoftKeyBoard(MallOrderActivity.this);
                    isEnd = false;
                    pageNum = 1;
                    initData(true);
                }
            }
        });

    }


    /**
     * Picking a date restarts the list at page 1 with the loading dialog, keeping the current
     * search keyword.
     */
    private void showDatePickDialog(DateType type) {
        DatePickDialog dialog = new DatePickDialog(this);
        dialog.setYearLimt(10);
        dialog.setType(type);
        dialog.setMessageFormat("yyyy-MM-dd");
        dialog.setOnChangeLisener((OnChangeLisener) null);
        dialog.setOnSureLisener(new OnSureLisener() {
            @Override
            public void onSure(Date date) {

                year = new SimpleDateFormat("yyyy-MM-dd").format(date);
                tv_chooseDate.setText(year);

                isEnd = false;
                pageNum = 1;
                initData(true);

            }
        });
        dialog.show();
    }



    @Override
    public void onExchange(HashMap<String, String> hashMap, int requestCode) {


        if (requestCode == 252) {
            dialogDismiss();
            dealWithData(hashMap);
        } else if (requestCode == 253) {

            dealWithSure(hashMap);

        } else if (requestCode == 254) {
            dealWithcancle(hashMap);
        }

    }


    private void dealWithData(HashMap<String, String> hashMap){
        dialogDismiss();
        mRecyclerView.hideMoreProgress();
        mRecyclerView.setRefreshing(false);
        if (hashMap.get("receiveDate") != null) {
            year=""+hashMap.get("receiveDate");
            tv_chooseDate.setText(year);
        }

        if (hashMap.containsKey("transStat") && "S".equals(hashMap.get("transStat"))) {
            // The old rows are cleared only when the page-1 reply arrives, so during a refresh the
            // list keeps showing its previous content.
            if (pageNum == 1) {
                fooddatalist.clear();
            }
            String res = hashMap.get("orderInfoList");
            List<MallOrderBean> hotBeanList = new ArrayList<MallOrderBean>();
            if (!TextUtils.isEmpty(res)) {
                Gson gson = new Gson();
                try {
                    // The text is first parsed by JSONArray, so a reply that is not an array
                    // throws before Gson runs; hotBeanList then stays empty and the reply is
                    // handled as if no data came back.
                    hotBeanList = gson.fromJson(new JSONArray(res).toString(),
                            new TypeToken<List<MallOrderBean>>() {
                            }.getType());

                    if (hotBeanList.size()>0){

                        for (int i=0;i<hotBeanList.size();i++){
                            MallTopBean mallTopBean=new MallTopBean();
                            mallTopBean.setNamePhone(hotBeanList.get(i).getUserName()+"    "+hotBeanList.get(i).getUserMp());
                            mallTopBean.setOrderState(""+hotBeanList.get(i).getTransStatName());
                            mallTopBean.setOrderId(hotBeanList.get(i).getOrderId());

                            fooddatalist.add(mallTopBean);


                            // Each order's goods go straight between its header and footer, so the
                            // adapter's row positions depend on this order.
                            List<MallOrderBean.GoodListEntity> mallXiangQingList=hotBeanList.get(i).getGoodList();

                            for (int k=0;k<mallXiangQingList.size();k++){
                                MallOrderBean.GoodListEntity goodListEntity =mallXiangQingList.get(k);

                                fooddatalist.add(goodListEntity);
                            }

                            MallBottomBean mallBottomBean=new MallBottomBean();
                            mallBottomBean.setOrderId(""+hotBeanList.get(i).getOrderId());
                            mallBottomBean.setOrderSyate(""+hotBeanList.get(i).getTransStat());
                            mallBottomBean.setSendTime(""+hotBeanList.get(i).getSendTime());
                            fooddatalist.add(mallBottomBean);


                        }

                    }


                } catch (Exception ex) {
                    // If building the rows throws partway, the rows already added stay in the
                    // list, and the paging below still uses the parsed count.
                    ex.printStackTrace();
                }

            }
            // With a page size of 10, exactly 10 orders (more than 9) means another page may
            // exist. For example, 10 on page 1 moves pageNum to 2, while 7 sets isEnd. An empty
            // page 1 shows "暂无数据", and an empty later page shows "加载完毕".
            if (hotBeanList.size() == 0) {
                showToast(this, pageNum == 1 ? "暂无数据" : "加载完毕", 2000);
                isEnd = true;
            } else if (hotBeanList.size() > 9) {
                isEnd = false;
                pageNum++;
            } else {
                isEnd = true;
            }
            mMyAdapter.notifyDataSetChanged();
        } else {
            // Any reply whose transStat is not "S" shows respMsg in dialog 100, which dialogOK
            // ignores.
            showDialogOK(context, ""+((String) hashMap.get("respMsg")), "提示", 100, "确认");
        }


    }


    private void dealWithSure(HashMap<String, String> hashMap){

        if (hashMap.containsKey("transStat") && "S".equals(hashMap.get("transStat"))) {

            // Success reloads from page 1 without a new loading dialog. The one opened by
            // sureOrders stays up until the list reply calls dialogDismiss.
            isEnd = false;
            pageNum = 1;
            initData(false);

            showToast(this, ""+(String) hashMap.get("respMsg"), 1);

        } else {
            showDialogOK(context, ""+((String) hashMap.get("respMsg")), "提示", 100, "确认");
        }

    }

    private void dealWithcancle(HashMap<String, String> hashMap){

        if (hashMap.containsKey("transStat") && "S".equals(hashMap.get("transStat"))) {

            isEnd = false;
            pageNum = 1;
            initData(false);

            showToast(this, ""+(String) hashMap.get("respMsg"), 1);
        } else {
            showDialogOK(context, ""+((String) hashMap.get("respMsg")), "提示", 100, "确认");

        }

    }




    @Override
    protected void onResume() {
        super.onResume();
        // This also runs right after onCreate and when coming back from the detail screen, so the
        // list is always reloaded from page 1 on each return.
        isEnd=false;
        pageNum=1;
        initData(true);
    }

    private void initData(Boolean isloading) {
        if (isloading)//是否显示加载提示
            dialogRemind("加载中，请稍候", false);

        // Parameters are key and value pairs in request order. The search keyword is sent but left
        // out of the checksum.
        String[][] apiData = new String[5][2];
        apiData[0][0] = "receiveDate";
        apiData[0][1] = year.replace("-","");
        apiData[1][0] = "search";
        apiData[1][1] = mSearchName;
        apiData[2][0] = "pageNum";
        apiData[2][1] = "" + pageNum;//当前页
        apiData[3][0] = "pageSize";
        apiData[3][1] = "" + 10;//每页行数
        apiData[4][0] = "chkValue";
        // The checksum is the MD5 of the date digits, the page number, the page size "10" and the
        // API key joined in that order, in upper case. On page 2, for instance, "2" and "10"
        // follow the date digits.
        apiData[4][1] = md5(apiData[0][1] + apiData[2][1]+ apiData[3][1] +ServerConfig.apiKey).toUpperCase();
        String httpString = getHttpStringNewHttp(apiData);
        // The reply arrives in onExchange with code 252. The last argument, 20000, is passed as
        // the request timeout value.
        sendAsyncHttpRequestPayUrl("queryOperOrderList", ServerConfig.transEntryUrl, httpString, "post", null,
                252, 20000);
    }



    private String orderId = "";


    @Override
    public void dialogOK(int dialogId) {
        super.dialogOK(dialogId);
        // Other dialog ids, such as 100 used for error messages, only get the base class
        // behaviour.
        if (dialogId == 10086) {
            cancleOrders();
        } else if (dialogId == 10010) {
            sureOrders();
        }

    }

    private void cancleOrders() {//订单取消
        dialogRemind("加载中，请稍候", false);



        // Cancel and ship send the same orderId and checksum (MD5 of orderId plus API key). Only
        // the action name and reply code differ.
        String[][] apiData2 = new String[2][2];
        apiData2[0][0] = "orderId";
        apiData2[0][1] = orderId;
        apiData2[1][0] = "chkValue";
        apiData2[1][1] = md5(apiData2[0][1]+ ServerConfig.apiKey).toUpperCase();

        String httpString0 = getHttpStringNewHttp(apiData2);
        // The reply is routed to dealWithcancle by code 254.
        sendAsyncHttpRequestPayUrl("reverseThOrder", ServerConfig.transEntryUrl, httpString0, "post", null,
                254, 20000);

    }

    private void sureOrders() {//订单确认发货
        dialogRemind("加载中，请稍候", false);



        String[][] apiData2 = new String[2][2];
        apiData2[0][0] = "orderId";
        apiData2[0][1] = orderId;
        apiData2[1][0] = "chkValue";
        apiData2[1][1] = md5(apiData2[0][1]+ ServerConfig.apiKey).toUpperCase();

        String httpString0 = getHttpStringNewHttp(apiData2);
        // The reply is routed to dealWithSure by code 253.
        sendAsyncHttpRequestPayUrl("deliveryOrder", ServerConfig.transEntryUrl, httpString0, "post", null,
                253, 20000);

    }


    /**
     * Only the progress indicators are stopped. isEnd and pageNum are kept, so the next refresh or
     * scroll retries the same page.
     */
    @Override
    protected void httpError() {
        super.httpError();
        dialogDismiss();

        mRecyclerView.setRefreshing(false);
        mRecyclerView.hideMoreProgress();
    }

}
