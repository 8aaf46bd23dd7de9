/*
 * Shows the status, pickup details and ordered goods of one meal order. onCreate reads the order
 * id from the "goodsMerId" extra, binds the views and posts a request signed with an upper-cased
 * MD5 of the channel code, the order id and the API key. The response comes back through
 * onExchange under request code 204. dealWithData parses the nested order JSON, fills the fields,
 * toggles the coupon, discount and evaluation rows, and picks a status icon from a one-letter
 * state. State "D" also shows the pickup site, the pickup code and a QR image of that code. The
 * evaluation row uses evaluateStat and evaluateid saved from the response to choose and fill the
 * next screen.
 */
package com.cylenor.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cylenor.adapter.FoodListAdapter;
import com.cylenor.bean.FoodDetailBean;
import com.cylenor.config.ServerConfig;
import com.cylenor.view.recycler.DividerItemDecoration;
import com.cylenor.view.listener.OnItemClickListener;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrderDetailStatActivity extends BaseActivity implements View.OnClickListener {
    private FoodListAdapter myAdapter;
    private LinearLayout mLl_success;
    private LinearLayout mLl_successdesc; // 二维码和领餐号
    private ImageView iv_order_stat;
    private TextView tv_order_stat;
    private TextView tv_good_area;
    private TextView tv_code;
    private TextView tv_name;
    private TextView tv_phone;
    private TextView tv_payprivice;
    private TextView tv_eattime;
    private TextView tv_buyarea;
    private TextView tv_discountprivice;
    private TextView tv_couponprivice;
    private TextView tv_ordernum;
    private TextView tv_payways;
    private LinearLayout ll_evaluation;
    private LinearLayout ll_discount;//优惠
    private View v_coupon;
    private View v_discount;
    private LinearLayout ll_coupon;//优惠券抵扣
    private TextView tv_evaluation;
    private String evaluateStat;
    private String evaluateid;//评价标志
    private String orderInfoId;//订单号
    private ImageView iv_QRcode;

    /**
     * The side length in pixels of the QR bitmap. The encoder and the pixel buffer both use it, so
     * the buffer holds 200 × 200 = 40000 entries.
     */
    private static final int QR_WIDTH = 200;
    private TextView TextView;
    private static final int QR_HEIGHT = 200;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_orderstat);
        // The value under the "goodsMerId" extra is used as the order id, both in the request and
        // in the intents to the evaluation screens.
        orderInfoId = getIntent().getStringExtra("goodsMerId");
        initView();
        initData();
    }

    private void initData() {
        dialogRemind("加载中，请稍候", false);
        String[][] params = new String[3][2];
        params[0][0] = "merId";
        params[0][1] = ServerConfig.channelCode;
        params[1][0] = "orderInfoId";
        params[1][1] = orderInfoId;
        params[2][0] = "chkValue";
        // The digest covers merId, orderInfoId and APIKey joined in that order and upper-cased, so
        // it must match the two values placed in params above.
        params[2][1] = md5(params[0][1] + params[1][1] + ServerConfig.APIKey).toUpperCase();
        String json = getHttpStringNewHttp(params);
        // Request code 204 is the value onExchange checks before calling dealWithData.
        sendAsyncHttpRequestPayUrl("queryOrderDetailInfo", ServerConfig.transEntryUrl, json, "post", null, 204, 20000);

    }

    private void initView() {
        findViewById(R.id.imageViewBack).setOnClickListener(this);
        iv_QRcode = (ImageView) findViewById(R.id.iv_QRcode);
        // An empty string stops at the guard in createQRImage, so no bitmap is set here; a real
        // code image is drawn only when a state "D" response supplies getCode.
        createQRImage(""
        );
        iv_QRcode.setVisibility(View.VISIBLE);
        iv_order_stat = (ImageView) findViewById(R.id.iv_order_stat);
        tv_order_stat = (TextView) findViewById(R.id.tv_order_stat);
        tv_good_area = (TextView) findViewById(R.id.tv_good_area);
        tv_code = (TextView) findViewById(R.id.tv_code);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        tv_payprivice = (TextView) findViewById(R.id.tv_payprivice);
        tv_eattime = (TextView) findViewById(R.id.tv_eattime);
        tv_buyarea = (TextView) findViewById(R.id.tv_buyarea);
        tv_discountprivice = (TextView) findViewById(R.id.tv_discountprivice);//优惠折扣
        tv_couponprivice = (TextView) findViewById(R.id.tv_couponprivice);//优惠券抵扣
        tv_ordernum = (TextView) findViewById(R.id.tv_ordernum);
        tv_payways = (TextView) findViewById(R.id.tv_payways);//支付方式

        mLl_successdesc = (LinearLayout) findViewById(R.id.tv_QRcode);
        mLl_success = (LinearLayout) findViewById(R.id.ll_success);
        ll_discount = (LinearLayout) findViewById(R.id.ll_discount);//优惠
        ll_coupon = (LinearLayout) findViewById(R.id.ll_coupon);//优惠券抵扣
        v_discount = findViewById(R.id.v_discount);
        v_coupon = findViewById(R.id.v_coupon);
        RecyclerView rl_foodlist = (RecyclerView) findViewById(R.id.rl_foodlist);
        myAdapter = new FoodListAdapter(this, fooddatalist, new OnItemClickListener() {
            @Override
            public void onItemClick(View view, String data) {

            }
        });

        rl_foodlist.setAdapter(myAdapter);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false) {
        };
        rl_foodlist.setLayoutManager(linearLayoutManager);
        rl_foodlist.addItemDecoration(new DividerItemDecoration(context, R.drawable.itemdivider));

        ll_evaluation = (LinearLayout) findViewById(R.id.ll_evaluation);
        tv_evaluation = (TextView) findViewById(R.id.tv_evaluation);
        // The click handler reads evaluateStat and evaluateid saved by dealWithData. The row is
        // made visible only when evaluateStat is non-empty and not "null". The value "1" opens
        // EvaluationActivity, and any other value opens EvaluationDetailActivity.
        ll_evaluation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent mIntent = null;
                if (evaluateStat.equals("1")) {
                    mIntent = new Intent(OrderDetailStatActivity.this, EvaluationActivity.class);
                } else {
                    mIntent = new Intent(OrderDetailStatActivity.this, EvaluationDetailActivity.class);
                }
                mIntent.putExtra("evaluateid", evaluateid);
                mIntent.putExtra("evaluateStat", evaluateStat);
                mIntent.putExtra("orderInfoId", orderInfoId);
                // mealType is passed on unchanged from the intent that started this screen.
                mIntent.putExtra("mealType", getIntent().getStringExtra("mealType"));
                startActivity(mIntent);
            }
        });
    }

    /**
     * 生成二维码
     */
    public void createQRImage(String url) {
        // Encodes the text into a 200 × 200 QR matrix with a UTF-8 hint, copies it into ARGB
        // pixels and shows the result. Null or empty input returns at once, and a WriterException
        // is printed, leaving the image view unchanged in both cases.
        try {
            // 判断URL合法性
            if (url == null || "".equals(url) || url.length() < 1) {
                return;
            }
            Hashtable<EncodeHintType, String> hints = new Hashtable<EncodeHintType, String>();
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            // 图像数据转换，使用了矩阵转换
            BitMatrix bitMatrix = new QRCodeWriter().encode(url, BarcodeFormat.QR_CODE,
                    QR_WIDTH, QR_HEIGHT, hints);
            // Pixels are stored row by row at index y × QR_WIDTH + x; for example, x = 5 and y = 2
            // map to index 405.
            int[] pixels = new int[QR_WIDTH * QR_HEIGHT];
            // 下面这里按照二维码的算法，逐个生成二维码的图片，
            // 两个for循环是图片横列扫描的结果
            for (int y = 0; y < QR_HEIGHT; y++) {
                for (int x = 0; x < QR_WIDTH; x++) {
                    if (bitMatrix.get(x, y)) {
                        // Set modules become opaque black and clear ones opaque white, so the
                        // image has no transparent pixels.
                        pixels[y * QR_WIDTH + x] = 0xff000000;
                    } else {
                        pixels[y * QR_WIDTH + x] = 0xffffffff;
                    }
                }
            }
            // 生成二维码图片的格式，使用ARGB_8888
            Bitmap bitmap = Bitmap.createBitmap(QR_WIDTH, QR_HEIGHT,
                    Bitmap.Config.ARGB_8888);
            // The stride is QR_WIDTH, which matches the row-major layout used to fill the buffer.
            bitmap.setPixels(pixels, 0, QR_WIDTH, 0, 0, QR_WIDTH, QR_HEIGHT);

            iv_QRcode.setImageBitmap(bitmap);
        } catch (WriterException w) {
            w.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imageViewBack:
                finish();
                break;
            default:
                break;

        }
    }

    /**
     * This is the same list instance the adapter was built with. Rows are appended in place and
     * shown through notifyDataSetChanged.
     */
    private ArrayList<FoodDetailBean> fooddatalist = new ArrayList<>();

    @Override
    public void onExchange(HashMap<String, String> resultMap, int requestCode) {
        dialogDismiss();
        switch (requestCode) {
            case 204:
                dealWithData(resultMap);
                break;
            default:
                break;
        }
    }

    private void dealWithData(HashMap<String, String> map) {
        dialogDismiss();
        if (map.containsKey("transStat") && "S".equals(map.get("transStat"))) {
            // The order fields come as one JSON string under orderDetailInfo rather than as flat
            // keys in the map.
            String orderDetailInfoJson = map.get("orderDetailInfo");
            if (!TextUtils.isEmpty(orderDetailInfoJson)) {
                //处理数据
                try {
                    JSONObject order = new JSONObject(orderDetailInfoJson);
                    // optString with a "" default returns "" for an absent key; a JSON null can
                    // come back as the text "null", which the checks below handle.
                    String transStat = order.optString("transStat", "");
                    tv_name.setText(order.optString("usrName", ""));
                    tv_phone.setText(order.optString("usrMp", ""));
                    tv_ordernum.setText(order.optString("orderNum", ""));
                    tv_payprivice.setText("￥" + order.optString("strTransPrice", ""));
                    tv_eattime.setText(order.optString("receiveDate", ""));
                    tv_buyarea.setText(order.optString("orgName", ""));
                    tv_order_stat.setText(order.optString("transStatName", ""));
                    String discount = order.optString("strDiscount", ""); // 优惠折扣
                    String couponPrise = order.optString("strCouponPrice", "");//优惠券抵扣
                    String payType = order.optString("payType", "");//支付方式
                    // The literal text "null" is shown as a blank payment method.
                    if (payType.equals("null")) {
                        tv_payways.setText("");

                    } else {
                        tv_payways.setText(payType);
                    }
                    // The coupon row appears only when the value is non-empty, not "null" and
                    // parses above zero. For example, "3.50" shows "-￥3.50", while "0" hides the
                    // row and its divider. Text that does not parse throws into the outer catch.
                    if (!TextUtils.isEmpty(couponPrise) && !couponPrise.equals("null") && Double.valueOf(couponPrise) > 0) {
                        tv_couponprivice.setText("-￥" + couponPrise);
                        ll_coupon.setVisibility(View.VISIBLE);
                        v_coupon.setVisibility(View.VISIBLE);
                    } else {
                        ll_coupon.setVisibility(View.GONE);
                        v_coupon.setVisibility(View.GONE);

                    }
                    // The discount row follows the same rule as the coupon row, with its own
                    // divider v_discount.
                    if (!TextUtils.isEmpty(discount) && !discount.equals("null") && Double.valueOf(discount) > 0) {
                        tv_discountprivice.setText("-￥" + discount);
                        ll_discount.setVisibility(View.VISIBLE);
                        v_discount.setVisibility(View.VISIBLE);
                    } else {
                        ll_discount.setVisibility(View.GONE);
                        v_discount.setVisibility(View.GONE);
                    }
                    if (transStat == null) {
                        showToast(_activity, "状态异常", 2000);
                        finish();
                    }
                    // Each listed state letter maps to one icon. "F" sets its icon directly, and a
                    // letter not listed leaves the icon as the layout has it.
                    if ("E".equals(transStat)) {
                        dealWithStat(R.drawable.shop_refund);
                    } else if ("H".equals(transStat)) {
                        dealWithStat(R.drawable.shop_success);
                    } else if ("I".equals(transStat)) {
                        dealWithStat(R.drawable.shop_wait);
                    } else if ("J".equals(transStat)) {
                        dealWithStat(R.drawable.shop_failed);
                    } else if ("P".equals(transStat)) {
                        dealWithStat(R.drawable.shop_dispose);
                    } else if ("S".equals(transStat)) {
                        dealWithStat(R.drawable.result_processed);
                    } else if ("F".equals(transStat)) {
                        iv_order_stat.setImageResource(R.drawable.saoyisao_fail);
                    } else if ("D".equals(transStat)) { // 扫描成功
                        // For state "D", the text is built as the prefix, then the site name in
                        // grey with no underline, then the pickup instructions appended after it.
                        tv_good_area.setText("请前往: ");
                        SpannableString mssStr = new SpannableString(order.optString("orgName", ""));
                        mssStr.setSpan(new ClickableSpan() {

                            @Override
                            public void onClick(View widget) {

                            }

                            @Override
                            public void updateDrawState(TextPaint ds) {
                                super.updateDrawState(ds);
                                ds.setColor(Color.parseColor("#7f8186")); // 设置文字颜色
                                ds.setUnderlineText(false); // 去掉下划线
                            }
                        }, 0, mssStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        tv_good_area.append(mssStr);
                        tv_good_area.append("\n站点，出示二维码或者领餐号领餐");
                        dealWithStat(R.drawable.saoyisao_success_green);
                        tv_code.setText("领餐号: " + order.optString("getCode", ""));
                        // The QR image encodes the same pickup code shown in tv_code; an empty
                        // code draws nothing because of the guard.
                        createQRImage(order.optString("getCode", ""));
                        // The success block is made visible only in state "D".
                        mLl_success.setVisibility(View.VISIBLE);
                    }
                    ArrayList<FoodDetailBean> orderDetail_arr = new ArrayList<>();
                    String orderGoodList = order.optString("orderGoodList", "");
                    if (!TextUtils.isEmpty(orderGoodList)) {
                        Gson mGson = new Gson();
                        // Malformed item JSON throws into the outer catch; any fields already set
                        // above keep their values.
                        List<FoodDetailBean> foodDetailList = mGson.fromJson(new JSONArray(orderGoodList).toString(), new TypeToken<List<FoodDetailBean>>() {
                        }.getType());
                        fooddatalist.addAll(foodDetailList);
                        myAdapter.notifyDataSetChanged();
                    }
                    // These are stored in fields so the evaluation click handler can read them
                    // later.
                    evaluateStat = order.optString("evaluateStat", "");//评价状态
                    evaluateid = order.optString("evaluateid", "");//评价标志
                    if (TextUtils.isEmpty(evaluateStat) || evaluateStat.equals("null")) {
                        ll_evaluation.setVisibility(View.GONE);
                        findViewById(R.id.v_evalue).setVisibility(View.GONE);
                    } else {
                        ll_evaluation.setVisibility(View.VISIBLE);
                        tv_evaluation.setText(order.optString("evaluateName", ""));
                        findViewById(R.id.v_evalue).setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any parse or number failure hides the evaluation row, so it cannot be
                    // tapped, and shows a toast.
                    ll_evaluation.setVisibility(View.GONE);
                    showToast(_activity, "数据异常", 2000);
                }
            }
        } else {
            // Without transStat "S", only the server's respMsg is shown, and no view is filled.
            showDialogOK(context, "" + map.get("respMsg"), "提示", 100, "确认");
        }
    }

    /**
     * Sets the status icon; the state branches above share this one helper.
     */
    private void dealWithStat(int resource) {
        iv_order_stat.setImageResource(resource);
    }
}
