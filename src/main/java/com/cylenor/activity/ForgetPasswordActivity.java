/*
 * Runs a three-step password reset screen: phone entry, then new password plus SMS code, then a
 * completion panel. The integer progress chooses which panel is visible and which step indicator
 * line is highlighted. Pressing next with an 11-character number stores it in mobileNum and posts
 * an SMS request with id 4. A successful reply advances progress and starts the CanClickable
 * countdown, which locks the resend button for up to 60 seconds. Submitting posts request id 5,
 * onExchange routes both replies by id, and clearing mFlag to 0 before finishing stops the
 * countdown loop.
 */
package com.cylenor.activity;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.cylenor.config.ServerConfig;
import com.cylenor.session.UserSession;
import com.cylenor.utils.AppManager;

import java.util.HashMap;

/**
 * Also serves as the click listener for every view registered in init, dispatching in onClick by
 * view id.
 */
public class ForgetPasswordActivity extends BaseActivity implements View.OnClickListener {

    private EditText forgetpassword_mobileverify_mobileinput;
    /**
     * Holds the new password, not a mobile number: its text is hashed into loginPwd, and the eye
     * icon toggles its masking.
     */
    private EditText forgetpassword_setpassword__mobileinput;
    private TextView forgetpassword_setpassword_sendcode;
    private EditText forgetpassword_setpassword_smgcode;
    private TextView forgetpassword_setpassword_submit;
    private TextView forgetpassword_mobileverify_nextbt;
    private TextView forgetpassword_reloginbt;

    /**
     * Set by the text watchers and read by changeResetPasswordOkBt to decide whether submit is
     * enabled.
     */
    private boolean forgetpassword_setpassword__mobileinputBoolean;
    private boolean forgetpassword_setpassword__mobileinputsecondBoolean;
    private boolean forgetpassword_setpassword_smgcodeBoolean;

    private View forgetpassword_mobileverifyview;
    private View forgetpassword_setpasswordview;
    private View forgetpassword_setpasswordsuccess;

    private TextView forgetpassword_line01;
    private TextView forgetpassword_line02;
    private TextView forgetpassword_line03;
    private ImageView forgetpassword_navback;
    private ImageView iv_see_password;
    private boolean isshowPassword = false;

    /**
     * Taken from the step-one input or from the session; sent as usrMp in both requests and shown
     * masked in tv_phone.
     */
    private String mobileNum;
    /**
     * Records which button triggered the last SMS request, so dealWithSmgCode advances the step
     * only for the next-button path.
     */
    private int reqSmgCodeId;
    /**
     * Step index: 0 is phone entry, 1 is new password, 2 is completion; progressChange closes the
     * screen for any other value.
     */
    private int progress;

    private boolean fromSetting;
    private static final int DEFAULTCOUNTDOWN = 60;
    /**
     * Volatile because the UI thread writes it and the countdown worker thread reads it; any value
     * of 0 or less ends the countdown loop.
     */
    private volatile int mFlag;

    private CanClickable canClickable;
    private TextView tv_phone;

    /**
     * The no-argument Handler binds to the looper of the thread that creates the activity, so what
     * 1 updates the resend button text, such as "59秒", on that thread.
     */
    Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    if (msg.obj.toString() != null) {
                        forgetpassword_setpassword_sendcode.setText(msg
                                .obj.toString());
                    }
                    break;
            }
        }
    };

    /**
     * Checks only that both fields are non-empty; the length rules are enforced later in
     * submitForgetPassword.
     */
    private void changeResetPasswordOkBt() {
        if (forgetpassword_setpassword__mobileinputBoolean
                && forgetpassword_setpassword_smgcodeBoolean) {
            forgetpassword_setpassword_submit.setBackgroundResource(R.drawable.corner_share_bg1);
            forgetpassword_setpassword_submit.setEnabled(true);
        } else {
            forgetpassword_setpassword_submit.setEnabled(false);
            forgetpassword_setpassword_submit.setBackgroundResource(R.drawable.corner_login_bgwhire);
        }
    }

    /**
     * Handles the reply to request 5. It needs both transStat and respMsg keys. transStat "S"
     * shows a toast and finishes with mFlag cleared so any running countdown exits. Any other
     * status shows respMsg in a dialog, and missing keys show a generic error dialog.
     */
    private void dealWithForgetloginpwd() {
        if (_jsonData.containsKey("transStat")
                && _jsonData.containsKey("respMsg")) {
            if ("S".equals(_jsonData.get("transStat"))) {
                showToast(_activity, "密码重置成功，请重新登录!", 2000);
                mFlag = 0;
                finish();
            } else {
                showDialogOK(_activity, _jsonData.get("respMsg"), "提示", 0,
                        "确定");
            }
        } else {
            showDialogOK(_activity, "网络或系统错误", "提示", 0, "确定");
        }
    }

    /**
     * Handles the reply to request 4 with the same key rules. On the resend path the countdown was
     * already started in reqSmgCode, so a success there only shows the toast.
     */
    private void dealWithSmgCode() {
        if (_jsonData.containsKey("transStat")
                && _jsonData.containsKey("respMsg")) {
            if ("S".equals(_jsonData.get("transStat"))) {
                // Example: from step one, progress goes 0 → 1 and the password panel appears. In
                // fromsetting mode, init sends with the next-button id, so progress also moves
                // from 0 to 1.
                if (R.id.forgetpassword_mobileverify_nextbt == reqSmgCodeId) {
                    progress++;
                    progressChange();
                    // A fresh task is created because an AsyncTask instance can be executed only
                    // once.
                    canClickable = null;
                    if (canClickable == null) {
                        canClickable = new CanClickable();
                    }
                    canClickable.execute();
                    forgetpassword_setpassword_sendcode
                            .setBackgroundResource(R.drawable.corner_login_bggray);
                    forgetpassword_setpassword_sendcode.setTextColor
                            (Color.parseColor("#666666"));
                }
                showToast(_activity, "短信验证码发送成功，请注意查收", 2000);
            } else {
                showDialogOK(_activity, _jsonData.get("respMsg"), "提示", 0,
                        "确定");
            }
        } else {
            showDialogOK(_activity, "网络或系统错误", "提示", 0, "确定");
        }
    }

    /**
     * Binds views and registers listeners. Next and submit start disabled until their watchers
     * enable them, and the fromsetting branch jumps straight to the password panel.
     */
    private void init() {
        forgetpassword_mobileverifyview = findViewById(R.id.forgetpassword_mobileverifyview);
        forgetpassword_setpasswordview = findViewById(R.id.forgetpassword_setpasswordview);
        forgetpassword_setpasswordsuccess = findViewById(R.id.forgetpassword_setpasswordsuccess);

        forgetpassword_line01 = (TextView) findViewById(R.id.forgetpassword_line01);
        forgetpassword_line02 = (TextView) findViewById(R.id.forgetpassword_line02);
        forgetpassword_line03 = (TextView) findViewById(R.id.forgetpassword_line03);
        forgetpassword_navback = (ImageView) findViewById(R.id.forgetpassword_navback);
        forgetpassword_navback.setOnClickListener(this);

        /** 验证手机 */
        forgetpassword_mobileverify_mobileinput = (EditText) findViewById(R.id.forgetpassword_mobileverify_mobileinput);
        forgetpassword_mobileverify_nextbt = (TextView) findViewById(R.id.forgetpassword_mobileverify_nextbt);
        forgetpassword_mobileverify_nextbt.setOnClickListener(this);
        forgetpassword_mobileverify_nextbt.setEnabled(false);
        forgetpassword_mobileverify_mobileinput
                .addTextChangedListener(new TextWatcher() {

                    @Override
                    public void onTextChanged(CharSequence s, int start,
                                              int before, int count) {
                        // Only the length is checked. Exactly 11 characters enables next, and for
                        // example 10 or 12 characters disables it. This guarantee lets onClick
                        // take substring(8, 11) for the masked number.
                        if (TextUtils.isEmpty(s) || s.length() != 11) {
                            forgetpassword_mobileverify_nextbt.setEnabled
                                    (false);
                            forgetpassword_mobileverify_nextbt
                                    .setBackgroundResource(R.drawable.corner_login_bgwhire);
                        } else {
                            forgetpassword_mobileverify_nextbt
                                    .setBackgroundResource(R.drawable.corner_share_bg1);
                            forgetpassword_mobileverify_nextbt.setEnabled(true);
                        }
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start,
                                                  int count, int after) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                    }
                });
        /** 设置新密码 */
        forgetpassword_setpassword__mobileinput = (EditText) findViewById
                (R.id.forgetpassword_setpassword__mobileinput);
        forgetpassword_setpassword_smgcode = (EditText) findViewById
                (R.id.forgetpassword_setpassword_smgcode);
        forgetpassword_setpassword_submit = (TextView) findViewById
                (R.id.forgetpassword_setpassword_submit);
        forgetpassword_setpassword_sendcode = (TextView) findViewById
                (R.id.forgetpassword_setpassword_sendcode);
        tv_phone = (TextView) findViewById
                (R.id.tv_phone);

        iv_see_password = (ImageView) findViewById(R.id.iv_see_password);
        iv_see_password.setOnClickListener(this);
        forgetpassword_setpassword_smgcode
                .addTextChangedListener(new TextWatcher() {

                    @Override
                    public void onTextChanged(CharSequence s, int start,
                                              int before, int count) {
                        // Any non-empty code counts here; the exact six-character length is
                        // checked only on submit.
                        forgetpassword_setpassword_smgcodeBoolean = !TextUtils
                                .isEmpty(s);
                        changeResetPasswordOkBt();
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start,
                                                  int count, int after) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                    }
                });
        forgetpassword_setpassword__mobileinput
                .addTextChangedListener(new TextWatcher() {

                    @Override
                    public void onTextChanged(CharSequence s, int start,
                                              int before, int count) {

                        forgetpassword_setpassword__mobileinputBoolean = !TextUtils
                                .isEmpty(s);
                        changeResetPasswordOkBt();
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start,
                                                  int count, int after) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                    }
                });
        forgetpassword_setpassword_submit.setOnClickListener(this);
        forgetpassword_setpassword_sendcode.setOnClickListener(this);
        forgetpassword_setpassword_submit.setEnabled(false);

        /** 设置完成 */
        forgetpassword_reloginbt = (TextView) findViewById(R.id.forgetpassword_reloginbt);
        forgetpassword_reloginbt.setOnClickListener(this);

        // When launched from settings, the phone panel is skipped and the logged-in user's number
        // from UserSession is used instead of typed input.
        fromSetting = getIntent().getBooleanExtra("fromsetting", false);
        if (fromSetting) {
            forgetpassword_setpasswordview.setVisibility(View.VISIBLE);
            forgetpassword_mobileverifyview.setVisibility(View.GONE);
            forgetpassword_setpasswordsuccess.setVisibility(View.GONE);
            // progress is still 0 while the password panel shows. The SMS request uses the
            // next-button id, so a successful reply raises progress to 1 and starts the countdown.
            mobileNum = UserSession.getInstance().getMobileNum();
            reqSmgCode(R.id.forgetpassword_mobileverify_nextbt);
            // Keeps characters 0–2 and 8–10, so 13812345678 becomes 138*****678.
            tv_phone.setText(mobileNum.substring(0, 3) + "*****" + mobileNum
                    .substring(8, 11));
        }
    }

    /**
     * Wraps the code and text in a Message for myHandler; CanClickable uses what 1 for countdown
     * text.
     */
    private void msgSend(int what, String msg) {
        Message message = new Message();
        message.what = what;
        message.obj = msg;
        myHandler.sendMessage(message);
    }

    /**
     * Recolours the three indicator lines so only the current step uses bt_color, and shows
     * exactly one of the three panels.
     */
    private void progressChange() {
        // In fromsetting mode, step one was never shown, so going back to 0 closes the screen
        // instead of showing the phone panel.
        if (fromSetting && progress == 0) {
            mFlag = 0;
            finish();
            return;
        }
        if (progress == 0) {
            forgetpassword_line01.setBackgroundColor(getResources().getColor(
                    R.color.bt_color));
            forgetpassword_line02.setBackgroundColor(getResources().getColor(
                    R.color.linedefault));
            forgetpassword_line03.setBackgroundColor(getResources().getColor(
                    R.color.linedefault));
            forgetpassword_mobileverifyview.setVisibility(View.VISIBLE);
            forgetpassword_setpasswordview.setVisibility(View.GONE);
            forgetpassword_setpasswordsuccess.setVisibility(View.GONE);
            forgetpassword_navback.setVisibility(View.VISIBLE);
            // cancel(true) interrupts the worker thread, so its sleep throws and the countdown
            // loop breaks.
            canClickable.cancel(true);
        } else if (progress == 1) {
            forgetpassword_line02.setBackgroundColor(getResources().getColor(
                    R.color.bt_color));
            forgetpassword_line01.setBackgroundColor(getResources().getColor(
                    R.color.linedefault));
            forgetpassword_line03.setBackgroundColor(getResources().getColor(
                    R.color.linedefault));
            forgetpassword_setpasswordview.setVisibility(View.VISIBLE);
            forgetpassword_mobileverifyview.setVisibility(View.GONE);
            forgetpassword_setpasswordsuccess.setVisibility(View.GONE);
            forgetpassword_navback.setVisibility(View.VISIBLE);
        } else if (progress == 2) {
            forgetpassword_line03.setBackgroundColor(getResources().getColor(
                    R.color.bt_color));
            forgetpassword_line01.setBackgroundColor(getResources().getColor(
                    R.color.linedefault));
            forgetpassword_line02.setBackgroundColor(getResources().getColor(
                    R.color.linedefault));
            forgetpassword_setpasswordsuccess.setVisibility(View.VISIBLE);
            forgetpassword_mobileverifyview.setVisibility(View.GONE);
            forgetpassword_setpasswordview.setVisibility(View.GONE);
            // The back arrow is hidden on the completion step, matching onKeyDown, which ignores
            // back at progress 2.
            forgetpassword_navback.setVisibility(View.GONE);
        } else {
            mFlag = 0;
            finish();
        }
    }

    /**
     * Sends the reset as request id 5. loginPwd is the uppercased md5 result of the password
     * followed by apiKey, and the reply arrives in onExchange.
     */
    private void reqForgetLoginPwd() {
        String[][] valuePaires = new String[5][2];

        valuePaires[0][0] = "merId";
        valuePaires[0][1] = ServerConfig.channelCode;
        valuePaires[1][0] = "usrMp";
        valuePaires[1][1] = mobileNum;

        valuePaires[2][0] = "loginPwd";
        valuePaires[2][1] = md5(forgetpassword_setpassword__mobileinput.getText().toString().toString() + ServerConfig.apiKey).toUpperCase();
        valuePaires[3][0] = "authCode";
        valuePaires[3][1] = forgetpassword_setpassword_smgcode.getText().toString();
        valuePaires[4][0] = "chkValue";
        // chkValue joins values 0–3 in array order and then apiKey, so changing any value or the
        // order changes the check value.
        valuePaires[4][1] = md5(valuePaires[0][1] + valuePaires[1][1] + valuePaires[2][1]
                + valuePaires[3][1] + ServerConfig.apiKey).toUpperCase();

        String para = getHttpStringNewHttp(valuePaires);
        // The reminder dialog opened here is dismissed in onExchange when the reply arrives.
        dialogRemind("正在申请重置密码，请稍候", false);
        sendAsyncHttpRequestPayUrl("forgetLoginPwd", ServerConfig.transEntryUrl,
                para, "post", null, 5, 20000);
    }

    /**
     * Both branches send the same four pairs (merId, usrMp, operType 01, chkValue) as request id
     * 4. They differ in gating and in when the countdown starts.
     */
    @SuppressLint("DefaultLocale")
    private void reqSmgCode(int requestid) {
        reqSmgCodeId = requestid;
        // The next-button path sends unconditionally and starts the countdown only after a
        // successful reply, in dealWithSmgCode.
        if (R.id.forgetpassword_mobileverify_nextbt == requestid) {
            String[][] valuePaires = new String[4][2];
            valuePaires[0][0] = "merId";
            valuePaires[0][1] = ServerConfig.channelCode;
            valuePaires[1][0] = "usrMp";
            valuePaires[1][1] = mobileNum;
            valuePaires[2][0] = "operType";
            valuePaires[2][1] = "01";
            valuePaires[3][0] = "chkValue";
            valuePaires[3][1] = md5(valuePaires[0][1] + valuePaires[1][1]
                    + valuePaires[2][1] + ServerConfig.apiKey).toUpperCase();

            String para = getHttpStringNewHttp(valuePaires);
            dialogRemind("正在发送短信验证码，请稍候", false);
            sendAsyncHttpRequestPayUrl("checkStatAndCode",
                    ServerConfig.transEntryUrl, para, "post", null, 4, 20000);
        } else {
            // CanClickable clears clickability in onPreExecute and restores it in onPostExecute,
            // so this allows one resend per countdown.
            if (forgetpassword_setpassword_sendcode.isClickable()) {
                String[][] valuePaires = new String[4][2];
                valuePaires[0][0] = "merId";
                valuePaires[0][1] = ServerConfig.channelCode;
                valuePaires[1][0] = "usrMp";
                valuePaires[1][1] = mobileNum;
                valuePaires[2][0] = "operType";
                valuePaires[2][1] = "01";
                valuePaires[3][0] = "chkValue";
                valuePaires[3][1] = md5(valuePaires[0][1] + valuePaires[1][1] +
                        valuePaires[2][1] + ServerConfig.apiKey).toUpperCase();

                String para = getHttpStringNewHttp(valuePaires);
                dialogRemind("正在发送短信验证码，请稍候", false);
                sendAsyncHttpRequestPayUrl("checkStatAndCode",
                        ServerConfig.transEntryUrl, para, "post", null, 4,
                        20000);
                // On the resend path the countdown starts immediately on sending, before any
                // reply.
                canClickable = null;
                if (canClickable == null) {
                    canClickable = new CanClickable();
                }
                canClickable.execute();
            }
        }
    }

    /**
     * Accepts a password of 6 to 18 characters inclusive and a code of exactly 6. For example, a
     * 5-character password gets the length toast, and a valid password with a 5-character code
     * gets the code error toast.
     */
    private void submitForgetPassword() {
        if (forgetpassword_setpassword__mobileinput.getText().length() >= 6
                && forgetpassword_setpassword__mobileinput.getText().length() <= 18) {
            if (forgetpassword_setpassword_smgcode.getText().length() == 6) {
                reqForgetLoginPwd();
            } else {
                showToast(_activity, "验证码错误", 2000);
            }
        } else {
            showToast(_activity, "密码必须为6到18位", 2000);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.forgetpassword_mobileverify_nextbt:
                // Read at click time; the number sent and displayed is whatever the field holds
                // now.
                mobileNum = forgetpassword_mobileverify_mobileinput.getText().toString();
                reqSmgCode(R.id.forgetpassword_mobileverify_nextbt);
                tv_phone.setText(mobileNum.substring(0, 3) + "*****" + mobileNum
                        .substring(8, 11));
                break;
            case R.id.forgetpassword_navback:
                // From step 1 this returns to the phone panel (progress 0); from step 0 it gives
                // -1 and progressChange finishes the activity.
                progress--;
                progressChange();
                break;
            case R.id.forgetpassword_reloginbt:
                mFlag = 0;
                finish();
                break;
            case R.id.forgetpassword_setpassword_submit:
                submitForgetPassword();
                break;
            // 密码可见和不可见
            case R.id.iv_see_password:
                // Toggles masking of the new-password field and swaps the eye icon to match.
                isshowPassword = !isshowPassword;
                if (isshowPassword) {
                    // 显示密码
                    forgetpassword_setpassword__mobileinput.setTransformationMethod(HideReturnsTransformationMethod
                            .getInstance());
                    iv_see_password.setImageResource(R.drawable
                            .resetpwd_eye_open);
                } else {
                    // 隐藏密码
                    forgetpassword_setpassword__mobileinput.setTransformationMethod
                            (PasswordTransformationMethod.getInstance());
                    iv_see_password.setImageResource(R.drawable.reset_eye_n);
                }
                break;
            case R.id.forgetpassword_setpassword_sendcode:
                reqSmgCode(R.id.forgetpassword_setpassword_sendcode);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers with AppManager before inflating the layout.
        AppManager.getInstance().addActivity(this);
        // The layout must be set before init, because init looks up every view with findViewById.
        setContentView(R.layout.activity_forgetpassword);

        init();
    }

    @Override
    public void onExchange(HashMap<String, String> _jsonData2, int requsetId) {

        super.onExchange(_jsonData2, requsetId);
        // Stores the reply into _jsonData before the switch, because the dealWith methods read
        // that field rather than the parameter.
        _jsonData = _jsonData2;
        // Closes the reminder dialog opened when the request was sent; ids other than 4 and 5 get
        // no further handling.
        dialogDismiss();
        switch (requsetId) {
            case 4:
                dealWithSmgCode();
                break;
            case 5:
                dealWithForgetloginpwd();
                break;
        }
    }

    // 监听返回键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is swallowed at step 2. Otherwise progress drops by one, and if the result is 0 or
        // more, that step is shown. From step 0 it becomes -1 and falls through to the default
        // back handling.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            if (progress == 2) {
                return true;
            } else {
                progress--;
                if (progress >= 0) {
                    progressChange();
                    return true;
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * onPreExecute, onProgressUpdate and onPostExecute run on the main thread, while
     * doInBackground runs on a worker thread.
     */
    class CanClickable extends AsyncTask<Void, Integer, Void> {

        @Override
        protected void onPostExecute(Void result) {
            forgetpassword_setpassword_sendcode.setClickable(true);
            forgetpassword_setpassword_sendcode.setText("重新获取");
            forgetpassword_setpassword_sendcode.setBackgroundResource(R.drawable.corner_share_bg1);
            forgetpassword_setpassword_sendcode.setTextColor(Color.parseColor
                    ("#ffffff"));
            super.onPostExecute(result);
        }

        @Override
        protected void onPreExecute() {
            // Locks and greys the resend button before the worker starts, so a quick second tap
            // fails the isClickable check.
            forgetpassword_setpassword_sendcode.setClickable(false);
            forgetpassword_setpassword_sendcode.setBackgroundResource(R
                    .drawable.corner_login_bggray);
            forgetpassword_setpassword_sendcode.setTextColor(Color.parseColor
                    ("#666666"));
            super.onPreExecute();
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            // Sends the remaining seconds as text through myHandler, starting at "60秒".
            msgSend(1, values[0] + "秒");
            super.onProgressUpdate(values);
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Publishes 60 down to 1, one value per second, so a full run lasts about 60 seconds
            // before onPostExecute re-enables resend.
            int count = DEFAULTCOUNTDOWN;
            // Each new task resets mFlag to 60, so clearing it to 0 later stops whichever
            // countdown is running.
            mFlag = count;
            while (mFlag > 0 && count > 0) {
                publishProgress(count);// 通知进度更新
                count -= 1;
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    // An interrupt from cancel(true) ends the loop early instead of continuing to
                    // count.
                    break;
                }
            }

            return null;
        }
    }

}
