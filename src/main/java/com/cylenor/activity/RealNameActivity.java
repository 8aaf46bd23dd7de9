/*
 * Runs a two-step identity check screen. Step one collects a name and an 18-character ID number
 * behind an agreement checkbox, and step two confirms success. Text watchers and the checkbox each
 * set flags, and changeNextBt enables the next button only when all three flags hold. Pressing
 * next validates the input and sends an idCheck request; onSucess then hands the reply to
 * dealWithRealName, which saves the user session and advances progress. The progress field drives
 * every view change through progressChange, and moving it below 0 or above 1 closes the screen.
 */
package com.cylenor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cylenor.config.ServerConfig;
import com.cylenor.session.UserSession;
import com.cylenor.net.RequestConfig;
import com.cylenor.net.RequestHandler;
import com.cylenor.utils.JsonUtils;
import com.cylenor.utils.PreferenceHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * A single click listener serves the back icon, the next button, the checkbox and the agreement
 * link, dispatching on view id.
 */
public class RealNameActivity extends BaseActivity implements View.OnClickListener {
    private ImageView realNameImageViewBack, realNameImageViewStep1, realNameImageViewStep2;
    private Button realNameButtonNext;
    private EditText realNameEditTextName, realNameEditTextCard;
    private TextView realNameTextViewProtocol;
    private ImageView realNameImageViewCheck;
    private LinearLayout realNameIdCheckLinear, realNameLinearLayoutAttention;

    // 判断EditText输入是否为空
    private boolean realNameEditTextNameBoolean = false, realNameEditTextCardBoolean = false, isChecked = true;
    // 状态值为0为第一步（填写信息），状态值为1为第二步（认证完成）
    private int progress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_realname1);

        // Must run after setContentView, since every lookup searches the inflated layout.
        findViewById();
    }

    private void findViewById() {
        realNameImageViewBack = (ImageView) findViewById(R.id.realNameImageViewBack);
        realNameImageViewStep1 = (ImageView) findViewById(R.id.realNameImageViewStep1);
        realNameImageViewStep2 = (ImageView) findViewById(R.id.realNameImageViewStep2);
        realNameEditTextName = (EditText) findViewById(R.id.realNameEditTextName);
        realNameEditTextCard = (EditText) findViewById(R.id.realNameEditTextCard);
        // Each watcher records only whether its field is non-empty; length rules are checked later
        // in submitRealName.
        realNameEditTextCard.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                realNameEditTextCardBoolean = !TextUtils.isEmpty(s) ? true : false;
                changeNextBt();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        realNameEditTextName.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                realNameEditTextNameBoolean = !TextUtils.isEmpty(s) ? true : false;
                changeNextBt();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        realNameImageViewCheck = (ImageView) findViewById(R.id.realNameImageViewCheck);
        realNameTextViewProtocol = (TextView) findViewById(R.id.realNameTextViewProtocol);
        realNameButtonNext = (Button) findViewById(R.id.realNameButtonNext);
        realNameIdCheckLinear = (LinearLayout) findViewById(R.id.realNameIdCheck);
        realNameLinearLayoutAttention = (LinearLayout) findViewById(R.id.realNameLinearLayoutAttention);

        realNameTextViewProtocol.setOnClickListener(this);
        realNameImageViewBack.setOnClickListener(this);
        realNameImageViewCheck.setOnClickListener(this);
        realNameButtonNext.setOnClickListener(this);
        // Starts disabled because both text flags start false, even though the checkbox flag
        // starts true.
        realNameButtonNext.setEnabled(false);
    }

    // 监听用户填写的信息
    private void changeNextBt() {
        // All three flags are required: typing a name and an ID while the checkbox is cleared
        // keeps the button disabled with the inactive colour.
        if (isChecked && realNameEditTextCardBoolean && realNameEditTextNameBoolean) {
            realNameButtonNext.setBackgroundColor(getResources().getColor(R.color.bt_color));
            realNameButtonNext.setEnabled(true);
        } else {
            realNameButtonNext.setEnabled(false);
            realNameButtonNext.setBackgroundColor(getResources().getColor(R.color.bt_color_enable));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.realNameImageViewBack:
                // At step one this makes progress -1, which progressChange treats as a request to
                // close the screen.
                progress--;
                progressChange();
                break;
            case R.id.realNameButtonNext:
                // The same button submits at step one and closes the screen at step two;
                // progressChange swaps its label.
                if (progress == 0) {
                    submitRealName();
                } else if (progress == 1) {
                    finish();
                }
                break;
            case R.id.realNameImageViewCheck:
                if (isChecked) {
                    isChecked = false;
                    realNameImageViewCheck.setBackgroundResource(R.drawable.iconunchecked);
                } else {
                    isChecked = true;
                    realNameImageViewCheck.setBackgroundResource(R.drawable.iconchecked);
                }
                // Re-evaluates the button, so clearing the checkbox disables it at once even with
                // both fields filled.
                changeNextBt();
                break;
            case R.id.realNameTextViewProtocol:
                Intent intent = new Intent();
                // Opens the agreement page by passing the configured URL to the web view screen
                // under the "url" extra.
                intent.putExtra("url", ServerConfig.accountUrl);
                intent.setClass(this, WebviewActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    // 用户下一步点击事件
    private void submitRealName() {
        // Trims before counting, so " A " has length 1 and is rejected, while the ID length is
        // counted untrimmed.
        if (realNameEditTextName.getText().toString().trim().length() < 2) {
            showToast(_activity, "姓名格式错误", 2000);
        } else if (realNameEditTextCard.getText().toString().length() != 18) {
            showToast(_activity, "请输入18位有效身份证号码", 2000);
        } else {
            reqRealName();
        }
    }

    // 返回键：第二步时屏蔽，否则回退一步
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            if (progress == 1) {
                // Consuming the key at step two keeps the user on the success page until the
                // button is pressed.
                return true;
            } else {
                // At step one progress drops to -1 and progressChange calls finish, after which
                // the key still goes to the base handler.
                progress--;
                progressChange();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    // 该方法用传一个整形变量来代表页面的进度
    // 如果progress为0，那么显示出的是实名认证第一步的界面
    // 如果progress为1，显示的是第二步页面，否则关闭页面
    private void progressChange() {
        // Values outside 0 and 1 fall to the else branch and finish the activity.
        if (progress == 0) {
            realNameImageViewStep1.setBackgroundColor(getResources().getColor(R.color.bt_color));
            realNameImageViewStep2.setBackgroundColor(getResources().getColor(R.color.linedefault));
            realNameIdCheckLinear.setVisibility(View.VISIBLE);
            realNameLinearLayoutAttention.setVisibility(View.GONE);
            realNameButtonNext.setText(getResources().getString(R.string.string_suresubmit));
            realNameImageViewBack.setVisibility(View.VISIBLE);
        } else if (progress == 1) {
            realNameImageViewStep2.setBackgroundColor(getResources().getColor(R.color.bt_color));
            realNameImageViewStep1.setBackgroundColor(getResources().getColor(R.color.linedefault));
            realNameIdCheckLinear.setVisibility(View.GONE);
            realNameLinearLayoutAttention.setVisibility(View.VISIBLE);
            realNameButtonNext.setText(getResources().getString(R.string.string_realname_okBt));
            // The back icon is hidden on the success page, so that step cannot be undone by
            // tapping it.
            realNameImageViewBack.setVisibility(View.GONE);
        } else {
            finish();
        }
    }

    /**
     * 实名认证
     */
    private void reqRealName() {
        Map<String, Object> parmas = new HashMap<>();
        // The phone comes from the shared session, so the session must be populated before this
        // screen submits.
        parmas.put("usrMp", UserSession.getInstance().getPhone());
        parmas.put("usrName", realNameEditTextName.getText().toString());
        // The ID is uppercased only in the request; the session later stores the text as typed.
        parmas.put("certId", realNameEditTextCard.getText().toString().toUpperCase());

        // The wait dialog is closed again in onSucess before the reply is handled.
        dialogRemind("正在实名认证，请稍候", false);
        RequestHandler.getInstance().request("idCheck", parmas, serviceHelperDelegate, RequestConfig.RequestType.IDCHECK);
    }

    /**
     * 实名认证 返回 用户信息
     */
    private void dealWithRealName() {
        // Reads response, which must already hold the idCheck reply when this runs. A reply
        // missing either key is reported as a network or system error rather than a refusal.
        if (response.containsKey("transStat") && response.containsKey("respMsg")) {
            // Only a status of "S" counts as success; any other status shows the server's respMsg
            // in a dialog.
            if ("S".equals(response.get("transStat"))) {
                UserSession.getInstance().setRealNameAuthed(true);
                UserSession.getInstance().setCertId(realNameEditTextCard.getText().toString());
                UserSession.getInstance().setUserName(realNameEditTextName.getText().toString());
                // Stores the whole session as JSON under the "UserInfo" preference name and key,
                // after the three session fields above are set.
                new PreferenceHelper(this, "UserInfo")
                        .putString("UserInfo", JsonUtils.toJson(UserSession.getInstance()));
                // Advancing from 0 to 1 switches to the confirmation layout.
                progress++;
                progressChange();
            } else {
                showDialogOK(_activity, "" + response.get("respMsg"), "提示", 0, "确定");
            }
        } else {
            showDialogOK(_activity, "网络或系统错误", "提示", 0, "确定");
        }
    }

    @Override
    public void onSucess(RequestConfig.RequestType type, Object o) {
        // Calls the base handler first, then closes the dialog and processes the reply, whatever
        // the request type.
        super.onSucess(type, o);
        dialogDismiss();
        dealWithRealName();
    }
}
