/*
 * Builds and runs the app's home screen: it wires the buttons, keeps an auto-scrolling banner, and
 * fills the screen from a signed server request. onCreateView calls initViews, which sets up the
 * click listeners, the pull-to-refresh, the image loader and the banner timer. onResume shows or
 * hides sections by login role and promotion flag, then calls queryIndex. Each request passes a
 * tag number, and onExchange routes the reply by that tag to onIndexLoaded, onGoodReceiveChecked
 * or onQueryReceiveDate. A background scheduler advances bannerIndex every five seconds and posts
 * to MessageHandler, which moves the pager on the main thread. advInfos, bannerImages and
 * bannerDots are rebuilt together so that position i means the same banner in each list.
 */
package com.cylenor.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.cylenor.activity.ActivityBuyCard;
import com.cylenor.activity.AddBankCardActivity;
import com.cylenor.activity.BarCodePayActivity;
import com.cylenor.activity.CaptureActivity;
import com.cylenor.activity.FoodBillActivity;
import com.cylenor.activity.FoodBillManagerActivity;
import com.cylenor.activity.FoodBillManagerDinnerActivity;
import com.cylenor.activity.FoodPersonNumActivity;
import com.cylenor.activity.LotteryActivity;
import com.cylenor.activity.MallOrderActivity;
import com.cylenor.activity.MessageActivity;
import com.cylenor.activity.MyCouponActivity;
import com.cylenor.activity.MySuggestionActivity;
import com.cylenor.activity.OptionalMealActivity;
import com.cylenor.activity.PromotionActivity;
import com.cylenor.activity.R;
import com.cylenor.activity.RealNameActivity;
import com.cylenor.activity.SearchBillActivity;
import com.cylenor.activity.ServiceWebViewActivity;
import com.cylenor.activity.ResetTranPwdActivity;
import com.cylenor.activity.SureOrderNumActivity;
import com.cylenor.activity.TakeMealsActivity;
import com.cylenor.activity.WebviewActivity1;
import com.cylenor.bean.AdvBean;
import com.cylenor.bean.AdvInfo;
import com.cylenor.bean.GoodInfoListEntity;
import com.cylenor.bean.GoodTopdataBean;
import com.cylenor.bean.MarqueeListBean;
import com.cylenor.bean.SureGoodsBean;
import com.cylenor.config.NetworkUtils;
import com.cylenor.config.ServerConfig;
import com.cylenor.session.UserSession;
import com.cylenor.tickets.AllTicketsListActivity;
import com.cylenor.utils.PreferenceHelper;
import com.cylenor.utils.ScreenUtil;
import com.cylenor.view.XListView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 主页
 */

public class HomeFragment extends BaseFragment implements View.OnClickListener,
        AdapterView.OnItemClickListener, XListView.OnXListViewListener {

    /**
     * Holds the single instance handed out by getInstance; it is created on first request and kept
     * for later calls.
     */
    private static HomeFragment instance;
    /**
     * 扫一扫
     */
    private LinearLayout scanLayout;
    /**
     * 轮播图
     */
    private ViewPager bannerPager;
    /**
     * 轮播焦点集合
     */
    private List<View> bannerDots;
    /**
     * 订餐布局
     */
    private RelativeLayout foodBillLayout;
    /*********
     * 轮播************
     */

    private BannerAdapter bannerAdapter;
    /**
     * Shared Universal Image Loader instance, fetched in initBanner after initImageLoader has
     * configured it; used for banners, the promotion icon and the suggestion icon.
     */
    private ImageLoader imageLoader;
    private DisplayImageOptions imageOptions;
    /**
     * Folder name passed to StorageUtils.getOwnCacheDirectory in initImageLoader to locate the
     * disk cache for downloaded images.
     */
    public static String cacheDir = "imageloader/Cache";
    /**
     * Runs BannerTask on its own thread; it is created by startBannerTimer and shut down and set
     * to null in onDestroyView, so at most one timer exists per view.
     */
    private ScheduledExecutorService refreshScheduler;

    /**
     * 司机布局
     */
    private LinearLayout driverLayout;
    /**
     * 充值优惠
     */
    private LinearLayout driverCouponLayout;
    /**
     * 配餐员布局
     */
    private LinearLayout managerLayout;
    /**
     * 轮播指示器集合
     */
    private LinearLayout bannerIndicatorLayout;
    private Boolean loadFlag = false;
    /**
     * Passed as the second argument to showLoading on the first queryIndex and set true
     * afterwards, so later calls pass true.
     */
    private Boolean loadingShown = false;
    private String cachedText = "";

    /**
     * Mirrors the "isFirstTime" preference, reloaded in every onResume; onIndexLoaded shows the
     * red package only while this is true.
     */
    private Boolean isFirstTime = true;
    private Boolean loadingMore = false;

    private boolean hasBanners = false;
    /**
     * Price limit from the last successful index reply; it is kept as text and converted with
     * Double.valueOf when opening OptionalMealActivity, so the default "0.0" gives 0.0 if no reply
     * has set it.
     */
    private String priceLimitText = "0.0";
    private String repastNotice;

    /**
     * Filled from the index reply with "" + value, so a missing key becomes the text "null", which
     * never equals "1" and so counts as no active draw.
     */
    private String activityFlag;
    /**
     * activityUrl is the target for the draw entry and the red package; both start empty until an
     * index reply arrives.
     */
    private String activityUrl = "", buttonUrl = "";

    private RelativeLayout marqueeLayout;
    private RelativeLayout fukuanLayout;
    private RelativeLayout mallOrderLayout;

    /**
     * bannerImages and advInfos are parallel lists rebuilt by showBanners; BannerAdapter reads
     * both by the same position, and getCount uses the size of advInfos.
     */
    private List<ImageView> bannerImages = new ArrayList<>();
    private List<AdvInfo> advInfos = new ArrayList<>();
    private List<Map<String, String>> cardList = new ArrayList<Map<String, String>>();
    /**
     * Replaced in onIndexLoaded only when the reply has a non-empty hotGoodInfoList that parses;
     * otherwise the previous contents stay.
     */
    private ArrayList<GoodInfoListEntity> hotGoodList = new ArrayList<GoodInfoListEntity>();

    private ImageView messageNumView, suggestIcon, thIcon;

    private LinearLayout redPackageLayout;
    private RelativeLayout suggestLayout, promotionLayout, replaceLayout;
    private TextView suggestText, suggestNumText, couponsText, thNameText;
    /**
     * Preferences opened in initViews under the name "login_user_id"; they hold the "isFirstTime"
     * flag and the comma-joined "closeMsgId" list of dismissed marquee ids.
     */
    private PreferenceHelper userPrefs;
    private Context context;
    /**
     * Set by the three meal buttons in onClick ("02", "03", "01") before requestReceiveDateAxis;
     * it goes into that request and is then forwarded to OptionalMealActivity, so it must be set
     * first.
     */
    private String mealType = "02";
    private TextView marqueeText;
    /**
     * Current banner page; written by BannerTask on the scheduler thread, by onPageSelected on the
     * main thread, and reset to 0 by showBanners.
     */
    private int bannerIndex = 0;
    /**
     * Tracks whether the pager went through a settling phase since the last drag;
     * onPageScrollStateChanged uses it to decide whether to jump back to page 0.
     */
    private boolean scrollSettled;
    /**
     * Id of the first marquee entry shown; onClick appends it to "closeMsgId" when the user closes
     * the bar.
     */
    private String marqueeMsgId;
    private ArrayList<MarqueeListBean> marqueeList = new ArrayList<MarqueeListBean>();
    /**
     * Created in initViews on the main thread, so messages posted by BannerTask from the scheduler
     * thread are handled on the main thread.
     */
    private MessageHandler handler;
    private SwipeRefreshLayout refreshLayout;

    /**
     * Returns the stored instance on every call after the first, creating it only when the static
     * field is still null.
     */
    public static HomeFragment getInstance() {
        if (instance == null)
            instance = new HomeFragment();
        return instance;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // context is also assigned in onCreate and onCreateView; onCreateView sets it just before
        // initViews, which needs it for preferences and the image loader.
        context = getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
    }

    /**
     * Looks up every view, registers this fragment as click listener, and sets up the banner. It
     * must run before onResume, which uses driverLayout, promotionLayout, userPrefs and the image
     * loader set up here.
     */
    private void initViews(View view) {
        userPrefs = new PreferenceHelper(context, "login_user_id");
        fukuanLayout = (RelativeLayout) view
                .findViewById(R.id.wallet_accountinfoLinear_fukuan);
        view.findViewById(R.id.fragment_home_message).setOnClickListener(this);
        scanLayout = (LinearLayout) view
                .findViewById(R.id.wallet_accountinfoLinear_scan); // 扫一扫
        scanLayout.setOnClickListener(this);
        fukuanLayout.setOnClickListener(this);
        view.findViewById(R.id.wallet_accountinfoLinear_dinner)
                .setOnClickListener(this);
        bannerIndicatorLayout = (LinearLayout) view
                .findViewById(R.id.jinducircelLinear);
        bannerPager = (ViewPager) view.findViewById(R.id.vp); // 轮播图
        // The handler must exist before initBanner starts the timer, because BannerTask posts to
        // it.
        handler = new MessageHandler(this);
        initBanner();
        //订餐
        foodBillLayout = (RelativeLayout) view.findViewById(R.id.food_bill);
        foodBillLayout.setOnClickListener(this);
        view.findViewById(R.id.home_search).setOnClickListener(this);
        view.findViewById(R.id.home_unreceived_lunch).setOnClickListener(this);
        view.findViewById(R.id.home_unreceived_dinner)
                .setOnClickListener(this);
        view.findViewById(R.id.home_unreceived_breakfast).setOnClickListener(
                this);


        // 已领取
        view.findViewById(R.id.home_personal_havereceived).setOnClickListener(
                this);
        // 未领取
        view.findViewById(R.id.home_notreceived).setOnClickListener(this);
        view.findViewById(R.id.home_notice).setOnClickListener(this);
        view.findViewById(R.id.ll_takemeals).setOnClickListener(this);
        View drawLayout = view.findViewById(R.id.rl_home_draw);
        drawLayout.setOnClickListener(this);
        view.findViewById(R.id.iv_closeredpackage).setOnClickListener(this);
        view.findViewById(R.id.iv_redpackage).setOnClickListener(this);
        replaceLayout = (RelativeLayout) view.findViewById(R.id.rl_replace);
        promotionLayout = (RelativeLayout) view
                .findViewById(R.id.rl_home_promotion);
        promotionLayout.setOnClickListener(this);

        mallOrderLayout = (RelativeLayout) view
                .findViewById(R.id.home_mallorder);
        mallOrderLayout.findViewById(R.id.home_mallorder).setOnClickListener(
                this);

        redPackageLayout = (LinearLayout) view
                .findViewById(R.id.ll_redpackage);
        redPackageLayout.setOnClickListener(this);
        view.findViewById(R.id.ll_coupon).setOnClickListener(this);
        view.findViewById(R.id.wallet_accountinfoLinear_zaocan)
                .setOnClickListener(this);
        view.findViewById(R.id.wallet_accountinfoLinear_zaocan)
                .setOnClickListener(this);

        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refresh);
        // Pull-to-refresh re-runs the index query without the loading dialog, since the spinner
        // already shows progress; onIndexLoaded later stops the spinner.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Without a network the spinner is stopped at once, so no request is sent and the
                // spinner does not keep turning.
                if (!NetworkUtils.isNetworkAvailable(context)) {
                    refreshLayout.setRefreshing(false);
                    showToast(context, "网络未连接", 2000);
                } else {
                    queryIndex(false);
                }

            }
        });
        refreshLayout.setColorSchemeResources(R.color.nav_bg);

        driverLayout = (LinearLayout) view.findViewById(R.id.include_driver);
        managerLayout = (LinearLayout) view.findViewById(R.id.include_manager);
        driverCouponLayout = (LinearLayout) view
                .findViewById(R.id.ll_drivercoupon);
        marqueeLayout = (RelativeLayout) view.findViewById(R.id.rl_marque);
        marqueeText = (TextView) view.findViewById(R.id.tv_marqeetxt);
        suggestText = (TextView) view.findViewById(R.id.tv_suggest);
        suggestNumText = (TextView) view.findViewById(R.id.tv_suggestNum);
        suggestIcon = (ImageView) view.findViewById(R.id.iv_suggestIcon);
        couponsText = (TextView) view.findViewById(R.id.tv_thcoupons);
        thNameText = (TextView) view.findViewById(R.id.tv_thname);
        thIcon = (ImageView) view.findViewById(R.id.iv_thicon);
        suggestLayout = (RelativeLayout) view.findViewById(R.id.rl_suggest);
        suggestLayout.setOnClickListener(this);
        view.findViewById(R.id.iv_marque).setOnClickListener(this);
        messageNumView = (ImageView) view.findViewById(R.id.message_num);
        view.findViewById(R.id.rl_message).setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Roles "2" and "3" get the manager layout and the scan entry; every other role gets the
        // driver and driver-coupon layouts instead.
        if (UserSession.getInstance().getLoginRoleType().equals("2") ||
                UserSession.getInstance().getLoginRoleType().equals("3")) {
            driverLayout.setVisibility(View.GONE);
            driverCouponLayout.setVisibility(View.GONE);
            managerLayout.setVisibility(View.VISIBLE);
            scanLayout.setVisibility(View.VISIBLE);
        } else {
            driverLayout.setVisibility(View.VISIBLE);
            driverCouponLayout.setVisibility(View.VISIBLE);
            managerLayout.setVisibility(View.GONE);
            scanLayout.setVisibility(View.GONE);
        }

        // A promotion flag of "1" swaps the replacement layout for the promotion entry and fills
        // its name and icon from the session.
        if (UserSession.getInstance().getPromotionFlag().equals("1")) {
            promotionLayout.setVisibility(View.VISIBLE);
            replaceLayout.setVisibility(View.GONE);
            thNameText.setText(UserSession.getInstance().getPromotionName());
            imageLoader.displayImage(UserSession.getInstance().getPromotionIcon(), thIcon, imageOptions);
        } else {
            replaceLayout.setVisibility(View.VISIBLE);
            promotionLayout.setVisibility(View.GONE);
        }

        // The flag is re-read on each resume, and the index is queried every time the fragment
        // resumes, so the counts and banners refresh whenever the screen returns.
        isFirstTime = userPrefs.getBoolean("isFirstTime", true);
        queryIndex(true);
    }

    /**
     * 查询首页数据
     */
    private void queryIndex(Boolean isFirstEntry) {
        // Only the first entry shows the blocking dialog; a pull-to-refresh passes false and
        // relies on the spinner.
        if (isFirstEntry) {
            showLoading("加载中，请稍候", loadingShown);
        }
        loadingShown = true;
        String[][] params = new String[6][2];

        params[0][0] = "merId";
        params[0][1] = ServerConfig.channelCode;// 渠道号
        params[1][0] = "usrMp";
        params[1][1] = UserSession.getInstance().getUserMobile();// 电话号
        params[2][0] = "loginRoleType";
        params[2][1] = UserSession.getInstance().getLoginRoleType() + "";// 角色
        params[3][0] = "cmpsId";
        params[3][1] = UserSession.getInstance().getCmpsId();// 公司id
        params[4][0] = "bannerWidth";
        // The screen width in pixels from ScreenUtil is sent as bannerWidth, read from the
        // "screenWidth" entry of the returned map as an Integer.
        params[4][1] = ((Integer) ScreenUtil.getScreenSize(context).get("screenWidth")).toString();
        params[5][0] = "chkValue";
        // The check value is md5 over the five values in order followed by ServerConfig.apiKey,
        // then uppercased; for example merId "M", mobile "138", role "1", cmpsId "C" and width
        // "1080" hash "M1381C1080" + apiKey. The order must match the parameter order.
        String md5Str = params[0][1] + params[1][1] + params[2][1] + params[3][1] + params[4][1]
                + ServerConfig.apiKey;
        params[5][1] = md5(md5Str).toUpperCase();

        String jsonString = toJsonString(params);
        // The tag 48 is the number onExchange matches to send the reply to onIndexLoaded.
        sendRequest("queryRfIndex", ServerConfig.transEntryUrl, jsonString, "post",
                null, 48, 20 * 1000, context);

    }

    /**
     * Asks the server whether goods can be received; it is called from the scan entry once camera
     * permission is held, and its reply (tag 205) goes to onGoodReceiveChecked.
     */
    private void requestGoodReceive() {
        showLoading("加载中，请稍候", false);
        String[][] params = new String[6][2];

        params[0][0] = "merId";
        params[0][1] = ServerConfig.channelCode;// 渠道号
        params[1][0] = "usrMp";
        params[1][1] = UserSession.getInstance().getUserMobile();// 电话号
        params[2][0] = "loginRoleType";
        params[2][1] = UserSession.getInstance().getLoginRoleType() + "";// 角色
        params[3][0] = "orgId";
        // Appending "" turns a null orgId or cmpsId into the text "null", both in the parameter
        // and in the signed string.
        params[3][1] = UserSession.getInstance().getOrgId() + "";
        params[4][0] = "cmpsId";
        params[4][1] = UserSession.getInstance().getCmpsId() + "";// 公司id
        params[5][0] = "chkValue";
        String md5Str = params[0][1] + params[1][1] + params[2][1] + params[3][1] + params[4][1]
                + ServerConfig.apiKey;
        params[5][1] = md5(md5Str).toUpperCase();

        String jsonString = toJsonString(params);
        sendRequest("checkGoodReceive", ServerConfig.transEntryUrl, jsonString, "post",
                null, 205, 20 * 1000, context);

    }

    /**
     * Queries the receive dates for the current mealType; its reply (tag 229) goes to
     * onQueryReceiveDate, which opens the meal list.
     */
    private void requestReceiveDateAxis() {
        showLoading("加载中，请稍候", false);
        String[][] params = new String[6][2];
        params[0][0] = "merId";
        params[0][1] = ServerConfig.channelCode;// 渠道号
        params[1][0] = "userId";
        params[1][1] = UserSession.getInstance().getUserId();
        params[2][0] = "cmpsId";
        params[2][1] = UserSession.getInstance().getCmpsId() + "";// 公司id
        params[3][0] = "mealType";
        params[3][1] = mealType;
        params[4][0] = "loginRoleType";
        params[4][1] = UserSession.getInstance().getLoginRoleType();// 角色

        params[5][0] = "chkValue";
        // Same signing rule as queryIndex: md5 over merId, userId, cmpsId, mealType and role, in
        // that order, plus apiKey, uppercased.
        String md5Str = params[0][1] + params[1][1] + params[2][1] + params[3][1] + params[4][1]
                + ServerConfig.apiKey;
        params[5][1] = md5(md5Str).toUpperCase();

        String jsonString = toJsonString(params);
        sendRequest("queryReceiveDateAxis", ServerConfig.transEntryUrl, jsonString,
                "post", null, 229, 20 * 1000, context);
    }

    /**
     * 初始化轮播图
     */
    private void initBanner() {
        // The loader must be configured before ImageLoader.getInstance is used for display.
        initImageLoader();
        bannerDots = new ArrayList<>();
        imageLoader = ImageLoader.getInstance();
        // Loading, empty-URL and failed images all show banner_loading; RGB_565 stores 2 bytes per
        // pixel instead of the 4 of ARGB_8888, halving bitmap memory.
        imageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.banner_loading)
                .showImageForEmptyUri(R.drawable.banner_loading)
                .showImageOnFail(R.drawable.banner_loading).cacheInMemory(true).cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(com.nostra13.universalimageloader.core.assist.ImageScaleType.EXACTLY).build();

        // The adapter starts with zero pages because advInfos is empty until showBanners runs.
        bannerAdapter = new BannerAdapter();
        bannerPager.setAdapter(bannerAdapter); // 设置轮播图适配器
        bannerPager.setOnPageChangeListener(new PageChangeListener()); // 设置轮播图事件监听器
        // The timer runs from here even before banners load; BannerTask returns early while
        // bannerImages is empty.
        startBannerTimer();
    }

    /**
     * 配置imageloader
     */
    private void initImageLoader() {

        // Resolves the disk cache folder named by cacheDir for this app.
        File cacheFile = com.nostra13.universalimageloader.utils.StorageUtils.getOwnCacheDirectory(context,
                cacheDir);
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();

        // Memory cache is limited to 12 * 1024 * 1024 = 12,582,912 bytes; three worker threads
        // load images, newest request first (LIFO), so the image the user just scrolled to loads
        // first.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .defaultDisplayImageOptions(defaultOptions)
                .memoryCache(new com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache(12 * 1024 * 1024))
                .memoryCacheSize(12 * 1024 * 1024)
                .discCacheSize(32 * 1024 * 1024)
                .discCacheFileCount(100)
                .discCache(new com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache(cacheFile))
                .threadPoolSize(3)
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .build();

        ImageLoader.getInstance().init(config);
    }

    /**
     * 定时刷新
     */
    private void startBannerTimer() {
        // The null check keeps one schedule per view; onDestroyView sets the field back to null so
        // a recreated view starts a fresh timer.
        if (refreshScheduler == null) {
            refreshScheduler = Executors.newSingleThreadScheduledExecutor();
            // First run after 5 seconds, then every 5 seconds at a fixed rate.
            refreshScheduler.scheduleAtFixedRate(new BannerTask(), 5, 5,
                    TimeUnit.SECONDS); // 延时5秒执行，之后每5秒执行一次
        }
    }

    /**
     * Handles the index reply (tag 48). Loading indicators are cleared first whatever the outcome;
     * on success it updates flags, counters, lists and the marquee and then rebuilds the banners,
     * and on failure it shows the server's respMsg in a dialog.
     */
    private void onIndexLoaded(HashMap<String, String> response) {

        dismissLoading();
        refreshLayout.setRefreshing(false);
        if (response.containsKey("transStat")
                && "S".equals(response.get("transStat"))) {
            repastNotice = response.get("repastNotice");
            // "" + value turns a missing key into the text "null", so these fields are never null.
            activityFlag = "" + response.get("activetyFlg");
            activityUrl = "" + response.get("activetyUrl");
            buttonUrl = "" + response.get("buttonUrl");
            // 保存库存显示状态
            String stockShow = "" + response.get("stockShow");
            // Stock and sales display flags are stored in the session for other screens to read.
            UserSession.getInstance().setStockShow(stockShow);
            String showSales = "" + response.get("saledShow");
            UserSession.getInstance().setSaledShow(showSales);
            String commodityFlag = "" + response.get("commodityFlg");
            // The mall order entry is shown and enabled only when commodityFlg is "1"; otherwise
            // it is made invisible and unclickable, keeping its space in the layout.
            if (commodityFlag.equals("1")) {
                mallOrderLayout.setVisibility(View.VISIBLE);
                mallOrderLayout.setClickable(true);
                mallOrderLayout.setEnabled(true);
            } else {
                mallOrderLayout.setVisibility(View.INVISIBLE);
                mallOrderLayout.setClickable(false);
                mallOrderLayout.setEnabled(false);
            }
            // The red package shows only while isFirstTime is true. The stored flag and the field
            // are both cleared at once, so a later refresh does not show it again.
            if (activityFlag.equals("1") && isFirstTime) {
                userPrefs.putBoolean("isFirstTime", false);
                isFirstTime = false;
                redPackageLayout.setVisibility(View.VISIBLE);
            } else {
                redPackageLayout.setVisibility(View.GONE);
            }
            try {
                // A missing or non-numeric count throws here, and the catch then skips the coupon
                // and suggestion updates below it, but not the code after the try block.
                int messageNum = Integer.valueOf(response.get("unReadMessNum"));
                if (messageNum > 0) {
                    messageNumView.setVisibility(View.VISIBLE);
                } else {
                    messageNumView.setVisibility(View.GONE);
                }
                String couponCount = response.get("couponNum");

                // For example, couponNum "3" shows the badge with text "3", while "0" hides it.
                int couponNum = Integer.valueOf(couponCount);
                if (couponNum > 0) {
                    couponsText.setVisibility(View.VISIBLE);
                    couponsText.setText("" + couponCount);
                } else {
                    couponsText.setVisibility(View.GONE);
                }
                String suggestCount = response.get("messageNum");
                // An empty messageNum hides the suggestion entry and makes it unclickable;
                // otherwise the entry shows, with a number badge only when the count is above 0.
                if (TextUtils.isEmpty(suggestCount)) {
                    suggestLayout.setVisibility(View.INVISIBLE);
                    suggestLayout.setClickable(false);
                } else {
                    suggestLayout.setVisibility(View.VISIBLE);
                    suggestLayout.setClickable(true);
                    int suggestNum = Integer.valueOf(suggestCount);
                    if (suggestNum > 0) {
                        suggestNumText.setVisibility(View.VISIBLE);
                        suggestNumText.setText("" + suggestCount);
                    } else {
                        suggestNumText.setVisibility(View.INVISIBLE);
                    }
                    if (!TextUtils.isEmpty(response.get("messageName"))) {
                        suggestText.setText("" + response.get("messageName"));
                    }
                    if (!TextUtils.isEmpty(response.get("messageIcon"))) {
                        imageLoader.displayImage(response.get("messageIcon"), suggestIcon, imageOptions);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // An empty priceLimit keeps the previous value rather than resetting it.
            if (!TextUtils.isEmpty(response.get("priceLimit"))) {
                priceLimitText = "" + response.get("priceLimit");
            }
            String listString = response.get("hotGoodInfoList");
            if (!TextUtils.isEmpty(listString)) {
                Gson gson = new Gson();
                try {
                    // The text is parsed into a JSONArray and serialized again before Gson reads
                    // it, so malformed text fails in the JSONArray constructor and is caught
                    // below, leaving hotGoodList unchanged.
                    List<GoodInfoListEntity> data = gson.fromJson(
                            new JSONArray(listString).toString(),
                            new TypeToken<List<GoodInfoListEntity>>() {
                            }.getType());
                    hotGoodList.clear();
                    hotGoodList.addAll(data);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            String listMarqueeString = response.get("marqueeList");
            if (!TextUtils.isEmpty(listMarqueeString)) {
                Gson gson = new Gson();
                try {
                    List<MarqueeListBean> data = gson.fromJson(
                            new JSONArray(listMarqueeString).toString(),
                            new TypeToken<List<MarqueeListBean>>() {
                            }.getType());
                    marqueeList.clear();
                    marqueeList.addAll(data);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // closeMsgId holds dismissed ids joined by commas, written in onClick. Only the first
            // entry is checked, and it shows only if its id is not one of the ids in that text. An
            // empty list leaves the bar as it was.
            if (marqueeList.size() > 0) {
                // For example, with "closeMsgId" stored as "7,12", the check looks for ",12,"
                // inside ",7,12,", so entry 12 stays hidden while entry 2 (",2,") is shown.
                marqueeMsgId = marqueeList.get(0).getMsgId();
                String closedMsgIds = "" + userPrefs.getString("closeMsgId");
                if (marqueeList.size() > 0
                        && !("," + closedMsgIds + ",").contains("," + marqueeMsgId + ",")) {
                    marqueeText.setText(marqueeList.get(0).getContent());
                    marqueeLayout.setVisibility(View.VISIBLE);
                } else {
                    marqueeLayout.setVisibility(View.GONE);
                }
            }

            // Banners are rebuilt only after a successful reply.
            showBanners(response);
        } else {
            showDialog(getActivity(),
                    "" + response.get("respMsg"), "提示",
                    100, "确认");
        }
    }


    /**
     * Replaces the banner pages from the reply's bannerList. advInfos, bannerImages and bannerDots
     * are cleared together and refilled in step, so each position has an image, a click target and
     * a dot. An empty list gives one placeholder page with an empty AdvInfo, so the pager always
     * has at least one page.
     */
    private void showBanners(HashMap<String, String> response) {
        String listString;
        ArrayList<AdvBean> advList = new ArrayList<AdvBean>();
        try {
            // A missing key becomes the text "null", which JSONArray rejects with a JSONException;
            // the outer catch then skips the clearing below and the previous banners stay.
            listString = "" + response.get("bannerList");
            if (!TextUtils.isEmpty(listString)) {
                JSONArray jsonArray = new JSONArray(listString);
                Gson gson = new Gson();
                advList = gson.fromJson(jsonArray.toString(),
                        new TypeToken<List<AdvBean>>() {
                        }.getType());
            }
            advInfos.clear();
            bannerImages.clear();
            bannerDots.clear();// 清空圆点集合
            bannerIndicatorLayout.removeAllViews();// 清空圆点布局
            // One placeholder image, one dot and one empty AdvInfo keep the three lists the same
            // length as BannerAdapter expects.
            if (advList.size() == 0) {
                ImageView bannerImage = new ImageView(context);
                bannerImage.setScaleType(ImageView.ScaleType.FIT_XY);
                bannerImage.setBackgroundResource(R.drawable.banner_loading);
                bannerImages.add(bannerImage);

                ImageView dot = new ImageView(context);
                LayoutParams params = new LayoutParams(
                        LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                params.leftMargin = 10;
                params.rightMargin = 10;
                bannerIndicatorLayout.addView(dot, params);// 添加焦点
                bannerDots.add(dot);

                AdvInfo advInfo = new AdvInfo();
                advInfos.add(advInfo);
                bannerAdapter.notifyDataSetChanged();
            } else {
                try {
                    if (advList != null && advList.size() > 0) {
                        // Each AdvBean maps to an AdvInfo: icon becomes the image URL, url becomes
                        // the click target and memo becomes the title.
                        for (int i = 0; i < advList.size(); i++) {
                            AdvBean advBean = advList.get(i);
                            AdvInfo advInfo = new AdvInfo();
                            advInfo.setAdv_url(advBean.getIcon());
                            advInfo.setClick_url(advBean.getUrl());
                            advInfo.setTitle(advBean.getMemo());
                            advInfos.add(advInfo);
                        }
                        // One ImageView and one dot are built per banner; images load
                        // asynchronously through imageLoader, showing banner_loading meanwhile.
                        for (int i = 0; i < advInfos.size(); i++) {
                            ImageView bannerImage = new ImageView(context);
                            imageLoader.displayImage(advInfos.get(i).getAdv_url(), bannerImage,
                                    imageOptions);
                            bannerImage.setScaleType(ImageView.ScaleType.FIT_XY);
                            bannerImages.add(bannerImage);

                            ImageView dot = new ImageView(context);
                            LayoutParams params = new LayoutParams(
                                    LayoutParams.WRAP_CONTENT,
                                    LayoutParams.WRAP_CONTENT);
                            params.leftMargin = 10;
                            params.rightMargin = 10;
                            bannerIndicatorLayout.addView(dot, params);// 添加焦点
                            bannerDots.add(dot);
                        }
                        bannerAdapter.notifyDataSetChanged();
                    } else {
                        ImageView bannerImage = new ImageView(context);
                        bannerImage.setImageResource(R.drawable.banner_loading);
                        bannerImages.add(bannerImage);
                        ImageView dot = new ImageView(context);
                        LayoutParams params = new LayoutParams(
                                LayoutParams.WRAP_CONTENT,
                                LayoutParams.WRAP_CONTENT);
                        params.leftMargin = 10;
                        params.rightMargin = 10;
                        bannerIndicatorLayout.addView(dot, params);// 添加焦点
                        bannerDots.add(dot);

                        AdvInfo advInfo = new AdvInfo();
                        advInfos.add(advInfo);
                        bannerAdapter.notifyDataSetChanged();
                    }


                } catch (Exception e) {
                    // A failure while building falls back to a single placeholder page, the same
                    // as an empty list.
                    ImageView bannerImage = new ImageView(context);
                    bannerImage.setImageResource(R.drawable.banner_loading);
                    bannerImages.add(bannerImage);
                    ImageView dot = new ImageView(context);
                    LayoutParams params = new LayoutParams(
                            LayoutParams.WRAP_CONTENT,
                            LayoutParams.WRAP_CONTENT);
                    params.leftMargin = 10;
                    params.rightMargin = 10;
                    bannerIndicatorLayout.addView(dot, params);// 添加焦点
                    bannerDots.add(dot);

                    AdvInfo advInfo = new AdvInfo();
                    advInfos.add(advInfo);
                    bannerAdapter.notifyDataSetChanged();
                }
                // With a single dot the indicator is hidden; otherwise the first dot is drawn
                // focused and the rest unfocused, matching page 0.
                for (int i = 0; i < bannerDots.size(); i++) {// 设置轮播焦点的初始状态
                    if (bannerDots.size() == 1) {
                        bannerDots.get(0).setVisibility(View.GONE);
                    } else if (i == 0) {
                        bannerDots.get(0).setBackgroundResource(
                                R.drawable.icon_circle_focus_on);
                    } else {
                        bannerDots.get(i).setBackgroundResource(
                                R.drawable.icon_circle_focus_off);
                    }
                }
            }
            // Resetting the index makes the timer continue from the first page of the new set;
            // notifyDataSetChanged together with getItemPosition returning POSITION_NONE makes the
            // pager rebuild every page.
            bannerIndex = 0;
            bannerAdapter.notifyDataSetChanged();

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 查询验证配货码
     */
    private void onGoodReceiveChecked(HashMap<String, String> response) {
        // Handles the goods-receive reply (tag 205): a confirmReceive of "0" opens
        // SureOrderNumActivity with the date and parsed goods list; any other value, including a
        // missing key (text "null"), opens CaptureActivity.
        dismissLoading();

        if (response.containsKey("transStat")
                && "S".equals(response.get("transStat"))) {
            try {
                String confirmFlag = "" + response.get("confirmReceive");// 是否需要确认
                String receiveDate = "" + response.get("goodReceiveDate");// 日期
                String sureString = "" + response.get("goodsDueChargeList");
                ArrayList<SureGoodsBean> data = new ArrayList<SureGoodsBean>();
                // If the goods list fails to parse, the list stays empty but navigation still
                // happens.
                if (!TextUtils.isEmpty(sureString)) {
                    Gson gson = new Gson();
                    try {
                        data.addAll((List<SureGoodsBean>) gson.fromJson(
                                new JSONArray(sureString).toString(),
                                new TypeToken<List<SureGoodsBean>>() {
                                }.getType()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                String differentPrice = "" + response.get("dueCharge");

                Intent intent;
                if (confirmFlag.equals("0")) {
                    intent = new Intent(getActivity(), SureOrderNumActivity.class);
                    intent.putExtra("goodReceiveDate", receiveDate);
                    intent.putParcelableArrayListExtra("foodlist", data);
                } else {
                    intent = new Intent(getActivity(), CaptureActivity.class);
                }
                startActivity(intent);

            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            showDialog(getActivity(),
                    "" + response.get("respMsg"), "提示",
                    100, "确认");
        }
    }

    /**
     * 跳转到可选餐品列表
     */
    private void onQueryReceiveDate(HashMap<String, String> response) {
        // Handles the receive-date reply (tag 229); it opens OptionalMealActivity only when
        // receiveDateList is non-empty, passing the current priceLimitText and mealType.
        dismissLoading();
        if (response.containsKey("transStat") && "S".equals(response.get("transStat"))) {
            String listString;
            ArrayList<GoodTopdataBean> topDataList = new ArrayList<GoodTopdataBean>();
            try {
                // A missing list becomes the text "null", which JSONArray rejects; the catch then
                // shows the retry toast instead of navigating.
                listString = "" + response.get("receiveDateList");
                if (!TextUtils.isEmpty(listString)) {
                    JSONArray jsonArray = new JSONArray(listString);
                    Gson gson = new Gson();
                    topDataList = gson.fromJson(jsonArray.toString(),
                            new TypeToken<List<GoodTopdataBean>>() {
                            }.getType());
                    Intent intent = new Intent();
                    intent.setClass(context, OptionalMealActivity.class);
                    // A non-numeric priceLimit makes Double.valueOf throw. The surrounding catch
                    // then skips navigation and shows a message.
                    intent.putExtra("priceLimit", Double.valueOf(priceLimitText));
                    intent.putExtra("mealType", mealType);
                    intent.putParcelableArrayListExtra("topdatalist", topDataList);
                    startActivity(intent);
                }
            } catch (Exception e) {
                e.printStackTrace();
                showToast(context, "数据异常，请稍后重试", 1);
            }
        } else {
            showDialog(getActivity(),
                    "" + response.get("respMsg"), "提示",
                    100, "确认");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // context is set here so that initViews, called next, can create preferences, the image
        // loader and views.
        context = getActivity();
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onDestroyView() {
        // Stopping the scheduler before the view goes away keeps BannerTask from posting page
        // changes for a destroyed pager; setting it to null lets startBannerTimer create a new one
        // next time.
        if (refreshScheduler != null) {
            refreshScheduler.shutdownNow();
            refreshScheduler = null;
        }
        super.onDestroyView();
    }


    @Override
    public void onExchange(HashMap<String, String> response, int what) {
        switch (what) {
            case 48:
                onIndexLoaded(response);
                break;
            case 205:
                onGoodReceiveChecked(response);
                break;
            case 229:
                onQueryReceiveDate(response);
                break;
            default:
                break;
        }
    }

    /**
     * Asks for the camera permission through PermissionHelper; on grant it continues with
     * requestGoodReceive, and on denial it shows a toast that differs when the user chose never to
     * be asked again.
     */
    public void requestCameraPermission() {
        // 获取权限
        com.permission.helper.PermissionHelper.with(getActivity())
                .permission(Manifest.permission.CAMERA)
                .request(new com.permission.helper.PermissionCallback() {
                    @Override
                    public void hasPermission(List<String> passPermissions, boolean allAccessPermission) {
                        requestGoodReceive();
                    }

                    @Override
                    public void noPermission(final List<String> failPermission, boolean neverShow) {
                        if (neverShow) {//不再提示
                            showToast(getActivity(),
                                    "被永久拒绝授权，请手动授予权限", 1);
                        } else {
                            showToast(getActivity(),
                                    "获取权限失败", 1);
                        }
                    }
                });

    }

    /**
     * Dispatches every click registered in initViews to a screen or action. Role "2" is refused
     * the food bill and take-meals entries, and URLs ending in "ExternalJump=true" open in an
     * external viewer through ACTION_VIEW, while other URLs open in an in-app web view.
     */
    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {

            case R.id.wallet_accountinfoLinear_fukuan:
                // mealType must be assigned before requestReceiveDateAxis, which reads it into the
                // request.
                mealType = "02";
                requestReceiveDateAxis();
                break;
            case R.id.wallet_accountinfoLinear_dinner:
                mealType = "03";
                requestReceiveDateAxis();
                break;
            case R.id.wallet_accountinfoLinear_zaocan:
                mealType = "01";
                requestReceiveDateAxis();
                break;
            case R.id.wallet_accountinfoLinear_scan:// 扫一扫
                // Only role "2" may scan, although onResume() also shows the entry for role "3". Camera
                // permission is asked for first if missing, and requestGoodReceive runs once it is
                // granted.
                if (UserSession.getInstance().getLoginRoleType().equals("2")) {
                    if (!com.permission.helper.PermissionHelper.isGranted(getActivity(), Manifest.permission.CAMERA)) {
                        requestCameraPermission();
                    } else {
                        requestGoodReceive();
                    }
                } else {
                    showToast(context, "抱歉，您不是配餐员，无法使用此功能！", 1);
                }
                break;

            case R.id.fragment_home_message:// 个人服务
                // The return skips the shared startActivity below, which would otherwise start the
                // external intent a second time.
                if (UserSession.getInstance().getServiceUrl().endsWith("ExternalJump=true")) {
                    Uri uri = Uri.parse(UserSession.getInstance().getServiceUrl());
                    intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                    return;
                } else {
                    intent = new Intent();
                    intent.putExtra("url", "" + UserSession.getInstance().getServiceUrl());
                    intent.setClass(context, ServiceWebViewActivity.class);
                }
                startActivity(intent);
                break;

            case R.id.food_bill: {//订餐

                if (UserSession.getInstance().getLoginRoleType().equals("2")) {
                    showToast(context, "抱歉，您无法使用该功能", 1);
                } else {
                    intent = new Intent();
                    intent.setClass(context, FoodBillActivity.class);
                    startActivity(intent);
                }
                break;
            }
            case R.id.home_notreceived://未领取
                intent = new Intent();
                // orderStat "2" opens the not-received list and "1" the received list in the same
                // FoodPersonNumActivity.
                intent.putExtra("orderStat", "2");
                intent.setClass(context, FoodPersonNumActivity.class);
                startActivity(intent);
                break;
            case R.id.home_personal_havereceived: // 已领取
                intent = new Intent();
                intent.putExtra("orderStat", "1");
                intent.setClass(context, FoodPersonNumActivity.class);
                startActivity(intent);
                break;
            case R.id.home_search:// 搜索
                intent = new Intent();
                intent.setClass(context, SearchBillActivity.class);
                startActivity(intent);
                break;
            //订单管理
            case R.id.home_unreceived_lunch: // 中餐未领取订单
                intent = new Intent();
                // The type extra selects the meal: "02" and "03" go to FoodBillManagerActivity,
                // while "01" goes to FoodBillManagerDinnerActivity.
                intent.putExtra("type", "02");
                intent.setClass(context, FoodBillManagerActivity.class);
                startActivity(intent);
                break;
            case R.id.home_unreceived_dinner: // 晚餐未领取订单
                intent = new Intent();
                intent.putExtra("type", "03");
                intent.setClass(context, FoodBillManagerActivity.class);
                startActivity(intent);
                break;

            case R.id.home_unreceived_breakfast: // 早餐未领取订单
                intent = new Intent();
                intent.putExtra("type", "01");
                intent.setClass(context, FoodBillManagerDinnerActivity.class);
                startActivity(intent);
                break;

            case R.id.home_life_linear:// 配货
                intent = new Intent();
                intent.setClass(context, MessageActivity.class);
                intent.putExtra("messType", "2");
                startActivity(intent);
                break;
            case R.id.home_mallorder:// 商城订单
                intent = new Intent();
                intent.setClass(context, MallOrderActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_coupon:// 优惠券
                intent = new Intent();
                intent.setClass(context, MyCouponActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_home_draw:// 抽奖
                // The draw opens only when the last index reply set activetyFlg to "1"; otherwise
                // a toast says there is no draw.
                if ("1".equals(activityFlag)) {
                    if (activityUrl.endsWith("ExternalJump=true")) {
                        Uri uri = Uri.parse(activityUrl);
                        intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent);
                        return;
                    } else {
                        intent = new Intent();
                        intent.putExtra("url", activityUrl);
                        intent.setClass(context, LotteryActivity.class);
                    }
                    startActivity(intent);
                } else {
                    showToast(getActivity(), "暂无抽奖活动，敬请期待！", 1);
                }
                break;

            case R.id.rl_home_promotion:// 促销
                intent = new Intent();
                intent.setClass(context, PromotionActivity.class);
                startActivity(intent);
                break;

            case R.id.iv_closeredpackage:
            case R.id.ll_redpackage://广告
                // Both the close icon and the layout only hide the red package; the "isFirstTime"
                // flag was already cleared when it was shown.
                redPackageLayout.setVisibility(View.GONE);
                break;

            case R.id.iv_marque://通知

                // Appends the current marquee id to the stored comma-joined list, for example "7"
                // becomes "7,12" when id 12 is closed, so onIndexLoaded keeps that entry hidden on
                // later loads.
                String closedIds = "" + userPrefs.getString("closeMsgId");
                closedIds = closedIds + "," + marqueeMsgId;
                userPrefs.putString("closeMsgId", closedIds);
                marqueeLayout.setVisibility(View.GONE);
                break;

            case R.id.ll_takemeals://取餐
                if (UserSession.getInstance().getLoginRoleType().equals("2")) {
                    showToast(context, "抱歉，您无法领取餐品", 1);
                } else {
                    intent = new Intent();
                    intent.setClass(context, TakeMealsActivity.class);
                    startActivity(intent);
                }
                break;

            case R.id.iv_redpackage:// 抽奖活动
                // Hides the red package and opens LotteryActivity with activityUrl without
                // checking the flag; the package is only shown when the flag was "1".
                redPackageLayout.setVisibility(View.GONE);
                intent = new Intent();
                intent.putExtra("url", activityUrl);
                intent.setClass(context, LotteryActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_message:// 导航消息

                intent = new Intent(context, MessageActivity.class);
                startActivity(intent);

                break;
            case R.id.rl_suggest:// 意见反馈
                intent = new Intent();
                intent.setClass(context, MySuggestionActivity.class);
                startActivity(intent);
                break;
            case R.id.fragment_home_couponLinear:
                intent = new Intent(context, AllTicketsListActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        Intent intent;
        if (cardList.get(position - 2).get("count") != null
                && Integer
                .valueOf(cardList.get(position - 2).get("count")) > 0) {
            intent = new Intent();
            intent.setClass(getActivity(), ActivityBuyCard.class);
            intent.putExtra("productSeq", cardList.get(position - 2).get("cardSeq"));
            startActivity(intent);
        }
    }

    /**
     * Cancel actions of dialogs keyed by number: 11111 opens AddBankCardActivity flagged as coming
     * from payment, 13 opens RealNameActivity, and 14 and 666 open ResetTranPwdActivity, with 666
     * started for a result under request code 666.
     */
    @Override
    public void dialogCancel(int what) {
        Intent intent;
        switch (what) {
            case 11111:
                intent = new Intent(context, AddBankCardActivity.class);
                intent.putExtra("isFromPayMoney", true);
                startActivity(intent);
                break;
            case 13:
                intent = new Intent(context, RealNameActivity.class);
                startActivity(intent);
                break;
            case 14:
                intent = new Intent(context, ResetTranPwdActivity.class).putExtra("isfrist", true);
                startActivity(intent);
                break;
            case 666:
                intent = new Intent(context, ResetTranPwdActivity.class).putExtra("isfrist", true);
                startActivityForResult(intent, 666);
                break;
        }
    }

    @Override
    public void dialogOK(int what) {
        // After the base handling, both 11111 and 666 open BarCodePayActivity when confirmed.
        super.dialogOK(what);
        if (what == 11111) {
            startActivity(new Intent(context, BarCodePayActivity.class));
        }
        if (666 == what) {
            startActivity(new Intent(context, BarCodePayActivity.class));
        }
    }

    @Override
    protected void onResumeRefresh() {
        super.onResumeRefresh();
        dismissLoading();
        refreshLayout.setRefreshing(false);
    }

    /**
     * Runs on the thread that created it in initViews; what 0 shows msg.obj as a toast, and what
     * 20 moves the pager to bannerIndex, which is how BannerTask changes pages from its background
     * thread.
     */
    @SuppressLint("HandlerLeak")
    class MessageHandler extends Handler {
        /**
         * A weak reference lets the fragment be collected while messages are queued; messages
         * arriving after that are dropped by the null check.
         */
        private WeakReference<HomeFragment> activityRef;

        public MessageHandler(HomeFragment activity) {
            this.activityRef = new WeakReference<HomeFragment>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            HomeFragment activity = activityRef.get();
            if (activity != null) {
                switch (msg.what) {
                    case 0:
                        showToast(context, msg.obj + "", 2000);
                        break;
                    case 20:
                        bannerPager.setCurrentItem(bannerIndex);
                        break;
                }
            }
        }
    }

    /**
     * 轮播图的适配器
     */
    private class BannerAdapter extends PagerAdapter {
        /**
         * Serves the prebuilt ImageViews in bannerImages as pages, with click targets from
         * advInfos at the same position.
         */
        @Override
        public int getCount() {
            return advInfos.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView bannerImage = bannerImages.get(position);
            // A View can have only one parent, so an image still attached from a previous
            // instantiation is detached before being added again.
            if (bannerImage != null && bannerImage.getParent() != null) {
                ((ViewPager) bannerImage.getParent()).removeView(bannerImage); // 从原来的父控件中移除
            }
            ((ViewPager) container).addView(bannerImage); // 添加到当前的容器控件中

            final AdvInfo advInfo = advInfos.get(position);
            bannerImage.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Only click URLs starting with "http" after trimming act; the placeholder
                    // AdvInfo and other targets do nothing on click.
                    if (advInfo != null && advInfo.getClick_url() != null
                            && advInfo.getClick_url().trim().startsWith("http")) {
                        String url = advInfo.getClick_url().trim();
                        Intent intent;
                        if (url.endsWith("ExternalJump=true")) {
                            Uri uri = Uri.parse(url);
                            intent = new Intent(Intent.ACTION_VIEW,
                                    uri);
                        } else {
                            intent = new Intent();
                            intent.setClass(context,
                                    WebviewActivity1.class);
                            intent.putExtra("url", url);
                        }
                        startActivity(intent);
                    }
                }
            });

            return bannerImage;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself, so identity is enough to match a page
            // with its key object.
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            // Returning POSITION_NONE for every page forces the pager to rebuild all pages after
            // notifyDataSetChanged, needed because showBanners replaces the views.
            return POSITION_NONE;
        }
    }

    /**
     * 轮播图的页签改变监听器
     */
    private class PageChangeListener implements ViewPager.OnPageChangeListener {
        private int currentPage = 0;

        @Override
        public void onPageSelected(int position) { // 当页面被选中时的处理
            // Storing the selected page in bannerIndex makes the timer continue from the page the
            // user swiped to.
            bannerIndex = position;
            currentPage = position;
            for (int i = 0; i < bannerDots.size(); i++) {
                // With a single dot there is no indicator to show, so it stays hidden; otherwise
                // only the dot at the selected position is drawn focused.
                if (bannerDots.size() == 1) {
                    bannerDots.get(position).setVisibility(View.GONE);
                } else if (i == position) {
                    bannerDots.get(position).setBackgroundResource(
                            R.drawable.icon_circle_focus_on);
                } else {
                    bannerDots.get(i).setBackgroundResource(
                            R.drawable.icon_circle_focus_off);
                }
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {
            // 当page正在被scroll的过程中的处理

        }

        @Override
        public void onPageScrollStateChanged(int state) { // 当页面状态改变时的处理
            // A drag clears scrollSettled and a settling phase sets it; reaching idle after a drag
            // with no settling in between moves the pager to page 0, then marks the state settled.
            switch (state) {
                case ViewPager.SCROLL_STATE_DRAGGING:// 被拖动
                    scrollSettled = false;
                    break;
                case ViewPager.SCROLL_STATE_SETTLING:// 自动滚动时（在抬手时）
                    scrollSettled = true;
                    break;
                case ViewPager.SCROLL_STATE_IDLE: // 进入空闲状态时的处理
                    if (!scrollSettled) {
                        bannerPager.setCurrentItem(0);
                    }
                    scrollSettled = true;
                    break;
            }

        }
    }

    /**
     * 轮播图定时任务
     */
    private class BannerTask implements Runnable {
        @Override
        public void run() {
            // Runs on the scheduler thread; the page change itself is posted to MessageHandler
            // because the pager can only be changed on the main thread.
            synchronized (bannerPager) {
                // 轮播图尚未加载时跳过
                int size = bannerImages.size();
                if (size == 0) {
                    return;
                }
                // The index wraps around; for example with 3 banners, index 2 becomes (2 + 1) % 3
                // = 0.
                bannerIndex = (bannerIndex + 1)
                        % size;
                handler.sendEmptyMessage(20);
            }
        }
    }

    /**
     * Required by XListView.OnXListViewListener and left empty; refreshing this screen goes
     * through the SwipeRefreshLayout listener set in initViews.
     */
    @Override
    public void onLoadMore() {

    }

    /**
     * Also required by XListView.OnXListViewListener and left empty for the same reason.
     */
    @Override
    public void onRefresh() {

    }
}
