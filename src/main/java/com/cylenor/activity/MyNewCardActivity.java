/*
 * Lists the user's prepaid cards and sends taps to the top-up screen, allowing it only when the
 * user's apply status and bank-card binding permit. onResume posts queryPrepaidCardList with tag
 * 207 unless the user type is "2"; onExchange passes 207 replies to dealWithData, which stores
 * bindBankcardFlg, refills cardInfolist (shared with CardAdapter) and switches between the
 * has-card panel and the replacement panel. Card rows and the next button both require applyStatus
 * "1" and bindBankcardFlg "1" before opening ChargeMoneyActivity, and otherwise show a bind-card
 * dialog or a toast. Replies tagged 211 go to dealWithBankList, which opens the top-up screen for
 * mCardCode only when bankInfolist has entries.
 */
package com.cylenor.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.cylenor.adapter.CardAdapter;
import com.cylenor.bean.MyBankCardListBean;
import com.cylenor.bean.MyCardListBean;
import com.cylenor.config.ServerConfig;
import com.cylenor.session.UserSession;
import com.cylenor.view.recycler.DividerItemDecoration;
import com.cylenor.view.listener.OnItemClickListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 我的账户界面
 */
public class MyNewCardActivity extends BaseActivity {
    private RecyclerView mRecyclerView;
    private CardAdapter mMyAdapter;
    private Boolean isEnd = false;
    private int pageNum = 1;
    /**
     * Shared by reference with CardAdapter, so it is cleared and refilled in place.
     */
    private ArrayList<MyCardListBean> cardInfolist = new ArrayList<MyCardListBean>();
    /**
     * Only ever appended to here, so once it holds an entry the check in dealWithBankList stays
     * true for later replies.
     */
    private ArrayList<MyBankCardListBean> bankInfolist = new ArrayList<MyBankCardListBean>();
    private LinearLayout mLl_hascard;
    private LinearLayout ll_replace;
    /**
     * Null until a successful reply arrives; "1".equals(null) is false, so taps before then take
     * the bind-card branch.
     */
    private String mBindBankcardFlg;
    /**
     * Set to the first card's code; stays "" if no reply has listed a card.
     */
    private String mCardCode = "";
    private Context mContext;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_new_card);
        initview();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Users of type "2" never send the query, so their card list stays empty and the bind flag
        // stays null.
        if (!UserSession.getInstance().getUserType().equals("2")) {
            initData(true);
        }
    }

    private void initData(boolean isCancel) {
        dialogRemind("加载中，请稍候", true);
        // 定义数组
        String[][] myHttpParmeterAarry;

        myHttpParmeterAarry = new String[3][2];

        myHttpParmeterAarry[0][0] = "merId";
        myHttpParmeterAarry[0][1] = ServerConfig.MER_ID;

        myHttpParmeterAarry[1][0] = "userId";
        myHttpParmeterAarry[1][1] = "" + UserSession.getInstance().getUserId();

        myHttpParmeterAarry[2][0] = "chkValue";
        // chkValue is the upper-case MD5 of merId, then userId, then SIGN_KEY, joined in that
        // order with no separator.
        myHttpParmeterAarry[2][1] = md5(
                myHttpParmeterAarry[0][1] + myHttpParmeterAarry[1][1] + ServerConfig.SIGN_KEY).toUpperCase();
        String myString = getHttpStringNewHttp(myHttpParmeterAarry);
        // Tag 207 routes the reply to dealWithData through onExchange.
        sendAsyncHttpRequestPayUrl("queryPrepaidCardList",
                ServerConfig.PAY_URL, myString, "post", null,
                207, 20000);
    }

    /**
     * 初始化
     */
    private void initview() {
        findViewById(R.id.myCardImageViewBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        mMyAdapter = new CardAdapter(this, cardInfolist, new OnItemClickListener() {
            @Override
            public void onItemClick(View v, String data) {
                // Checks run in order: apply status first (a toast if not "1"), then the bind flag
                // (a dialog if not "1"), and only then the top-up screen opens.
                if (UserSession.getInstance().getApplyStatus().equals("1")) {
                    if ("1".equals(mBindBankcardFlg)) {
                        Intent intent = new Intent();
                        // The tapped row's card code is found from its adapter position, whereas
                        // the next button sends type "1" and no card code.
                        intent.putExtra("mCardCode", "" + cardInfolist.get(mRecyclerView.getChildAdapterPosition(v)).getCardCode());
                        intent.setClass(MyNewCardActivity.this, ChargeMoneyActivity.class);
                        startActivity(intent);
                    } else {
                        showDialogOKCancel(_activity, "该操作前必须先绑定银行卡！", "提示", 12, "取消", "去设置", false);
                    }
                } else {
                    showToast(MyNewCardActivity.this, "该功能暂无法使用，敬请期待", 1);
                }
            }
        });

        mRecyclerView.setAdapter(mMyAdapter);

        LinearLayoutManager manager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false) {
        };
        mRecyclerView.setLayoutManager(manager);
        // 分割线颜色
        mRecyclerView.addItemDecoration(new DividerItemDecoration(context,
                R.drawable.itemdivider));

        mLl_hascard = (LinearLayout) findViewById(R.id.ll_hascard);
        ll_replace = (LinearLayout) findViewById(R.id.ll_replace);
        findViewById(R.id.tv_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UserSession.getInstance().getApplyStatus().equals("1")) {
                    if ("1".equals(mBindBankcardFlg)) {
                        Intent intent = new Intent();
                        intent.putExtra("type", "1");
                        intent.setClass(MyNewCardActivity.this, ChargeMoneyActivity.class);
                        startActivity(intent);
                    } else {
                        showDialogOKCancel(_activity, "该操作前必须先绑定银行卡！", "提示", 12, "取消", "去设置", false);
                    }
                } else {
                    showToast(MyNewCardActivity.this, "该功能暂无法使用，敬请期待", 1);
                }
            }
        });

    }


    /**
     * Success requires transStat "S"; anything else, including a missing transStat, shows the
     * replacement panel and respMsg, with a missing respMsg shown as the text "null" because of
     * the string concatenation.
     */
    private void dealWithData(HashMap<String, String> resultHashMap) {
        dialogDismiss();
        if (resultHashMap.containsKey("transStat") && "S".equals(resultHashMap.get("transStat"))) {
            mBindBankcardFlg = resultHashMap.get("bindBankcardFlg");
            cardInfolist.clear();
            // Only user type "1" parses the card list; other types keep just the bind flag and the
            // cleared list.
            if (UserSession.getInstance().getUserType().equals("1")) {
                JSONArray jsoncard = null;
                String myTradList = resultHashMap.get("userCardList");
                if (!TextUtils.isEmpty(myTradList)) {
                    try {
                        jsoncard = new JSONArray(myTradList);
                        @SuppressWarnings(value = {"unchecked"})
                        List<MyCardListBean> listIcard = (List<MyCardListBean>) new Gson().fromJson(jsoncard.toString(),
                                new TypeToken<List<MyCardListBean>>() {
                                }.getType());
                        cardInfolist.addAll(listIcard);
                        // A reply listing two cards sets mCardCode to the first card's code and
                        // shows the has-card panel; an empty array shows the replacement panel
                        // instead.
                        if (cardInfolist.size() > 0) {
                            mCardCode = "" + cardInfolist.get(0).getCardCode();
                            mLl_hascard.setVisibility(View.VISIBLE);
                            ll_replace.setVisibility(View.GONE);
                        } else {
                            mLl_hascard.setVisibility(View.GONE);
                            ll_replace.setVisibility(View.VISIBLE);
                        }
                        mMyAdapter.notifyDataSetChanged();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        mLl_hascard.setVisibility(View.GONE);
                        ll_replace.setVisibility(View.VISIBLE);
                    }
                } else {
                    mLl_hascard.setVisibility(View.GONE);
                    ll_replace.setVisibility(View.VISIBLE);
                }
            }
        } else {
            mLl_hascard.setVisibility(View.GONE);
            ll_replace.setVisibility(View.VISIBLE);
            showDialogOK(MyNewCardActivity.this, "" + resultHashMap.get("respMsg"), "提示", 100, "确认");
        }
    }

    /**
     * Also requires transStat "S"; on success any parsed bank cards are appended, and the top-up
     * screen opens only when at least one is held.
     */
    private void dealWithBankList(HashMap<String, String> resultHashMap) {
        dialogDismiss();
        if (resultHashMap.containsKey("transStat") && "S".equals(resultHashMap.get("transStat"))) {
            JSONArray jsonArrayBind;
            String bindBankcard = resultHashMap.get("bindBankcardList");
            if (!TextUtils.isEmpty(bindBankcard)) {
                try {
                    jsonArrayBind = new JSONArray(bindBankcard);
                    @SuppressWarnings(value = {"unchecked"})
                    List<MyBankCardListBean> listbean = (List<MyBankCardListBean>) new Gson().fromJson(jsonArrayBind.toString(), new TypeToken<List<MyBankCardListBean>>() {
                    }.getType());

                    bankInfolist.addAll(listbean);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // bankInfolist is set when the field is declared, so in practice only the size test
            // decides the branch.
            if (bankInfolist != null && bankInfolist.size() > 0) {
                Intent intent = new Intent();
                intent.putExtra("mCardCode", mCardCode);
                intent.setClass(MyNewCardActivity.this, ChargeMoneyActivity.class);
                startActivity(intent);
            } else {
                showDialogOKCancel(_activity, "充值前您需先绑定银行卡！", "提示", 12, "取消", "去设置", false);
            }
        } else {
            showDialogOK(MyNewCardActivity.this, "" + resultHashMap.get("respMsg"), "提示", 100, "确认");
        }
    }

    /**
     * Dismisses the loading dialog so a failed request does not leave it on screen.
     */
    @Override
    protected void httpError() {
        super.httpError();
        dialogDismiss();
    }

    @Override
    public void onExchange(HashMap<String, String> resultHashMap, int farg) {
        // Tags other than 207 and 211 are ignored.
        dialogDismiss();
        switch (farg) {
            case 207:
                dealWithData(resultHashMap);
                break;
            case 211:
                dealWithBankList(resultHashMap);
                break;
        }
    }
}
