/*
 * Walks the user through resetting a trade password in four steps, each a LinearLayout shown one
 * at a time: pick a bound card, enter cardholder name and ID, enter the new password twice with an
 * SMS code, then a success screen. The current step is not kept in a field; onClick reads which
 * step layout is visible and acts on that one. Each server call goes through RequestHandler with
 * the inherited delegate and returns in onSucess, which picks a dealWith method by request type to
 * advance the layouts or show the server's message. Text watchers and the list click switch the
 * shared bottom button between clickable and disabled, while a CanClickable countdown feeds the
 * resend label through myHandler.
 */
package com.cylenor.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cylenor.config.ServerConfig;
import com.cylenor.model.BankCard;
import com.cylenor.session.UserSession;
import com.cylenor.net.RequestConfig;
import com.cylenor.net.RequestHandler;
import com.cylenor.utils.IdCardUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The activity is its own click and item listener, so one onClick switch handles the back arrow,
 * the main button and the send label, and onItemClick handles card selection.
 */
public class forgetTradePassWordActivity extends BaseActivity
        implements View.OnClickListener, AdapterView.OnItemClickListener {


    private ImageView forgetTradePasswordImageViewBack;
    private ImageView forgetTradePasswordImageViewStep1;
    private ImageView forgetTradePasswordImageViewStep2;
    private ImageView forgetTradePasswordImageViewStep3;
    private LinearLayout forgetTradePasswordLinearLayoutStep1;
    private LinearLayout forgetTradePasswordLinearLayoutStep2;
    private LinearLayout forgetTradePasswordLinearLayoutStep3;
    private LinearLayout forgetTradePasswordLinearLayoutStep4;
    private ListView forgetTradePasswordListView;
    private EditText forgetTradePasswordEditTextCardHolder;
    private EditText forgetTradePasswordEditTextCardHolderId;
    private EditText forgetTradePasswordEditTextCardNum;
    private EditText forgetTradePasswordEditTextPassword;
    private EditText forgetTradePasswordEditTextRePassword;
    private EditText forgetTradePasswordEditTextVerificationCode;
    private TextView forgetTradePasswordTextViewSend;
    private ImageView forgetTradePasswordImageViewSuccess;
    private TextView forgetTradePasswordTextViewSuccess;
    private Button forgetTradePasswordButton;
    private MyAdapter myAdapter = null;
    /**
     * Holds the whole response of the last successful card query; initCards reads its
     * queryBindCardResults list from here.
     */
    private Map<String, Object> data = null;//已绑卡的信息，存入map
    /**
     * Cards behind the list; cleared and refilled on every query, and indexed by pos in steps 1
     * and 2.
     */
    private List<BankCard> Cards = null;
    /**
     * Index of the tapped row in Cards, -1 until a row is tapped.
     */
    private int pos = -1;
    /**
     * Current countdown task, kept so onDestroy can cancel it.
     */
    private CanClickable canClickable;
    /**
     * Non-empty flags for the five inputs. Each watcher sets its own flag and enables the button
     * only when its partners are set too: name with ID in step 2, and password, confirmation and
     * code in step 3.
     */
    private boolean hasName = false;
    private boolean hasId = false;
    private boolean hasPassWord = false;
    private boolean hasRePass = false;
    private boolean hasCode = false;
    /**
     * Runs on the main thread; a message with what 1 carries the countdown label text sent by
     * msgSend.
     */
    Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what != 1 || msg.obj.toString() == null)
                return;
            forgetTradePasswordTextViewSend.setText(msg.obj.toString());
        }
    };
    /**
     * Seconds the resend label counts down from, one tick per second.
     */
    public static final int DEFAULTCOUNTDOWN = 60;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_trade_password);
        // Views must be bound before doListen attaches listeners and before the button is disabled
        // below.
        findViewById();
        myAdapter = new MyAdapter();
        // The adapter reads Cards only when asked in getCount, so the list may be created after
        // the adapter as long as both exist before doListen sets the adapter.
        Cards = new ArrayList<BankCard>();
        doListen();
        // Step 1 starts disabled until a card row is tapped.
        forgetTradePasswordButton.setClickable(false);
        forgetTradePasswordButton.setBackgroundColor(getResources().getColor(R.color.bt_color_enable));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the cards on every resume, so returning from AddBankCardActivity shows a newly
        // bound card; initCards clears the list first so rows are not repeated.
        queryBindCard();
    }

    @Override
    protected void onDestroy() {
        // cancel(true) interrupts the sleeping loop, and a cancelled AsyncTask skips
        // onPostExecute, so the label is not changed after the activity is gone.
        if (canClickable != null)
            canClickable.cancel(true);
        // Drops label updates still queued after the task is cancelled.
        myHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void doListen() {
        forgetTradePasswordImageViewBack.setOnClickListener(this);
        forgetTradePasswordListView.setAdapter(myAdapter);
        forgetTradePasswordListView.setOnItemClickListener(this);
        forgetTradePasswordButton.setOnClickListener(this);
        forgetTradePasswordTextViewSend.setOnClickListener(this);
        // Step 2 pair: typing a name while the ID field is empty only sets hasName; typing the
        // first ID character then finds hasName true and enables the button. Clearing either field
        // disables it.
        forgetTradePasswordEditTextCardHolder.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().length() > 0) {
                    hasName = true;
                    if (!hasId)
                        return;
                    forgetTradePasswordButton.setClickable(true);
                    forgetTradePasswordButton.setBackgroundColor(getResources().getColor(R.color.bt_color));

                } else {
                    hasName = false;
                    forgetTradePasswordButton.setClickable(false);
                    forgetTradePasswordButton.setBackgroundColor(getResources().getColor(R.color.bt_color_enable));

                }
            }
        });
        forgetTradePasswordEditTextCardHolderId.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().length() > 0) {
                    hasId = true;
                    if (!hasName)
                        return;
                    forgetTradePasswordButton.setClickable(true);
                    forgetTradePasswordButton.setBackgroundColor(getResources().getColor(R.color.bt_color));

                } else {
                    hasId = false;
                    forgetTradePasswordButton.setClickable(false);
                    forgetTradePasswordButton.setBackgroundColor(getResources().getColor(R.color.bt_color_enable));

                }
            }
        });
        // Step 3 triple: the button turns on only once password, confirmation and code are all
        // non-empty, and emptying any one turns it off. Length and matching are checked later in
        // forgetTransPwd.
        forgetTradePasswordEditTextPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().length() > 0) {
                    hasPassWord = true;
                    if (!hasRePass || !hasCode)
                        return;
                    forgetTradePasswordButton.setClickable(true);
                    forgetTradePasswordButton.setBackgroundColor(getResources().getColor(R.color.bt_color));

                } else {
                    hasPassWord = false;
                    forgetTradePasswordButton.setClickable(false);
                    forgetTradePasswordButton.setBackgroundColor(getResources().getColor(R.color.bt_color_enable));

                }
            }
        });
        forgetTradePasswordEditTextRePassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().length() > 0) {
                    hasRePass = true;
                    if (!hasPassWord || !hasCode)
                        return;
                    forgetTradePasswordButton.setClickable(true);
                    forgetTradePasswordButton.setBackgroundColor(getResources().getColor(R.color.bt_color));

                } else {
                    hasRePass = false;
                    forgetTradePasswordButton.setClickable(false);
                    forgetTradePasswordButton.setBackgroundColor(getResources().getColor(R.color.bt_color_enable));

                }
            }
        });
        forgetTradePasswordEditTextVerificationCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().length() > 0) {
                    hasCode = true;
                    if (!hasPassWord || !hasRePass)
                        return;
                    forgetTradePasswordButton.setClickable(true);
                    forgetTradePasswordButton.setBackgroundColor(getResources().getColor(R.color.bt_color));

                } else {
                    hasCode = false;
                    forgetTradePasswordButton.setClickable(false);
                    forgetTradePasswordButton.setBackgroundColor(getResources().getColor(R.color.bt_color_enable));

                }
            }
        });
    }

    /**
     * Caches every view by ID from activity_forget_trade_password; must run after setContentView.
     */
    private void findViewById() {
        forgetTradePasswordImageViewBack = (ImageView) findViewById(R.id.forgetTradePasswordImageViewBack);
        forgetTradePasswordImageViewStep1 = (ImageView) findViewById(R.id.forgetTradePasswordImageViewStep1);
        forgetTradePasswordImageViewStep2 = (ImageView) findViewById(R.id.forgetTradePasswordImageViewStep2);
        forgetTradePasswordImageViewStep3 = (ImageView) findViewById(R.id.forgetTradePasswordImageViewStep3);
        forgetTradePasswordLinearLayoutStep1 = (LinearLayout) findViewById(R.id.forgetTradePasswordLinearLayoutStep1);
        forgetTradePasswordLinearLayoutStep2 = (LinearLayout) findViewById(R.id.forgetTradePasswordLinearLayoutStep2);
        forgetTradePasswordLinearLayoutStep3 = (LinearLayout) findViewById(R.id.forgetTradePasswordLinearLayoutStep3);
        forgetTradePasswordLinearLayoutStep4 = (LinearLayout) findViewById(R.id.forgetTradePasswordLinearLayoutStep4);
        forgetTradePasswordListView = (ListView) findViewById(R.id.forgetTradePasswordListView);
        forgetTradePasswordEditTextCardHolder = (EditText) findViewById(R.id.forgetTradePasswordEditTextCardHolder);
        forgetTradePasswordEditTextCardHolderId = (EditText) findViewById(R.id.forgetTradePasswordEditTextCardHolderId);
        forgetTradePasswordEditTextCardNum = (EditText) findViewById(R.id.forgetTradePasswordEditTextCardNum);
        forgetTradePasswordEditTextPassword = (EditText) findViewById(R.id.forgetTradePasswordEditTextPassword);
        forgetTradePasswordEditTextRePassword = (EditText) findViewById(R.id.forgetTradePasswordEditTextRePassword);
        forgetTradePasswordEditTextVerificationCode = (EditText) findViewById(R.id.forgetTradePasswordEditTextVerificationCode);
        forgetTradePasswordTextViewSend = (TextView) findViewById(R.id.forgetTradePasswordTextViewSend);
        forgetTradePasswordImageViewSuccess = (ImageView) findViewById(R.id.forgetTradePasswordImageViewSuccess);
        forgetTradePasswordTextViewSuccess = (TextView) findViewById(R.id.forgetTradePasswordTextViewSuccess);
        forgetTradePasswordButton = (Button) findViewById(R.id.forgetTradePasswordButton);
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        // arg2 is the position of the tapped row in the list.
        pos = arg2;
        if (pos >= 0) {
            forgetTradePasswordButton.setClickable(true);
            forgetTradePasswordButton.setBackgroundColor(getResources().getColor(R.color.bt_color));

        } else {
            forgetTradePasswordButton.setClickable(false);
            forgetTradePasswordButton.setBackgroundColor(getResources().getColor(R.color.bt_color_enable));

        }
        // Redraws all rows so the check mark moves to the new selection.
        myAdapter.notifyDataSetChanged();
    }

    /**
     * Renders Cards as rows of card number plus a check mark shown only on row pos; getItem and
     * getItemId return fixed values.
     */
    private class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return Cards.size();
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
            // Inflates a fresh row on each call instead of reusing convertView, so every row's
            // text and mark are set from scratch.
            View view = View.inflate(forgetTradePassWordActivity.this, R.layout.activity_forget_trade_password_item, null);
            TextView i1 = (TextView) view.findViewById(R.id.forgetTradePasswordItemTextView);
            ImageView i2 = (ImageView) view.findViewById(R.id.forgetTradePasswordItemImageView);
            i1.setText(Cards.get(position).getCardNumber());
            i2.setVisibility(View.GONE);
            // While pos is -1 no row shows the mark.
            if (pos >= 0 && pos == position) {
                i2.setVisibility(View.VISIBLE);
            }
            return view;
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.forgetTradePasswordImageViewBack:
                finish();
                break;
            case R.id.forgetTradePasswordButton:
                // The visible step layout decides the action: step 1 checks that a card is chosen
                // and moves on, step 2 validates and asks for the SMS, step 3 submits the new
                // password, step 4 closes.
                if (forgetTradePasswordLinearLayoutStep1.getVisibility() == View.VISIBLE) {
                    if (pos < 0) {
                        showToast(forgetTradePassWordActivity.this, "请先选择银行卡", Toast.LENGTH_SHORT);
                        return;
                    }
                    // Moving to step 2 recolors the step indicators, disables the button until
                    // both the name and ID watchers fire, and prefills the card number from the
                    // chosen card.
                    forgetTradePasswordLinearLayoutStep1.setVisibility(View.GONE);
                    forgetTradePasswordImageViewStep1.setBackgroundColor(Color.parseColor("#E9E9E9"));
                    forgetTradePasswordImageViewStep2.setBackgroundColor(Color.parseColor("#E34D18"));
                    forgetTradePasswordButton.setClickable(false);
                    forgetTradePasswordButton.setBackgroundColor(getResources().getColor(R.color.bt_color_enable));

                    forgetTradePasswordLinearLayoutStep2.setVisibility(View.VISIBLE);
                    forgetTradePasswordEditTextCardNum.setText(Cards.get(pos).getCardNumber());
                } else if (forgetTradePasswordLinearLayoutStep2.getVisibility() == View.VISIBLE)
                    checkBindCard();
                else if (forgetTradePasswordLinearLayoutStep3.getVisibility() == View.VISIBLE) {
                    forgetTransPwd();
                } else if (forgetTradePasswordLinearLayoutStep4.getVisibility() == View.VISIBLE)
                    finish();
                break;
            // Resend uses the same check request and reads the name and ID still held in the step
            // 2 fields; the countdown keeps this label unclickable while it runs.
            case R.id.forgetTradePasswordTextViewSend:
                checkBindCard();
                break;
            default:
                break;
        }
    }

    /**
     * 读秒倒计时
     **/
    class CanClickable extends AsyncTask<Void, Integer, Void> {
        //doInBackground方法内部执行后台任务,不可在此方法内修改UI
        @Override
        protected Void doInBackground(Void... params) {
            // Publishes 60, 59 and so on down to 1 with a one-second sleep after each, so the
            // label counts down over about a minute; an interrupt from cancel(true) ends the loop
            // early.
            for (int i = DEFAULTCOUNTDOWN; i > 0; i--) {
                publishProgress(i);
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    break;
                }
            }
            return null;
        }

        // onProgressUpdate方法用于更新进度信息
        @Override
        protected void onProgressUpdate(Integer... progresses) {
            // Goes through myHandler rather than setting the text here; progress 45, for example,
            // becomes the label 45 followed by the seconds suffix.
            msgSend(1, progresses[0] + "秒后重发");
            super.onProgressUpdate(progresses);
        }

        // onPostExecute方法用于在执行完后台任务后更新UI
        @Override
        protected void onPostExecute(Void result) {
            // Resend becomes possible again only after the full countdown ends.
            forgetTradePasswordTextViewSend.setClickable(true);
            forgetTradePasswordTextViewSend.setText("重发验证码");
            super.onPostExecute(result);
        }

        //onPreExecute方法用于在执行后台任务前做一些UI操作
        @Override
        protected void onPreExecute() {
            // Blocks a second send while the countdown runs.
            forgetTradePasswordTextViewSend.setClickable(false);
            super.onPreExecute();
        }
    }

    @Override
    public void onSucess(RequestConfig.RequestType requestType, Object result) {
        // dialogDismiss closes the loading dialog that dialogRemind opened before the request;
        // request types not listed get no further handling.
        super.onSucess(requestType, result);
        dialogDismiss();
        switch (requestType) {
            case QUERYBINDCARD:
                dealWithQueryBindCard();
                break;
            case CHECKBINDCARD:
                dealWithCheckBindCard();
                break;
            case FORGETTRANSPWD:
                dealWithForgetTransPWD();
                break;

        }

    }
    /**
     * Posts text to myHandler under the given what code; only code 1 is displayed.
     */
    private void msgSend(int msgType, String str) {
        Message msg = new Message();
        msg.what = msgType;
        msg.obj = str;
        this.myHandler.sendMessage(msg);
    }

    //查询已绑卡 请求
    private void queryBindCard() {
        Map<String, Object> map = new HashMap<>();
        // The user's mobile is sent with fixed isAcctBalPay and cardType values; the reply comes
        // back through onSucess as QUERYBINDCARD.
        map.put("usrMp", UserSession.getInstance().getMobile());
        map.put("isAcctBalPay", "N");
        map.put("cardType", "D");
        dialogRemind("正在加载，请稍候", false);
        RequestHandler.getInstance().request("queryBindCard", map, serviceHelperDelegate, RequestConfig.RequestType.QUERYBINDCARD);
    }

    //查询绑卡 回调处理
    private void dealWithQueryBindCard() {
        // A transStat of S means success; any other value shows the server's respMsg in an OK
        // dialog with code 0, which dialogOK only dismisses.
        if ("S".equals(response.get("transStat"))) {
            data = response;
            initCards();
        } else {
            showDialogOK(this, response.get("respMsg") + "", "提示", 0, "确定");
        }
    }

    //查询已绑卡，list 填充
    private void initCards() {
        // Clearing first keeps a reload from adding the same rows again.
        Cards.clear();
        try {
            // An absent key or a reply of another shape throws, and the catch below swallows it,
            // leaving the list empty or partly filled; the adapter is refreshed either way.
            List<Map<String, String>> results = (ArrayList<Map<String, String>>) data.get("queryBindCardResults");
            // With no bound card, dialog code 5 is shown: dialogOK for 5 sends the user on to bind
            // a card or first to set a trade password, and dialogCancel closes this screen.
            if (results.size() == 0)
                showDialogOKCancel(this, "操作该功能之前需要绑定银行卡", "提示", 5, "确定", "取消", false);
            for (int i = 0; i < results.size(); i++) {
                String bankId = results.get(i).get("bankId");
                String payId = results.get(i).get("payId");
                String bankName = results.get(i).get("payMethod");
                // Each result row becomes a BankCard built from payMethod, the session user name,
                // an empty string, payId and bankId, in that order.
                Cards.add(new BankCard(bankName, UserSession.getInstance().getUserName(), "", payId, bankId));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        myAdapter.notifyDataSetChanged();
    }

    //检查绑卡，校验信息，
    private void checkBindCard() {
        String name = forgetTradePasswordEditTextCardHolder.getText().toString().trim();
        String id = forgetTradePasswordEditTextCardHolderId.getText().toString().trim();
        // Step 1 will not advance while pos is below 0, so pos indexes Cards when this runs from
        // step 2.
        String payId = Cards.get(pos).getPayId();//获取需要的payId

        // Checks run name, then ID, then payId, and stop with a toast at the first failure; the ID
        // goes through IdCardUtils.isValid only when it is non-empty.
        if (null == name || "".equals(name)) {
            showToast(forgetTradePassWordActivity.this, "请输入姓名", Toast.LENGTH_SHORT);
            return;
        }
        if (id != null && !"".equals(id)) {
            if (!IdCardUtils.isValid(id)) {
                showToast(forgetTradePassWordActivity.this, "输入的身份证号不正确，请重新输入", Toast.LENGTH_SHORT);
                return;
            }
        } else {
            showToast(forgetTradePassWordActivity.this, "请输入身份证号", Toast.LENGTH_SHORT);
            return;
        }
        if (payId == null || "".equals(payId)) {
            showToast(forgetTradePassWordActivity.this, "错误", Toast.LENGTH_SHORT);
            return;
        }

        Map<String, Object> map = new HashMap<>();
        map.put("usrMp", UserSession.getInstance().getMobile());
        map.put("cardName", name);//真实姓名
        // The ID is uppercased before it is sent.
        map.put("certId", id.toUpperCase());//证件号
        map.put("payId", payId);

        dialogRemind("正在发送短信验证码，请稍候", false);
        // A successful CHECKBINDCARD reply means the SMS code was sent and moves the screen to
        // step 3.
        RequestHandler.getInstance().request("checkBindCard", map, serviceHelperDelegate, RequestConfig.RequestType.CHECKBINDCARD);
    }

    /* 检查绑卡响应做处理
    *
    * */
    private void dealWithCheckBindCard() {
        if ("S".equals(response.get("transStat"))) {
            showToast(forgetTradePassWordActivity.this, "短信发送成功，请查收", Toast.LENGTH_SHORT);
            // The button is disabled again until a step 3 watcher re-enables it; on a resend the
            // layouts are already at step 3, so setting them again changes nothing.
            forgetTradePasswordButton.setClickable(false);
            forgetTradePasswordButton.setBackgroundColor(getResources().getColor(R.color.bt_color_enable));

            forgetTradePasswordLinearLayoutStep2.setVisibility(View.GONE);
            forgetTradePasswordLinearLayoutStep3.setVisibility(View.VISIBLE);
            //进入读秒状态
            canClickable = null;
            // An AsyncTask can be executed only once, so each successful send, resends included,
            // builds a new CanClickable before execute.
            if (canClickable == null)
                canClickable = new forgetTradePassWordActivity.CanClickable();
            canClickable.execute();

        } else {
            showDialogOK(forgetTradePassWordActivity.this, response.get("respMsg") + "", "提示", 0, "确定");
        }
    }

    //忘记交易密码 请求
    private void forgetTransPwd() {
        String password = forgetTradePasswordEditTextPassword.getText().toString().trim();
        String repassword = forgetTradePasswordEditTextRePassword.getText().toString().trim();
        String authCode = forgetTradePasswordEditTextVerificationCode.getText().toString().trim();

        // Order of checks: password, confirmation and code must be non-empty, then each must be
        // exactly 6 characters after trim, then the two passwords must match. For example, 12345
        // stops at the length check, while 123456 and 123465 pass the lengths and stop at the
        // mismatch.
        if (null == password || "".equals(password)) {
            showToast(forgetTradePassWordActivity.this, "请输入密码", Toast.LENGTH_SHORT);
            return;
        }
        if (null == repassword || "".equals(repassword)) {
            showToast(forgetTradePassWordActivity.this, "请确认密码", Toast.LENGTH_SHORT);
            return;
        }

        if (null == authCode || "".equals(authCode)) {
            showToast(forgetTradePassWordActivity.this, "请短信验证码", Toast.LENGTH_SHORT);
            return;
        }
        if (password.length() != 6) {
            showToast(forgetTradePassWordActivity.this, "密码长度不正确", Toast.LENGTH_SHORT);
            return;
        }
        if (repassword.length() != 6) {
            showToast(forgetTradePassWordActivity.this, "密码长度不正确", Toast.LENGTH_SHORT);
            return;
        }
        if (authCode.length() != 6) {
            showToast(forgetTradePassWordActivity.this, "短信验证码长度不正确", Toast.LENGTH_SHORT);
            return;
        }
        if (!password.equals(repassword)) {
            showToast(forgetTradePassWordActivity.this, "两次输入的密码不一致，请重新输入", Toast.LENGTH_SHORT);
            return;
        }

        Map map = new HashMap<String, Object>();
        map.put("usrMp", UserSession.getInstance().getMobile());
        // The password is not sent as typed: it is joined with ServerConfig.apiKey, hashed with
        // the inherited md5 and uppercased, while the SMS code goes unchanged.
        map.put("transPwd", md5(password + ServerConfig.apiKey).toUpperCase());
        map.put("authCode", authCode);
        dialogRemind("处理中，请稍候", false);
        RequestHandler.getInstance().request("forgetTransPwd", map, serviceHelperDelegate, RequestConfig.RequestType.FORGETTRANSPWD);

    }

    //忘记交易密码 返回处理
    private void dealWithForgetTransPWD() {
        // Success switches to step 4, moves the indicator highlight to step 3, hides the back
        // arrow and relabels the button, so the next button press reaches the step 4 branch in
        // onClick and finishes.
        if ("S".equals(response.get("transStat"))) {
            forgetTradePasswordLinearLayoutStep3.setVisibility(View.GONE);
            forgetTradePasswordLinearLayoutStep4.setVisibility(View.VISIBLE);
            forgetTradePasswordImageViewStep2.setBackgroundColor(Color.parseColor("#E9E9E9"));
            forgetTradePasswordImageViewStep3.setBackgroundColor(Color.parseColor("#E34D18"));
            forgetTradePasswordTextViewSuccess.setText(R.string.string_trade_password_change_success);
            forgetTradePasswordImageViewBack.setVisibility(View.GONE);
            forgetTradePasswordButton.setText("确定");
        } else {
            showDialogOK(this, response.get("respMsg") + "", "提示", 0, "确定");
        }

    }

    //dialog event

    @Override
    public void dialogCancel(int what) {
        // Code 666 comes from the set-trade-password prompt shown in dialogOK and opens
        // ResetTranPwdActivity with isfrist true and request code 666; any other code, such as 5
        // from the no-card prompt, closes the dialog and the activity.
        super.dialogCancel(what);
        if (666 == what) {
            startActivityForResult(new Intent(_activity, ResetTranPwdActivity.class).putExtra("isfrist", true), 666);
        } else {
            viewdialogdissmiss();
            finish();
        }
    }
    @Override
    public void dialogOK(int what) {
        // Code 5: if the user has no trade password yet, the 666 prompt comes first; otherwise
        // AddBankCardActivity opens, and onResume later picks up the new card. Other codes only
        // dismiss the dialog.
        switch (what) {
            case 5:
                super.dialogOK(what);
                viewdialogdissmiss();
                if (!UserSession.getInstance().hasTradePassword()) {
                    showDialogOKCancel(_activity, "该操作前必须先设置交易密码！", "提示", 666, "取消", "去设置", false);
                    return;
                }
                startActivity(new Intent(this, AddBankCardActivity.class));
                return;
            default:
                viewdialogdissmiss();
                break;
        }

    }

}
