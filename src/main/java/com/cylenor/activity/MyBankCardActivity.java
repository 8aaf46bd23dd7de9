/*
 * Lists the bank cards bound to the signed-in user and opens either a detail screen for the tapped
 * card or the add-card screen. Each onResume calls initData, which posts a signed
 * queryBindBankcardList request with request code 222. onExchange routes that reply to
 * dealWithData, which empties cardInfolist and refills it from the bindBankcardList JSON array.
 * Because the list is rebuilt on every resume, a card unbound or added on another screen shows up
 * on return.
 */
package com.cylenor.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;

import com.cylenor.adapter.BankCardAdapter;
import com.cylenor.config.ServerConfig;
import com.cylenor.bean.MyBankCardListBean;
import com.cylenor.session.UserSession;
import com.cylenor.view.recycler.DividerItemDecoration;
import com.cylenor.view.listener.OnItemClickListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.malinskiy.superrecyclerview.SuperRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class MyBankCardActivity extends BaseActivity implements View.OnClickListener {
    private BankCardAdapter mMyAdapter;
    private SuperRecyclerView mRecyclerView;
    private Context mContext;
    private Boolean isEnd = false;
    private int pageNum = 1;
    /**
     * Passed to BankCardAdapter; dealWithData clears and refills this same instance rather than
     * assigning a new one.
     */
    private ArrayList<MyBankCardListBean> cardInfolist = new ArrayList<MyBankCardListBean>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_my_bank_card);
        initview();



    }



    private void initData() {
        dialogRemind("加载中，请稍候", false);
        String[][] sign = new String[3][2];
        sign[0][0] = "merId";
        sign[0][1] = ServerConfig.channelCode;
        sign[1][0] = "userId";
        sign[1][1] = UserSession.getInstance().getUserId();
        sign[2][0] = "chkValue";
        // The check value is the uppercased md5 of the merchant code, user id and
        // ServerConfig.apiKey, concatenated in that order.
        sign[2][1] = md5(sign[0][1] + sign[1][1] + ServerConfig.apiKey).toUpperCase();

        String params = getHttpStringNewHttp(sign);

        // Request code 222 is the one onExchange matches to route the reply to dealWithData.
        sendAsyncHttpRequestPayUrl("queryBindBankcardList", ServerConfig.transEntryUrl, params, "post", null, 222, 20000);
    }

    private void initview() {
        findViewById(R.id.myCardImageViewBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyBankCardActivity.this.finish();
            }
        });
        mRecyclerView = (SuperRecyclerView) findViewById(R.id.recyclerView);
        mMyAdapter = new BankCardAdapter(this, cardInfolist, new OnItemClickListener() {
            @Override
            public void onItemClick(View view, String postion) {
                // The position comes from the tapped view within the RecyclerView, not from the
                // string argument.
                int position = mRecyclerView.getRecyclerView().getChildAdapterPosition(view);

                Intent intent = new Intent();
                intent.setClass(MyBankCardActivity.this, MyBankDatailActivity.class);
                // Each value is prefixed with an empty string, so a null field reaches the detail
                // screen as the text "null" rather than as null.
                intent.putExtra("bindBankcardId", "" + cardInfolist.get(position).getGuuid());
                intent.putExtra("bankname", "" + cardInfolist.get(position).getBankName());
                intent.putExtra("banknum", "" + cardInfolist.get(position).getBankCardNo());
                // The bank code goes under the bankicon key; the detail screen passes it to
                // findBankicon to pick the icon.
                intent.putExtra("bankicon", "" + cardInfolist.get(position).getBankCode());
                startActivity(intent);
            }
        });
        mRecyclerView.setAdapter(mMyAdapter);
        // 创建一个线性布局管理器
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false) {
        };
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.addItemDecoration(new DividerItemDecoration(context, R.drawable.itemdivider));


          findViewById(R.id.iv_addbankcard).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_addbankcard:
                Intent intent=new Intent();
                // The add screen is opened with formtype "1" and no card data.
                intent.putExtra("formtype","1");
                intent.setClass(MyBankCardActivity.this,AddBankCardActivity.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onExchange(HashMap<String, String> hash, int requestCode) {
        // The loading dialog from initData is closed for any request code, but only 222 is parsed.
        dialogDismiss();
        if (requestCode == 222) {
            dealWithData(hash);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        initData();
    }

    private void dealWithData(HashMap<String, String> hashMap) {
        dialogDismiss();
        // The list is emptied and the adapter notified before the status check, so a failed reply
        // clears the screen rather than keeping old cards.
        cardInfolist.clear();
        mMyAdapter.notifyDataSetChanged();
        if (hashMap.containsKey("transStat") && "S".equals(hashMap.get("transStat"))) {
            String datas = hashMap.get("bindBankcardList");
            // On success, a missing or empty bindBankcardList leaves the list empty; a malformed
            // array is only logged.
            if(!TextUtils.isEmpty(datas)){
                try {
                    JSONArray data=new JSONArray(datas);
                    Gson gson=new Gson();
                    List<MyBankCardListBean> tempList = gson.fromJson(data.toString(), new TypeToken<List<MyBankCardListBean>>(){}.getType());
                    cardInfolist.addAll(tempList);
                    mMyAdapter.notifyDataSetChanged();

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else {
            // On failure respMsg is shown with dialog index 100; a missing respMsg shows as the
            // text "null".
            showDialogOK(this, "" + hashMap.get("respMsg"), "提示", 100,
                    "确认");
        }

    }



    @Override
    protected void httpError() {
        super.httpError();
        // A network failure only closes the loading dialog; the list keeps what it last showed.
        dialogDismiss();
    }
}
