/*
 * Shows the detail screen for one promotion product, passed in the intent as a PromotionListBean,
 * and lets the user add it to or remove it from a cart held in PromotionActivity's static
 * selectedList. onCreate wires the views, then initData sets up the cart controls and sends a
 * signed detail request. The reply comes back through onExchange with flag 243. It fills the
 * origin, weight and storage fields and starts a Timer whose task posts message 1 each second to
 * mHandler, which counts down on the main thread. Every cart change ends in setBottomData, which
 * recomputes the count and total and switches the add button, the +/- controls and the submit bar.
 */
package com.cylenor.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.cylenor.adapter.PromotionProductAdapter;
import com.cylenor.bean.AsyncImageLoader;
import com.cylenor.bean.PromotionListBean;
import com.cylenor.config.ServerConfig;
import com.cylenor.session.UserSession;
import com.cylenor.utils.AppManager;
import com.cylenor.utils.ImageUtil;
import com.cylenor.view.MyRecycleView;
import com.cylenor.view.recycler.DividerItemDecoration;
import com.flipboard.bottomsheet.BottomSheetLayout;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * The class is its own click listener, so the add button, the +/- icons and the submit bar all go
 * through onClick.
 */
public class FoodsProductDetailActivity1 extends BaseActivity implements View.OnClickListener {
    private TextView tv_goodadd, tv_goodweight, tv_goodStorage, mGo_buy;
    private TextView tv_totalcount, tv_totle_money, tv_next,tv_freeAdv;
    private LinearLayout ll_submit;


    private BottomSheetLayout bottomSheetLayout;
    private View bottomSheet;
    private ImageView product_detail_img;


    private DisplayImageOptions options;
    private ImageLoader mImageLoader;
    private PromotionListBean mGoodBean;
    private TextView tv_acount, tv_addbutton;
    private LinearLayout ll_control;
    private PromotionProductAdapter productAdapter;
    /**
     * Set once timerTask has been scheduled. A java.util.TimerTask can be scheduled only once, so
     * a second detail reply must not schedule it again.
     */
    private boolean isTimerRun;


    /**
     * Remaining seconds from the detail reply. It stays null until that reply arrives, and adddata
     * and setBottomData treat null as not yet expired.
     */
    private Long countdown;
    private TextView tv_day,tv_hours, tv_mim, tv_sec;


    private String avaBalance;
    private String bindBankcardFlg;
    private String mCardCode;

    private Boolean isrefresh = false;
    private TimerTask timerTask;
    /**
     * Cart total as of the last setBottomData call. onClick passes it to SubmitGoodsActivity as
     * "totalmoney".
     */
    private Double totleMoney=0.00;
    private String mCardPwd;
    private Boolean ishasCard = false;

    private Timer timer = new Timer();
    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, so
     * handleMessage runs on the main thread and may touch views even though the ticks come from
     * the Timer thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                // The value is decremented before it is formatted. A reply of 3600 seconds
                // therefore first shows 0:00:59:59, because formatDuring(3599000) gives 0 days, 0
                // hours, 59 minutes and 59 seconds.
                countdown--;
                String str = formatDuring(countdown*1000);
                if (str == null || str.length() <= 0)
                    return;
                String[] countArray = str.split(":");
                // formatDuring's result always has four colon-separated parts, even for a negative
                // countdown, so these guards pass as long as that format is kept.
                if (countArray.length < 4)
                    return;
                // At zero the timer and its task are stopped so the ticks end, and the add button
                // is hidden so the expired item can no longer be added here.
                if (countdown <= 0) {
                    tv_hours.setText("00");
                    tv_mim.setText("00");
                    tv_sec.setText("00");
                    if (timer != null) {
                        timer.cancel();
                        timerTask.cancel();
                        mHandler.sendEmptyMessage(0);
                    }
                    tv_addbutton.setVisibility(View.GONE);

                } else {
                    // The days part is not zero-padded. The hour, minute and second parts are at
                    // least two digits.
                    tv_day.setText("" + countArray[0]);
                    tv_hours.setText("" + countArray[1]);
                    tv_mim.setText("" + countArray[2]);
                    tv_sec.setText("" + countArray[3]);
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_detail1);
        mGoodBean = (PromotionListBean) getIntent().getParcelableExtra("goodBean");
        // initView must run first, because initData and the setBottomData call inside it use
        // tv_addbutton, ll_control, tv_acount and the bottom-bar views that initView assigns.
        initView();
        initData();


        // Tapping the bottom bar toggles the cart sheet; see showBottomSheet.
        findViewById(R.id.rl_bottom).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showBottomSheet();
            }
        });

    }

    private void initView() {

        tv_goodadd = (TextView) findViewById(R.id.tv_goodadd);
        tv_goodweight = (TextView) findViewById(R.id.tv_goodweight);
        tv_goodStorage = (TextView) findViewById(R.id.tv_goodStorage);

        tv_totalcount = (TextView) findViewById(R.id.tv_totalcount);
        tv_totle_money = (TextView) findViewById(R.id.tv_totle_money);
        ll_submit = (LinearLayout) findViewById(R.id.ll_submit);
        ll_submit.setOnClickListener(this);
        tv_next = (TextView) findViewById(R.id.tv_next);
        bottomSheetLayout = (BottomSheetLayout) findViewById(R.id.bottomSheetLayout);

        product_detail_img = (ImageView) findViewById(R.id.iv_image);
        tv_addbutton = (TextView) findViewById(R.id.tv_addbutton);
        tv_acount = (TextView) findViewById(R.id.tv_acount);
        tv_addbutton.setOnClickListener(this);
        findViewById(R.id.iv_remove).setOnClickListener(this);
        findViewById(R.id.iv_add).setOnClickListener(this);
        ll_control = (LinearLayout) findViewById(R.id.ll_control);


        TextView tv_foodname = (TextView) findViewById(R.id.tv_foodname);
        TextView tv_price = (TextView) findViewById(R.id.tv_price);
        tv_day= (TextView) findViewById(R.id.tv_day);
        tv_hours = (TextView) findViewById(R.id.tv_hours);
        tv_mim = (TextView) findViewById(R.id.tv_mim);
        tv_sec = (TextView) findViewById(R.id.tv_sec);
        tv_freeAdv= (TextView) findViewById(R.id.tv_freeAdv);
        // The optional "freeAdv" extra is shown after a bar separator. A missing or empty value
        // clears the text.
        String adv=getIntent().getStringExtra("freeAdv");
        if(!TextUtils.isEmpty(adv))
        {
            tv_freeAdv.setText("|"+"   "+adv);
        }else{
            tv_freeAdv.setText("");
        }
        mImageLoader = ImageLoader.getInstance();
        // One option set serves the main image and every detail image. The same placeholder is
        // used while loading, for an empty URI and on failure, and results are cached in memory
        // and on disk. RGB_565 uses two bytes per pixel instead of ARGB_8888's four.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.img_load_big)
                .showImageForEmptyUri(R.drawable.img_load_big)
                .showImageOnFail(R.drawable.img_load_big)
                .cacheInMemory(true).cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.EXACTLY)
                .build();

        mGoodBean = (PromotionListBean) getIntent().getParcelableExtra("goodBean");
        // String concatenation turns a null URL into the text "null" instead of passing null to
        // the loader.
        mImageLoader.displayImage(mGoodBean.getImageUrl2() + "", product_detail_img, options);

        tv_foodname.setText("" + mGoodBean.getGoodName());
        tv_price.setText("" + mGoodBean.getGoodPrice());

        TextView tv_inventory = (TextView) findViewById(R.id.tv_inventory);
        // The code treats a stock of "-1" as no stock figure, so only a purchase limit is shown,
        // and nothing is shown when the limit is also "-1". "0" shows the sold-out text. Any other
        // stock shows the count plus either the limit or the no-limit text. For example, stock "5"
        // with limit "2" shows stock 5 and limit 2.
        String str="";
        if (mGoodBean.getStockNum().equals("-1")) {
            if (mGoodBean.getGoodLimit().equals("-1")) {
                str = "";
            } else {
                str = "限购 " + mGoodBean.getGoodLimit() + "份";
            }
        } else if (mGoodBean.getStockNum().equals("0")) {
            str = "已售罄";
        } else {
            if (mGoodBean.getGoodLimit().equals("-1")){
                str = "库存 " + mGoodBean.getStockNum() + "件   不限购";
            }else{

                str = "库存 " + mGoodBean.getStockNum() + "件    限购" +mGoodBean.getGoodLimit()+"份";
            }
        }
        tv_inventory.setText(str);


        final ImageView iv_image1 = (ImageView) findViewById(R.id.iv_image1);
        final ImageView iv_image2 = (ImageView) findViewById(R.id.iv_image2);
        final ImageView iv_image3 = (ImageView) findViewById(R.id.iv_image3);

        // One, two or three URLs fill that many image views, and views two and three are made
        // visible only when used. Any other count, or a null array, leaves all three unloaded.
        String[] iv_detail = mGoodBean.getDetailImgList();
        if (iv_detail != null && iv_detail.length == 1) {
            mImageLoader.displayImage(iv_detail[0] + "", iv_image1, options, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {

                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                    // Resizing happens only after the bitmap has arrived. On failure the options'
                    // placeholder stays and no resize is done.
                    ImageUtil.fitToScreenWidth(FoodsProductDetailActivity1.this, iv_image1);

                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {

                }
            });
        } else if (iv_detail != null && iv_detail.length == 2) {
            mImageLoader.displayImage(iv_detail[0] + "", iv_image1, options, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {

                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                    ImageUtil.fitToScreenWidth(FoodsProductDetailActivity1.this, iv_image1);

                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {

                }
            });

            mImageLoader.displayImage(iv_detail[1] + "", iv_image2, options, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {

                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                    ImageUtil.fitToScreenWidth(FoodsProductDetailActivity1.this, iv_image2);

                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {

                }
            });
            iv_image2.setVisibility(View.VISIBLE);
        } else if (iv_detail != null && iv_detail.length == 3) {
            mImageLoader.displayImage(iv_detail[0] + "", iv_image1, options, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {

                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                    ImageUtil.fitToScreenWidth(FoodsProductDetailActivity1.this, iv_image1);

                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {

                }
            });

            mImageLoader.displayImage(iv_detail[1] + "", iv_image2, options, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {

                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                    ImageUtil.fitToScreenWidth(FoodsProductDetailActivity1.this, iv_image2);

                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {

                }
            });
            mImageLoader.displayImage(iv_detail[2] + "", iv_image3, options, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {

                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                    ImageUtil.fitToScreenWidth(FoodsProductDetailActivity1.this, iv_image3);


                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {

                }
            });
            iv_image2.setVisibility(View.VISIBLE);
            iv_image3.setVisibility(View.VISIBLE);
        }

        // The task is created here but only scheduled in dealGoodDetail. It runs on the Timer's
        // own thread, so it only posts to mHandler and never touches views.
        timerTask = new TimerTask() {

            @Override
            public void run() {
                Message message = Message.obtain();
                message.what = 1;
                mHandler.sendMessage(message);

            }

        };

    }

    private void initData() {

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mGo_buy = (TextView) findViewById(R.id.go_buy);
        // A user state of "2" greys out and disables the buy button. Any other state enables it.
        if (UserSession.getInstance().getUserState().equals("2")) {
            mGo_buy.setEnabled(false);
            mGo_buy.setBackgroundResource(R.color.bt_color_enable);
        } else {
            mGo_buy.setBackgroundResource(R.color.Mybase_color);
            mGo_buy.setEnabled(true);
        }
        findViewById(R.id.go_buy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String remindStr = "您购买的" + mGoodBean.getGoodName() + "请于领取";

                // Request code 10086 identifies this confirmation dialog to the dialog callbacks.
                showDialogOKCancel(FoodsProductDetailActivity1.this, remindStr, "提示", 10086, "确认","取消", false);
            }
        });
        // selectedList is keyed by the numeric good id. If this item has no cart entry, the add
        // button shows unless stock is "0". Otherwise the +/- controls show with the current
        // count.
        if (PromotionActivity.selectedList.size() == 0 || PromotionActivity.getSelectedItemCountById(Integer.valueOf(mGoodBean.getGoodId())) <= 0) {
            if (mGoodBean.getStockNum().equals("0")) {
                tv_addbutton.setVisibility(View.GONE);
            } else {
                tv_addbutton.setVisibility(View.VISIBLE);
            }
            ll_control.setVisibility(View.GONE);
        } else {
            ll_control.setVisibility(View.VISIBLE);
            tv_addbutton.setVisibility(View.GONE);
            tv_acount.setText(PromotionActivity.getSelectedItemCountById(Integer.valueOf(mGoodBean.getGoodId())) + "");
        }
        // The totals are drawn from the existing cart before the detail request starts, so the
        // bottom bar is filled while the detail loads.
        setBottomData();
        queryGoodDetail();
    }

    /**
     * Sends userId, goodNumId and a checksum as form pairs. The reply is routed by request flag
     * 243 to onExchange, which closes the loading dialog opened here. httpError also closes it on
     * failure.
     */
    private void queryGoodDetail() {
        String[][] nameValuePairs;
        nameValuePairs = new String[3][2];
        dialogRemind("加载中，请稍候", false);
        nameValuePairs[0][0] = "userId";
        nameValuePairs[0][1] = UserSession.getInstance().getUserId();
        nameValuePairs[1][0] = "goodNumId";
        nameValuePairs[1][1] = mGoodBean.getGoodNumId();

        // request signature: upper-case MD5 of userId + goodNumId + key
        nameValuePairs[2][0] = "chkValue";
        // Both values are joined with the key without separators, so a null value enters the hash
        // as the text "null".
        nameValuePairs[2][1] = md5(nameValuePairs[0][1] + nameValuePairs[1][1] + ServerConfig.apiKey).toUpperCase();
        String params = getHttpStringNewHttp(nameValuePairs);
        sendAsyncHttpRequestPayUrl("queryThGoodDetail", ServerConfig.transEntryUrl, params, "post", null, 243, 20000);
    }

    /**
     * A transStat of "S" means success, and the detail then arrives as a JSON string under
     * "goodDetail". Its countdown is in seconds, since the handler multiplies by 1000. Any JSON
     * error is printed, and fields after the failing one stay unfilled. Any other status shows
     * respMsg in a dialog with code 100.
     */
    private void dealGoodDetail(HashMap<String, String> map) {
        dialogDismiss();
        if (map.containsKey("transStat") && "S".equals(map.get("transStat"))) {
            try {
                JSONObject responseObj = new JSONObject(map.get("goodDetail"));
                countdown = responseObj.getLong("countdown");
                if (!isTimerRun) {
                    // The first run is after one second, then one run per second. A later
                    // successful reply only replaces countdown, and the running task keeps ticking
                    // from the new value.
                    timer.schedule(timerTask, 1000, 1000);
                }
                isTimerRun = true;
                tv_goodadd.setText("" + responseObj.getString("proAddr"));
                tv_goodweight.setText("" + responseObj.getString("weight"));
                tv_goodStorage.setText("" + responseObj.getString("storage"));


            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            showDialogOK(context, "" + map.get("respMsg"), "提示", 100, "确认");
        }
    }

    /**
     * Adding stops once the countdown has expired. A null countdown still allows adding. A limit
     * of -1 means no limit, and a stock below zero skips the stock check. For example, limit 2
     * with 2 in the cart shows the limit toast. Limit -1, stock 3 with 3 in the cart shows the
     * stock toast. Otherwise one unit is added.
     */
    private void adddata() {

        if (countdown != null && countdown <= 0) {
            return;
        }
        int limit = Integer.valueOf(mGoodBean.getGoodLimit());
        int inventory = Integer.valueOf(mGoodBean.getStockNum());
        int selectNum = PromotionActivity.getSelectedItemCountById(Integer.valueOf(mGoodBean.getGoodId()));
        // The first add switches from the add button to the +/- controls. The count shown here is
        // the pre-add value, and setBottomData updates it afterwards.
        if (selectNum < 1) {
            ll_control.setVisibility(View.VISIBLE);
            tv_addbutton.setVisibility(View.GONE);
            tv_acount.setText(PromotionActivity.getSelectedItemCountById(Integer.valueOf(mGoodBean.getGoodId())) + "");
        }
        if (selectNum >= limit && limit != -1) {

            String str = "该商品限购" + limit + "份";
            showToast(this, str, 1);
        } else if (inventory >= 0 && inventory <= selectNum) {

            String str = "该商品库存" + inventory + "份";
            showToast(this, str, 1);
        } else {
            // Both the screen's own bean count and the cart entry are advanced. setBottomData
            // picks the visible controls from the bean count.
            mGoodBean.setNum(mGoodBean.getNum() + 1);
            PromotionActivity.handlerCarNum(1, PromotionActivity.selectedList.get(Integer.valueOf(mGoodBean.getGoodId())));
            setBottomData();
        }

    }

    /**
     * A count below 2 means this removal empties the item, so the add button comes back before the
     * decrement. Flag 0 tells handlerCarNum to decrease instead of increase.
     */
    private void removedate() {
        if (PromotionActivity.getSelectedItemCountById(Integer.valueOf(mGoodBean.getGoodId())) < 2) {
            tv_addbutton.setVisibility(View.VISIBLE);
            ll_control.setVisibility(View.GONE);
        }
        mGoodBean.setNum(mGoodBean.getNum() - 1);
        PromotionActivity.handlerCarNum(0, PromotionActivity.selectedList.get(Integer.valueOf(mGoodBean.getGoodId())));
        setBottomData();
    }

    /**
     * Loads a URL with AsyncImageLoader and sets the result as the main image's background, or the
     * loading drawable if none arrives. View.setBackground needs API 16, hence the lint
     * suppression.
     */
    private void getPicture(String url) {

        final AsyncImageLoader imageLoader = new AsyncImageLoader();

        imageLoader.loadDrawable(url, new AsyncImageLoader.ImageCallback() {

            @Override
            @SuppressLint("NewApi")
            public void imageLoaded(Drawable imageDrawable, String imageUrl) {
                if (imageDrawable != null) {
                    product_detail_img.setBackground(imageDrawable);
                } else {
                    product_detail_img.setBackground(getResources()
                            .getDrawable(R.drawable.img_load_big));
                }
            }
        });
    }

    /**
     * Inflates against the decor view only for layout parameters, without attaching. The clear
     * action asks the top activity held by AppManager to clear the cart, then refreshes this
     * screen and closes the sheet. The adapter is kept in productAdapter so that setBottomData can
     * refresh the list.
     */
    private View createBottomSheetView() {
        View view = LayoutInflater.from(this).inflate(R.layout.layout_bottom_sheet,
                (ViewGroup) getWindow().getDecorView(), false);

        MyRecycleView listView = (MyRecycleView) view.findViewById(R.id.lv_product);
        TextView tv_clear = (TextView) view.findViewById(R.id.clear);
        tv_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PromotionActivity promotionActivity = AppManager.getInstance().getTopActivity();
                if (promotionActivity != null) {
                    promotionActivity.clearCart();
                }
                setBottomData();
                if (bottomSheetLayout.isSheetShowing()) {
                    bottomSheetLayout.dismissSheet();
                }
            }
        });
        View dismiss = view.findViewById(R.id.v_dismiss);
        dismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (bottomSheetLayout.isSheetShowing()) {
                    bottomSheetLayout.dismissSheet();
                }
            }
        });
        listView.setNestedScrollingEnabled(false);
        // The list's size is not fixed because its rows follow the shared cart as it changes.
        listView.setHasFixedSize(false);
        productAdapter=new PromotionProductAdapter(this, PromotionActivity.selectedList);
        listView.setLayoutManager(new LinearLayoutManager(this) {
        });
        listView.addItemDecoration(new DividerItemDecoration(this, R.drawable.itemdivider));
        listView.setAdapter(productAdapter);


        return view;
    }

    /**
     * A new sheet view is built on every call, even when the call only closes the open sheet. An
     * empty cart never opens the sheet.
     */
    private void showBottomSheet() {

        bottomSheet = createBottomSheetView();
        if (bottomSheetLayout.isSheetShowing()) {
            bottomSheetLayout.dismissSheet();
        } else {
            if (PromotionActivity.selectedList.size() != 0) {
                bottomSheetLayout.showWithSheetView(bottomSheet);
            }
        }


    }

    /**
     * Sums count times price over every cart entry. For example, 2 at 9.9 plus 1 at 5 gives a
     * count of 3 and a total of 24.8, shown with two decimals as ￥24.80. A total of exactly zero
     * shows ￥0. Each price must parse as a double.
     */
    public void setBottomData() {
        int size = PromotionActivity.selectedList.size();
        totleMoney=0.0;
        int totalNum = 0;
        for (int i = 0; i < size; i++) {
            PromotionListBean goodBean = PromotionActivity.selectedList.valueAt(i);
            totalNum += goodBean.getNum();
            totleMoney=totleMoney+goodBean.getNum()*Double.parseDouble(""+goodBean.getGoodPrice());
        }
        DecimalFormat df1 = new DecimalFormat("0.00");
        tv_totle_money.setText(totleMoney == 0 ? "￥0" : "￥" + df1.format(totleMoney));
        if (size > 0) {
            ll_submit.setClickable(true);
            ll_submit.setBackgroundResource(R.drawable.cart_buy_normal);
        } else {
            ll_submit.setClickable(false);
            ll_submit.setBackgroundResource(R.drawable.cart_buy_disabled);
        }

        tv_next.setText("去结算");

        if (totalNum < 1) {
            // INVISIBLE rather than GONE keeps the badge's space in the layout when the count is
            // zero.
            tv_totalcount.setVisibility(View.INVISIBLE);
        } else {
            tv_totalcount.setVisibility(View.VISIBLE);
        }
        tv_totalcount.setText("" + totalNum);
        tv_acount.setText(PromotionActivity.getSelectedItemCountById(Integer.valueOf(mGoodBean.getGoodId())) + "");
        // Chooses the controls from this bean's count. With none selected, the add button is
        // hidden if the item is sold out or the countdown has reached zero.
        if (mGoodBean.getNum() == 0) {
            ll_control.setVisibility(View.GONE);
            tv_addbutton.setVisibility(mGoodBean.getStockNum().equals("0") || (countdown != null && countdown <= 0) ? View.GONE : View.VISIBLE);
        } else {
            ll_control.setVisibility(View.VISIBLE);
            tv_addbutton.setVisibility(View.GONE);
        }

        // The sheet closes by itself once the cart becomes empty.
        if (bottomSheetLayout.isSheetShowing() && PromotionActivity.selectedList.size() < 1) {
            bottomSheetLayout.dismissSheet();
        }
        if (productAdapter != null) {
            productAdapter.notifyDataSetChanged();

        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_remove:
                removedate();
                break;
            case R.id.iv_add:
                adddata();
                break;
            case R.id.tv_addbutton:
                adddata();
                break;


            // The cart entries are copied into an ArrayList so they can travel as a parcelable
            // list, together with the total from the last setBottomData.
            case R.id.ll_submit:
                Intent intent = new Intent(this, SubmitGoodsActivity.class);
                ArrayList<PromotionListBean> goodslist = new ArrayList<>();
                for (int i = 0; i < PromotionActivity.selectedList.size(); i++) {
                    goodslist.add(PromotionActivity.selectedList.valueAt(i));
                }
                intent.putExtra("totalmoney", totleMoney);
                intent.putParcelableArrayListExtra("selectlist", goodslist);
                startActivity(intent);
                break;
        }
    }

    /**
     * Splits milliseconds into days, hours, minutes and seconds, dropping any remainder under a
     * second. For example, 90061000 gives 1 day plus 3661000, which is 1 hour plus 61000, which is
     * 1 minute and 1 second, so the result is "1:01:01:01".
     */
    private String formatDuring(long mss) {
        long days = mss / (1000 * 60 * 60 * 24);
        long hours = (mss % (1000 * 60 * 60 * 24)) / (1000 * 60 * 60);
        long minutes = (mss % (1000 * 60 * 60)) / (1000 * 60);
        long seconds = (mss % (1000 * 60)) / 1000;
        return days + ":" + (hours < 10 ? ("0" + hours) : hours + "") + ":" + (minutes < 10 ? ("0" + minutes) : minutes + "") + ":" + (seconds < 10 ? ("0" + seconds) : seconds + "");
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling the timer and task stops ticks from reaching the handler after the activity
        // is gone. This is harmless even if the task was never scheduled.
        if (timer != null) {
            timer.cancel();
            timerTask.cancel();
            mHandler.sendEmptyMessage(0);
        }

    }

    @Override
    public void onExchange(HashMap<String, String> data, int transFlg) {
        dialogDismiss();
        // Only flag 243, the detail request, is handled here; other flags are ignored.
        if (transFlg == 243) {
            dealGoodDetail(data);
        }

    }

    @Override
    protected void httpError() {
        super.httpError();
        // Closes the loading dialog when the request fails, after the base class has done its own
        // error handling.
        dialogDismiss();
    }


    @Override
    public void dialogCancel(int requestCode) {

        // Request code 10010 marks a refresh and opens the add-card screen with request code 12.
        if (requestCode == 10010) {
            isrefresh = true;
            Intent intent = new Intent(_activity, AddBankCardActivity.class);
            startActivityForResult(intent, 12);
        }
    }


}
