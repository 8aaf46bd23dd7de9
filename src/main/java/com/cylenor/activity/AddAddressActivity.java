/*
 * Form for adding or editing a delivery address, with add mode selected when the "type" extra is
 * "0" and edit mode pre-filled from the parcelled myAddBean otherwise. Coordinates come from a
 * location picker page opened with request code 10010, either directly when location permissions
 * are held or after requestPermission grants them. Save validates the fields and then posts an add
 * or update request signed with an MD5 check value that includes ServerConfig.apiKey. Delete posts
 * a smaller signed request. Server replies come back to onExchange, where flag 245 covers add and
 * update and flag 246 covers delete. An embedded WebView also loads a geolocation page whose
 * location prompts are granted automatically.
 */
package com.cylenor.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.cylenor.config.ServerConfig;
import com.cylenor.bean.MyAddBean;
import com.cylenor.session.UserSession;
import com.permission.helper.PermissionCallback;
import com.permission.helper.PermissionHelper;

import java.util.HashMap;
import java.util.List;

/**
 * 添加收货地址
 */
public class AddAddressActivity extends BaseActivity implements View.OnClickListener {
    private ImageView iv_checkbox;
    private TextView title, tv_delete, et_add;
    private EditText et_name, et_phone, et_num;
    private MyAddBean myAddBean;
    /**
     * "0" means add and any other value means edit; the launching intent must supply it, because
     * initView calls equals on it.
     */
    private String mType;
    /**
     * Stay empty in add mode until the picker returns; in edit mode they start from the bean so an
     * unchanged location is re-sent.
     */
    private String latitude = "";
    private String longitude = "";
    /**
     * "1" marks the address as default and "0" does not; it is toggled by the checkbox row.
     */
    private String isDefault = "0";
    /**
     * 启动定位
     */
    private WebView webview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_address);
        initView();
    }

    private void initView() {
        title = (TextView) findViewById(R.id.title);
        tv_delete = (TextView) findViewById(R.id.tv_delete);
        mType = getIntent().getStringExtra("type");
        // Read in both modes but only used in edit mode, where update and delete take its guuid.
        myAddBean = getIntent().getParcelableExtra("myAddBean");
        findViewById(R.id.myCardImageViewBack).setOnClickListener(this);
        findViewById(R.id.ll_choosePoi).setOnClickListener(this);
        findViewById(R.id.tv_save).setOnClickListener(this);
        findViewById(R.id.checkbox).setOnClickListener(this);
        tv_delete.setOnClickListener(this);
        et_name = (EditText) findViewById(R.id.et_name);
        et_phone = (EditText) findViewById(R.id.et_phone);
        et_add = (TextView) findViewById(R.id.et_add);
        et_num = (EditText) findViewById(R.id.et_num);
        iv_checkbox = (ImageView) findViewById(R.id.iv_checkbox);
        // Edit mode is the only mode that shows the delete button, so deleteAdd always runs with a
        // bean from the intent.
        if (mType.equals("0")) {
            title.setText("添加地址");
            tv_delete.setVisibility(View.GONE);
        } else {
            title.setText("修改地址");
            tv_delete.setVisibility(View.VISIBLE);
            // Prefixing with "" turns each bean value into a String, so a null value appears as
            // the text "null".
            et_name.setText("" + myAddBean.getUserName());
            et_phone.setText("" + myAddBean.getUserMp());
            et_add.setText("" + myAddBean.getAddName());
            et_num.setText("" + myAddBean.getRoomNo());
            isDefault = "" + myAddBean.getIsDefault();
            if (isDefault.equals("1")) {
                iv_checkbox.setImageResource(R.drawable.checkbox_s);
            } else {
                iv_checkbox.setImageResource(R.drawable.checkbox_n);
            }
            latitude = myAddBean.getLatitude();
            longitude = myAddBean.getLongitude();
        }
        // Runs in both modes, after the form is filled.
        getlocationRequest();
    }

    private void getlocationRequest() {
        webview = (WebView) findViewById(R.id.wv_webview_web);
        webview.getSettings().setJavaScriptEnabled(true);// 设置支持Javascript
        webview.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webview.getSettings().setDatabaseEnabled(true);
        // Gives geolocation data a private app directory named "database", which getDir creates if
        // it does not exist.
        String dir = this.getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();
        // 启用地理定位
        webview.getSettings().setGeolocationEnabled(true);
        // 设置定位的数据库路径
        webview.getSettings().setGeolocationDatabasePath(dir);
        webview.getSettings().setDomStorageEnabled(true);
        // A plain WebViewClient keeps page navigation inside this WebView instead of handing links
        // to another app.
        webview.setWebViewClient(new WebViewClient());
        // 自动授予网页定位权限
        webview.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                super.onGeolocationPermissionsShowPrompt(origin, callback);
                // Allows geolocation for every requesting origin; the final false means the grant
                // is not remembered, so each prompt is answered again here.
                callback.invoke(origin, true, false);
            }
        });
        // Loads a fixed geolocation page; its output is not read anywhere in this class.
        webview.loadUrl("https://3gimg.qq.com/lightmap/components/geolocation/demo1.html");
    }

    /**
     * 添加收货地址
     */
    private void addAddress() {
        // Nine key/value pairs are turned into the request body by getHttpStringNewHttp.
        String[][] addHttpParams = new String[9][2];
        addHttpParams[0][0] = "userId";
        addHttpParams[0][1] = UserSession.getInstance().getUserId();
        addHttpParams[1][0] = "userMp";
        addHttpParams[1][1] = et_phone.getText().toString().trim();
        addHttpParams[2][0] = "userName";
        addHttpParams[2][1] = et_name.getText().toString().trim();
        addHttpParams[3][0] = "addName";
        addHttpParams[3][1] = et_add.getText().toString().trim();
        addHttpParams[4][0] = "roomNo";
        addHttpParams[4][1] = et_num.getText().toString().trim();
        addHttpParams[5][0] = "longitude";
        addHttpParams[5][1] = longitude;
        addHttpParams[6][0] = "latitude";
        addHttpParams[6][1] = latitude;
        addHttpParams[7][0] = "isDefault";
        addHttpParams[7][1] = isDefault + "";
        addHttpParams[8][0] = "chkValue";
        // The check value is the upper-cased MD5 of userId, phone, longitude, latitude and
        // isDefault plus apiKey, joined with no separators; name, address and room number are not
        // covered by it.
        addHttpParams[8][1] = md5(addHttpParams[0][1] + addHttpParams[1][1] + addHttpParams[5][1] + addHttpParams[6][1] + addHttpParams[7][1] + ServerConfig.apiKey).toUpperCase();
        String httpStringNewHttp = getHttpStringNewHttp(addHttpParams);
        // 显示progressDialog
        dialogRemind("正在获取信息，请稍候", false);
        // Flag 245 routes the reply to dealWithAdd through onExchange.
        sendAsyncHttpRequestPayUrl("insertUserAdd", ServerConfig.transEntryUrl, httpStringNewHttp, "post", null, 245, 20000);
    }

    /**
     * 删除收货地址
     */
    private void deleteAdd() {
        // The address is identified by the bean's guuid, so this request exists only in edit mode.
        String[][] deleteHttpParams = new String[3][2];
        deleteHttpParams[0][0] = "userId";
        deleteHttpParams[0][1] = UserSession.getInstance().getUserId();
        deleteHttpParams[1][0] = "userAddId";
        deleteHttpParams[1][1] = myAddBean.getGuuid();
        deleteHttpParams[2][0] = "chkValue";
        // The check value covers only userId, userAddId and apiKey.
        deleteHttpParams[2][1] = md5(deleteHttpParams[0][1] + deleteHttpParams[1][1] + ServerConfig.apiKey).toUpperCase();
        String httpStringNewHttp = getHttpStringNewHttp(deleteHttpParams);
        // 显示progressDialog
        dialogRemind("正在获取信息，请稍候", false);
        // Flag 246 routes the reply to dealWithDelete.
        sendAsyncHttpRequestPayUrl("deleteUserAdd", ServerConfig.transEntryUrl, httpStringNewHttp, "post", null, 246, 20000);
    }

    /**
     * 修改收货地址
     */
    private void updateAddress() {
        String[][] updateHttpParams = new String[10][2];
        updateHttpParams[0][0] = "userId";
        updateHttpParams[0][1] = UserSession.getInstance().getUserId();
        updateHttpParams[1][0] = "userAddId";
        updateHttpParams[1][1] = myAddBean.getGuuid();
        updateHttpParams[2][0] = "userMp";
        updateHttpParams[2][1] = et_phone.getText().toString().trim();
        updateHttpParams[3][0] = "userName";
        updateHttpParams[3][1] = et_name.getText().toString().trim();
        updateHttpParams[4][0] = "addName";
        updateHttpParams[4][1] = et_add.getText().toString().trim();
        updateHttpParams[5][0] = "roomNo";
        updateHttpParams[5][1] = et_num.getText().toString().trim();
        updateHttpParams[6][0] = "longitude";
        updateHttpParams[6][1] = longitude; //经度
        updateHttpParams[7][0] = "latitude";
        updateHttpParams[7][1] = latitude; //纬度
        updateHttpParams[8][0] = "isDefault";
        updateHttpParams[8][1] = isDefault + ""; //是否设置为默认地址   0为否  1为是
        updateHttpParams[9][0] = "chkValue";
        // The digest order here is userId, userAddId, phone, longitude, latitude, isDefault, then
        // apiKey; room, name and address are left out.
        updateHttpParams[9][1] = md5(updateHttpParams[0][1] + updateHttpParams[1][1] + updateHttpParams[2][1] + updateHttpParams[6][1] + updateHttpParams[7][1] + updateHttpParams[8][1] + ServerConfig.apiKey).toUpperCase();
        String httpStringNewHttp = getHttpStringNewHttp(updateHttpParams);
        // 显示progressDialog
        dialogRemind("正在获取信息，请稍候", false);
        // Uses the same flag 245 as add, so an update reply is also handled by dealWithAdd.
        sendAsyncHttpRequestPayUrl("updateUserAdd", ServerConfig.transEntryUrl, httpStringNewHttp, "post", null, 245, 20000);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the picker's code 10010 is handled, and the null check skips a return that carries
        // no data; a picked point replaces the address text and both coordinates.
        if (requestCode == 10010 && data != null) {
            et_add.setText(data.getStringExtra("address"));
            latitude = data.getStringExtra("lat");
            longitude = data.getStringExtra("lng");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.myCardImageViewBack:
                finish();
                break;
            case R.id.ll_choosePoi://位置地点
                // Both location permissions must already be held to open the picker directly;
                // otherwise requestPermission opens it only after both are granted.
                if (PermissionHelper.isGranted(this, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)) {
                    Intent intent = new Intent(this, LocationWebView.class);
                    intent.putExtra("url", "https://apis.map.qq.com/tools/locpicker?search=1&type=0&backurl=https://callback.example&key=YOUR_MAP_KEY&referer=sampleapp");
                    startActivityForResult(intent, 10010);
                } else {
                    requestPermission();
                }
                break;
            case R.id.tv_save:
                String msg = "";
                // Checks run in order and the first failure sets msg; the phone must be non-empty,
                // start with "1" and be 11 characters, so "13800000000" passes and "2380000000"
                // fails.
                if (TextUtils.isEmpty(et_name.getText().toString().trim())) {
                    msg = "请输入收货人姓名";
                } else if (TextUtils.isEmpty(et_phone.getText().toString().trim()) || !et_phone.getText().toString().trim().startsWith("1") || et_phone.getText().toString().trim().length() != 11) {
                    msg = "请输入正确收货人手机号";
                } else if (TextUtils.isEmpty(et_add.getText().toString().trim())) {
                    msg = "请填写收货地址";
                } else if (TextUtils.isEmpty(et_num.getText().toString().trim())) {
                    msg = "请填写收货地址门牌号";
                } else {
                    if (mType.equals("0")) {
                        addAddress();
                    } else {
                        updateAddress();
                    }
                    // Breaking out here skips the toast, so the toast appears only when a check
                    // failed.
                    break;
                }
                showToast(this, msg, 1);
                break;
            case R.id.checkbox:
                // Flips the state: "1" becomes "0" with the unchecked icon, and any other value
                // becomes "1" with the checked icon.
                boolean isCheck = isDefault.equals("1");
                iv_checkbox.setImageResource(isCheck ? R.drawable.checkbox_n : R.drawable.checkbox_s);
                isDefault = isCheck ? "0" : "1";
                break;
            case R.id.tv_delete:
                // The delete request is sent as soon as the button is tapped.
                deleteAdd();
                break;

        }
    }

    @Override
    protected void httpError() {
        super.httpError();
        // Closes the progress dialog so a failed request does not leave the screen blocked.
        dialogDismiss();
    }

    @Override
    public void onExchange(HashMap<String, String> result, int flag) {
        super.onExchange(result, flag);
        // The dialog is dismissed before dispatch; flags other than 245 and 246 are ignored.
        dialogDismiss();
        switch (flag) {
            case 245:
                dealWithAdd(result);
                break;
            case 246:
                dealWithDelete(result);
                break;
        }
    }

    /**
     * 添加地址完成后请求结果
     *
     * @param result
     */
    private void dealWithAdd(HashMap<String, String> result) {
        dialogDismiss();
        String transStat = "";
        // Both keys must be present; if either is missing, a generic error dialog is shown and the
        // form stays open.
        if (result.containsKey("transStat") && result.containsKey("respMsg")) {
            transStat = result.get("transStat");
        } else {
            showDialogOK(AddAddressActivity.this, "网络或系统错误", "提示", 0, "确定");
            return;
        }
        // On "S" the server message is shown briefly and the screen closes; otherwise the message
        // is shown in a dialog and the form stays editable for a retry.
        if ("S".equals(transStat)) {
            showToast(this, "" + result.get("respMsg"), 1);
            finish();
        } else {
            showDialogOK(AddAddressActivity.this, result.get("respMsg"), "提示", 0, "确定");
        }
    }

    /**
     * 删除地址完成后请求结果
     *
     * @param result
     */
    private void dealWithDelete(HashMap<String, String> result) {
        dialogDismiss();
        String transStat = "";
        // Uses the same reply rules as dealWithAdd: both keys required, and only "S" closes the
        // screen.
        if (result.containsKey("transStat") && result.containsKey("respMsg")) {
            transStat = result.get("transStat");
        } else {
            showDialogOK(AddAddressActivity.this, "网络或系统错误", "提示", 0, "确定");
            return;
        }
        if ("S".equals(transStat)) {
            showToast(this, "" + result.get("respMsg"), 1);
            finish();
        } else {
            showDialogOK(AddAddressActivity.this, result.get("respMsg"), "提示", 0, "确定");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the embedded WebView created in getlocationRequest when the activity is torn
        // down.
        webview.destroy();
    }

    public void requestPermission() {
        // Requests both coarse and fine location; the callback decides whether the picker opens.
        PermissionHelper.with(this).permission(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
                .request(new PermissionCallback() {
                    @Override
                    public void hasPermission(List<String> allPermissionsGranted, boolean isAllGranted) {
                        // Only a full grant opens the picker, with the same request code 10010, so
                        // its result goes through onActivityResult like a direct open.
                        if (isAllGranted) {
                            Intent intent = new Intent(AddAddressActivity.this, LocationWebView.class);
                            intent.putExtra("url", "https://apis.map.qq.com/tools/locpicker?search=1&type=0&backurl=https://callback.example&key=YOUR_MAP_KEY&referer=sampleapp");
                            startActivityForResult(intent, 10010);
                        } else {
                            // A partial grant only shows a message and leaves the picker closed.
                            showToast(AddAddressActivity.this, "获取权限成功，部分权限未正常授予", 1);
                        }
                    }

                    @Override
                    public void noPermission(List<String> deniedPermissions, boolean isNeverAsk) {
                        // When the user has chosen never to be asked again, the message points to
                        // granting the permission manually; a plain denial shows a generic
                        // failure.
                        if (isNeverAsk) {
                            showToast(AddAddressActivity.this, "被永久拒绝授权，请手动授予权限", 1);
                        } else {
                            showToast(AddAddressActivity.this, "获取权限失败", 1);
                        }
                    }
                });
    }
}
