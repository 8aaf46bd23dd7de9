/*
 * Settings screen. It shows the app version, shows the transaction-password entry only when the
 * session flag allows it, and opens the password screens and the agreement page. Account
 * cancellation runs as a chain: a confirm dialog with code 5, then dialogOK, then cancleAccount
 * posting "logoff" as request type 260, then onExchange, then dealWithData. On success that last
 * step clears the session and returns to login.
 */
package com.cylenor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.cylenor.config.ServerConfig;
import com.cylenor.session.UserSession;

import java.util.HashMap;

/**
 * 设置
 */
public class SettingActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        initView();
    }

    private void initView() {
        TextView tvVersion = (TextView) findViewById(R.id.tv_version);
        tvVersion.setText("版本号 " + getVersion());
        // The entry is visible only when tranPwdFlag is "1".
        if (UserSession.getInstance().getTranPwdFlag().equals("1")) {
            findViewById(R.id.edit_tranPwd).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.edit_tranPwd).setVisibility(View.GONE);

        }
        findViewById(R.id.edit_tranPwd).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SettingActivity.this, ResetTranPwdActivity.class);
                startActivity(intent);
            }
        });
        findViewById(R.id.edit_loginPwd).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SettingActivity.this, ForgetPasswordActivity.class);
                intent.putExtra("fromsetting", true);
                startActivity(intent);
            }
        });


        findViewById(R.id.countSafeImageViewBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        findViewById(R.id.ll_cancleAccount).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 5 links this confirmation to the logoff branch in dialogOK.
                showDialogOKCancel(SettingActivity.this, "注销将删除账号信息，账号无法继续使用，是否确认注销？", "提示", 5, "确定", "取消", false);
            }
        });

        findViewById(R.id.rl_protocol).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // No "title" extra is sent, so ServiceWebViewActivity shows the page's own title.
                intent.putExtra("url", "http://order.service.example/protocol/app/agreement.html");
                intent.setClass(SettingActivity.this, ServiceWebViewActivity.class);
                startActivity(intent);
            }
        });
    }


    @Override
    public void dialogOK(int reqType) {
        super.dialogOK(reqType);
        // Only code 5 starts the logoff; other codes get just the base handling.
        switch (reqType) {
            case 5:
                cancleAccount();
                break;
        }

    }

    private void cancleAccount() {
        // 发起请求
        dialogRemind("加载中，请稍候", false);
        int num = 2;

        // chkValue is the uppercase MD5 of the mobile number followed by apiKey.
        String[][] vars = new String[num][2];
        vars[0][0] = "usrMp";
        vars[0][1] = UserSession.getInstance().getUserMobile();

        vars[1][0] = "chkValue";
        vars[1][1] = md5(vars[0][1] + ServerConfig.apiKey).toUpperCase();

        String jsStr = getHttpStringNewHttp(vars);
        sendAsyncHttpRequestPayUrl("logoff", ServerConfig.transEntryUrl,
                jsStr, "post", null, 260, 20000);
    }

    @Override
    protected void httpError() {
        super.httpError();
        dialogDismiss();
    }

    @Override
    public void onExchange(HashMap<String, String> data, int reqType) {
        dialogDismiss();
        switch (reqType) {
            // Only request type 260, which cancleAccount sends, reaches dealWithData.
            case 260:
                dealWithData(data);
                break;
        }

    }

    private void dealWithData(HashMap<String, String> data) {
        dialogDismiss();
        // On success the session is cleared before moving on. CLEAR_TOP with SINGLE_TOP removes
        // activities above an existing LoginActivity and reuses that instance, and then this
        // screen finishes.
        if (data.containsKey("transStat") && "S".equals(data.get("transStat"))) {
            showToast(this, "" + data.get("respMsg"), Toast.LENGTH_LONG);
            UserSession.getInstance().clearUserInfo();
            Intent intent = new Intent(this, LoginActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
            finish();
        } else {
            // `"" +` shows a missing respMsg as "null".
            showDialogOK(this, "" + data.get("respMsg"), "提示", 100, "确认");
        }
    }
}
