/*
 * Runs a two-step phone registration screen. Step 0 collects the mobile number, the password and
 * the agreement checkbox. Step 1 collects the SMS code. The progress field chooses which panel
 * progressChange shows, and any value other than 0 or 1 finishes the activity. SMS and
 * registration requests go through RequestHandler, and onSucess routes each reply by request type
 * to a handler that reads the inherited response map. A successful first SMS request moves to step
 * 1 and starts a CanClickable countdown, which updates the resend label through myHandler. A
 * successful registration fills UserSession and opens PatternLockActivity.
 */
package com.cylenor.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cylenor.config.ServerConfig;
import com.cylenor.session.UserSession;
import com.cylenor.net.RequestConfig;
import com.cylenor.net.RequestHandler;
import com.cylenor.utils.Logger;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * All click handling for the two panels, the dialog close icon and both buttons goes through the
 * single onClick, which switches on the view id.
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener {

    private View register_mobileverifyview;//手机认证
    private View register_setpasswordview;//信息设置
    private ImageView register_navback;
    private EditText register_mobileverify_mobileinput;//手机号
    /**
     * True only while the number field holds exactly 11 characters. Together with checkbox and the
     * password flag it decides whether register_bt_01 is enabled.
     */
    private boolean ismobilenotnull;
    private ImageView register_mobileverify_checkedimg;
    private LinearLayout register_city_linear;
    private Button register_bt_01;
    private TextView register_bt_02;
    /**
     * Flipped by checkbox(). It is required both for enabling register_bt_01 and again inside
     * reqSmgCode.
     */
    private boolean checkbox = false;
    private TextView tv_register_user_protocol;//用户协议
    private ImageView registersetpassword_splipswitch;
    /**
     * Tracks which of two image and input-type pairs the switch currently shows. It starts true,
     * so the first tap applies the closed image.
     */
    private boolean registersetpassword_splipswitchBoolean = true;
    private EditText registersetpassword_passwordinput;//密码
    private EditText registersetpassword_smgcode;//验证码
    private TextView registersetpassword_sendcode;//重发验证码

    /**
     * 0 shows the phone/password panel and 1 shows the SMS code panel. Any other value that
     * reaches progressChange finishes the activity.
     */
    private int progress;//当前步骤
    private boolean registersetpassword_smgcodeBoolean;
    private boolean registersetpassword_passwordinputBoolean;

    /**
     * Seconds left in the resend countdown. Each progress update sets it and completion resets it
     * to 0. While it is nonzero, reqSmgCode refuses to send.
     */
    private int indelayseconds = 0; //延迟发送时间
    private static final int DEFAULTCOUNTDOWN = 59;//默认倒计时时间
    /**
     * An AsyncTask can execute only once, so every countdown start creates a new CanClickable.
     */
    private CanClickable canClickable;//计时器
    private TextView tv_register_user_shouldknow;//用户须知
    private String mobileNum;

    /**
     * Id of the view that started the latest SMS request. dealWithSmgCodeResp uses it to decide
     * whether to advance to step 1.
     */
    private int reqSmgCodeId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_new);
        init();
    }

    @Override
    protected void onDestroy() {
        // cancel(true) interrupts the sleeping background thread, which ends the countdown loop.
        // Removing queued handler messages stops pending label updates from reaching views of a
        // destroyed activity.
        if (canClickable != null)
            canClickable.cancel(true);
        myHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void init() {
        register_mobileverifyview = findViewById(R.id.register_mobileverifyview);
        register_setpasswordview = findViewById(R.id.register_setpasswordview);
        register_city_linear = (LinearLayout) findViewById(R.id.register_city_linear);
        register_navback = (ImageView) findViewById(R.id.register_navback);
        register_mobileverify_mobileinput = (EditText) findViewById(R.id.register_mobileverify_mobileinput);
        register_mobileverify_checkedimg = (ImageView) findViewById(R.id.register_mobileverify_checkedimg);
        tv_register_user_protocol = (TextView) findViewById(R.id.tv_register_user_protocol);
        tv_register_user_shouldknow = (TextView) findViewById(R.id.tv_register_user_shouldknow);
        register_mobileverify_mobileinput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Only the length is checked here. For example, a 10-digit entry gives false and
                // 11 digits give true. The leading "1" rule is enforced later in reqSmgCode.
                ismobilenotnull = !TextUtils.isEmpty(charSequence) && charSequence.length() == 11;
                changeNextBt1();
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        register_navback.setOnClickListener(this);
        register_mobileverify_checkedimg.setOnClickListener(this);
        tv_register_user_protocol.setOnClickListener(this);
        tv_register_user_shouldknow.setOnClickListener(this);
        //信息设置界面
        registersetpassword_splipswitch = (ImageView) findViewById(R.id.registersetpassword_splipswitch);
        registersetpassword_passwordinput = (EditText) findViewById(R.id.registersetpassword_passwordinput);
        registersetpassword_smgcode = (EditText) findViewById(R.id.registersetpassword_smgcode);
        registersetpassword_sendcode = (TextView) findViewById(R.id.registersetpassword_sendcode);

        registersetpassword_smgcode.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Any non-empty code enables register_bt_02. The exact length of 6 is enforced
                // only in submitRegister.
                registersetpassword_smgcodeBoolean = !TextUtils.isEmpty(charSequence);
                changeRegisterokBt();
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        registersetpassword_passwordinput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The password feeds the step-0 button through changeNextBt1. Length and
                // composition are validated later in reqSmgCode.
                registersetpassword_passwordinputBoolean = !TextUtils.isEmpty(charSequence);
                changeNextBt1();
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        register_bt_01 = (Button) findViewById(R.id.register_bt_01);
        register_city_linear.setOnClickListener(this);
        register_bt_01.setOnClickListener(this);

        // setOnClickListener makes a view clickable, so the buttons are disabled only after their
        // listeners are attached. Reversing this order would leave them enabled before any input.
        register_bt_01.setClickable(false);
        register_bt_02 = (Button) findViewById(R.id.register_bt_02);
        register_bt_02.setOnClickListener(this);
        register_bt_02.setClickable(false);
        registersetpassword_splipswitch.setOnClickListener(this);
        registersetpassword_sendcode.setOnClickListener(this);
    }

    /**
     * Enables the step-1 button purely on whether a code has been typed, swapping its background
     * to match.
     */
    private void changeRegisterokBt() {
        if (registersetpassword_smgcodeBoolean) {
            register_bt_02.setBackgroundResource(R.drawable.investmentsure_button);
            register_bt_02.setClickable(true);
        } else {
            register_bt_02.setClickable(false);
            register_bt_02.setBackgroundResource(R.drawable.investmentsure_button_disabled);
        }
    }

    /**
     * register_bt_01 turns active only when the agreement is checked, the number has 11 characters
     * and the password field is non-empty. Any failing condition disables it again.
     */
    private void changeNextBt1() {
        if (checkbox && ismobilenotnull && registersetpassword_passwordinputBoolean) {
            register_bt_01.setBackgroundResource(R.drawable.investmentsure_button);
            register_bt_01.setClickable(true);
        } else {
            register_bt_01.setBackgroundResource(R.drawable.investmentsure_button_disabled);
            register_bt_01.setClickable(false);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.register_navback:
                back();
                break;
            case R.id.register_mobileverify_checkedimg:
                checkbox();
                break;
            case R.id.tv_register_user_protocol:
                // Opens WebviewActivity with ServerConfig.accountUrl passed under the "url" extra.
                Intent intent = new Intent();
                intent.putExtra("url", ServerConfig.accountUrl);
                intent.setClass(this, WebviewActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_register_user_shouldknow: //用户须知
                Intent intent1 = new Intent();
                intent1.setClass(this, UserShouldKnow.class);
                startActivity(intent1);
                break;
            case R.id.register_bt_01:
                // The number is captured at tap time. Later SMS requests, the registration request
                // and the session all use this snapshot.
                mobileNum = register_mobileverify_mobileinput.getText().toString();
                reqSmgCode(R.id.register_bt_01);
                break;
            // Close icon of the dialog built by showPop, when this activity is passed as its click
            // listener.
            case R.id.exchangepaymetholddialog_closeimg:
                viewDialog.dismiss();
                break;
            case R.id.registersetpassword_sendcode:
                reqSmgCode(R.id.registersetpassword_sendcode);
                break;
            case R.id.registersetpassword_splipswitch:
                // Each tap flips the flag and applies the other image and input type, so the two
                // always change together.
                if (registersetpassword_splipswitchBoolean) {
                    registersetpassword_splipswitchBoolean = false;
                    registersetpassword_splipswitch.setImageResource(R.drawable.swich_close);
                    registersetpassword_passwordinput.setInputType(0x81);
                } else {
                    registersetpassword_splipswitchBoolean = true;
                    registersetpassword_splipswitch.setImageResource(R.drawable.swich_open);
                    registersetpassword_passwordinput.setInputType(0x90);
                }
                break;
            case R.id.register_bt_02:
                submitRegister();
                break;
        }
    }

    /**
     * 服务器请求之后执行的网络回调
     *
     * @param requestType
     * @param resp
     */
    @Override
    public void onSucess(RequestConfig.RequestType requestType, Object resp) {
        super.onSucess(requestType, resp);
        Logger.log("" + resp);
        switch (requestType) {
            // CHECKMPANDCODE replies come from either SMS button, and USRREGIST replies come from
            // reqRegister.
            case CHECKMPANDCODE:
                dealWithSmgCodeResp();
                break;

            case USRREGIST:
                dealWithregisterResp();
                break;
        }
    }

    private void dealWithregisterResp() {
        // response is the inherited map holding the reply. Without both transStat and respMsg,
        // only a generic error dialog is shown. A transStat of "S" means success, and otherwise
        // the server's respMsg is displayed.
        if (!response.containsKey("transStat") || !response.containsKey("respMsg")) {
            showDialogOK(_activity, "网络或系统错误", "提示", 0, "确定");
            return;
        }
        if ("S".equals(response.get("transStat"))) {
            // A missing key is stored as an empty string. Concatenating with "" turns any present
            // value into its string form.
            UserSession.getInstance().setCustId(response.containsKey("custId") ? "" + response.get("custId") : "");
            UserSession.getInstance().setAcctId(response.containsKey("acctId") ? "" + response.get("acctId") : "");
            UserSession.getInstance().setCertId(response.containsKey("certId") ? "" + response.get("certId") : "");
            UserSession.getInstance().setUsrName(response.containsKey("usrName") ? "" + response.get("usrName") : "");
            UserSession.getInstance().setMobile(mobileNum);
            // The session is marked not logged in with the lock disabled before
            // PatternLockActivity opens with from_register set. finish() keeps this screen off the
            // back stack.
            UserSession.getInstance().setLoggedIn(false);
            UserSession.getInstance().setLockEnabled(false);
            showNewToast(_activity, "注册成功", 2000, R.drawable.loginup_icon_success);
            Intent intent = new Intent();
            intent.setClass(this, PatternLockActivity.class);
            intent.putExtra("userId", mobileNum);
            intent.putExtra("from_register", true);
            startActivity(intent);
            finish();
        } else {
            showDialogOK(_activity, "" + response.get("respMsg"), "提示", 0, "确定");
        }
    }

    private void dealWithSmgCodeResp() {

        if (!response.containsKey("transStat") || !response.containsKey("respMsg")) {
            showDialogOK(_activity, "网络或系统错误", "提示", 0, "确定");
            return;
        }
        if ("S".equals(response.get("transStat"))) {
            // Only the step-0 button advances the step and starts a countdown here, after the
            // server confirms. A resend has already started its own countdown in reqSmgCode, so it
            // just gets the toast.
            if (R.id.register_bt_01 == reqSmgCodeId) {
                progress++;
                progressChange();
                canClickable = null;
                if (canClickable == null) {
                    canClickable = new CanClickable();
                }
                canClickable.execute();
            }
            showToast(_activity, "短信验证码发送成功，请注意查收", 2000);
        } else {
            showDialogOK(_activity, "" + response.get("respMsg"), "提示", 0, "确定");
        }
    }

    /**
     * Resend countdown task. onPreExecute disables the resend view, doInBackground publishes one
     * value per second, and onPostExecute re-enables the view with its resend text.
     */
    class CanClickable extends AsyncTask<Void, Integer, Void> {
        @Override
        protected void onProgressUpdate(Integer... t) {
            // Runs on the UI thread. It stores the remaining seconds first so reqSmgCode can
            // report them, then sends the label through myHandler.
            indelayseconds = t[0];
            String msgS = t[0] + "秒后重发";
            msgSend(1, msgS);
            super.onProgressUpdate(t);
        }

        @Override
        protected void onPreExecute() {
            registersetpassword_sendcode.setClickable(false);
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Publishes 59, 58, … down to 1, which is 59 updates about a second apart. When count
            // reaches 0 the loop exits without publishing 0.
            int count = DEFAULTCOUNTDOWN;
            while (count > 0) {
                publishProgress(count);
                count--;
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    // An interrupt from cancel(true) ends the loop early. For a cancelled
                    // AsyncTask, onPostExecute is not called, so the view stays disabled.
                    break;
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Resetting to zero lets reqSmgCode pass its delay check again.
            indelayseconds = 0;
            registersetpassword_sendcode.setClickable(true);
            registersetpassword_sendcode.setText("重新获取");
            registersetpassword_sendcode.setBackgroundResource(R.drawable.loginup_btn_n);
            super.onPostExecute(result);
        }

    }

    /**
     * Builds a dialog that lists the strings in items and stores it in viewDialog, so the close
     * case in onClick can dismiss it. Row clicks reach onItemClick by position, because getItem
     * and getItemId carry no data.
     */
    private void showPop(Context ctx, String title, String[] items, View.OnClickListener onClicked1, AdapterView.OnItemClickListener onItemClick) {
        LinearLayout item = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.exchangepaymethoddialog, null);

        viewDialog = new AlertDialog.Builder(this).create();
        viewDialog.show();
        // Clearing FLAG_ALT_FOCUSABLE_IM lets views inside the dialog bring up the soft keyboard.
        viewDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        viewDialog.getWindow().setContentView(item);
        ImageView close = (ImageView) item.findViewById(R.id.exchangepaymetholddialog_closeimg);
        TextView name = (TextView) item.findViewById(R.id.exchangepaymetholddialog_Title);
        name.setText(title);
        close.setOnClickListener(onClicked1);
        ListView list = (ListView) item.findViewById(R.id.exchangepaymetholddialog_listview);
        list.setAdapter(new BaseAdapter() {

            @Override
            public int getCount() {
                return items.length;
            }

            @Override
            public Object getItem(int position) {
                return null;
            }

            @Override
            public long getItemId(int position) {
                return 0;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Each row is inflated fresh and convertView is not reused.
                View item = FrameLayout.inflate(ctx, R.layout.redpacket_register_item, null);
                TextView builder = (TextView) item.findViewById(R.id.redPacketRegisterTextView);
                builder.setText(items[position]);
                return item;
            }
        });
        list.setOnItemClickListener(onItemClick);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // At step 1 the key is consumed and a confirmation dialog with request code 1 is shown. At
        // step 0 progress drops to -1, the check fails, and the key falls through to default
        // handling.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            if (progress == 1) {
                showDialogOKCancel(_activity, "验证码略有延迟，确认返回并重新开始？", "提示", 1, "返回", "等待", false);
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

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        back();
    }

    /**
     * Shared by the navigation arrow and onBackPressed. Step 1 asks for confirmation, and any
     * other step moves one step back through progressChange.
     */
    private void back() {
        if (progress == 1) {
            showDialogOKCancel(_activity, "验证码略有延迟，确认返回并重新开始？", "提示", 1, "返回", "等待", false);
        } else {
            progress--;
            progressChange();
        }
    }

    @Override
    public void dialogOK(int requestCode) {
        super.dialogOK(requestCode);
        // Request code 1 identifies the confirmation dialogs. Confirming moves from step 1 back to
        // step 0, while a running countdown keeps going.
        if (requestCode == 1) {
            progress--;
            progressChange();
        }
    }

    //注册请求
    public void reqRegister() {
        // Sends the snapshot number, hashed password and typed code, with registWay "1",
        // appPlatform "01" and the remaining fields empty.
        Map<String, Object> map = new HashMap<>();
        map.put("usrMp", mobileNum);
        // The password is concatenated with ServerConfig.apiKey, hashed with md5 and upper-cased.
        // For example, "abc123" is sent as the upper-case md5 hex of "abc123" followed by the key.
        map.put("loginPwd", md5(registersetpassword_passwordinput.getText().toString().toString() + ServerConfig.apiKey).toUpperCase());
        map.put("authCode", registersetpassword_smgcode.getText().toString());
        map.put("companyCode", "");
        map.put("shopCode", "");
        map.put("registWay", "1");
        map.put("appPlatform", "01");
        map.put("innerAccount", "");
        map.put("qrCodeSeq", "");
        dialogRemind("正在注册，请稍候", false);
        RequestHandler.getInstance().request("usrRegist", map, serviceHelperDelegate, RequestConfig.RequestType.USRREGIST);
    }

    /**
     * Wraps the tag and text in a Message so myHandler applies them.
     */
    private void msgSend(int tag, String obj) {
        Message message = new Message();
        message.what = tag;
        message.obj = obj;
        myHandler.sendMessage(message);
    }

    /**
     * Built as a field of an activity created on the main thread, so it runs there. Only what == 1
     * is handled: it applies the disabled-style background and the countdown text.
     */
    Handler myHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                if (msg.obj.toString() != null) {
                    registersetpassword_sendcode.setBackgroundResource(R.drawable.loginup_btn_d);
                    registersetpassword_sendcode.setText(msg.obj.toString());
                }
            }

        }

    };

    private void progressChange() {
        if (progress == 0) {
            register_mobileverifyview.setVisibility(View.VISIBLE);
            register_setpasswordview.setVisibility(View.GONE);
        } else if (progress == 1) {
            // Entering step 1 clears any earlier code and shows the resend view with its
            // disabled-style background.
            registersetpassword_sendcode.setBackgroundResource(R.drawable.loginup_btn_d);
            registersetpassword_smgcode.setText("");
            register_mobileverifyview.setVisibility(View.GONE);
            register_setpasswordview.setVisibility(View.VISIBLE);

        } else {
            finish();
        }
    }

    //申请短信请求
    @SuppressLint("DefaultLocale")
    private void reqSmgCode(int vId) {
        // Checks run in order: number present, 11 characters starting with "1", password length
        // 6–20, no spaces, password composition, agreement checked, countdown finished. The first
        // failure shows a toast and stops. For example, "23812345678" fails the prefix check.
        if (TextUtils.isEmpty(register_mobileverify_mobileinput.getText())) {
            showToast(_activity, "请输入手机号", 1);
            return;
        }
        if (register_mobileverify_mobileinput.getText().length() != 11 || !register_mobileverify_mobileinput.getText().toString().startsWith("1")) {
            showToast(_activity, "请输入正确的手机号", 1);
            return;
        }
        if (registersetpassword_passwordinput.getText().length() < 6 || registersetpassword_passwordinput.getText().length() > 20) {
            showToast(_activity, "密码支持字母、数字、符号6-20位，必须包含其中至少两种", 1);
            return;
        }
        if (registersetpassword_passwordinput.getText().toString().contains(" ")) {
            showToast(_activity, "密码不能包含空格", 1);
            return;
        }
        if (ispassworderror(registersetpassword_passwordinput.getText().toString())) {
            return;
        }
        if (!checkbox) {
            showToast(_activity, "请勾选服务协议", 1);
            return;
        }
        // For example, tapping 20 seconds into the countdown leaves indelayseconds at 39, so the
        // toast reports 39 seconds.
        if (indelayseconds != 0) {
            showToast(_activity, indelayseconds + "s之后才可以重新获取短信", 1);
            return;
        }
        // Recorded before sending so the reply handler knows which button started the request.
        this.reqSmgCodeId = vId;
        switch (reqSmgCodeId) {
            case R.id.register_bt_01://手机注册短信请求
                Map<String, Object> map = new HashMap<>();
                map.put("usrMp", mobileNum);
                dialogRemind("正在发送短信验证码，请稍候", false);
                RequestHandler.getInstance().request("checkMpAndCode", map,
                        serviceHelperDelegate, RequestConfig.RequestType.CHECKMPANDCODE);
                break;
            case R.id.registersetpassword_sendcode:
                // onPreExecute makes this view unclickable for the whole countdown, so a resend
                // during it sends nothing.
                if (registersetpassword_sendcode.isClickable()) {
                    Map<String, Object> map2 = new HashMap<>();
                    map2.put("usrMp",
                            mobileNum);
                    dialogRemind("正在发送短信验证码，请稍候", false);
                    RequestHandler.getInstance().request("checkMpAndCode", map2,
                            serviceHelperDelegate, RequestConfig.RequestType.CHECKMPANDCODE);
                    // On resend the countdown starts as soon as the request is issued, before any
                    // server reply.
                    canClickable = null;
                    if (canClickable == null) {
                        canClickable = new CanClickable();
                    }
                    canClickable.execute();
                }
                break;
        }
    }

    private void submitRegister() {
        // Exactly six characters are required, so "12345" is rejected before any request is made.
        if (registersetpassword_smgcode.getText().length() != 6) {
            showToast(_activity, "验证码错误", 2000);
            return;
        }
        reqRegister();
    }

    // 密码为空、含中文、不含字母和数字、或只有数字或只有字母时提示并返回 true
    private boolean ispassworderror(String pwd) {
        // Worked cases: "abc123" and "abc!!!" return false, so they are accepted. "abcdef",
        // "123456", "!!!!!!" and any password containing a character in the CJK ideograph range
        // below return true.
        if (pwd != null && pwd.length() != 0) {
            Pattern p = Pattern.compile("[\u4e00-\u9fa5]");
            Matcher m = p.matcher(pwd);
            if (!m.find()) {
                int number = 0;
                int letter = 0;
                for (int i = 0; i < pwd.length(); i++) {
                    if (Character.isDigit(pwd.charAt(i))) {
                        number = 1;
                    }

                    if (Character.isLetter(pwd.charAt(i))) {
                        letter = 1;
                    }
                }
                // Requires at least one digit or letter, rejects passwords made only of digits,
                // and rejects passwords made only of ASCII letters. Anything mixing kinds, or
                // letters with symbols, passes.
                if ((number != 0 || letter != 0)
                        && !Pattern.compile("[0-9]*").matcher(pwd).matches()
                        && !pwd.matches("[a-zA-Z]+")) {
                    return false;
                }
            }
        }

        // Reached for null, empty, CJK-containing or single-kind passwords. The toast is shown
        // here, so callers only need to return.
        showToast(_activity, "密码支持字母、数字、符号6-20位，必须包含其中至少两种", 2000);
        return true;
    }

    /**
     * Toggles the agreement flag and its image, then re-evaluates register_bt_01 because checkbox
     * is one of its conditions.
     */
    private void checkbox() {
        if (checkbox) {
            checkbox = false;
            register_mobileverify_checkedimg.setImageResource(R.drawable.investmentinfo_no);
        } else {
            checkbox = true;
            register_mobileverify_checkedimg.setImageResource(R.drawable.investment_info_yes);
        }
        changeNextBt1();
    }
}
