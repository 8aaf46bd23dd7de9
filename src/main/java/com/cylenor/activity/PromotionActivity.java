/*
 * Shows a list of promotional goods, lets the user fill a cart from it, and passes the selection
 * to a submit screen. initview wires the views and calls initData, which posts a signed
 * queryThGoodList request; onExchange routes its reply (code 242) to dealWithData, which parses
 * goodInfoList into cardInfolist. The cart is the static selectedList, keyed by the integer
 * goodId. The handlerCarNum overloads change item counts, and update recomputes the totals, the
 * badge and the submit button. Because the cart and the goods list are static, the detail screen
 * and the adapters can change counts without a reference to this activity.
 */
package com.cylenor.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cylenor.adapter.PromotionCartAdapter;
import com.cylenor.adapter.PromotionListAdapter;
import com.cylenor.bean.PromotionListBean;
import com.cylenor.config.ServerConfig;
import com.cylenor.session.UserSession;
import com.cylenor.utils.AppManager;
import com.cylenor.view.MyRecycleView;
import com.cylenor.view.recycler.DividerItemDecoration;
import com.cylenor.view.listener.OnItemClickListener;
import com.flipboard.bottomsheet.BottomSheetLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.malinskiy.superrecyclerview.OnMoreListener;
import com.malinskiy.superrecyclerview.SuperRecyclerView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;

public class PromotionActivity extends BaseActivity {

    private TextView tv_memo;
    private TextView tv_totle_money, tv_freeAdv;
    private TextView tv_next;
    private TextView tv_totalcount;
    private Context mContext;
    private LinearLayout ll_submit;
    private PromotionListAdapter mMyAdapter;
    private PromotionCartAdapter productAdapter;
    /**
     * Maps a goodId parsed to int to the bean object that was added, so a count change on that
     * bean shows in both the goods list and the cart sheet.
     */
    public static SparseArray<PromotionListBean> selectedList;
    /**
     * Static, so it outlives a single activity instance; it is cleared only when a load succeeds.
     */
    private static ArrayList<PromotionListBean> cardInfolist = new ArrayList<PromotionListBean>();
    private BottomSheetLayout bottomSheetLayout;
    private View bottomSheet;
    private Boolean isEnd = false;
    private int pageNum = 1;
    private SuperRecyclerView mRecyclerView;
    /**
     * Recomputed from scratch in update and passed to SubmitGoodsActivity as "totalmoney".
     */
    private Double totleMoney = 0.0;
    private String freeAdv;
    /**
     * Position of the item last opened in the detail screen; the static handlerCarNum falls back
     * to it when given a null bean.
     */
    private static int goodposition;

    /**
     * Builds a new sheet view on every call. It inflates against the decor view without attaching,
     * and it replaces productAdapter, so update always notifies the adapter of the newest sheet.
     */
    private View createBottomSheetView() {
        View view = LayoutInflater.from(this).inflate(R.layout.layout_bottom_sheet, (ViewGroup) getWindow().getDecorView(), false);

        MyRecycleView lv_product = (MyRecycleView) view.findViewById(R.id.lv_product);
        TextView clear = (TextView) view.findViewById(R.id.clear);

        clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearCart();
            }
        });

        View v_dismiss = view.findViewById(R.id.v_dismiss);
        v_dismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bottomSheetLayout.isSheetShowing()) {
                    bottomSheetLayout.dismissSheet();
                }
            }
        });


        // The cart adapter shares selectedList and gets the list adapter, so changes made in the
        // sheet can refresh the goods list as well.
        productAdapter = new PromotionCartAdapter(this, mMyAdapter, selectedList);
        lv_product.setAdapter(productAdapter);
        lv_product.setNestedScrollingEnabled(false);
        lv_product.setHasFixedSize(false);
        LinearLayoutManager aLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false) {
        };
        lv_product.setLayoutManager(aLayoutManager);
        lv_product.addItemDecoration(new DividerItemDecoration(this, R.drawable.itemdivider));


        return view;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_promotion);
        AppManager.getInstance().addActivity(this);
        initview();
    }

    private void initview() {
        // Each new screen starts with an empty cart, even though the field is static.
        selectedList = new SparseArray<PromotionListBean>();

        findViewById(R.id.rl_bottom).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showBottomSheet();
            }
        });

        findViewById(R.id.myCardImageViewBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        findViewById(R.id.tv_orderbill).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(PromotionActivity.this, OrderBillActivity.class));
            }
        });

        ((TextView) findViewById(R.id.tv_title)).setText(UserSession.getInstance().getShopName() + "");

        tv_next = (TextView) findViewById(R.id.tv_next);
        tv_memo = (TextView) findViewById(R.id.tv_memo);
        tv_totle_money = (TextView) findViewById(R.id.tv_totle_money);
        tv_freeAdv = (TextView) findViewById(R.id.tv_freeAdv);
        ll_submit = (LinearLayout) findViewById(R.id.ll_submit);
        tv_totalcount = (TextView) findViewById(R.id.tv_totalcount);
        bottomSheetLayout = (BottomSheetLayout) findViewById(R.id.bottomSheetLayout);


        ll_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing while the cart is empty; update also toggles clickability.
                if (selectedList.size() > 0) {
                    Intent intent = new Intent(PromotionActivity.this, SubmitGoodsActivity.class);
                    ArrayList<PromotionListBean> selectedGoodList = new ArrayList<PromotionListBean>();
                    // SparseArray keeps its keys sorted, so the goods are passed in ascending
                    // goodId order, not in the order they were added.
                    for (int i = 0; i < selectedList.size(); i++) {
                        selectedGoodList.add(selectedList.valueAt(i));
                    }
                    intent.putExtra("totalmoney", totleMoney);
                    intent.putParcelableArrayListExtra("selectlist", selectedGoodList);
                    startActivity(intent);
                }
            }
        });

        mRecyclerView = (SuperRecyclerView) findViewById(R.id.recyclerView);
        mMyAdapter = new PromotionListAdapter(this, cardInfolist, new OnItemClickListener() {
            @Override
            public void onItemClick(View view, String data) {
                int position = mRecyclerView.getRecyclerView().getChildAdapterPosition(view);
                goodposition = position;
                Intent intent1 = new Intent(PromotionActivity.this, FoodsProductDetailActivity1.class);
                // The goodId string is parsed with Integer.valueOf, so a non-numeric id throws
                // here.
                intent1.putExtra("product_id", Integer.valueOf(cardInfolist.get(position).getGoodId()));
                intent1.putExtra("freeAdv", freeAdv);
                intent1.putExtra("goodBean", (Parcelable) cardInfolist.get(position));
                // Request code 10010 makes onActivityResult recompute the cart when the detail
                // screen returns.
                startActivityForResult(intent1, 10010);
            }
        });
        //设置适配器
        mRecyclerView.setAdapter(mMyAdapter);

        //设置布局管理器
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false) {
        };
        mRecyclerView.setLayoutManager(layoutManager);
        //分隔线
        mRecyclerView.addItemDecoration(new DividerItemDecoration(context, R.drawable.itemdivider));

        mRecyclerView.setupMoreListener(new OnMoreListener() {
            @Override
            public void onMoreAsked(int i, int i1, int i2) {
                if (!isEnd) {
                    int nextPage = pageNum;
                }
                mRecyclerView.hideMoreProgress();
            }
        }, 1);

        initData();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        dialogRemind("加载中，请稍候", false);
        // Three name/value pairs; row 0 and row 1 feed the checksum in row 2.
        String params[][] = new String[3][2];
        params[0][0] = "userId";
        params[0][1] = UserSession.getInstance().getUserId();
        params[1][0] = "appVersion";
        params[1][1] = getVersion();
        params[2][0] = "chkValue";
        // The checksum is the upper-case MD5 of userId, then appVersion, then apiKey, joined with
        // no separator, so changing the order or any value changes the digest.
        params[2][1] = md5(params[0][1] + params[1][1] + ServerConfig.apiKey)
                .toUpperCase();
        String httpBody = getHttpStringNewHttp(params);
        // 242 is the request code that onExchange matches to route the reply to dealWithData.
        sendAsyncHttpRequestPayUrl("queryThGoodList",
                ServerConfig.transEntryUrl, httpBody, "post", null,
                242, 20000);
    }

    @Override
    public void onExchange(HashMap<String, String> response, int requestCode) {
        // Loading indicators are cleared for every reply, whatever its request code.
        mRecyclerView.setRefreshing(false);
        mRecyclerView.hideMoreProgress();
        dialogDismiss();
        switch (requestCode) {
            case 242:
                dealWithData(response);
                break;
        }
    }


    private void dealWithData(HashMap<String, String> response) {
        mRecyclerView.setRefreshing(false);
        mRecyclerView.hideMoreProgress();
        dialogDismiss();
        if (response.containsKey("transStat")
                && "S".equals(response.get("transStat"))) {
            // The previous goods are dropped only on a successful reply, so a failed load keeps
            // the old list on screen.
            cardInfolist.clear();
            tv_memo.setText("" + response.get("advise"));
            List<PromotionListBean> list = new ArrayList<>();
            String goodInfoStr = response.get("goodInfoList");


            if (!TextUtils.isEmpty(goodInfoStr)) {
                Gson gson = new Gson();
                try {
                    // Parsing goodInfoList as a JSONArray first makes a malformed string throw
                    // into the catch, which leaves list empty and cardInfolist cleared.
                    JSONArray jArray = new JSONArray(goodInfoStr);
                    String json = jArray.toString();
                    list = gson.fromJson(json,
                            new TypeToken<List<PromotionListBean>>() {
                            }.getType());
                    cardInfolist.addAll(list);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Stored as "" rather than null, because it is forwarded to the detail screen.
            freeAdv = response.get("freeAdv") != null ? response.get("freeAdv") : "";

            if (!TextUtils.isEmpty(response.get("freeAdv"))) {
                tv_freeAdv.setText("|   " + response.get("freeAdv"));
            } else {
                tv_freeAdv.setText("");
            }


            // Zero items ends paging and shows "暂无数据" on page 1, otherwise "加载完毕". More than 9
            // items leaves paging open and advances pageNum; for example, 10 items make pageNum 2.
            // Between 1 and 9 items ends paging.
            if (list.size() == 0) {
                showToast(this, (pageNum == 1) ? "暂无数据" : "加载完毕", 2000);
                isEnd = true;
            } else if (list.size() > 9) {
                isEnd = false;
                pageNum += 1;
            } else
                isEnd = true;

            mMyAdapter.notifyDataSetChanged();

        } else {
            // A failed transStat shows respMsg in a dialog with code 100.
            showDialogOK(context, "" + response.get("respMsg"), "提示",
                    100, "确认");
        }
    }

    /**
     * Returns 0 for goods not in the cart; the id is the int form of goodId.
     */
    public static int getSelectedItemCountById(int id) {
        PromotionListBean food = selectedList.get(id);
        if (food == null) {
            return 0;
        }
        return food.getNum();
    }

    /**
     * Toggles the sheet: an open sheet closes, and a closed sheet opens only when the cart has
     * items. A fresh view is built on each call either way.
     */
    private void showBottomSheet() {
        bottomSheet = createBottomSheetView();
        if (bottomSheetLayout.isSheetShowing()) {
            bottomSheetLayout.dismissSheet();
        } else {
            if (selectedList.size() != 0) {
                bottomSheetLayout.showWithSheetView(bottomSheet);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result code triggers the recount, including a cancel.
        if (requestCode == 10010) {
            update();
        }
    }

    /**
     * Action 0 removes one unit and action 1 adds one; any other value changes nothing. The
     * decrement reads the count of the bean stored in the cart but writes to goodBean. A count
     * below 2 sets goodBean to 0 and removes the entry; for example, 1 becomes removed and 3
     * becomes 2. This variant never calls update.
     */
    public static void handlerCarNum(int action, PromotionListBean goodBean) {
        if (goodBean == null) {
            // The null case relies on goodposition still indexing the same item in cardInfolist.
            goodBean = cardInfolist.get(goodposition);
        }
        if (action == 0) {
            PromotionListBean good = selectedList.get(Integer.valueOf(goodBean.getGoodId()));
            if (good == null) {
                return;
            }
            if (good.getNum() < 2) {
                goodBean.setNum(0);
                selectedList.remove(Integer.valueOf(goodBean.getGoodId()));
            } else {
                goodBean.setNum(goodBean.getNum() - 1);
            }
        } else if (action == 1) {
            PromotionListBean acFoodItem = selectedList.get(Integer.valueOf(goodBean.getGoodId()));
            if (acFoodItem == null) {
                goodBean.setNum(1);
                selectedList.append(Integer.valueOf(goodBean.getGoodId()), goodBean);
            } else {
                goodBean.setNum(goodBean.getNum() + 1);
            }
        }
    }

    /**
     * Applies the same add and remove rules as the static variant, then refreshes all totals and
     * views through update.
     */
    public void handlerCarNum(int action, PromotionListBean goodBean, boolean delorsimple) {

        if (action == 0) {
            PromotionListBean good = selectedList.get(Integer.valueOf(goodBean.getGoodId()));
            if (good != null) {
                if (good.getNum() < 2) {
                    goodBean.setNum(0);
                    selectedList.remove(Integer.valueOf(goodBean.getGoodId()));
                } else {
                    goodBean.setNum(goodBean.getNum() - 1);
                }
            }
        } else if (action == 1) {
            PromotionListBean acFoodItem = selectedList.get(Integer.valueOf(goodBean.getGoodId()));
            if (acFoodItem == null) {
                goodBean.setNum(1);
                selectedList.append(Integer.valueOf(goodBean.getGoodId()), goodBean);
            } else {
                goodBean.setNum(goodBean.getNum() + 1);
            }
        }
        update();
    }

    /**
     * Sums the counts and count × price over the cart. The price is turned into a string and
     * parsed, so a non-numeric price throws. For example, 2 at 3.5 plus 1 at 10 gives a count of 3
     * and "￥17.00"; an empty cart shows "￥0".
     */
    private void update() {
        int selectCount = selectedList.size();
        int totleCount = 0;
        totleMoney = 0.0;
        for (int i = 0; i < selectCount; i++) {
            PromotionListBean good = selectedList.valueAt(i);
            totleCount += good.getNum();
            totleMoney += ((double) good.getNum() * Double.parseDouble("" + good.getGoodPrice()));
        }
        DecimalFormat df = new DecimalFormat("0.00");
        tv_totle_money.setText(totleMoney == 0 ? "￥0" : ("￥" + df.format(totleMoney)));
        if (selectCount > 0) {
            ll_submit.setClickable(true);
            ll_submit.setBackgroundResource(R.drawable.cart_buy_normal);
        } else {
            ll_submit.setClickable(false);
            ll_submit.setBackgroundResource(R.drawable.cart_buy_disabled);
        }


        tv_next.setText("去结算");
        // The count badge is hidden, not removed, when the cart is empty, so the layout keeps its
        // space.
        if (totleCount < 1) {
            tv_totalcount.setVisibility(View.INVISIBLE);
        } else {
            tv_totalcount.setVisibility(View.VISIBLE);
        }
        tv_totalcount.setText("" + totleCount);
        if (productAdapter != null) {
            productAdapter.notifyDataSetChanged();
        }

        // Closes an open sheet once the last item has been removed.
        if (bottomSheetLayout.isSheetShowing() && selectedList.size() < 1) {
            bottomSheetLayout.dismissSheet();
        }

        // Builds the sheet view once the cart first gains items, which also creates productAdapter
        // for later notifications.
        if (selectedList.size() > 0 && bottomSheet == null) {
            bottomSheet = createBottomSheetView();
        }
        mMyAdapter.notifyDataSetChanged();
    }


    /**
     * Each bean's count is reset before the map is cleared, so the goods list rows show zero and
     * do not keep stale counts.
     */
    public void clearCart() {
        int selectCount = selectedList.size();
        for (int i = 0; i < selectCount; i++) {
            PromotionListBean good = selectedList.valueAt(i);
            good.setNum(0);
        }
        selectedList.clear();


        mMyAdapter.notifyDataSetChanged();
        update();
    }

    /**
     * Network errors also stop the loading dialog and both recycler progress indicators.
     */
    @Override
    protected void httpError() {
        super.httpError();
        dialogDismiss();
        mRecyclerView.setRefreshing(false);
        mRecyclerView.hideMoreProgress();
    }
}
