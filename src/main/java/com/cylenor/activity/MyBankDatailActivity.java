/*
 * Shows one bound bank card from the values passed by the card list and lets the user unbind it.
 * The unbind button opens a confirmation built by showDialogOKCancelx with index 10086. dialogOK
 * reacts to that index by calling deteleBank, which posts a signed unBindBankcard request with
 * request code 212. onExchange routes that reply to dealWithData, which on success shows the
 * server message and finishes, so the card list reloads on its resume.
 */
package com.cylenor.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cylenor.config.ServerConfig;

import java.util.HashMap;

public class MyBankDatailActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_bankname, tv_banknum;
    private ImageView iv_bankicon;
    /**
     * Card id from the bindBankcardId extra; it is the only card data sent with the unbind
     * request.
     */
    private String bindBankcardId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_bank_datail);
        bindBankcardId = getIntent().getStringExtra("bindBankcardId");
        initView();
    }

    private void initView() {
        findViewById(R.id.myCardImageViewBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyBankDatailActivity.this.finish();
            }
        });
        findViewById(R.id.tv_detelebank).setOnClickListener(this);
        tv_bankname = (TextView) findViewById(R.id.tv_bankname);
        tv_banknum = (TextView) findViewById(R.id.tv_banknum);
        iv_bankicon = (ImageView) findViewById(R.id.iv_bankicon);

        tv_bankname.setText("" + getIntent().getStringExtra("bankname"));
        String banknum = getIntent().getStringExtra("banknum");
        // Only numbers longer than four characters are masked; shorter or empty ones leave the
        // layout's text. For example, "1234567890123456" becomes "1234 **** **** 3456".
        if (!TextUtils.isEmpty(banknum)&&banknum.length()>4) {
            tv_banknum.setText(banknum.substring(0,4) + " **** **** " + banknum.substring(banknum.length()-4));
        }
        // A null bankicon extra reaches findBankicon as the text "null" because of the
        // empty-string prefix.
        findBankicon(iv_bankicon, "" + getIntent().getStringExtra("bankicon"));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_detelebank:
                // Index 10086 links this dialog to dialogOK. Passing false makes it
                // non-cancelable, so the user must pick a button.
                showDialogOKCancelx(context, "是否解绑银行卡？", "提示", 10086, "确认", "取消", false);
                break;
        }
    }

    @Override
    public void onExchange(HashMap<String, String> hash, int requestCode) {
        dialogDismiss();
        if (requestCode == 212) {
            dealWithData(hash);
        }
    }

    private void dealWithData(HashMap<String, String> hashMap) {
        dialogDismiss();
        // Success needs transStat "S": the server's respMsg is then shown as a toast and the
        // screen closes. Any other reply keeps the screen open and shows respMsg in a dialog.
        if (hashMap.containsKey("transStat") && "S".equals(hashMap.get("transStat"))) {
            showToast(this,""+hashMap.get("respMsg"), Toast.LENGTH_LONG);
            finish();
        } else {
            showDialogOK(this, "" + hashMap.get("respMsg"), "提示", 100,
                    "确认");
        }
    }

    public void showDialogOKCancelx(Context context, String message, String title,
                                    int index, String ok, String cancel, boolean canCancel) {
        // Any confirmation already on screen is dismissed so only one is open at a time, and
        // _index is stored for the button handlers.
        if (okAndCancelDialog != null && okAndCancelDialog.isShowing())
            okAndCancelDialog.dismiss();
        _index = index;
        okAndCancelDialog = new AlertDialog.Builder(context)
                .setPositiveButton(ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Both buttons forward the stored index to _delegate when it is set, then
                        // close the dialog.
                        if (_delegate != null)
                            _delegate.dialogOK(_index);
                        dialog.dismiss();
                    }
                }).setNegativeButton(cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        if (_delegate != null)
                            _delegate.dialogCancel(_index);
                        dialog.dismiss();
                    }
                }).setCancelable(canCancel).setTitle(title).setMessage(message).show();

        // Button colors are set after show() because AlertDialog creates its buttons only when
        // shown; before that, getButton returns null.
        okAndCancelDialog
                .getButton(DialogInterface.BUTTON_POSITIVE)
                .setTextColor(
                        getResources().getColor(R.color.Mybase_color));
        okAndCancelDialog
                .getButton(DialogInterface.BUTTON_NEGATIVE)
                .setTextColor(Color.BLUE);
    }

    @Override
    public void dialogOK(int index) {
        super.dialogOK(index);
        // Only the unbind confirmation's index triggers the request; other indexes do nothing more
        // here.
        if (index == 10086) {
            deteleBank();
        }
    }

    private void deteleBank() {
        dialogRemind("加载中，请稍候", false);
        String[][] sign = new String[3][2];
        sign[0][0] = "merId";
        sign[0][1] = ServerConfig.channelCode;
        sign[1][0] = "bindBankcardId";
        sign[1][1] = bindBankcardId;
        sign[2][0] = "chkValue";
        // The check value is the uppercased md5 of the merchant code, card id and
        // ServerConfig.apiKey, concatenated in that order.
        sign[2][1] = md5(sign[0][1] + sign[1][1] + ServerConfig.apiKey).toUpperCase();
        String params = getHttpStringNewHttp(sign);
        // Request code 212 routes the reply through onExchange to dealWithData.
        sendAsyncHttpRequestPayUrl("unBindBankcard", ServerConfig.transEntryUrl, params, "post", null, 212, 20000);

    }

    @Override
    protected void httpError() {
        super.httpError();
        // A network failure only closes the loading dialog; the card stays shown and the user can
        // try again.
        dialogDismiss();
    }
}
