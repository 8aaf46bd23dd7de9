/*
 * Shows a paged list of balance detail records under three tabs: all (type ""), type "0" and type
 * "2". Each tab has its own page counter, end flag and cached first page. Requests go out through
 * initData, which builds signed parameters and posts them asynchronously. onExchange forwards a
 * response only when its urlType still matches the current tab, and dealWithBankData merges it
 * into the shared datalist the adapter shows. Pull-to-refresh restarts the current tab at page 1,
 * load-more asks for the tab's next page unless it has ended, and a tab switch refills datalist
 * from that tab's cache.
 */
package com.cylenor.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.cylenor.activity.R;
import com.cylenor.adapter.BalanceBillAdapter;
import com.cylenor.bean.BalanceBillListBean;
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

/**
 * 余额明细列表
 */
public class BalanceBillActivity extends BaseActivity implements View.OnClickListener {


    /**
     * One list view serves all three tabs; only the contents of datalist change when the tab
     * changes.
     */
    private SuperRecyclerView recyclerViewbank;
    private BalanceBillAdapter mbankAdapter;
    private Context mContext;
    /**
     * Each counter holds the page the next request for its tab will send. It goes up by one after
     * a full page and is reset to 1 on refresh.
     */
    private int pageNum1=1;                 //全部--明细页数
    private int pageNum2=1;                 //type=0--明细页数
    private int pageNum3=1;                 //type=2--明细页数
    /**
     * These stay true until the type "0" or type "2" tab is first selected; that first selection
     * fetches the tab's page 1.
     */
    private Boolean first2 = true;
    private Boolean first3 = true;
    /**
     * Each end flag is set when a page returns fewer than 10 rows, and the load-more listener then
     * stops asking for that tab.
     */
    private Boolean isEnd1 =false;           //是否全部--明细结束
    private Boolean isEnd2 =false;           //是否type=0--明细结束
    private Boolean isEnd3 = false;          //是否type=2--明细结束

    /**
     * Rows currently on screen: replaced on tab switch and on a page-1 response, extended when
     * later pages arrive.
     */
    private ArrayList<BalanceBillListBean> datalist = new ArrayList<BalanceBillListBean>();
    /**
     * These caches only ever receive page-1 rows, so a tab switch restores just the first page of
     * that tab.
     */
    private ArrayList<BalanceBillListBean> fooddatalist1 = new ArrayList<BalanceBillListBean>();   //全部--明细数据源
    private ArrayList<BalanceBillListBean> fooddatalist2 = new ArrayList<BalanceBillListBean>();   //type=0--明细数据源
    private ArrayList<BalanceBillListBean> fooddatalist3 = new ArrayList<BalanceBillListBean>();   //type=2--明细数据源

    /**
     * The tab key is sent as the request's type parameter and picks which counter, end flag, cache
     * and urlType are used.
     */
    private String  type="";                //全部 type=""       另两个tab为 type=0、type=2
    private ImageView audit_line;           //全部tab的指示线
    private ImageView success_line;         //type=0 tab的指示线
    private ImageView fail_line;            //type=2 tab的指示线

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_balance_bill);
        mContext=this;
        initView();
    }


    private void initView(){
        findViewById(R.id.tv_audit).setOnClickListener(this);           //全部
        findViewById(R.id.tv_success).setOnClickListener(this);         //type=0
        findViewById(R.id.tv_fail).setOnClickListener(this);            //type=2
        audit_line=(ImageView)findViewById(R.id.audit_line);
        success_line=(ImageView)findViewById(R.id.success_line);
        fail_line=(ImageView)findViewById(R.id.fail_line);
        findViewById(R.id.imageViewBack).setOnClickListener(new View.OnClickListener() {//返回
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        recyclerViewbank = (SuperRecyclerView)findViewById(R.id.recyclerViewbank);
        mbankAdapter = new BalanceBillAdapter(this,datalist,new OnItemClickListener() {
            @Override
            public void onItemClick(View v, String msg) {
                recyclerViewbank.getRecyclerView().getChildAdapterPosition(v);    //计算点击的位置
            }
        },"0");
        recyclerViewbank.setAdapter(mbankAdapter);

        //Linearlayout布局
        LinearLayoutManager bankLayoutManager=new LinearLayoutManager(context,LinearLayoutManager.VERTICAL,false){
        };
        recyclerViewbank.setLayoutManager(bankLayoutManager);

        recyclerViewbank.addItemDecoration(new DividerItemDecoration(
                context, R.drawable.itemdivider));

        // The trailing 1 is the load-more threshold passed to the library.
        recyclerViewbank.setupMoreListener(new OnMoreListener() {
            @Override
            public void onMoreAsked(int numberOfItems, int numberBeforeMore, int currentItemPos) {
                // When the current tab has ended, the spinner is hidden and nothing is sent.
                // Otherwise initData requests the page stored in that tab's counter.
                if(type.equals("")){               //全部
                    if(isEnd1)
                    {                       //判断是否有下一页
                        recyclerViewbank.hideMoreProgress();
                        return;
                    }
                    initData(false);  //如果不是最后一页，则加载下一页的数据
                }else if(type.equals("0")){        //type=0
                    if(isEnd2)
                    {                       //判断是否有下一页
                        recyclerViewbank.hideMoreProgress();
                        return;
                    }
                    initData(false);  //如果不是最后一页，则加载下一页的数据
                }else if(type.equals("2")){        //type=2
                    if(isEnd3)
                    {                       //判断是否有下一页
                        recyclerViewbank.hideMoreProgress();
                        return;
                    }
                    initData(false);  //如果不是最后一页，则加载下一页的数据
                }

            }
        },1);




        //下拉刷新
        recyclerViewbank.getSwipeToRefresh().setColorSchemeResources(R.color.nav_bg);
        // Resetting the counter to 1 makes dealWithBankData clear both datalist and the tab cache
        // before adding the new rows, so a refresh replaces the list rather than appending to it.
        recyclerViewbank.setRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if(type.equals("")){
                    isEnd1 =false;
                    pageNum1 =1;
                }else if(type.equals("0")){
                    isEnd2 =false;
                    pageNum2 =1;
                }else if(type.equals("2")){
                    isEnd3 =false;
                    pageNum3 =1;
                }
                initData(false);
            }
        });

        // Initial load for the all tab, with the waiting dialog shown.
        initData(true);
    }


    /**
     *
     * @param flag      是否展示加载等待动画
     */
    private void initData(Boolean flag) {
        // When flag is true a waiting dialog is shown; onExchange or httpError dismisses it.
        if(flag)
        dialogRemind("加载中，请稍候", false);
        int baseParamCount = 5;
        String[][] paramArrayArray = new String[baseParamCount][2];
        paramArrayArray[0][0] = "accountId";                    //账户ID
        paramArrayArray[0][1] = UserSession.getInstance().getAccountId();
        paramArrayArray[1][0] = "type";                         //类型
        paramArrayArray[1][1] = type;
        paramArrayArray[2][0] = "pageNum";                      //页数
        // The page number comes from the current tab's own counter.
        if(type.equals("")){
            paramArrayArray[2][1] = pageNum1+"";
        }else if(type.equals("0")){
            paramArrayArray[2][1] = pageNum2+"";
        }else if(type.equals("2")){
            paramArrayArray[2][1] = pageNum3+"";
        }
        paramArrayArray[3][0] = "pageSize";                     //条数
        paramArrayArray[3][1] = "10";
        paramArrayArray[4][0] =  "chkValue";
        // The check value is the MD5, in upper case, of accountId, type, pageNum and pageSize
        // joined in that order, followed by the API key. For the all tab on page 1 that is
        // accountId + "" + "1" + "10" + apiKey. Any change to these parameters must be mirrored
        // here.
        String chkValue = paramArrayArray[0][1] + paramArrayArray[1][1] + paramArrayArray[2][1] + paramArrayArray[3][1] + ServerConfig.apiKey;
        paramArrayArray[4][1] = md5(chkValue).toUpperCase();

        String postdata = getHttpStringNewHttp(paramArrayArray);
        // listUrlType() (235 to 237) is the urlType that onExchange routes to dealWithBankData.
        sendAsyncHttpRequestPayUrl("queryApBalDetail", ServerConfig.transEntryUrl, postdata, "post", null, listUrlType(), 20*1000);         //余额明细
    }

    /** 各tab的余额明细请求：全部235，type=0为236，type=2为237 */
    private int listUrlType(){
        // Any type other than "" or "0" maps to 237.
        return type.equals("") ? 235 : type.equals("0") ? 236 : 237;
    }








    /**
     * Clears the dialog, refresh spinner and load-more progress so the list is not left busy. Page
     * counters stay unchanged, so a retry asks for the same page.
     */
    @Override
    protected void httpError() {
        super.httpError();
        dialogDismiss();
        recyclerViewbank.setRefreshing(false);
        recyclerViewbank.hideMoreProgress();
    }

    @Override
    public void onExchange(HashMap<String, String> reHashMap, int urlType) {
        dialogDismiss();        //隐藏loading
        switch (urlType) {
            case 235:           //余额明细列表
            case 236:
            case 237:
                // Example: a 236 response that arrives after the user has moved to the all tab
                // (235) is dropped. Late rows therefore never land in another tab's datalist.
                if(urlType==listUrlType()){
                    dealWithBankData(reHashMap);
                }else{              //已切换到其他tab，丢弃上一tab的应答
                    recyclerViewbank.hideMoreProgress();
                    recyclerViewbank.setRefreshing(false);
                }
                break;

        }
    }



    /**
     * 余额明细列表
     * @param reHashMap
     */
    private void dealWithBankData(HashMap<String, String> reHashMap) {
        dialogDismiss();
        recyclerViewbank.hideMoreProgress();
        recyclerViewbank.setRefreshing(false);
        // Only transStat "S" counts as success; any other result shows the server's respMsg in a
        // dialog.
        if(reHashMap.containsKey("transStat")&&"S".equals(reHashMap.get("transStat"))){
            if(type.equals("")){
                // A page-1 response replaces the tab's rows; later pages are appended to datalist.
                if(pageNum1 ==1){
                    fooddatalist1.clear();
                    datalist.clear();
                }
            }
            else if(type.equals("0")){
                if(pageNum2 ==1){
                    fooddatalist2.clear();
                    datalist.clear();
                }
            }

            else if(type.equals("2")){
                if(pageNum3 ==1){
                    fooddatalist3.clear();
                    datalist.clear();
                }
            }

            String balanceDetailList = reHashMap.get("balanceDetailList");              //余额明细列表
            List<BalanceBillListBean> lists = new ArrayList<BalanceBillListBean>();
            // A missing or empty balanceDetailList leaves lists empty, which marks the tab as
            // ended below.
            if (!TextUtils.isEmpty(balanceDetailList)) {
                Gson gson = new Gson();
                try {
                    // If JSON or Gson parsing throws, lists is left empty and nothing is added, so
                    // the tab is treated as ended.
                    JSONArray jsonArray = new JSONArray(balanceDetailList);
                    String jsonFoodString = jsonArray.toString();        //将JSONArray转化为String类型
                    lists = gson.fromJson(jsonFoodString,
                            new TypeToken<List<BalanceBillListBean>>() {
                            }.getType());
                    datalist.addAll(lists);
                    // Only page-1 rows go into the tab cache.
                    if(type.equals("")){
                        if(pageNum1 ==1){
                            fooddatalist1.addAll(lists);
                        }
                    }
                    else if(type.equals("0")){
                        if(pageNum2 ==1){
                            fooddatalist2.addAll(lists);
                        }
                    }

                    else if(type.equals("2")){
                        if(pageNum3 ==1){
                            fooddatalist3.addAll(lists);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // The limits follow pageSize 10. Zero rows or 1 to 9 rows end the tab; 10 or more
            // advance the counter. Example: page 3 returning 4 rows sets the end flag and leaves
            // the counter at 3.
            if(lists.size()==0){                     //判断是不是最后一页,无数据就表示最后一页
                if(!type.equals("")){
                    if(type.equals("0")){
                        isEnd2=true;
                    }else if(type.equals("2")){
                        isEnd3=true;
                    }
                }else{
                    isEnd1   =true;
                }
            }  else if(lists.size()>9){              //满一页(10条)时，页数加一
                if(type.equals("")){
                    isEnd1   =false;
                    pageNum1++;
                }else if(type.equals("0")){
                    isEnd2=false;
                    pageNum2++;
                }else if(type.equals("2")){
                    isEnd3=false;
                    pageNum3++;
                }

            } else{                                  //当前集合数据小于10条，就表示最后一页
                if(!type.equals("")){
                    if(type.equals("0")){
                        isEnd2=true;
                    }else if(type.equals("2")){
                        isEnd3=true;
                    }
                }else{
                    isEnd1    =true;
                }
            }

            // The adapter is told to redraw after datalist has been changed above.
            mbankAdapter.notifyDataSetChanged();

        }else{
            showDialogOK(context, reHashMap.get("respMsg") + "", "提示", 100, "确认");
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){

            // The all tab never sends a request on click; its cache comes from the initial load
            // and refreshes.
            case R.id.tv_audit:                  //全部
                audit_line.setBackgroundResource(R.color.Mybase_color);
                success_line.setBackgroundColor(Color.parseColor("#f5f5f5"));
                fail_line.setBackgroundColor(Color.parseColor("#f5f5f5"));
                // A tab switch shows that tab's cached first page without a request. When that
                // page was full, the page number goes back to 2 so the next load-more asks for page 2.
                datalist.clear();
                type="";
                datalist.addAll(fooddatalist1);
                // With fewer than 10 cached rows, the counter and end flag keep whatever values
                // they had.
                if(fooddatalist1.size()>9){
                    pageNum1 =2;
                    isEnd1 =false;
                }
                mbankAdapter.notifyDataSetChanged();
                break;

            case R.id.tv_success:                 //type=0
                // type is set first because initData below reads it for the parameters and page
                // counter.
                type="0";
                success_line.setBackgroundResource(R.color.Mybase_color);
                audit_line.setBackgroundColor(Color.parseColor("#f5f5f5"));
                fail_line.setBackgroundColor(Color.parseColor("#f5f5f5"));
                datalist.clear();
                datalist.addAll(fooddatalist2);
                if(fooddatalist2.size()>9){
                    pageNum2 =2;
                    isEnd2 =false;
                }
                mbankAdapter.notifyDataSetChanged();
                // The flag is cleared after the first request, so later visits to this tab rely on
                // the cache and pull-to-refresh.
                if(first2){
                    recyclerViewbank.setLoadingMore(true);     //首次加载时不再触发加载更多
                    initData(true);
                    first2 =false;
                }

                break;

            // Same steps as the type "0" tab, using the third counter, end flag, cache and
            // first-visit flag.
            case R.id.tv_fail:                     //type=2
                type="2";
                fail_line.setBackgroundResource(R.color.Mybase_color);
                success_line.setBackgroundColor(Color.parseColor("#f5f5f5"));
                audit_line.setBackgroundColor(Color.parseColor("#f5f5f5"));
                datalist.clear();
                datalist.addAll(fooddatalist3);
                if(fooddatalist3.size()>9){
                    pageNum3 =2;
                    isEnd3 =false;
                }
                mbankAdapter.notifyDataSetChanged();
                if(first3){
                    recyclerViewbank.setLoadingMore(true);
                    initData(true);
                    first3 =false;
                }
                break;
        }
    }
}
