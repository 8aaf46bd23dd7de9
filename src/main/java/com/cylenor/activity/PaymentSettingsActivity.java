/*
 * Lets the user reorder their payment methods by dragging and saves the new order to the server.
 * onCreate builds the views, then queries the saved order by the user's mobile number. The reply
 * arrives in onSucess, which refills the shared data list that PaymentDragAdapter displays.
 * Dragging swaps that list for the reordered one through draggedListener. The save button
 * serialises the list as JSON and sends it; on success the screen returns result code 13 and
 * closes.
 */
package com.cylenor.activity;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.cylenor.adapter.PaymentDragAdapter;
import com.cylenor.session.UserSession;
import com.cylenor.net.RequestConfig;
import com.cylenor.net.RequestHandler;
import com.cylenor.utils.DialogHelper;
import com.cylenor.utils.JsonUtils;
import com.cylenor.utils.Logger;
import com.cylenor.view.DragListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 支付方式设置
 */
public class PaymentSettingsActivity extends BaseActivity implements
        OnClickListener {

    private ImageView aboutImageViewBack;
    private DragListView dragListView;
    private TextView button_save;
    /**
     * Holds one map per payment method. The adapter is built on this same list instance, so
     * clearing and refilling it in onSucess and then notifying the adapter redraws the rows.
     */
    private List<Map<String, String>> data = new ArrayList<Map<String, String>>();
    private PaymentDragAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        // initView must run first, because the query reply uses adapter and dragListView.
        queryPayListLog();
    }

    private void initView() {
        setContentView(R.layout.activity_payment_settings);
        aboutImageViewBack = (ImageView) findViewById(R.id.aboutImageViewBack);
        button_save = (TextView) findViewById(R.id.button_save);
        dragListView = (DragListView) findViewById(R.id.drag_list);
        aboutImageViewBack.setOnClickListener(this);
        button_save.setOnClickListener(this);
        adapter = new PaymentDragAdapter(this, data);
        dragListView.setAdapter(adapter);
        // The drag callback is what makes a reordering reach savePayListLog.
        dragListView.setOnDraggedListener(draggedListener);
    }

    /**
     * 支付方式排序查询
     */
    private void queryPayListLog() {
        Map<String, Object> request = new HashMap<String, Object>();
        // The user's mobile number is the only key the query sends.
        request.put("usrMp", UserSession.getInstance().getMobile());
        dialogRemind("加载中，请稍候", false);
        Logger.log(request.toString());
        RequestHandler.getInstance().request("queryPayListLog", request,
                serviceHelperDelegate, RequestConfig.RequestType.QUERYPAYLISTLOG);
    }

    /**
     * 支付方式排序保存
     */
    private void savePayListLog() {
        Map<String, Object> request = new HashMap<String, Object>();
        request.put("usrMp", UserSession.getInstance().getMobile());
        // Sends the list in its current order, each entry carrying the bankId, payId, payMethod,
        // payType and cardType keys filled in by the query.
        request.put("queryPayListLogResults", JsonUtils.toJson(data));
        dialogRemind("加载中，请稍候", false);
        Logger.log(request.toString());
        RequestHandler.getInstance().request("savePayListLog", request,
                serviceHelperDelegate, RequestConfig.RequestType.SAVEPAYLISTLOG);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.aboutImageViewBack:
                // The back icon asks before leaving: confirming finishes without saving, and the
                // cancel listener does nothing, so the screen stays open.
                DialogHelper.showCustomDialog(this, "确认不保存修改？", "确定", new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                }, "取消", new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
                break;
            case R.id.button_save:
                savePayListLog();
                break;
        }
    }

    @Override
    public void onSucess(RequestConfig.RequestType type, Object data) {
        super.onSucess(type, data);
        Logger.log(response.toString());
        switch (type) {
            case QUERYPAYLISTLOG:
                // A transStat of "S" means success; anything else shows respMsg in a dialog.
                if ("S".equals(response.get("transStat"))) {
                    try {
                        // Clearing first means a repeated query replaces the rows instead of
                        // duplicating them.
                        this.data.clear();
                        List<Map<String, String>> results = (List<Map<String, String>>) response.get("queryPayListLogResults");
                        for (int i = 0; i < results.size(); i++) {
                            Map<String, String> map = new HashMap<String, String>();
                            // A missing or empty bankId becomes "wallet"; for example, bankId ""
                            // is stored as "wallet".
                            map.put("bankId", results.get(i).get("bankId") != null && results.get(i).get("bankId").length() != 0 ? results.get(i).get("bankId") : "wallet");
                            map.put("payId", results.get(i).get("payId"));
                            map.put("payMethod", results.get(i).get("payMethod"));
                            map.put("payType", results.get(i).get("payType"));
                            map.put("cardType", results.get(i).get("cardType"));
                            this.data.add(map);
                        }
                        // With only one payment method there is nothing to reorder, so dragging is
                        // locked.
                        if (this.data.size() == 1) {
                            dragListView.setLock(true);
                        }
                        adapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        Logger.logError(e);
                    }
                } else {
                    DialogHelper.showConfirmDialog(this,
                            response.get("respMsg") + "", "");
                }
                break;
            case SAVEPAYLISTLOG:
                if ("S".equals(response.get("transStat"))) {
                    showNewToast(this, response.get("respMsg") + "", 2000,
                            R.drawable.loginup_icon_success);
                    // Result code 13 tells the calling screen that the order was saved.
                    setResult(13);
                    finish();
                } else {
                    DialogHelper.showConfirmDialog(this,
                            response.get("respMsg") + "", "");
                }
                break;
        }
    }

    private DragListView.OnDragListener draggedListener = new DragListView.OnDragListener() {
        @Override
        public void onDraged(List<Map<String, String>> datas) {
            // Replaces the reference rather than copying, so the next save sends exactly the list
            // the drag view produced.
            data = datas;
        }
    };
}
