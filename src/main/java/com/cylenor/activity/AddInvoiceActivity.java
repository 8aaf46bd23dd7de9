/*
 * Adds, edits or deletes an invoice title record for the current user; the type extra chooses the
 * mode. A type of 0 opens an empty form, while any other value fills the form from the
 * MyInvoiceBean extra and shows a delete button. The bill type (1 or 2) and the default flag (0 or
 * 1) are held as strings; the selectors and the checkbox change them, and the request builders
 * read them. Saving validates the form and then posts a signed add or update request under code
 * 248, while delete posts under code 249. onExchange routes each reply by its code, and on success
 * the screen shows the server message and finishes.
 */
package com.cylenor.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.cylenor.bean.MyInvoiceBean;
import com.cylenor.config.ServerConfig;
import com.cylenor.session.UserSession;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AddInvoiceActivity extends BaseActivity implements
        View.OnClickListener {

    private ImageView iv_checkbox;
    private ImageView iv_checkcom;
    private ImageView iv_checkper;
    private EditText et_name;
    private EditText et_num;
    private EditText et_email;
    private EditText et_address;
    private EditText et_phone;
    private EditText et_bank;
    private EditText et_bankNum;
    /**
     * Holds 0 or 1. The checkbox toggles it, it is sent as isDefault, and it is loaded from the
     * bean in edit mode.
     */
    private String isDefault = "0";
    /**
     * A value of 1 shows the tin row and makes it required, and 2 hides the row and makes it
     * optional. It starts as 1 in add mode.
     */
    private String billType = "1";
    private TextView tv_delete;
    /**
     * Holds the type extra, where 0 means add and anything else means edit. It must be present,
     * because equals is called on it directly.
     */
    private String mType;
    /**
     * Read only in edit mode and by delete; in add mode it may be absent.
     */
    private MyInvoiceBean myInvoiceBean;
    public String EMAIL_MATCH_RULE = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,}|[0-9]{1,3})(\\]?)$";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_invoice);
        initView();
    }


    private void initView() {
        findViewById(R.id.myCardImageViewBack).setOnClickListener(this);
        findViewById(R.id.ll_compony).setOnClickListener(this);
        findViewById(R.id.ll_personal).setOnClickListener(this);
        findViewById(R.id.tv_save).setOnClickListener(this);
        findViewById(R.id.checkbox).setOnClickListener(this);
        iv_checkbox = (ImageView) findViewById(R.id.iv_checkbox);
        iv_checkcom = (ImageView) findViewById(R.id.iv_checkcom);
        iv_checkper = (ImageView) findViewById(R.id.iv_checkper);
        et_name = (EditText) findViewById(R.id.et_name);
        et_num = (EditText) findViewById(R.id.et_num);
        et_email = (EditText) findViewById(R.id.et_email);
        et_address = (EditText) findViewById(R.id.et_address);
        et_phone = (EditText) findViewById(R.id.et_phone);
        et_bank = (EditText) findViewById(R.id.et_bank);
        et_bankNum = (EditText) findViewById(R.id.et_bankNum);
        TextView title = (TextView) findViewById(R.id.title);
        tv_delete = (TextView) findViewById(R.id.tv_delete);
        tv_delete.setOnClickListener(this);

        mType = getIntent().getStringExtra("type");// 0 添加 1 修改
        myInvoiceBean = getIntent().getParcelableExtra("myInvonceBean");
        // Only add mode lets the user pick the bill type.
        if (mType.equals("0")) { // 添加
            title.setText("添加发票抬头");
            tv_delete.setVisibility(View.GONE);
            findViewById(R.id.ll_compony).setClickable(true);
            findViewById(R.id.ll_personal).setClickable(true);
        } else {// 修改
            // In edit mode the type selectors are disabled, so billType keeps the bean's value for
            // the whole edit.
            findViewById(R.id.ll_compony).setClickable(false);
            findViewById(R.id.ll_personal).setClickable(false);
            title.setText("修改发票抬头");
            tv_delete.setVisibility(View.VISIBLE);
            // The bean's value is turned into text and compared with 1. Any other value shows an
            // unchecked box and is kept as it is until the box is clicked.
            isDefault = myInvoiceBean.getIsDefault() + "";
            if (isDefault.equals("1")) {
                iv_checkbox.setImageResource(R.drawable.checkbox_s);
            } else {
                iv_checkbox.setImageResource(R.drawable.checkbox_n);
            }
            billType = myInvoiceBean.getBillType();
            // Any bill type other than 1 is displayed as the second type, while updateInvoice
            // sends the raw value back unchanged.
            if (billType.equals("1")) {
                iv_checkcom.setImageResource(R.drawable.invoice_checkbox_s);
                iv_checkper.setImageResource(R.drawable.invoice_checkbox_n);
                findViewById(R.id.ll_tin).setVisibility(View.VISIBLE);
                et_num.setHint("(必填)");
            } else {
                iv_checkcom.setImageResource(R.drawable.invoice_checkbox_n);
                iv_checkper.setImageResource(R.drawable.invoice_checkbox_s);
                findViewById(R.id.ll_tin).setVisibility(View.GONE);
                et_num.setHint("(选填)");
            }

            // Title and email are concatenated without an empty check, so a null would show as the
            // text null; the optional fields below fall back to an empty string instead.
            et_name.setText("" + myInvoiceBean.getBillTitle());
            et_email.setText("" + myInvoiceBean.getEmail());
            et_num.setText(TextUtils.isEmpty(myInvoiceBean.getTin()) ? ""
                    : ("" + myInvoiceBean.getTin()));
            et_address.setText(TextUtils.isEmpty(myInvoiceBean.getAddress()) ? ""
                    : ("" + myInvoiceBean.getAddress()));
            et_phone.setText(TextUtils.isEmpty(myInvoiceBean.getPhone()) ? ""
                    : ("" + myInvoiceBean.getPhone()));
            et_bank.setText(TextUtils.isEmpty(myInvoiceBean.getBankName()) ? ""
                    : ("" + myInvoiceBean.getBankName()));
            et_bankNum.setText(TextUtils.isEmpty(myInvoiceBean.getBankNum()) ? ""
                    : ("" + myInvoiceBean.getBankNum()));

        }
    }

    @Override
    protected void httpError() {
        super.httpError();
        dialogDismiss();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.myCardImageViewBack:
                finish();
                break;
            case R.id.ll_compony:
                billType = "1";
                iv_checkcom.setImageResource(R.drawable.invoice_checkbox_s);
                iv_checkper.setImageResource(R.drawable.invoice_checkbox_n);
                // Switching type changes only the hint and the row's visibility, so text already
                // typed in the tin field stays.
                et_num.setHint("(必填)");
                findViewById(R.id.ll_tin).setVisibility(View.VISIBLE);
                break;
            case R.id.ll_personal:
                billType = "2";
                iv_checkcom.setImageResource(R.drawable.invoice_checkbox_n);
                iv_checkper.setImageResource(R.drawable.invoice_checkbox_s);
                findViewById(R.id.ll_tin).setVisibility(View.GONE);
                et_num.setHint("(选填)");
                break;
            case R.id.checkbox:
                // Any value other than 1, including one loaded from the bean, becomes 1 on the
                // first click.
                if (isDefault.equals("1")) {
                    iv_checkbox.setImageResource(R.drawable.checkbox_n);
                    isDefault = "0";
                } else {
                    iv_checkbox.setImageResource(R.drawable.checkbox_s);
                    isDefault = "1";
                }
                break;
            case R.id.tv_save:
                // The checks run in order and stop at the first failure: the title, then an email
                // that is non-empty and matches EMAIL_MATCH_RULE, then the tin only for bill type
                // 1. Address, phone and the bank fields are never required.
                if (TextUtils.isEmpty(et_name.getText().toString().trim())) {
                    showToast(this, "请输入公司名称", 1);
                } else if (TextUtils
                        .isEmpty(et_email.getText().toString().trim())
                        || !validateEmail(et_email.getText().toString().trim())) {
                    showToast(this, "请输入正确电子邮箱", 1);
                } else if (billType.equals("1")
                        && TextUtils.isEmpty(et_num.getText().toString().trim())) {
                    showToast(this, "请输入纳税人识别号", 1);
                } else {

                    if (mType.equals("0")) {
//                    添加
                        addInvoice();
                    } else {
//                    修改
                        updateInvoice();
                    }
                }
                break;
            case R.id.tv_delete://删除
                deleteAdd();
                break;
        }
    }

    @Override
    public void onExchange(HashMap<String, String> map, int what) {
        super.onExchange(map, what);
        dialogDismiss();
        switch (what) {
            // Add and update share code 248, so a single parser handles both replies.
            case 248://添加 \ 修改
                dealWithAdd(map);
                break;
            case 249://删除
                dealWithDelete(map);
                break;

        }
    }


//添加、修改 操作

    private void addInvoice() {
        String[][] map2 = new String[11][2];
        map2[0][0] = "userId";
        map2[0][1] = UserSession.getInstance().getUserId();
        map2[1][0] = "billTitle";
        map2[1][1] = et_name.getText().toString().trim();
        // For bill type 2 the tin is sent empty, even if text is still left in the hidden field.
        if (billType.equals("1")) {
            map2[2][0] = "tin";
            map2[2][1] = et_num.getText().toString().trim();
        } else {
            map2[2][0] = "tin";
            map2[2][1] = "";
        }
        map2[3][0] = "email";
        map2[3][1] = et_email.getText().toString().trim();
        map2[4][0] = "address";
        map2[4][1] = et_address.getText().toString().trim();
        map2[5][0] = "phone";
        map2[5][1] = et_phone.getText().toString().trim();
        map2[6][0] = "bankName";
        map2[6][1] = et_bank.getText().toString().trim();
        map2[7][0] = "bankNum";
        map2[7][1] = et_bankNum.getText().toString().trim();
        map2[8][0] = "billType";
        map2[8][1] = billType + "";
        map2[9][0] = "isDefault";
        map2[9][1] = isDefault + "";
        map2[10][0] = "chkValue";
        // Digests userId, tin, email, phone, bankNum, billType and isDefault, then the API key,
        // and upper-cases the result. Title, address and bankName are sent but are not covered.
        // For bill type 2 the empty tin adds nothing to the joined string.
        map2[10][1] = md5(map2[0][1] + map2[2][1] + map2[3][1] + map2[5][1] + map2[7][1] + map2[8][1] + map2[9][1] + ServerConfig.apiKey).toUpperCase();
        String entity = getHttpStringNewHttp(map2);
        dialogRemind("正在获取信息，请稍候", false);
        sendAsyncHttpRequestPayUrl("insertUserBill", ServerConfig.transEntryUrl, entity, "post", null, 248, 20000);
    }


    private void updateInvoice() {

        String[][] map2 = new String[12][2];
        map2[0][0] = "userId";
        map2[0][1] = UserSession.getInstance().getUserId();
        map2[1][0] = "userBillId";
        map2[1][1] = myInvoiceBean.getGuuid();
        map2[2][0] = "billTitle";
        map2[2][1] = et_name.getText().toString().trim();
        map2[3][0] = "tin";
        // Unlike addInvoice, the tin is sent as typed for either bill type, so a type 2 record
        // sends whatever the hidden field got from the bean.
        map2[3][1] = et_num.getText().toString().trim();
        map2[4][0] = "email";
        map2[4][1] = et_email.getText().toString().trim();
        map2[5][0] = "address";
        map2[5][1] = et_address.getText().toString().trim();
        map2[6][0] = "phone";
        map2[6][1] = et_phone.getText().toString().trim();
        map2[7][0] = "bankName";
        map2[7][1] = et_bank.getText().toString().trim();
        map2[8][0] = "bankNum";
        map2[8][1] = et_bankNum.getText().toString().trim();
        map2[9][0] = "billType";
        map2[9][1] = billType + "";
        map2[10][0] = "isDefault";
        map2[10][1] = isDefault + "";
        map2[11][0] = "chkValue";
        // Digests indices 0, 1, 3, 4, 6, 8, 9 and 10 (userId, userBillId, tin, email, phone,
        // bankNum, billType and isDefault), then the key. Title, address and bankName are left
        // out.
        map2[11][1] = md5(map2[0][1] + map2[1][1] + map2[3][1] + map2[4][1] + map2[6][1] + map2[8][1] + map2[9][1] + map2[10][1] + ServerConfig.apiKey).toUpperCase();
        String entity = getHttpStringNewHttp(map2);
        dialogRemind("正在获取信息，请稍候", false);
        sendAsyncHttpRequestPayUrl("updateUserBill", ServerConfig.transEntryUrl, entity, "post", null, 248, 20000);
    }

//删除操作

    private void deleteAdd() {
        // Reached only from the delete button, which is visible only in edit mode, so
        // myInvoiceBean has been read from the intent by this point.
        String[][] map2 = new String[3][2];
        map2[0][0] = "userId";
        map2[0][1] = UserSession.getInstance().getUserId();
        map2[1][0] = "userBillId";
        map2[1][1] = myInvoiceBean.getGuuid();
        map2[2][0] = "chkValue";
        // Only the user and record ids, followed by the key, go into the digest.
        map2[2][1] = md5(map2[0][1] + map2[1][1] + ServerConfig.apiKey).toUpperCase();
        String entity = getHttpStringNewHttp(map2);
        dialogRemind("正在获取信息，请稍候", false);
        // Code 249 sends the reply to dealWithDelete.
        sendAsyncHttpRequestPayUrl("deleteUserBill", ServerConfig.transEntryUrl, entity, "post", null, 249, 20000);
    }


    //添加 \ 修改解析
    private void dealWithAdd(HashMap<String, String> map) {
        dialogDismiss();
        // On a status of S the server message is shown as a toast and the screen closes. Any other
        // status shows the server message in a dialog and keeps the form open for another try, and
        // a reply without both keys gets the generic error.
        if (map.containsKey("transStat") && map.containsKey("respMsg")) {
            if ("S".equals(map.get("transStat"))) {
                showToast(this, "" + map.get("respMsg"), 1);
                this.finish();
            } else {
                showDialogOK(this, map.get("respMsg"), "提示", 0, "确定");
            }
        } else {
            showDialogOK(this, "网络或系统错误", "提示", 0, "确定");
        }
    }

    //删除操作解析
    private void dealWithDelete(HashMap<String, String> map) {
        dialogDismiss();
        // Follows the same rules as dealWithAdd: a status of S shows a toast and finishes, any
        // other status shows a dialog, and a reply with missing keys gets the generic error.
        if (map.containsKey("transStat") && map.containsKey("respMsg")) {
            if ("S".equals(map.get("transStat"))) {
                showToast(this, "" + map.get("respMsg"), 1);
                this.finish();
            } else {
                showDialogOK(this, map.get("respMsg"), "提示", 0, "确定");
            }
        } else {
            showDialogOK(this, "网络或系统错误", "提示", 0, "确定");
        }
    }

    public static boolean matches(String strPattern, String strInput) {
        // The pattern is compiled on every call, and matches() requires the whole input to match,
        // not just a part of it.
        Pattern p = Pattern.compile(strPattern);
        Matcher m = p.matcher(strInput);
        return m.matches();
    }

    public boolean validateEmail(String email) {
        // The input must not be null; the only caller passes the trimmed field text.
        return matches(EMAIL_MATCH_RULE, email);
    }
}
