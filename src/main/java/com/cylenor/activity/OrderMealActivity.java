/*
 * Shows a pull-to-refresh list of meal goods fetched from the server and opens a detail screen for
 * the tapped item. Creation builds the views and sends one request behind a loading dialog. A
 * refresh resets the paging state and requests again without the dialog. The reply comes back
 * through onExchange with tag 200 and goes to dealWithData, which fills fooddatalist, the list
 * shared with the adapter. A network failure reaches httpError, which only stops the progress
 * indicators.
 */
package com.cylenor.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;

import com.cylenor.activity.R;
import com.cylenor.adapter.GoodInfoAdapter;
import com.cylenor.config.ServerConfig;
import com.cylenor.bean.GoodInfoListEntity;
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

public class OrderMealActivity extends BaseActivity {
    private Context mContext;
    private Boolean isEnd = false;

    /**
     * Only ever set to 1, here and on refresh, so every successful reply in dealWithData clears
     * the list before adding items instead of appending.
     */
    private int pageNum = 1;

    private SuperRecyclerView mRecyclerView;
    private GoodInfoAdapter mMyAdapter;

    /**
     * The adapter holds this same list object, and dealWithData changes it in place before calling
     * notifyDataSetChanged. Reassigning the field would leave the adapter showing the old list.
     */
    private ArrayList<GoodInfoListEntity> fooddatalist = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_meal);
        mContext = this;
        initView();
    }

    private void initView() {
        // 返回键的点击
        findViewById(R.id.imageViewBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mRecyclerView = (SuperRecyclerView) findViewById(R.id.recyclerView);
        mMyAdapter = new GoodInfoAdapter(this, fooddatalist, new OnItemClickListener() {
            @Override
            public void onItemClick(View view, String data) {
                //点击列表的item根据位置进行跳转
                int position = mRecyclerView.getRecyclerView().getChildAdapterPosition(view);
                Intent it;
                it = new Intent(mContext,FoodsProductDetailActivity.class);
                // Concatenating with "" makes these extras Strings whatever the getter returns; a
                // null value arrives as the text "null".
                it.putExtra("goodsName",""+fooddatalist.get(position).getGoodName());
                it.putExtra("goodsPrice",""+fooddatalist.get(position).getGoodPrice());
                it.putExtra("goodsDeadLine",fooddatalist.get(position).getGoodsDeadline());
                it.putExtra("imageUrl2",fooddatalist.get(position).getImageUrl2());
                it.putExtra("goodsDetail",fooddatalist.get(position).getGoodsDetail());
                it.putExtra("receiveDate",fooddatalist.get(position).getReceiveDate());
                it.putExtra("goodsalenum",""+fooddatalist.get(position).getSaleNum());
                // The whole entity also travels as goodBean, which compiles only because
                // GoodInfoListEntity is Serializable or Parcelable.
                it.putExtra("goodBean",fooddatalist.get(position));
                // product_id is sent as an Integer. If the id is a String, a non-numeric value
                // makes Integer.valueOf throw NumberFormatException inside the click.
                it.putExtra("product_id",Integer.valueOf(fooddatalist.get(position).getOrgGoodId()));
                it.putExtra("mealType",fooddatalist.get(position).getMealType());
                startActivity(it);

            }
        });
        mRecyclerView.setAdapter(mMyAdapter);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false) {
        };
        mRecyclerView.setLayoutManager(linearLayoutManager);
        //设置分隔线
        mRecyclerView.addItemDecoration(
                new DividerItemDecoration(
                        context,
                        R.drawable.itemdivider//因为是RecyclerView所以要自己定义分割线
                ));
        //数据加载更多监听
        mRecyclerView.setupMoreListener(new OnMoreListener() {
            @Override
            public void onMoreAsked(int overallItemsCount, int itemsBeforeMore, int maxLastVisiblePosition) {
                // 暂不加载下一页
                mRecyclerView.hideMoreProgress();
            }
        }, 1);

        mRecyclerView.getSwipeToRefresh().setColorSchemeResources(R.color.nav_bg);
        //设置下拉刷新监听
        mRecyclerView.setRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Paging is reset before the request so the reply is treated as page 1 and
                // replaces the old items. Passing false keeps the modal dialog from covering the
                // swipe spinner.
                isEnd = false;
                pageNum = 1;

                initData(false);
            }
        });

        initData(true);
    }

    private void initData(Boolean isClickable) {
        // Only the first load shows the dialog. onExchange dismisses it when the reply arrives.
        if (isClickable)
            dialogRemind("加载中，请稍候", false);

        // Four key/value pairs. The last one, chkValue, is the uppercase MD5 hex of merId,
        // merOrgId and usrMp joined in that order, followed by ServerConfig.apiKey. For values
        // "A", "B", "C" and key "K" it is md5("ABCK").toUpperCase(), so changing the order or any
        // value changes the check value.
        String[][] data = new String[4][2];
        data[0][0] = "merId";
        data[0][1] = ServerConfig.channelCode;
        data[1][0] = "merOrgId";
        data[1][1] = UserSession.getInstance().getMerOrgId();
        data[2][0] = "usrMp";
        data[2][1] = UserSession.getInstance().getUsrMp();
        data[3][0] = "chkValue";
        String singStr = data[0][1] + data[1][1] + data[2][1] + ServerConfig.apiKey;
        data[3][1] = md5(singStr).toUpperCase();
        String xml = this.getHttpStringNewHttp(data);
        // The 200 here is the tag that comes back as onExchange's data argument. onExchange
        // ignores any other tag.
        this.sendAsyncHttpRequestPayUrl("queryGoodInfoList", ServerConfig.transEntryUrl, xml, "post", null, 200, 20000);
    }

    //数据处理
    @Override
    public void onExchange(HashMap<String, String> response, int data) {
        // The dialog is dismissed before the switch, so it closes whatever tag arrives.
        dialogDismiss();
        switch (data) {
            case 200:
                dealWithData(response);
                break;
            default:
                break;
        }
    }

    //错误信息处理
    @Override
    protected void httpError() {
        super.httpError();
        // Without these calls, a failed request would leave the refresh spinner and the more
        // footer running.
        mRecyclerView.setRefreshing(false);
        mRecyclerView.hideMoreProgress();
    }

    //具体数据处理
    private void dealWithData(HashMap<String, String> response){
        dialogDismiss();
        mRecyclerView.hideMoreProgress();
        mRecyclerView.setRefreshing(false);// 结束下拉刷新
        // Only a transStat of exactly "S" counts as success. A missing key falls to the error
        // dialog.
        if (response.containsKey("transStat") && "S".equals(response.get("transStat"))) {
            //成功
            if (pageNum == 1) {
                fooddatalist.clear();
            }
            String items = response.get("customGoodInfoList");
            if (!TextUtils.isEmpty(items)) {
                Gson gson = new Gson();
                try {

                    // The string is first checked as a JSON array. Malformed text throws here and
                    // is caught, so nothing is added; on page 1 the list has already been cleared
                    // and shows empty.
                    JSONArray array = new JSONArray(items);

                    List<GoodInfoListEntity> list = gson.fromJson(array.toString(), new TypeToken<List<GoodInfoListEntity>>() {
                    }.getType());

                    fooddatalist.addAll(list);
                } catch (Exception e) {

                    e.printStackTrace();
                }
            }
            // This runs even when items is empty or parsing failed, so a cleared page-1 list is
            // shown as empty instead of stale.
            mMyAdapter.notifyDataSetChanged();
        } else {
            // Concatenating with "" turns a missing respMsg into the text "null" instead of
            // passing null to the dialog.
            String allMsg = "" + response.get("respMsg");
            showDialogOK(context, allMsg, "提示", 100, "确认");

        }
    }
}
