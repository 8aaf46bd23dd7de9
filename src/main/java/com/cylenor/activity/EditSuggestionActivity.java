/*
 * Lets the user write a review and post it to the server. initView wires the back button and a
 * text watcher that disables the submit view while the trimmed text is empty and enables it
 * otherwise. It also adds an input filter that rejects emoji. Tapping submit checks the text, then
 * submit builds a name/value table, signs it and sends an async POST tagged 0x0102. onExchange
 * routes that tag to dealWithData, which closes the page on success or shows the server message in
 * a dialog.
 */
package com.cylenor.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.cylenor.config.ServerConfig;
import com.cylenor.session.UserSession;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 编写评价页面
 */
public class EditSuggestionActivity extends BaseActivity {

    private Context mContext;
    private EditText et_evalueContent;
    private TextView tv_submit;
    /**
     * Must run after setContentView in onCreate, because every findViewById here reads that
     * layout.
     */
    private void initView() {
        findViewById(R.id.imageViewBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        et_evalueContent = (EditText) findViewById(R.id.et_evalueContent);
        tv_submit = (TextView) findViewById(R.id.tv_submit);

        //监听输入框输入状态
        et_evalueContent.addTextChangedListener(new TextWatcher(){
            @Override
            public void afterTextChanged(Editable editable){
                // Trimming means whitespace-only text such as "   " counts as empty and keeps
                // submit disabled.
                if(TextUtils.isEmpty(editable.toString().trim())){
                    tv_submit.setBackgroundResource(R.drawable.corner_share_gray);
                    tv_submit.setClickable(false);
                }else{
                    tv_submit.setBackgroundResource(R.drawable.corner_share_bg2);
                    tv_submit.setClickable(true);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,int after){
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count){
            }
        });

        //给输入框加过滤器，禁止输入emoji
        et_evalueContent.setFilters(new InputFilter[] { inputFilter });

        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checked again because setOnClickListener makes the view clickable, so it can be
                // tapped before any text change has run the watcher.
                if(TextUtils.isEmpty(et_evalueContent.getText().toString().trim())){
                    showToast(EditSuggestionActivity.this, "请输入评价内容", Toast.LENGTH_LONG);
                }else{
                    submit();
                }
            }
        });
    }

    // 输入内容含有emoji时拒绝输入
    InputFilter inputFilter = new InputFilter() {
        // Matches chars in two surrogate-pair ranges plus the BMP block U+2600 to U+27FF.
        Pattern emoji = Pattern.compile("[\uD83C\uDC00-\uD83C\uDFFF]|[\uD83D\uDC00-\uD83D\uDFFF]|[\u2600-\u27ff]",
                Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // The whole inserted source is scanned, not just start..end, so pasting "ok" followed
            // by one emoji rejects all of it. Returning "" discards the insertion, and null keeps
            // it as typed.
            Matcher emA = emoji.matcher(source);
            if (emA.find()) {
                Toast.makeText(EditSuggestionActivity.this, "不支持输入表情", Toast.LENGTH_SHORT).show();
                return "";
            }
            return null;
        }
    };

    /**
     * The ! covers only the group ending at 0xD7FF. So this returns true for 0xE000 to 0xFFFD, for
     * surrogates and for control chars other than tab, newline and return, and false for, e.g.,
     * 'A' (0x41) or a tab.
     */
    private static boolean isEmojiCharacter(char codePoint) {
        return !((codePoint == 0x0) ||
                (codePoint == 0x9) ||                            //  9 水平制表
                (codePoint == 0xA) ||                            //10  换行
                (codePoint == 0xD) ||                            //13  回车
                (codePoint >= 0x20) && (codePoint <= 0xD7FF)) || //32 - 55295
                (codePoint >= 0xE000) && (codePoint <= 0xFFFD) || //57344 - 65533
                (codePoint >= 0x10000) && (codePoint <= 0x10FFFF) ;//65536 - 1114111
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_suggestion);
        mContext = this;
        initView();
    }

    /**
     * Shows a progress dialog first, and onExchange or httpError dismisses it.
     */
    private void submit() {
        dialogRemind("加载中，请稍候", false);

        // Each row is a name/value pair in send order; orderId, evaluateLevel and Imgs are sent
        // empty.
        String[][] parmars = new String[6][2];
        parmars[0][0] = "userId";
        parmars[0][1] = UserSession.getInstance().getUserId();

        parmars[1][0] = "orderId";
        parmars[1][1] = "";

        parmars[2][0] = "evaluateLevel";
        parmars[2][1] = "";

        parmars[3][0] = "evaluateContent";
        if(!TextUtils.isEmpty(et_evalueContent.getText().toString().trim())){
            parmars[3][1] = et_evalueContent.getText().toString().trim();
        } else {
            parmars[3][1] = "";
        }

        parmars[4][0] = "Imgs";
        parmars[4][1] = "";

        parmars[5][0] = "chkValue";
        // The check value is the uppercased md5 of userId + orderId + evaluateLevel + apiKey. With
        // the empty fields above, that is md5(userId + apiKey).
        parmars[5][1] = md5(parmars[0][1] + parmars[1][1] + parmars[2][1] + ServerConfig.apiKey).toUpperCase();
        String param = getHttpStringNewHttp(parmars);
        // onExchange matches request code 0x0102 to route the reply to dealWithData.
        sendAsyncHttpRequestPayUrl("saveOrderEvaluate",ServerConfig.transEntryUrl, param, "post",null, 0x0102,20 * 1000);
    }

    @Override
    public void onExchange(HashMap<String, String> ret, int requestCode) {
        dialogDismiss();
        // Replies with any other request code only dismiss the dialog.
        switch (requestCode) {
            case 0x0102://评价订单
                dealWithData(ret);
                break;
        }
    }

    private void dealWithData(HashMap<String, String> ret) {
        dialogDismiss();
        // Success means transStat equals "S". A missing respMsg is shown as "null" because of the
        // string concatenation.
        if (ret.containsKey("transStat")
                && "S".equals(ret.get("transStat"))) {
            showToast(this, ""+ret.get("respMsg"), Toast.LENGTH_LONG);
            finish();
        } else {
            // On failure the page stays open, so the user can retry with the same text.
            showDialogOK(context,""+ret.get("respMsg"),"提示",100,"确认");
        }
    }
    @Override
    protected void httpError() {
        // Dismissing the progress dialog keeps the page usable after a network error.
        super.httpError();
        dialogDismiss();
    }
}
