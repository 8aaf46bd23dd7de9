/*
 * Runs a meal-ordering screen: a row of receive dates, a category list, the goods of the chosen
 * category and a bottom cart sheet. Each date change or cart reset calls initdata, which posts a
 * signed queryGoodInfoList request; the tag-200 reply reaches dealWithData, which fills the static
 * category and goods lists, limit flags and date labels. Cart changes go through handlerCarNum
 * into the static selectedList; update then recomputes totals, the checkout state and the grouped
 * newselectedList that the sheet shows. Most cart and limit state is public static, so it lives
 * past any one instance and is cleared in onDestroy, in clearCart and in onResume when cleadata is
 * set.
 */
package com.cylenor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cylenor.activity.R;
import com.cylenor.adapter.OptionalMealAdapter;
import com.cylenor.adapter.CategoryAdapter;
import com.cylenor.adapter.DateAdapter;
import com.cylenor.adapter.GoodsAdapter;
import com.cylenor.bean.BottomBean;
import com.cylenor.bean.CatograyBean;
import com.cylenor.bean.GoodInfoListEntity;
import com.cylenor.bean.GoodLimitInfo;
import com.cylenor.bean.GoodTopdataBean;
import com.cylenor.bean.LimiInfoBean;
import com.cylenor.bean.TopBean;
import com.cylenor.config.ServerConfig;
import com.cylenor.session.UserSession;
import com.cylenor.utils.AppManager;
import com.cylenor.view.MyRecycleView;
import com.cylenor.view.recycler.DividerItemDecoration;
import com.cylenor.view.listener.OnItemClickListener;
import com.flipboard.bottomsheet.BottomSheetLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;

public class OptionalMealActivity extends BaseActivity implements View.OnClickListener {
    private BottomSheetLayout bottomSheetLayout;
    private View bottomSheet;
    private ListView lv_catogary, lv_good;
    private OptionalMealAdapter productAdapter;
    /**
     * Position in list2 of the good last opened in the detail screen; the static handlerCarNum
     * falls back to it when it is given a null product.
     */
    private static int goodposition;
    public static GoodsAdapter goodsAdapter;

    /**
     * Category beans keyed by getGoodTypeCode, rebuilt from list each time dealWithData loads
     * categories.
     */
    public static HashMap<String, CatograyBean> catograylimitMap;
    /**
     * Flattened cart rows for the sheet: per receive date, one TopBean header, that date's goods,
     * then one BottomBean footer.
     */
    public static ArrayList<Object> newselectedList = new ArrayList<Object>();//选中的商品
    public static ArrayList<String> goodslistorgIds = new ArrayList<String>();//商品id
    /**
     * Keyed by the raw receiveDate of the reply; only the first reply for a date is stored, and
     * later replies for it do not replace it.
     */
    public static HashMap<String, LimiInfoBean> cachelimitinfo = new HashMap<String, LimiInfoBean>();//每日限购信息缓存

    public static List<CatograyBean> list = new ArrayList<CatograyBean>();//分类列表
    /**
     * Holds the goods of the selected category only; it is cleared and refilled on each category
     * click and on each load, so the goods adapter sees the same list object.
     */
    public static List<GoodInfoListEntity> list2 = new ArrayList<GoodInfoListEntity>();//单个分类下面的商品列表

    private LinearLayout ll_submit;
    private TextView tv_totalcount, tv_next, tv_totle_money, tv_date;
    /**
     * Earliest date the date picker may offer, taken from recentReceiveDate as yyyy-MM-dd.
     */
    private String mineday = "";
    /**
     * Selected receive date in yyyy-MM-dd; the request sends it with dashes removed, and update
     * compares cart items against its month and day.
     */
    private String currentday = "";
    private String currentreceiveDate = "";// 当前选中时间
    /**
     * Accumulates within one update call and is reset to 0.0 there after being shown.
     */
    private Double totleMoney = 0.0;// 商品总金额
    /**
     * Categories keyed by the trimmed tv_date text, meal label plus date, so going back to a date
     * reuses its category list and the counts stored in it.
     */
    public HashMap<String, List<CatograyBean>> cachedatas = new HashMap<String, List<CatograyBean>>();
    /**
     * Cart contents keyed by the integer value of getOrgGoodId; each value is the same bean object
     * shown in the goods list, so changing its num shows in both.
     */
    public static SparseArray<GoodInfoListEntity> selectedList = new SparseArray<GoodInfoListEntity>();

    private LinearLayout mLl_nodata; //没有数据的时候提示

    public static Boolean isTotalgoodLimit = false;
    /**
     * Per-category limit as a string; "0" means no limit and any other value must parse as an int
     * in changelimitcountstate.
     */
    public static String catograyLimitCount = "0";//类别限购数量
    public static String catograyLimitType = ""; //类别名称
    public static String mGoodslimitinfojson = "";
    /**
     * Per-day item cap for the selected meal; "0" disables it, otherwise update compares it with
     * the items chosen for currentday.
     */
    public static String mTotalGoodLimit="0"; //总的商品限购最大数量

    public static String hasBuyNum;               //每日已购买的数量
    /**
     * Stays null until the first successful reply sets it; the submit button reads it as the day's
     * order cap being reached.
     */
    public static Boolean dayLimitCount ;            //每日限购
    /**
     * Set from outside the instance; the next onResume reloads data and empties every cart cache,
     * then resets it.
     */
    public static boolean cleadata = false; //为true时在onResume中清除缓存数据



    private TextView tv_marqeetxt;
    private LinearLayout ll_marque; // 跑马灯

    private RecyclerView mTopRecyclerView; //头布局
    private CategoryAdapter catograyAdapter;
    private GoodLimitInfo mGoodLimitInfo;
    private DateAdapter topDateAdapter;
    public ArrayList<GoodTopdataBean> topdatalist = new ArrayList<GoodTopdataBean>();

    private Boolean isrefreshdate = true;  //是否要刷新数据
    /**
     * Minimum order total; checkout stays disabled until the cart total reaches it.
     */
    private Double mPriceLimit = 0.0;      //起购金额
    private String mealType = "";

    /**
     * True when the selected category's chosen count has reached its limit.
     */
    public Boolean isLimitCount = false; //是否超过限购数量
    /**
     * Index into list of the selected category, read by changelimitcountstate.
     */
    private int catograyselectNum=0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_optional_meal);
        AppManager.getInstance().addActivity(this);
        initView();
        initdata();
        addListener();
    }

    @Override
    protected void onDestroy() {
        // The static collections outlive this instance, so they are emptied here or the next
        // opening would start with the old cart.
        cachedatas.clear();
        cachelimitinfo.clear();
        selectedList.clear();
        newselectedList.clear();
        goodslistorgIds.clear();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (cleadata) {
            // initdata only posts the request; the reply arrives later through onExchange, so the
            // clears below finish before dealWithData uses the caches.
            initdata();
            cachedatas.clear();
            cachelimitinfo.clear();
            selectedList.clear();
            newselectedList.clear();
            goodslistorgIds.clear();
            cleadata = false;
        }
    }

    private void addListener() {

        //左侧菜单栏
        lv_catogary.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // list2 is cleared and refilled rather than replaced, because goodsAdapter was
                // built on this list object.
                list2.clear();

                list2.addAll(list.get(position).getGoodInfoList());
                catograyselectNum=position;
                catograyLimitCount = list.get(position).getTypeGoodLimit();
                catograyLimitType = list.get(position).getGoodTypeName();

                // Needs catograyselectNum and catograyLimitCount set first, so it must come after
                // the two assignments above.
                changelimitcountstate();

                catograyAdapter.setSelectedIndex(position);
                catograyAdapter.notifyDataSetChanged();
                goodsAdapter.notifyDataSetChanged();
            }
        });
        // Opens the detail screen; when it returns with request code 10010, onActivityResult
        // redraws the cart through update.
        lv_good.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent mIntent = new Intent(OptionalMealActivity.this, FoodsProductDetailActivity.class);
                goodposition = position;
                // Passes the inverse of dayLimitCount: false only when a nonzero order limit is at
                // or below hasBuyNum, for example limit "2" with buyNum "2".
                mIntent.putExtra("iscanclick", //是否可以点击加按钮
                        TextUtils.isEmpty(mGoodLimitInfo.getMealOrderLimit()) || mGoodLimitInfo.getMealOrderLimit().equals("0") ||
                                !(Double.valueOf(mGoodLimitInfo.getMealOrderLimit()) <= Double.valueOf(hasBuyNum)) ? true : false
                );

                mIntent.putExtra("goodBean", list2.get(position));
                mIntent.putExtra("receiveDate", currentday);
                mIntent.putExtra("mealType", mealType);
                mIntent.putExtra("priceLimit", mPriceLimit);
                // The good id must parse as an int, the same key form selectedList uses.
                mIntent.putExtra("product_id", Integer.valueOf(list2.get(position).getOrgGoodId()));
                startActivityForResult(mIntent, 10010);
            }
        });
    }

    /**
     * Reads mealType and the date strip from the intent; the first strip entry sets currentday
     * before initdata needs it.
     */
    private void initView() {
        mealType = getIntent().getStringExtra("mealType");
        currentday = getIntent().getStringExtra("recentReceiveDate");
        findViewById(R.id.realNameImageViewBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OptionalMealActivity.this.finish();
            }
        });

        findViewById(R.id.rl_bottom).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showBottomSheet();
            }
        });

        ll_submit = (LinearLayout) findViewById(R.id.ll_submit);
        ll_submit.setOnClickListener(this);
        // Replaces the static cart with a new empty array on each creation of this screen.
        selectedList = new SparseArray<GoodInfoListEntity>();
        lv_catogary = (ListView) findViewById(R.id.lv_catogary);
        lv_good = (ListView) findViewById(R.id.lv_good);

        tv_totalcount = (TextView) findViewById(R.id.tv_totalcount);
        tv_next = (TextView) findViewById(R.id.tv_next);
        ll_marque = (LinearLayout) findViewById(R.id.ll_marque);
        tv_marqeetxt = (TextView) findViewById(R.id.tv_marqeetxt);
        tv_totle_money = (TextView) findViewById(R.id.tv_totle_money);
        bottomSheetLayout = (BottomSheetLayout) findViewById(R.id.bottomSheetLayout);

        tv_date = (TextView) findViewById(R.id.tv_date);
        mLl_nodata = (LinearLayout) findViewById(R.id.ll_nodata);

        // Both start disabled; update enables ll_submit once the total reaches the minimum, and
        // dealWithData makes tv_date clickable once a valid date arrives.
        ll_submit.setClickable(false);
        tv_date.setClickable(false);

        catograylimitMap = new HashMap<String, CatograyBean>();

        ArrayList<GoodTopdataBean> topdata = getIntent().getParcelableArrayListExtra("topdatalist");
        topdatalist.addAll(topdata);
        if (topdatalist.size() > 0) {
            // Receive dates come as yyyyMMdd; the substrings insert dashes, so 8 digits become
            // 4-2-2 parts split by "-" just below.
            String c = topdatalist.get(0).getReceiveDate();
            currentday = c.substring(0, 4) + "-" + c.substring(4, 6) + "-" + c.substring(6);

            String[] data = currentday.split("-");

            // "01" and "02" pick the first two meal labels; any other mealType gets the third.
            if (getIntent().getStringExtra("mealType").equals("01")) {
                tv_date.setText("早餐 " + data[0] + "/" + data[1] + "/" + data[2]);
            } else if (getIntent().getStringExtra("mealType").equals("02")) {
                tv_date.setText("中餐 " + data[0] + "/" + data[1] + "/" + data[2]);
            } else {
                tv_date.setText("晚餐 " + data[0] + "/" + data[1] + "/" + data[2]);
            }
        }

        mTopRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        topDateAdapter = new DateAdapter(this, topdatalist, new OnItemClickListener() {
            @Override
            public void onItemClick(View view, String str) {
                // Maps the tapped child view back to its index in topdatalist.
                int position = mTopRecyclerView.getChildAdapterPosition(view);
                String c = topdatalist.get(position).getReceiveDate();
                currentday = c.substring(0, 4) + "-" + c.substring(4, 6) + "-" + c.substring(6);

                String[] data = currentday.split("-");

                if (getIntent().getStringExtra("mealType").equals("01")) {
                    tv_date.setText("早餐 " + data[0] + "/" + data[1] + "/" + data[2]);
                } else if (getIntent().getStringExtra("mealType").equals("02")) {
                    tv_date.setText("中餐 " + data[0] + "/" + data[1] + "/" + data[2]);
                } else {
                    tv_date.setText("晚餐 " + data[0] + "/" + data[1] + "/" + data[2]);
                }
                // Reloads goods for the new date; the cache check in dealWithData may reuse that
                // date's categories.
                initdata();

                topDateAdapter.setSelectedPosition(position);
                topDateAdapter.notifyDataSetChanged();
            }
        });
        mTopRecyclerView.setAdapter(topDateAdapter);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager( context, LinearLayout.HORIZONTAL, false) {
        };
        mTopRecyclerView.setLayoutManager(linearLayoutManager);
        mTopRecyclerView.addItemDecoration(new DividerItemDecoration(context, R.drawable.itemdivider));
    }

    // 底部购物车
    private void showBottomSheet() {
        // The view is rebuilt on every tap, so the sheet gets a new OptionalMealAdapter over the
        // current newselectedList.
        bottomSheet = createBottomSheetView();
        if (bottomSheetLayout.isSheetShowing()) {
            bottomSheetLayout.dismissSheet();
        } else {
            // An empty cart never opens the sheet; a tap while it is open only closes it.
            if (selectedList.size() == 0) {
                return;
            }
            bottomSheetLayout.showWithSheetView(bottomSheet);
        }
    }

    private View createBottomSheetView() {
        View view = LayoutInflater.from(this).inflate(R.layout.layout_bottom_sheet,
                (ViewGroup) getWindow().getDecorView(), false);

        MyRecycleView lvProduct = (MyRecycleView) view.findViewById(R.id.lv_product);

        TextView textView = (TextView) view.findViewById(R.id.clear);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearCart();
            }
        });

        view.findViewById(R.id.v_dismiss).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bottomSheetLayout.isSheetShowing()) {
                    bottomSheetLayout.dismissSheet();
                }
            }
        });

        // The cart adapter is handed goodsAdapter and the shared newselectedList, so update must
        // rebuild that list in place and not replace it.
        productAdapter = new OptionalMealAdapter(this, goodsAdapter, newselectedList);  //把goodsadapter带过去
        lvProduct.setAdapter(productAdapter);

        // Turning off nested scrolling and fixed size lets the list size itself to its rows inside
        // the sheet.
        lvProduct.setNestedScrollingEnabled(false);
        lvProduct.setHasFixedSize(false);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayout.VERTICAL, false) {
        };
        lvProduct.setLayoutManager(linearLayoutManager);
        lvProduct.addItemDecoration(new DividerItemDecoration(this, R.drawable.itemdivider));
        return view;
    }

    /**
     * Builds name/value pairs and posts them; the reply comes back to onExchange with tag 200,
     * which calls dealWithData.
     */
    private void initdata() {
        String[][] param;
        // Role "2" sends eight pairs without orgId; other roles send nine with orgId.
        if (UserSession.getInstance().getLoginRoleType().equals("2")) {
            dialogRemind("加载中，请稍候", false);
            param = new String[8][2];
            param[0][0] = "merId";
            param[0][1] = ServerConfig.channelCode;
            param[1][0] = "mealType";
            param[1][1] = getIntent().getStringExtra("mealType");
            param[2][0] = "usrMp";
            param[2][1] = UserSession.getInstance().getUserMobile();
            param[3][0] = "userId";
            param[3][1] = UserSession.getInstance().getUserId();
            param[4][0] = "cmpsId";
            param[4][1] = UserSession.getInstance().getCmpsId();
            param[5][0] = "loginRoleType";
            param[5][1] = "" + UserSession.getInstance().getLoginRoleType();
            param[6][0] = "receiveDate";
            if (!TextUtils.isEmpty(currentday)) {
                // The server takes yyyyMMdd, so the dashes are stripped; an empty currentday sends
                // an empty date.
                param[6][1] = currentday.replace("-", "");
            } else {
                param[6][1] = "";
            }
            param[7][0] = "chkValue";
            // The checksum is the uppercased MD5 of merId, mealType, usrMp, userId, cmpsId and
            // loginRoleType joined with the API key; receiveDate is not part of it.
            param[7][1] = md5(param[0][1] + param[1][1] + param[2][1] + param[3][1] + param[4][1]
                    + param[5][1] + ServerConfig.apiKey).toUpperCase();
        } else {
            dialogRemind("加载中，请稍候", false);
            param = new String[9][2];
            param[0][0] = "merId";
            param[0][1] = ServerConfig.channelCode;
            param[1][0] = "mealType";
            param[1][1] = getIntent().getStringExtra("mealType");
            param[2][0] = "usrMp";
            param[2][1] = UserSession.getInstance().getUserMobile();
            param[3][0] = "userId";
            param[3][1] = UserSession.getInstance().getUserId();
            param[4][0] = "cmpsId";
            param[4][1] = UserSession.getInstance().getCmpsId();
            param[5][0] = "orgId";
            param[5][1] = "" + UserSession.getInstance().getOrgId();
            param[6][0] = "loginRoleType";
            param[6][1] = "" + UserSession.getInstance().getLoginRoleType();
            param[7][0] = "receiveDate";
            if (!TextUtils.isEmpty(currentday)) {
                param[7][1] = currentday.replace("-", "");
            } else {
                param[7][1] = "";
            }
            param[8][0] = "chkValue";
            // This branch also puts orgId into the checksum, between cmpsId and loginRoleType, in
            // the same order as the pairs.
            param[8][1] = md5(param[0][1] + param[1][1] + param[2][1] + param[3][1] + param[4][1]
                    + param[5][1] + param[6][1] + ServerConfig.apiKey).toUpperCase();
        }
        String info = getHttpStringNewHttp(param);
        // Tag 200 is the value onExchange checks before passing the reply on; 20000 is passed
        // along with it.
        sendAsyncHttpRequestPayUrl("queryGoodInfoList", ServerConfig.transEntryUrl, info, "post", null, 200, 20000);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 10086 is the date picker started from onClick; a null intent means nothing was picked
        // and the screen is left unchanged.
        if (requestCode == 10086) {
            if (data != null) {
                isrefreshdate = false;
                // The picker returns its date as yyyy-MM-dd, which split("-") turns into three
                // parts.
                currentday = data.getExtras().getString("checkdata");
                String[] aa = currentday.split("-");
                if (getIntent().getStringExtra("mealType").equals("01")) {
                    tv_date.setText("早餐 " + aa[0] + "/" + aa[1] + "/" + aa[2]);
                } else if (getIntent().getStringExtra("mealType").equals("02")) {
                    tv_date.setText("中餐 " + aa[0] + "/" + aa[1] + "/" + aa[2]);
                } else {
                    tv_date.setText("晚餐 " + aa[0] + "/" + aa[1] + "/" + aa[2]);
                }
                initdata();
            }
        } else if (requestCode == 10010) {
            // The detail screen may have changed cart counts through the static handlerCarNum,
            // which does not redraw the views itself.
            update(true);
        }
    }

    /**
     * Shared by plusDay; SimpleDateFormat and Calendar keep internal state, so these fields are
     * reused on every call.
     */
    private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    private Calendar fromCal = Calendar.getInstance();

    /**
     * Adds num days to a yyyy-MM-dd date, with month and year rollover, for example adding 1 to
     * the last day of a month gives the first of the next; returns "" if parsing fails.
     */
    public String plusDay(int num, String newDate) {
        String preDay = "";
        try {
            Date currentTime = dateFormat.parse(newDate);
            fromCal.setTime(currentTime);
            fromCal.add(Calendar.DATE, num);
            Date date = fromCal.getTime();
            preDay = dateFormat.format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return preDay;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_submit:

                // Checks the day's order cap from the last reply before checkout; when it is
                // reached, a toast with the buy count appears instead.
                if (dayLimitCount) {
                    String temp = "";
                    if (mealType.equals("01")) {
                        temp = "早餐";
                    } else if (mealType.equals("02")) {
                        temp = "中餐";
                    } else {
                        temp = "晚餐";
                    }
                    showToast(this, "您已购买" + hasBuyNum + "次" + temp + "，已达当日购买上限", Toast.LENGTH_SHORT);
                } else {
                    Intent intent = new Intent(OptionalMealActivity.this, SubmitFoodListActivity.class);
                    ArrayList<GoodInfoListEntity> selectedLists = new ArrayList<GoodInfoListEntity>();
                    // SparseArray values come out in ascending key order, i.e. by goods id, not in
                    // the order they were added.
                    for (int i = 0; i < selectedList.size(); i++) {
                        selectedLists.add(selectedList.valueAt(i));
                    }
                    intent.putExtra("mealType", mealType);
                    intent.putExtra("receiveDate", currentday);
                    intent.putParcelableArrayListExtra("selectlist", selectedLists);
                    startActivity(intent);
                }
                break;
            case R.id.tv_date:
                // mineday sets the earliest date the picker offers; the chosen date returns
                // through onActivityResult with code 10086.
                Intent intent = new Intent(this, DatePickerActivity.class);
                intent.putExtra("minedate", "" + mineday);
                startActivityForResult(intent, 10086);
                break;
            default:
                break;
        }

    }

    @Override
    public void onExchange(HashMap<String, String> result, int tag) {
        // Any other tag only closes the progress dialog.
        dialogDismiss();
        if (tag == 200) {
            dealWithData(result);
        }
    }

    private void dealWithData(HashMap<String, String> result) {
        dialogDismiss();
        // Any reply missing transStat "S" shows respMsg in a dialog and leaves all lists and flags
        // as they were.
        if (!result.containsKey("transStat") || !"S".equals(result.get("transStat"))) {
            showDialogOK(this, "" + result.get("respMsg"), "提示", 100, "确认");
            return;
        }
        try {
            Gson gson = new Gson();

            String orderRemind = result.get("orderRemind");
            if (!TextUtils.isEmpty(orderRemind)) {
                tv_marqeetxt.setText(orderRemind);
                ll_marque.setVisibility(View.VISIBLE);

            } else {
                ll_marque.setVisibility(View.GONE);
            }
            if (TextUtils.isEmpty(orderRemind)) {
                // An empty reminder is stored as "null" so the map's string form, parsed next, has
                // a value for that key.
                result.put("orderRemind", "null");
            }
            // The limit fields are read from the string form of the whole reply map.
            mGoodLimitInfo = gson.fromJson(result.toString(), GoodLimitInfo.class);

            String tempread = result.get("customGoodInfoList");
            hasBuyNum = result.get("buyNum");

            mTotalGoodLimit=mGoodLimitInfo.getMealGoodLimit();
            // Day-cap flag: false when the meal order limit is empty or "0" or above buyNum; with
            // limit "3", buyNum "3" sets it true and buyNum "2" leaves it false.
            dayLimitCount = TextUtils.isEmpty(mGoodLimitInfo.getMealOrderLimit()) || mGoodLimitInfo.getMealOrderLimit().equals("0") ||
                    !(Double.valueOf(mGoodLimitInfo.getMealOrderLimit())<= Double.valueOf(hasBuyNum))?false:true;
            // Without a priceLimit value, the previous minimum is kept.
            if (!TextUtils.isEmpty(result.get("priceLimit"))) { //起购金额
                mPriceLimit = Double.valueOf(""+result.get("priceLimit"));
            }
            DecimalFormat df = new DecimalFormat("0.00");

            tv_next.setText("￥" + df.format(mPriceLimit) + " 起购");

            String recentreceiveDate = result.get("recentReceiveDate");
            String receiveDate = result.get("receiveDate");

            //显示最新的一天日期
            if (!TextUtils.isEmpty(receiveDate)) {
                // Only an 8-digit yyyyMMdd is shown; a shorter value leaves currentday and tv_date
                // unchanged and the date not clickable.
                if (receiveDate.length() > 7) {
                    currentday = receiveDate.substring(0, 4) + "-" + receiveDate.substring(4, 6) + "-" + receiveDate.substring(6);
                    String[] aa = currentday.split("-");

                    if (getIntent().getStringExtra("mealType").equals("01")) {
                        tv_date.setText("早餐 " + aa[0] + "/" + aa[1] + "/" + aa[2]);
                    } else if (getIntent().getStringExtra("mealType").equals("02")) {
                        tv_date.setText("中餐 " + aa[0] + "/" + aa[1] + "/" + aa[2]);
                    } else {
                        tv_date.setText("晚餐 " + aa[0] + "/" + aa[1] + "/" + aa[2]);
                    }
                    tv_date.setClickable(true);
                }
            }

            // Stores limit info the first time a date is seen, keyed by the raw reply date.
            if (!cachelimitinfo.containsKey(receiveDate)) {
                LimiInfoBean limitinfo = new LimiInfoBean();
                limitinfo.setBuyLimitInfo(mGoodLimitInfo);
                limitinfo.setReceiveDate(receiveDate);
                cachelimitinfo.put(receiveDate, limitinfo);
            }
            if (!TextUtils.isEmpty(recentreceiveDate)) {
                if (recentreceiveDate.length() > 7) {
                    mineday = recentreceiveDate.substring(0, 4) + "-" + recentreceiveDate.substring(4, 6) + "-" + recentreceiveDate.substring(6);
                }
            }
            if (!TextUtils.isEmpty(tempread)) {
                JSONArray listsa = new JSONArray(tempread);
                Type listType = new TypeToken<List<CatograyBean>>() {
                }.getType();
                List<CatograyBean> lists = gson.fromJson(listsa.toString(), listType);

                // The key is the label text just set above, so a cached category list for that
                // meal and date wins over the freshly parsed one and keeps its counts.
                List<CatograyBean> listobj = cachedatas.get(tv_date.getText().toString().trim());
                if (listobj != null && listobj.size() > 0) {

                    OptionalMealActivity.list.clear();
                    OptionalMealActivity.list.addAll(listobj);
                    list2.clear();
                    catograylimitMap.clear();
                    // The first category starts selected: its goods fill list2 and its limit and
                    // name become current.
                    if (OptionalMealActivity.list.size() > 0) { //默认显示第一个目录的商品
                        list2.addAll(OptionalMealActivity.list.get(0).getGoodInfoList());
                        catograyLimitCount = OptionalMealActivity.list.get(0).getTypeGoodLimit();
                        catograyLimitType = OptionalMealActivity.list.get(0).getGoodTypeName();
                        catograyselectNum=0;
                        changelimitcountstate();
                    }
                    // New adapters are made on each load so the views bind to the refilled static
                    // lists.
                    catograyAdapter = new CategoryAdapter(this, OptionalMealActivity.list);
                    lv_catogary.setAdapter(catograyAdapter);
                    catograyAdapter.notifyDataSetChanged();
                    goodsAdapter = new GoodsAdapter(this, list2, catograyAdapter);
                    lv_good.setAdapter(goodsAdapter);
                    goodsAdapter.notifyDataSetChanged();

                    for (int j = 0; j < OptionalMealActivity.list.size(); j++) {
                        catograylimitMap.put(OptionalMealActivity.list.get(j).getGoodTypeCode(), OptionalMealActivity.list.get(j));
                    }
                    // Redraws the cart against the new currentday, which may change the day count
                    // and isTotalgoodLimit.
                    update(true);
                    mLl_nodata.setVisibility(View.GONE);
                } else {

                    // An empty category list clears both static lists and shows the no-data view;
                    // it is not cached, so the next visit to this date requests again.
                    if (lists.size() <= 0) { //无数据的时候
                        update(true);
                        OptionalMealActivity.list.clear();
                        list2.clear();
                        if (goodsAdapter != null) {
                            goodsAdapter.notifyDataSetChanged();
                        }
                        if (catograyAdapter != null) {
                            catograyAdapter.notifyDataSetChanged();
                        }
                        mLl_nodata.setVisibility(View.VISIBLE);
                    } else {
                        // Only a non-empty list is cached, under the same label key read above.
                        cachedatas.put(tv_date.getText().toString().trim(), lists);

                        OptionalMealActivity.list.clear();
                        OptionalMealActivity.list.addAll(lists);
                        list2.clear();
                        catograylimitMap.clear();
                        if (OptionalMealActivity.list.size() > 0) { //默认显示第一个目录的商品
                            list2.addAll(OptionalMealActivity.list.get(0).getGoodInfoList());
                            catograyLimitCount = OptionalMealActivity.list.get(0).getTypeGoodLimit();
                            catograyLimitType = OptionalMealActivity.list.get(0).getGoodTypeName();
                            catograyselectNum=0;
                            changelimitcountstate();
                        }
                        catograyAdapter = new CategoryAdapter(this, OptionalMealActivity.list);
                        lv_catogary.setAdapter(catograyAdapter);
                        catograyAdapter.notifyDataSetChanged();
                        goodsAdapter = new GoodsAdapter(this, list2, catograyAdapter);
                        lv_good.setAdapter(goodsAdapter);
                        goodsAdapter.notifyDataSetChanged();
                        for (int j = 0; j < OptionalMealActivity.list.size(); j++) {
                            catograylimitMap.put(OptionalMealActivity.list.get(j).getGoodTypeCode(), OptionalMealActivity.list.get(j));
                        }
                        update(true);
                        mLl_nodata.setVisibility(View.GONE);
                    }
                }

                // Rebuilds the id list from every category, not just the selected one.
                if (OptionalMealActivity.list != null && OptionalMealActivity.list.size() > 0) {
                    goodslistorgIds.clear();
                    for (int i = 0; i < OptionalMealActivity.list.size(); i++) {
                        for (GoodInfoListEntity goodinfo : OptionalMealActivity.list.get(i).getGoodInfoList()) {
                            goodslistorgIds.add(goodinfo.getOrgGoodId());
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * isLimitCount is true when a nonzero category limit is at or below the category's chosen
     * count, for example limit "3" with count 3; limit "0" or count 2 leaves it false.
     */
    public void changelimitcountstate(){
        int totalnum=list.get(catograyselectNum).getCount();
        isLimitCount= catograyLimitCount.equals("0") || (Integer.valueOf(catograyLimitCount)>totalnum )?false:true;
    }

    // 更新底部购物车状态
    private void update(boolean animatuon) {
        // Walks the cart to get the item count, the count for the selected date and the money
        // total, then sets the checkout button, badge, day-cap flag and sheet rows.
        int totalCount = 0;
        int thisDaycount = 0;// 当前时间选择了多少个

        for (int i = 0, size = selectedList.size(); i < size; i++) {
            GoodInfoListEntity product = selectedList.valueAt(i);
            totalCount += product.getNum();

            // Cart dates are read as a "year/month/day" part before a space; only month and day
            // are compared with currentday, not the year.
            String[] aa = product.getStrReceiveDate().split(" ");
            String[] date = aa[0].split("/");

            String[] currentdate = currentday.split("-");

            if (currentdate[2].equals(date[2]) && currentdate[1].equals(date[1])) {
                thisDaycount += product.getNum();
            }

            // Price times quantity, for example two at 12.5 and one at 8 give 33.00.
            totleMoney += product.getNum() * Double.parseDouble("" + (product.getGoodPrice()));

        }

        DecimalFormat df = new DecimalFormat("0.00");

        if (totleMoney == 0.0) {
            tv_totle_money.setText("未选购商品");
        } else {
            tv_totle_money.setText("￥" + df.format(totleMoney));
        }

        // Checkout opens only with a non-empty cart whose total reaches the minimum; with a
        // minimum of 30, that 33.00 enables it, 28 would not.
        if (totleMoney >= mPriceLimit && selectedList.size() > 0) {
            ll_submit.setClickable(true);
            ll_submit.setBackgroundResource(R.drawable.cart_buy_normal);
            tv_next.setText("去结算");

        } else {
            ll_submit.setClickable(false);
            ll_submit.setBackgroundResource(R.drawable.cart_buy_disabled);
            tv_next.setText("￥" + df.format(mPriceLimit) + " 起购");

        }
        // Reset after display, since the field would otherwise keep adding to the next call's
        // total.
        totleMoney = 0.0;
        if (totalCount < 1) {
            tv_totalcount.setVisibility(View.INVISIBLE);
        } else {
            tv_totalcount.setVisibility(View.VISIBLE);
        }
        tv_totalcount.setText(String.valueOf(totalCount));

        // Day cap: with mTotalGoodLimit "2", two items on currentday set the flag and one does
        // not; "0" never sets it.
        isTotalgoodLimit =mTotalGoodLimit.equals("0")|| thisDaycount < Integer.valueOf(mTotalGoodLimit) ? false : true;

        if(productAdapter!=null){
            productAdapter.notifyDataSetChanged();
        }

        if(goodsAdapter!=null){
            goodsAdapter.notifyDataSetChanged();
        }

        if(catograyAdapter!=null){
            catograyAdapter.notifyDataSetChanged();
        }

        // Closes an open sheet once the cart empties, since it would have no rows left.
        if (bottomSheetLayout.isSheetShowing()) {
            if (selectedList.size() < 1) {
                bottomSheetLayout.dismissSheet();
            }
        }

        /***************************************** 获得新的集合用于刷新购物车 *****************/
        HashMap<String, List<Object>> temp = new HashMap<String, List<Object>>();
        // Keeps receive dates in first-seen order, because iterating the HashMap would not give a
        // stable order.
        ArrayList<String> timelist = new ArrayList<String>();

        if (selectedList.size() > 0) {
            for (int i = 0; i < selectedList.size(); i++) {
                String m = selectedList.valueAt(i).getStrReceiveDate();
                if (temp.containsKey(m)) {
                    List<Object> readArr = temp.get(m);
                    readArr.add(selectedList.valueAt(i));
                    temp.put(m, readArr);

                } else {
                    List<Object> readArr = new ArrayList<Object>();
                    readArr.add(selectedList.valueAt(i));
                    temp.put(m, readArr);
                    timelist.add(m);
                }
            }

            // Rebuilt in place; for two dates holding three goods in all, the list becomes 2
            // headers + 3 goods + 2 footers = 7 rows. An empty cart leaves the old rows here, but
            // the sheet is closed above and showBottomSheet will not open it.
            newselectedList.clear();
            for (int j = 0; j < temp.size(); j++) {
                TopBean topBean = new TopBean();
                topBean.setReceiveDate(((GoodInfoListEntity) temp.get(timelist.get(j)).get(0)).getStrReceiveDate());
                newselectedList.add(topBean);
                List<Object> arr = temp.get(timelist.get(j));
                for (int left = 0; left < arr.size(); left++) {
                    newselectedList.add(arr.get(left));
                }
                newselectedList.add(new BottomBean());
            }

            // Creating the sheet view also creates productAdapter, so the notify below always has
            // an adapter once the cart is non-empty.
            if ((newselectedList.size() > 0) && (bottomSheet == null)) {
                bottomSheet = createBottomSheetView();
            }
            productAdapter.notifyDataSetChanged();
        }

    }

    /**
     * 删除购物车
     */
    public void clearCart() {
        // Empties the cart and every cache, then reloads from the server, so the goods come back
        // with no counts.
        selectedList.clear();
        cachedatas.clear();
        cachelimitinfo.clear();
        newselectedList.clear();
        goodslistorgIds.clear();
        initdata();
    }

    /**
     * Type 0 takes one unit off and drops the good once the stored count would fall below 1; type
     * 1 adds it with count 1 or raises the count. Other values change nothing but still redraw.
     */
    public void handlerCarNum(int type, GoodInfoListEntity product, boolean animation) {
        if (type == 0) { // 移除购物车
            // The lookup uses the stored entry to decide, but the count is written on the passed
            // bean; both are the same object when the bean came from the shown lists.
            GoodInfoListEntity p = selectedList.get(Integer.valueOf(product.getOrgGoodId()));
            if (p != null) {
                if ((p.getNum() < 2)) {
                    product.setNum(0);
                    selectedList.remove(Integer.valueOf(product.getOrgGoodId()));
                } else {
                    product.setNum(product.getNum() - 1);
                }
            }
        } else if (type == 1) { // 添加到购物车\更新数量
            GoodInfoListEntity p = selectedList.get(Integer.valueOf(product.getOrgGoodId()));
            if (p == null) {
                product.setNum(1);
                selectedList.append(Integer.valueOf(product.getOrgGoodId()), product);
            } else {
                product.setNum(product.getNum() + 1);
            }
        }
        update(animation);
    }

    /**
     * Static form used without an instance; a null product means the good at goodposition in
     * list2. It changes counts and cart rows but does not touch views, so the caller must redraw,
     * as onActivityResult does through update.
     */
    public static void handlerCarNum(int type,GoodInfoListEntity product) {
        GoodInfoListEntity p;
        if (product == null){
            p = list2.get(goodposition);
        }else{
            p=product;
        }
        if (type == 0) { // 移除购物车
            GoodInfoListEntity selected = selectedList.get(Integer.valueOf(p.getOrgGoodId()));
            if (selected != null) {
                if ((selected.getNum() < 2)) {
                    p.setNum(0);
                    selectedList.remove(Integer.valueOf(p.getOrgGoodId()));
                } else {
                    p.setNum(p.getNum() - 1);
                }
            }
        } else if (type == 1) { // 添加到购物车\更新数量
            if (selectedList.get(Integer.valueOf(p.getOrgGoodId())) == null) {
                p.setNum(1);
                selectedList.append(Integer.valueOf(p.getOrgGoodId()), p);
            } else {
                p.setNum(p.getNum() + 1);
            }
        }

        // 更新每个分类下面的商品数量
        for (int j = 0; j < list.size(); j++) {
            int count = 0;
            for (int m = 0; m < list.get(j).getGoodInfoList().size(); m++) {
                count += list.get(j).getGoodInfoList().get(m).getNum();
            }
            list.get(j).setCount(count);
        }

        /***************************************** 获得新的集合用于刷新购物车 *****************/
        HashMap<String, List<Object>> temp = new HashMap<String, List<Object>>();
        ArrayList<String> timelist = new ArrayList<String>();

        // Same grouping as in update; with an empty cart the old rows stay until the next update.
        if (selectedList.size() > 0) {
            for (int i = 0; i < selectedList.size(); i++) {
                String m = selectedList.valueAt(i).getStrReceiveDate();
                if (temp.containsKey(m)) {
                    List<Object> readArr = temp.get(m);
                    readArr.add(selectedList.valueAt(i));
                    temp.put(m, readArr);

                } else {
                    List<Object> readArr = new ArrayList<Object>();
                    readArr.add(selectedList.valueAt(i));
                    temp.put(m, readArr);
                    timelist.add(m);
                }
            }

            newselectedList.clear();
            for (int j = 0; j < temp.size(); j++) {
                TopBean topBean = new TopBean();
                topBean.setReceiveDate(((GoodInfoListEntity) temp.get(timelist.get(j)).get(0)).getStrReceiveDate());
                newselectedList.add(topBean);
                List<Object> arr = temp.get(timelist.get(j));
                for (int left = 0; left < arr.size(); left++) {
                    newselectedList.add(arr.get(left));
                }
                newselectedList.add(new BottomBean());
            }
        }

    }



    /**
     * Takes the integer form of the orgGoodId; goods not in the cart report 0.
     */
    public static int getSelectedItemCountById(int productId) {
        GoodInfoListEntity p = selectedList.get(productId);
        if (p == null) {
            return 0;
        }
        return p.getNum();
    }

    @Override
    protected void httpError() {
        super.httpError();
        dialogDismiss();
    }

    // 获取当天11:59:59的时间
    public static long dayTimeTwentythree() {
        Date now = new Date();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String now1 = dateFormat.format(now);
        String dd = now1 + " 11:59:59";
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            now = sdf.parse(dd);
        } catch (Exception e) {

        }
        long m = now.getTime();
        return m;
    }

    /**
     * Compares two yyyy-MM-dd strings and returns 1, -1 or 0 like a comparator; a parse failure
     * also returns 0, the same as equal dates.
     */
    public static int compare_date(String DATE1, String DATE2) {
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date dt1 = df.parse(DATE1);
            Date dt2 = df.parse(DATE2);
            if (dt1.getTime() > dt2.getTime()) {
                return 1;
            } else if (dt1.getTime() < dt2.getTime()) {
                return -1;
            } else {
                return 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }
}
