/*
 * Card purchase screen. It loads card products into a grid, lets the user pick one and a quantity
 * within the stock and per-account limits, confirms that a bank card is bound, then pays and
 * submits the order. Control flows onCreate → queryCardProductList → onSucess → dealWithCardInfo,
 * which fills datalist. A grid tap goes selectCard → changeSelect. The buy button goes
 * queryIsCardAndIdChkNoToken → dealWithQueryIsCardResult → PayMethodPresenter → reqBuyCard →
 * dealWithPayResult → AcitvityOneCardBuyResult. State is shared through datalist, selectPosition
 * and cardcount. Each row's "canBuy" value marks it "0" unavailable, "1" selectable or "2"
 * selected.
 */
package com.cylenor.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cylenor.adapter.PriceGridAdapter;
import com.cylenor.session.UserSession;
import com.cylenor.net.RequestConfig;
import com.cylenor.net.RequestHandler;
import com.cylenor.service.PayMethodPresenter;
import com.cylenor.utils.AppManager;
import com.cylenor.view.MyGridView;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActivityBuyCard extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private MyGridView mygridView;
    /**
     * Each row holds the server's string fields for one product plus the computed "canBuy" flag.
     * The grid adapter renders this same list object, so changes show after notifyDataSetChanged.
     */
    private List<HashMap<String, String>> datalist = new ArrayList<>();

    private TextView tv_count, tv_stock, onecardbuy_totalamount, onecardbuy_limit;
    private ImageView iv_subtractl, iv_plus, mobilerecharge_navback;
    private LinearLayout onecardbuy_buyBt;
    /**
     * selectPosition starts at 0 before any card is chosen, and cardcount starts at 1, the
     * smallest quantity the steppers allow.
     */
    private int selectPosition, cardcount = 1;
    private String productSeq;
    private PriceGridAdapter gridViewAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getInstance().addActivity(this);
        setContentView(R.layout.activity_buycard);
        init();
        // Hides the stock and limit labels and disables the steppers until the product list
        // arrives and a card is selected.
        changeSelect(false);
        queryCardProductList();
    }

    private void init() {
        productSeq = getIntent().getStringExtra("productSeq");
        mygridView = findViewById(R.id.mygridview);
        gridViewAdapter = new PriceGridAdapter(this, datalist);
        mygridView.setAdapter(gridViewAdapter);
        mygridView.setOnItemClickListener(this);
        onecardbuy_buyBt = findViewById(R.id.onecardbuy_buyBt);
        onecardbuy_buyBt.setOnClickListener(this);
        mobilerecharge_navback = findViewById(R.id.mobilerecharge_navback);
        mobilerecharge_navback.setOnClickListener(this);
        tv_count = findViewById(R.id.tv_count);
        onecardbuy_limit = findViewById(R.id.onecardbuy_limit);
        iv_subtractl = findViewById(R.id.iv_subtractl);
        iv_plus = findViewById(R.id.iv_plus);
        iv_plus.setOnClickListener(this);
        iv_subtractl.setOnClickListener(this);
        tv_stock = findViewById(R.id.tv_stock);
        onecardbuy_totalamount = findViewById(R.id.onecardbuy_totalamount);
        // The steppers and the buy button start non-clickable. changeSelect enables them only
        // after a purchasable card is chosen.
        iv_subtractl.setClickable(false);
        iv_plus.setClickable(false);
        onecardbuy_buyBt.setClickable(false);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mobilerecharge_navback:
                finish();
                break;
            case R.id.onecardbuy_buyBt:
                queryIsCardAndIdChkNoToken();
                break;
            case R.id.iv_plus:
                // The count is raised first and rolled back if it breaks a limit. Example:
                // surplusNumber "3" with count 3 becomes 4, 3−4 < 0, so it returns to 3. An empty
                // custMaxNumber skips the cap checks, while "0" always rolls back.
                cardcount++;
                if (Double.valueOf(datalist.get(selectPosition).get("surplusNumber")) - cardcount < 0) {
                    cardcount--;
                    break;
                }
                if (datalist.get(selectPosition).get("custMaxNumber").length() > 0) {
                    if ("0".equals(datalist.get(selectPosition).get("custMaxNumber"))) {
                        cardcount--;
                        break;
                    }
                    if (Double.valueOf(datalist.get(selectPosition).get("custMaxNumber")) - cardcount < 0) {
                        cardcount--;
                        break;
                    }
                }
                plusOrSubtract();
                break;

            case R.id.iv_subtractl:
                // Same raise-then-rollback pattern, which keeps the quantity at 1 or more.
                cardcount--;
                if (cardcount < 1) {
                    cardcount++;
                    break;
                }
                plusOrSubtract();
                break;
        }
    }

    private void queryIsCardAndIdChkNoToken() {
        Map<String, Object> map = new HashMap<>();
        // Sends only the user's mobile number and a fixed transaction type. The reply is handled
        // in dealWithQueryIsCardResult.
        map.put("usrMp", UserSession.getInstance().getUserMobile());
        map.put("transType", "01");
        RequestHandler.getInstance().request("queryIsCardAndIdChkNoToken", map, serviceHelperDelegate, RequestConfig.RequestType.QUERYISCARDANDIDCHKNOTOKEN);
    }

    /**
     * 处理点击加减事件
     */
    private void plusOrSubtract() {
        // "+" stays enabled only while stock, the account's remaining quota and cap all exceed the
        // count, i.e. one more card still fits. Example: surplusNumber 5, custMaxNumber 2, count 2
        // gives 2-2=0, so "+" is disabled.
        if (Double.valueOf(datalist.get(selectPosition).get("surplusNumber")) - cardcount > 0
                && Double.valueOf(datalist.get(selectPosition).get("custSurplusNumber")) - cardcount > 0) {
            if (datalist.get(selectPosition).get("custMaxNumber").length() > 0) {
                if (Double.valueOf(datalist.get(selectPosition).get("custMaxNumber")) - cardcount > 0) {
                    iv_plus.setClickable(true);
                    iv_plus.setImageResource(R.drawable.plus_normal);
                } else {
                    iv_plus.setClickable(false);
                    iv_plus.setImageResource(R.drawable.plus_disabled);
                }
            } else {
                iv_plus.setClickable(true);
                iv_plus.setImageResource(R.drawable.plus_normal);
            }
        } else {
            iv_plus.setClickable(false);
            iv_plus.setImageResource(R.drawable.plus_disabled);
        }
        // "−" is enabled only while the count is above 1, matching the floor enforced in onClick.
        if (cardcount > 1) {
            iv_subtractl.setClickable(true);
            iv_subtractl.setImageResource(R.drawable.subtract_normal);
        } else {
            iv_subtractl.setClickable(false);
            iv_subtractl.setImageResource(R.drawable.subtract_disabled);
        }
        tv_count.setText(cardcount + "");
        // Total = unit "amt" × count. numberFormat turns grouping off, so 1200 stays "1200", not
        // "1,200". The default three-digit fraction limit trims double noise: amt 9.9 × 3 =
        // 29.700000000000003 becomes "29.7" before two-decimal formatting.
        onecardbuy_totalamount.setText(StringFormatWith2Decimal("" + numberFormat(Double.valueOf(datalist.get(selectPosition).get("amt")) * cardcount)));
    }

    private String numberFormat(double value) {
        NumberFormat nbf = NumberFormat.getInstance();
        nbf.setGroupingUsed(false);
        return nbf.format(value);
    }

    /**
     * 网络请求处理回调
     */
    @Override
    public void onSucess(RequestConfig.RequestType requestType, Object responseObj) {
        // The superclass handles the reply first. The handlers below then read it through the
        // inherited response field.
        super.onSucess(requestType, responseObj);
        AppManager.getInstance().log("responseObj>>>>>>>>>>>>>>>:" + responseObj);
        // Closes the loading dialog that dialogRemind opened before each request.
        dialogDismiss();
        switch (requestType) {
            case QUERYCARDPRODUCTLIST:
                dealWithCardInfo();
                break;
            case BUYCARDTRANS:
                dealWithPayResult();
                break;
            case QUERYISCARDANDIDCHKNOTOKEN:
                dealWithQueryIsCardResult();
                break;
        }
    }

    /**
     * 处理支付结果回调
     */
    private void dealWithPayResult() {
        // transStat "T" shows a dialog with confirm and forgot-password buttons, using code 11.
        // Any other status goes to the result screen, which treats "S" as success, "P" as
        // processing and anything else as failure. Missing keys give a generic error.
        if (response.containsKey("transStat") && response.containsKey("respMsg")) {
            if ("T".equals(response.get("transStat"))) {
                showDialogOKCancel(_activity, response.get("respMsg") + "", "提示", 11, "确定", "忘记密码", false);
            } else {
                Intent it = new Intent();
                it.setClass(this, AcitvityOneCardBuyResult.class);
                it.putExtra("transStat", response.get("transStat") + "");
                it.putExtra("respMsg", response.get("respMsg") + "");
                startActivity(it);
                finish();
            }
        } else {
            showDialogOK(_activity, "网络或系统错误", "提示", 0, "确定");
        }
    }

    @Override
    public void dialogOK(int requestType) {
        super.dialogOK(requestType);
        // Code 15 is the one used by the bind-card prompt in dealWithQueryIsCardResult, so
        // confirming that prompt opens the add-bank-card screen. Other codes only get the
        // superclass handling.
        if (requestType == 15) {
            startActivity(new Intent(_activity, AddBankCardActivity.class));
        }
    }

    /**
     * 处理查询是否绑卡回调
     */
    private void dealWithQueryIsCardResult() {
        if (response.containsKey("transStat") && "S".equals(response.get("transStat"))) {
            if (response.get("haveCard").equals("Y")) {
                // When the inherited permissionValiidate check returns true, the purchase stops
                // here and no notice dialog is shown.
                boolean isVali = permissionValiidate(false, true);
                if(isVali){
                    return;
                }
                // A notice dialog must be confirmed before payment starts. Cancel just closes it.
                new AlertDialog.Builder(context).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The amount is read from the displayed total, so it is whatever
                        // changeSelect or plusOrSubtract last wrote.
                        final String amt = onecardbuy_totalamount.getText().toString();
                        PayMethodPresenter.getInstance().init(ActivityBuyCard.this, "01", amt, new PayMethodPresenter.PayActionListener() {
                            @Override
                            public void onPayFinish(Map<String, String> param) {
                                // Payment details gathered by the presenter are passed on as the
                                // parameters of the purchase request.
                                reqBuyCard(param);
                            }

                            @Override
                            public void onChangedCard(Map<String, String> param) {

                            }
                        });
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).setCancelable(true).setTitle("提示").setMessage("1、本卡购买后不退不换；2、购买本卡不开具发票。").show();
            } else {
                // Without a bound card, code 15 is used so that confirming this prompt reaches the
                // add-card branch in dialogOK.
                showDialogOKCancel(_activity, "操作之前请完成绑卡", "提示", 15, "确定", "取消", false);
            }
        } else {
            // A non-"S" status shows the server's message as a toast for 2000 ms.
            showToast(_activity, response.get("respMsg").toString(), 2000);
        }
    }

    /**
     * 查询卡产品列表请求
     */
    private void queryCardProductList() {

        Map<String, Object> map = new HashMap<>();
        map.put("usrMp", UserSession.getInstance().getUserMobile());
        // The loading dialog stays up until onSucess dismisses it.
        dialogRemind("正在加载，请稍候", false);
        RequestHandler.getInstance().request("queryCardProductList", map, serviceHelperDelegate, RequestConfig.RequestType.QUERYCARDPRODUCTLIST);
    }

    /**
     * 请求购卡
     */
    protected void reqBuyCard(Map<String, String> param) {
        Map<String, Object> map = new HashMap<>();
        map.put("usrMp", UserSession.getInstance().getUserMobile());
        // Quantity and product come from the current selection when payment finishes, not when the
        // buy button was pressed.
        map.put("cardNumber", cardcount);
        map.put("cardProductSeq", datalist.get(selectPosition).get("productSeq"));
        map.put("ordId", getOrderId());
        // The payment fields returned by the presenter are forwarded unchanged under the same
        // keys.
        map.put("payId", param.get("payId"));
        map.put("transPwd", param.get("transPwd"));
        map.put("isNeedReBind", param.get("isNeedReBind"));
        map.put("authCode", param.get("authCode"));
        map.put("acctDate", param.get("acctDate"));
        map.put("sysSeqId", param.get("sysSeqId"));
        map.put("gateId", param.get("gateId"));
        map.put("smsSeq", param.get("smsSeq"));
        // The payment-in-progress dialog is closed in onSucess when the reply arrives, and
        // dealWithPayResult then routes it.
        dialogRemind("正在支付，请稍候", false);
        RequestHandler.getInstance().request("buyCardTrans", map, serviceHelperDelegate, RequestConfig.RequestType.BUYCARDTRANS);
    }

    /**
     * 处理返回的卡产品数据
     */
    private void dealWithCardInfo() {
        if ("S".equals(response.get("transStat"))) {
            // The list is rebuilt from scratch. If parsing throws part way, the rows already added
            // are kept and shown, and an error dialog appears.
            datalist.clear();
            try {
                List<Map<String, String>> list = (ArrayList<Map<String, String>>) response.get("queryCardProductListResult");
                for (int i = 0; i < list.size(); i++) {
                    HashMap<String, String> map = new HashMap<>();
                    map.put("productSeq", list.get(i).get("productSeq"));
                    map.put("value", list.get(i).get("value"));
                    map.put("amt", list.get(i).get("amt"));
                    map.put("totalNumber", list.get(i).get("totalNumber"));
                    map.put("surplusNumber", list.get(i).get("surplusNumber"));
                    map.put("custMaxNumber", list.get(i).get("custMaxNumber"));
                    map.put("custSurplusNumber", list.get(i).get("custSurplusNumber"));
                    //是否可购买
                    map.put("canBuy", list.get(i).get("surplusNumber") != null && list.get(i).get("surplusNumber").length() > 0 && Double.valueOf(list.get(i).get("surplusNumber")) > 0 && !"0".equals(list.get(i).get("custMaxNumber")) ? "1" : "0");
                    datalist.add(map);
                }
                // The adapter is notified on both paths, so the grid always reflects datalist
                // after a reply.
                gridViewAdapter.notifyDataSetChanged();
            } catch (Exception e) {
                gridViewAdapter.notifyDataSetChanged();
                showDialogOK(this, "网络或系统错误", "提示", 0, "确定");
            }
            // Preselects the product named by the intent's "productSeq" extra. selectCard runs on
            // every matching row, so with duplicates the last match stays selected. An unavailable
            // match is ignored by selectCard.
            if (productSeq != null) {
                for (int i = 0; i < datalist.size(); i++) {
                    if (productSeq.equals(datalist.get(i).get("productSeq"))) {
                        selectCard(i);
                    }
                }
            }
        } else {
            showDialogOK(this, response.get("respMsg") + "", "提示", 0, "确定");
        }
    }

    /**
     * 卡片点击事件
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        selectCard(position);
    }

    /**
     * 选中卡片
     *
     * @param position 被选中的元素的下标
     */
    private void selectCard(int position) {
        // Taps on unavailable rows do nothing, leaving the previous selection and quantity intact.
        if (!"0".equals(datalist.get(position).get("canBuy"))) {
            // Resets the old selection to "1" so at most one row is "2". On the first pick,
            // selectPosition is still 0, and row 0 is only touched if it was already "2".
            if ("2".equals(datalist.get(selectPosition).get("canBuy"))) {
                datalist.get(selectPosition).put("canBuy", "1");
            }
            datalist.get(position).put("canBuy", "2");
            selectPosition = position;
            gridViewAdapter.notifyDataSetChanged();
            // Reapplies the selected row's limits and resets the quantity to 1.
            changeSelect(true);
        }
    }

    /**
     * 改变卡片选中状态
     *
     * @param enable 选中/未选中
     */
    private void changeSelect(boolean enable) {

        if (enable) {
            onecardbuy_limit.setVisibility(View.VISIBLE);
            tv_stock.setVisibility(View.VISIBLE);
            // Each new selection restarts at one card, so the total shown later is the unit price.
            cardcount = 1;
            tv_count.setText(cardcount + "");
            tv_stock.setText("库存: " + datalist.get(selectPosition).get("surplusNumber") + "份");
            if (datalist.get(selectPosition).get("custMaxNumber") != null && datalist.get(selectPosition).get("custMaxNumber").length() > 0) {
                onecardbuy_limit.setText("每个账号单日限购" + datalist.get(selectPosition).get("custMaxNumber") + "张");
                onecardbuy_limit.setVisibility(View.VISIBLE);
            } else {
                onecardbuy_limit.setVisibility(View.GONE);
            }
            if (datalist.get(selectPosition).get("surplusNumber") != null && datalist.get(selectPosition).get("custSurplusNumber") != null) {
                // Both stock counts must be positive to enable buying. "+" also needs both above
                // 1, since the count is already 1. Example: surplusNumber "1" keeps "+" disabled
                // but allows buying one card.
                if (Integer.valueOf(datalist.get(selectPosition).get("surplusNumber")) > 0 && Integer.valueOf(datalist.get(selectPosition).get("custSurplusNumber")) > 0) {
                    iv_subtractl.setClickable(false);
                    iv_subtractl.setImageResource(R.drawable.subtract_disabled);
                    if (Integer.valueOf(datalist.get(selectPosition).get("surplusNumber")) > 1 && Integer.valueOf(datalist.get(selectPosition).get("custSurplusNumber")) > 1) {
                        iv_plus.setClickable(true);
                        iv_plus.setImageResource(R.drawable.plus_normal);
                    } else {
                        iv_plus.setClickable(false);
                        iv_plus.setImageResource(R.drawable.plus_disabled);
                    }
                    onecardbuy_buyBt.setClickable(true);
                    onecardbuy_buyBt.setBackgroundColor(getResources().getColor(R.color.bt_color));
                    // With the count at 1, the total is just the unit "amt".
                    onecardbuy_totalamount.setText(StringFormatWith2Decimal(Double.valueOf(datalist.get(selectPosition).get("amt")) + ""));
                } else {
                    iv_subtractl.setClickable(false);
                    iv_plus.setClickable(false);
                    iv_subtractl.setImageResource(R.drawable.subtract_disabled);
                    iv_plus.setImageResource(R.drawable.plus_disabled);
                    onecardbuy_buyBt.setClickable(false);
                    onecardbuy_buyBt.setBackgroundColor(getResources().getColor(R.color.bt_color_enable));
                    onecardbuy_totalamount.setText("0.00");
                }
            } else {
                // If either stock field is missing, the row is treated as unavailable: the
                // controls are disabled and the total is shown as "0.00".
                iv_subtractl.setClickable(false);
                iv_plus.setClickable(false);
                onecardbuy_buyBt.setClickable(false);
                iv_subtractl.setImageResource(R.drawable.subtract_disabled);
                iv_plus.setImageResource(R.drawable.plus_disabled);
                onecardbuy_buyBt.setBackgroundColor(getResources().getColor(R.color.bt_color_enable));
                onecardbuy_totalamount.setText("0.00");
            }
        } else {
            // The deselected state only hides the labels and disables the steppers. The buy button
            // keeps whatever clickability it already had.
            onecardbuy_limit.setVisibility(View.GONE);
            tv_stock.setVisibility(View.GONE);
            iv_subtractl.setClickable(false);
            iv_plus.setClickable(false);
        }
    }
}
