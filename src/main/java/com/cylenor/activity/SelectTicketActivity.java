/*
 * Shows a list of items passed in through the intent and returns the user's pick to the caller
 * with result code 10086 and the extra "selectpotion". That extra is 0 when the user gives up and
 * the row index plus one when a usable row is chosen. The incoming "position" extra marks the
 * earlier choice. initData and dealWithData form a paged loader: a post with request type 210
 * comes back through onExchange, and the parsed items are added to the same list that backs the
 * adapter, with pageNum and isEnd tracking the paging.
 */
package com.cylenor.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cylenor.adapter.CouponAdapter;
import com.cylenor.bean.MyCouponBean;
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

public class SelectTicketActivity extends BaseActivity {
    private Context mContext;
    private SuperRecyclerView mRecyclerView;
    /**
     * Set true once a page returns 9 or fewer items, and false after a page with more than 9.
     */
    private Boolean isEnd=false;
    /**
     * A 1-based page index sent as "pageNum". Page 1 replaces the list; the index only moves
     * forward after a page with more than 9 items.
     */
    private int pageNum=1;
    /**
     * The adapter is built on this same list, and it is changed in place, so notifyDataSetChanged
     * picks up every add and clear.
     */
    private ArrayList<MyCouponBean>fooddatalist=new ArrayList<>();
    private CouponAdapter mMyAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_ticket);
        mContext=this;
        initView();
    }
    private void initView(){
        // Defaults to -1 when the extra is absent, which means nothing was chosen before.
        final int i=getIntent().getIntExtra("position",-1);
        final ImageView ticketIV=(ImageView)findViewById(R.id.iv_type);
        findViewById(R.id.imageViewBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // The caller must supply the "datalist" extra, because addAll of null throws
        // NullPointerException. The click handler checks canUse against this intent list, whose
        // positions match fooddatalist while only the intent data is in it.
        final ArrayList<MyCouponBean>datalists=getIntent().getParcelableArrayListExtra("datalist");
        fooddatalist.addAll(datalists);
        mRecyclerView=(SuperRecyclerView)findViewById(R.id.recyclerView);
        mMyAdapter=new CouponAdapter(SelectTicketActivity.this, fooddatalist, new OnItemClickListener() {
            @Override
            public void onItemClick(View view, String data) {
                int pos=mRecyclerView.getRecyclerView().getChildAdapterPosition(view);

                // Only rows whose canUse is "1" can be chosen; any other row shows a toast saying
                // the minimum amount is not reached.
                if (datalists.get(pos).getCanUse().equals("1")){
                    Intent intent=new Intent();
                    // The index is shifted by one so that 0 stays reserved for giving up. For
                    // example, tapping the third row (position 2) returns 3.
                    intent.putExtra("selectpotion",pos+1);
                    setResult(10086,intent);
                    finish();
                }else {
                    showToast(SelectTicketActivity.this,"未达到使用金额",1);
                }
            }
        });
        findViewById(R.id.ll_giveup).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent();
                // 0 tells the caller that no item was chosen.
                intent.putExtra("selectpotion",0);
                setResult(10086,intent);
                finish();
            }
        });
        mRecyclerView.setAdapter(mMyAdapter);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(context, LinearLayout.VERTICAL, false) {
        };
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.addItemDecoration(new DividerItemDecoration(context, R.drawable.itemdivider));
        // The more-listener, with threshold 1, only hides the progress indicator; it asks for no
        // further page.
        mRecyclerView.setupMoreListener(new OnMoreListener() {
            @Override
            public void onMoreAsked(int overallItemsCount, int itemsBeforeMore, int maxLastVisiblePosition) {
                mRecyclerView.hideMoreProgress();
            }
        }, 1);
        // 0 means give-up was chosen earlier, so its icon is ticked instead of a row. Any other
        // supplied value goes to the adapter as the selected row.
        if (i==0){
            ticketIV.setImageResource(R.drawable._submitorder_tick_selected);
        }else if (i!=-1){
            mMyAdapter.setSelectedPosition(i);
        }

    }

    /**
     * Clears the dialog and both the refresh and more spinners, so a failed request does not leave
     * the list looking busy.
     */
    @Override
    protected void httpError() {
        super.httpError();
        dialogDismiss();
        mRecyclerView.setRefreshing(false);
        mRecyclerView.hideMoreProgress();

    }

    @Override
    public void onExchange(HashMap<String, String> data, int reqType) {
        dialogDismiss();
        switch (reqType){
            case 210:
                dealWithData(data);
                break;
        }


    }

    /**
     * Builds seven name/value pairs in a fixed order, because chkValue is computed over that
     * order.
     */
    private void  initData(Boolean isNeedPd){
        // 请求数据
        if (isNeedPd) {
            dialogRemind(
                    "加载中，请稍候", false);
        }
        /***************** 组装参数 *********************/
        String[][] byteshttp = new String[7][2];
        byteshttp[0][0] = "merId";
        byteshttp[0][1] = ServerConfig.channelCode;

        byteshttp[1][0] = "usrMp";
        byteshttp[1][1] = UserSession.getInstance().getUserMobile();

        byteshttp[2][0] = "orgId";
        byteshttp[2][1] = UserSession.getInstance().getOrgId();

        byteshttp[3][0] = "pageNum";
        byteshttp[3][1] =""+pageNum;

        byteshttp[4][0] = "pageSize";
        // The page size is 10, which matches the "more than 9" test in dealWithData that decides
        // whether a full page came back.
        byteshttp[4][1] = "10";

        byteshttp[5][0] = "searchType";
        byteshttp[5][1] = "1";

        byteshttp[6][0] = "chkValue";
        // The signature is the uppercase MD5 of merId + usrMp + orgId + pageNum + "10" + "1" +
        // apiKey, joined with no separators.
        byteshttp[6][1] = md5(
                byteshttp[0][1] + byteshttp[1][1] + byteshttp[2][1]+byteshttp[3][1]
                        + byteshttp[4][1]+byteshttp[5][1] + ServerConfig.apiKey).toUpperCase();
        String jsStr = getHttpStringNewHttp(byteshttp);
        sendAsyncHttpRequestPayUrl("querySendMealList",
                ServerConfig.transEntryUrl, jsStr, "post", null,
                210,20000);


    }
    /**************************
     * 解析返回数据
     *****************************************/
    private void dealWithData(HashMap<String, String> data) {
        dialogDismiss();
        mRecyclerView.hideMoreProgress();
        mRecyclerView.setRefreshing(false);
        // A response counts as success only when transStat is exactly "S"; otherwise respMsg is
        // shown in a dialog with code 100.
        if (data.containsKey("transStat") && "S".equals(data.get("transStat"))) {
            if (pageNum==1)
            {
                fooddatalist.clear();
            }
            String jsonStr=data.get("orderInfoList");
            // Starts empty, so a missing or unparsable orderInfoList counts as zero items in the
            // paging rule below.
            List<MyCouponBean>datalist=new ArrayList<>();
            if (!TextUtils.isEmpty(jsonStr)){
                Gson gson = new Gson();
                try {

                    // Any parse failure is caught and printed, and nothing is added.
                    JSONArray jsnArray=	new JSONArray(jsonStr);
                    datalist = gson.fromJson(jsnArray.toString(), new TypeToken<List<MyCouponBean>>(){}.getType());
                    fooddatalist.addAll(datalist);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // With 0 items it shows "no data" on page 1 or "all loaded" later and stops. With 10
            // items the page advances, so page 1 leads to pageNum 2. With 1 to 9 items it is the
            // last page, and pageNum is left unchanged.
            if (datalist.size()==0) {
                showToast(SelectTicketActivity.this, pageNum==1?"暂无数据":"加载完毕", 2000);
                isEnd=true;
            }else if (datalist.size()>9){
                pageNum++;
                isEnd=false;
            }else {
                isEnd=true;
            }

            mMyAdapter.notifyDataSetChanged();

        } else {
            // `"" +` turns a missing respMsg into the text "null" instead of passing null.
            showDialogOK(context, "" + data.get("respMsg"),
                    "提示", 100, "确认");
        }
    }

}
