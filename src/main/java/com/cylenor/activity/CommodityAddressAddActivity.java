/*
 * Android screen for entering or editing a delivery address: receiver name, phone, detail text,
 * and a city and a zone picked from lists the server supplies. Three text watchers and the two
 * pickers set five input flags, and doCheck turns the submit button on only when all five are
 * true. Each server call builds a name/value array that ends with an md5-based chkValue and sends
 * it through the inherited sendAsyncHttpRequestPayUrl with a request code. The reply comes back
 * through onExchange, which stores it in _jsonData and dispatches on that code to a handler. City
 * and zone lists are fetched on the first tap and cached, and the zone cache is dropped whenever a
 * city is picked.
 */
package com.cylenor.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cylenor.config.ServerConfig;
import com.cylenor.session.UserSession;
import com.cylenor.utils.PhoneUtils;
import com.cylenor.utils.AppManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnClickListener so one onClick, switched on view id, handles back, submit, both
 * picker rows and the popup's close icon.
 */
public class CommodityAddressAddActivity extends BaseActivity implements View.OnClickListener {

    private ImageView back;
    private EditText editTextName, editTextTelphone, editTextAddressDetail;
    private TextView TextViewTop, textViewcity, textViewvilage;
    private RelativeLayout locationcityRelativeLayout, locationvilageRelativeLayout;

    /**
     * Id and display text of the chosen city (region) and zone, set by the pickers or by a loaded
     * address in edit mode and sent as regionId and zoneId. They start empty, so a zone query made
     * before any city is chosen sends an empty regionId.
     */
    private String currentVilageName = "", currentVilageId = "",
            currentCityName = "", currentCityId = "";
    /**
     * Cached picker rows. City maps hold regionId/regionDesc and zone maps hold zoneId/zoneDesc,
     * the keys that showPop and the item handlers read.
     */
    private List<Map<String, String>> vilage, citys;
    /**
     * One flag per required input, and doCheck enables submit only when all five are true. The
     * three text flags follow the watchers, the city and zone flags follow the pickers, and
     * picking a city clears isInputvilage.
     */
    private boolean isInputName = false,
            isInputTel = false,
            isInputcity = false,
            isInputvilage = false,
            isInputLocation = false;

    /**
     * Read from the launching intent's isEdit extra. When true, usrAddrSeq names the address to
     * load and later modify, and submit calls modifyUsrAddr instead of addUsrAddr.
     */
    private boolean isEdit = false;
    private String usrAddrSeq = "";
    private Button addressAddButton;

    //http参数导入的判断
    private boolean isGetCityFromHttp = true;
    /**
     * While true, tapping the zone row fetches a fresh list instead of showing the cache. It is
     * reset to true on every city pick because zones are queried per regionId.
     */
    private boolean isGetVilageFromHttp = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run before the edit branch, which writes to TextViewTop. initData runs
        // last so that queryUsrAddr sees the usrAddrSeq read from the intent.
        setContentView(R.layout.activity_commodity_address_add);
        initView();

        // Without the isEdit extra the screen stays in add mode with its layout title.
        isEdit = getIntent().getBooleanExtra("isEdit", false);
        if (isEdit) {
            usrAddrSeq = getIntent().getStringExtra("usrAddrSeq");
            TextViewTop.setText("修改收货地址");
        }
        initData();
    }

    private void initView() {
        back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(this);
        TextViewTop = (TextView) findViewById(R.id.TextViewTop);
        editTextName = (EditText) findViewById(R.id.editTextName);
        editTextTelphone = (EditText) findViewById(R.id.editTextTelphone);
        editTextAddressDetail = (EditText) findViewById(R.id.editTextAddressDetail);
        textViewcity = (TextView) findViewById(R.id.textViewcity);
        textViewvilage = (TextView) findViewById(R.id.textViewvilage);
        locationcityRelativeLayout = (RelativeLayout) findViewById(R.id.locationcityRelativeLayout);
        locationvilageRelativeLayout = (RelativeLayout) findViewById(R.id.locationvilageRelativeLayout);

        locationvilageRelativeLayout.setOnClickListener(this);
        locationcityRelativeLayout.setOnClickListener(this);

        addressAddButton = (Button) findViewById(R.id.addressAddButton);
        addressAddButton.setOnClickListener(this);
        // Starts disabled. setClickable(false) comes after setOnClickListener, which makes a view
        // clickable, and only doCheck or a loaded address turns it back on.
        addressAddButton.setClickable(false);


        // Each watcher records only whether its field is non-empty and re-runs doCheck, so
        // clearing any field disables submit again. Content is not validated here; the phone
        // number is checked only on submit.
        editTextName.addTextChangedListener(new MyWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                if (null != s && s.length() > 0) {
                    isInputName = true;
                } else {
                    isInputName = false;
                }
                doCheck();
            }
        });

        editTextTelphone.addTextChangedListener(new MyWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                if (null != s && s.length() > 0) {
                    isInputTel = true;
                } else {
                    isInputTel = false;
                }
                doCheck();
            }
        });

        editTextAddressDetail.addTextChangedListener(new MyWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                if (null != s && s.length() > 0) {
                    isInputLocation = true;
                } else {
                    isInputLocation = false;
                }
                doCheck();
            }
        });

    }

    private void initData() {
        // Both lists start empty. In edit mode the saved address is requested at once, and its
        // reply fills the form.
        vilage = new ArrayList<>();
        citys = new ArrayList<>();
        if (isEdit) {
            queryUsrAddr();
        }
    }

    @Override
    public void onClick(View vb) {
        switch (vb.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.addressAddButton:
                // The phone text must pass PhoneUtils.isValidPhone first. On failure a toast is
                // shown and no request is sent.
                if (!PhoneUtils.isValidPhone(editTextTelphone.getText().toString())) {
                    showToast(this, "请输入正确的手机号码", Toast.LENGTH_SHORT);
                    break;
                }
                if (isEdit) {
                    modifyUsrAddr(usrAddrSeq);
                } else {
                    addUsrAddr();
                }
                break;
            case R.id.locationcityRelativeLayout:
                // The first tap, and any tap until a non-empty list has arrived, queries the
                // server, and dearWithCity opens the popup when the reply comes. Later taps reuse
                // the cached citys.
                if (isGetCityFromHttp) {
                    queryRegionList();
                    break;
                }
                showPop(_activity, 0, "请选择所在城市", citys, CommodityAddressAddActivity.this, new AdapterView.OnItemClickListener() {
                    // Picking a city invalidates the zone choice. The zone label returns to its
                    // grey placeholder, isInputvilage is cleared so submit disables, and the zone
                    // list will be refetched for the new regionId. currentVilageId keeps its old
                    // value until a new zone is picked.
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        viewDialog.dismiss();
                        currentCityName = citys.get(position).get("regionDesc");
                        currentCityId = citys.get(position).get("regionId");
                        textViewcity.setText(currentCityName);
                        textViewcity.setTextColor(Color.parseColor("#333333"));
                        textViewvilage.setText("请选择所在小区");
                        textViewvilage.setTextColor(Color.parseColor("#bcbcbc"));
                        isInputcity = true;
                        isInputvilage = false;
                        isGetVilageFromHttp = true;
                        doCheck();
                    }
                });
                break;
            case R.id.locationvilageRelativeLayout:
                // Same cache rule as the city row, using isGetVilageFromHttp and dealWithVilage.
                if (isGetVilageFromHttp) {
                    queryZoneList();
                    break;
                }
                showPop(_activity, 1, "请选择所在小区", vilage, CommodityAddressAddActivity.this, new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        viewDialog.dismiss();
                        currentVilageName = vilage.get(position).get("zoneDesc");
                        currentVilageId = vilage.get(position).get("zoneId");
                        textViewvilage.setText(currentVilageName);
                        textViewvilage.setTextColor(Color.parseColor("#333333"));
                        isInputvilage = true;
                        doCheck();
                    }
                });
                break;
            // Reached from the popup's close icon, because showPop is given this activity as the
            // icon's click listener.
            case R.id.exchangepaymetholddialog_closeimg:
                viewDialog.dismiss();
                break;
        }
    }

    //是否可以提交
    protected void doCheck() {
        // The button state follows the flags on every call. For example, with name, phone and
        // detail filled but no zone picked, isInputvilage is false, so the button stays
        // unclickable and shows the other background.
        if (isInputLocation && isInputName && isInputcity && isInputTel && isInputvilage) {
            addressAddButton.setClickable(true);
            addressAddButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.dialog_btcolor_cornor));
        } else {
            addressAddButton.setClickable(false);
            addressAddButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.dialog_btcolor_enable_cornor));
        }
    }

    /**
     * 弹出pop窗口
     */
    private void showPop(final Context context, final int type, String title, final List<Map<String, String>> array,
                         View.OnClickListener listener, AdapterView.OnItemClickListener onItemClickListener) {
        // Builds a new dialog on each call and stores it in the inherited viewDialog field, which
        // the item handlers and the close case dismiss. Type 0 shows regionDesc per row and type 1
        // shows zoneDesc.
        LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(CommodityAddressAddActivity.this).inflate(R.layout.exchangepaymethoddialog, null);

        viewDialog = new AlertDialog.Builder(CommodityAddressAddActivity.this).create();
        // The window content is set after show(), because AlertDialog installs its own layout when
        // first shown and would replace a view set earlier.
        viewDialog.show();
        viewDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        viewDialog.getWindow().setContentView(linearLayout);

        ImageView imageView = (ImageView) linearLayout.findViewById(R.id.exchangepaymetholddialog_closeimg);
        TextView textView_title = (TextView) linearLayout.findViewById(R.id.exchangepaymetholddialog_Title);
        textView_title.setText(title);
        imageView.setOnClickListener(listener);

        ListView listView = (ListView) linearLayout.findViewById(R.id.exchangepaymetholddialog_listview);
        listView.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return array.size();
            }

            // getItem and getItemId return placeholders, and the click handlers index the backing
            // list by position instead.
            @Override
            public Object getItem(int i) {
                return null;
            }

            @Override
            public long getItemId(int i) {
                return 0;
            }

            @Override
            public View getView(int i, View view, ViewGroup viewGroup) {
                // A fresh row is inflated for every position. Any type other than 0 or 1 leaves
                // the row text as the layout sets it.
                View inflate = View.inflate(context, R.layout.redpacket_register_item, null);
                TextView tv = (TextView) inflate.findViewById(R.id.redPacketRegisterTextView);
                Map<String, String> map = array.get(i);
                switch (type) {
                    case 0:
                        tv.setText(map.get("regionDesc"));
                        break;
                    case 1:
                        tv.setText(map.get("zoneDesc"));
                        break;
                }
                return inflate;
            }
        });
        // The caller's handler receives the row position, which is the same index as in array.
        listView.setOnItemClickListener(onItemClickListener);
    }


    @Override
    public void onExchange(HashMap<String, String> json, int requestCode) {
        // Runs for every async reply. dialogDismiss runs first, then the reply is kept in
        // _jsonData for the handlers, then it is routed by request code: 62 load, 63 add, 64
        // modify, 140 cities, 141 zones. A null json skips every branch and ends in the generic
        // network-error toast, as does an unknown code.
        super.onExchange(json, requestCode);
        dialogDismiss();
        _jsonData = json;
        if (requestCode == 63 && json != null) {
            // transStat "S" marks success. The success dialog is given result code 1, which
            // dialogOK turns into finish().
            if ("S".equals(json.get("transStat"))) {
                showDialogOK(CommodityAddressAddActivity.this, "地址添加成功", "提示", 1, "确定");
                return;
            } else {
                // On failure the server's respMsg is shown and the screen stays open so the user
                // can submit again.
                showToast(CommodityAddressAddActivity.this, json.get("respMsg"), Toast.LENGTH_SHORT);
                return;
            }
        }
        if (requestCode == 62 && json != null) {
            dealWithUsrAddr();
            return;
        }
        if (requestCode == 64 && json != null) {
            if ("S".equals(json.get("transStat"))) {
                showDialogOK(CommodityAddressAddActivity.this, "地址修改成功", "提示", 1, "确定");
                return;
            } else {
                showToast(CommodityAddressAddActivity.this, json.get("respMsg"), Toast.LENGTH_SHORT);
                return;
            }
        }
        if (requestCode == 140 && json != null) {
            dearWithCity();
            return;
        }
        if (requestCode == 141 && json != null) {
            dealWithVilage();
            return;
        }
        showToast(CommodityAddressAddActivity.this, "系统或网络异常", Toast.LENGTH_SHORT);
    }

    @Override
    public void dialogOK(int resultCode) {
        super.dialogOK(resultCode);
        // Only result code 1, which the add and modify success dialogs pass, closes the screen.
        if (resultCode == 1) {
            finish();
        }
    }

    /**
     * 添加收货地址
     */
    private void addUsrAddr() {
        //merId, usrMp, regionId, zoneId, usrAddr, isDefaultAddr, receiverName, receiverMp, goodsMerId, chkValue
        dialogRemind("保存中，请稍候", false);

        // Ten fixed name/value rows, serialized by getHttpStringNewHttp. isDefaultAddr is always
        // "Y" for a new address.
        String[][] parameter = new String[10][2];
        parameter[0][0] = "merId";
        parameter[0][1] = ServerConfig.channelCode;

        parameter[1][0] = "usrMp";
        parameter[1][1] = UserSession.getInstance().getMobile();

        parameter[2][0] = "regionId";
        parameter[2][1] = currentCityId;

        parameter[3][0] = "zoneId";
        parameter[3][1] = currentVilageId;

        parameter[4][0] = "usrAddr";
        parameter[4][1] = editTextAddressDetail.getText().toString();

        parameter[5][0] = "isDefaultAddr";
        parameter[5][1] = "Y";

        parameter[6][0] = "receiverName";
        parameter[6][1] = editTextName.getText().toString();

        parameter[7][0] = "receiverMp";
        parameter[7][1] = editTextTelphone.getText().toString();

        parameter[8][0] = "goodsMerId";
        parameter[8][1] = ServerConfig.institutionId;

        parameter[9][0] = "chkValue";
        // chkValue is md5 over merId, usrMp, isDefaultAddr and receiverMp concatenated in that
        // order, followed by apiKey, then upper-cased. For example, merId "A", usrMp "B" and
        // receiverMp "C" give "ABYC" followed by the key. Changing any of these values or their
        // order changes the result.
        parameter[9][1] = this.md5(parameter[0][1] + parameter[1][1] + parameter[5][1] + parameter[7][1] + ServerConfig.apiKey).toUpperCase();


        String str = this.getHttpStringNewHttp(parameter);
        // The reply arrives in onExchange under request code 63.
        sendAsyncHttpRequestPayUrl("addUsrAddr", ServerConfig.transEntryUrl, str, "post", null, 63, 20 * 1000);
    }

    /**
     * 查询用户收货地址信息
     */
    private void queryUsrAddr() {
        //merId, usrMp, usrAddrSeq, chkValue
        String[][] parameter = new String[4][2];
        parameter[0][0] = "merId";
        parameter[0][1] = ServerConfig.channelCode;

        parameter[1][0] = "usrMp";
        parameter[1][1] = UserSession.getInstance().getMobile();

        parameter[2][0] = "usrAddrSeq";
        parameter[2][1] = usrAddrSeq;

        parameter[3][0] = "chkValue";
        // The check input is merId + usrMp + usrAddrSeq + apiKey. The reply comes back as request
        // code 62 and is handled by dealWithUsrAddr.
        parameter[3][1] = this.md5(parameter[0][1] + parameter[1][1] + parameter[2][1] + ServerConfig.apiKey).toUpperCase();


        String str = this.getHttpStringNewHttp(parameter);
        dialogRemind("正在获取数据，请稍候", false);
        sendAsyncHttpRequestPayUrl("queryUsrAddr", ServerConfig.transEntryUrl, str, "post", null, 62, 20 * 1000);
    }

    /**
     * 处理收货地址的从http导入到页面的显示
     */
    private void dealWithUsrAddr() {
        // Only the first entry of usrAddrInfoList is used. An empty list leaves the form blank and
        // submit disabled, and a parse error is printed with the form left unchanged.
        JSONArray jsonArr;
        //S 代表成功
        if ("S".equals(_jsonData.get("transStat"))) {
            try {
                jsonArr = new JSONArray(_jsonData.get("usrAddrInfoList"));
                if (jsonArr.length() > 0) {
                    JSONObject jo = jsonArr.getJSONObject(0);
                    String usrAddr = jo.optString("usrAddr");
                    String receiverName = jo.optString("receiverName");
                    String receiverMp = jo.optString("receiverMp");

                    // setText fires the watchers, whose doCheck runs while the city and zone flags
                    // are still false and so disables the button. That is why all five flags and
                    // the enabled drawable are set directly afterwards.
                    editTextName.setText(receiverName);
                    editTextAddressDetail.setText(usrAddr);
                    editTextTelphone.setText(receiverMp);
                    currentCityId = jo.optString("regionId");
                    currentCityName = jo.optString("regionDesc");
                    currentVilageName = jo.optString("zoneDesc");
                    currentVilageId = jo.optString("zoneId");

                    textViewcity.setText(currentCityName);
                    textViewvilage.setText(currentVilageName);
                    textViewcity.setTextColor(Color.parseColor("#333333"));
                    textViewvilage.setTextColor(Color.parseColor("#333333"));
                    isInputLocation = true;
                    isInputName = true;
                    isInputcity = true;
                    isInputvilage = true;
                    isInputTel = true;
                    addressAddButton.setClickable(true);
                    addressAddButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.dialog_btcolor_cornor));

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            showToast(CommodityAddressAddActivity.this, _jsonData.get("respMsg"), Toast.LENGTH_SHORT);
        }
    }

    /**
     * 修改收货地址
     */
    private void modifyUsrAddr(String usrAddrSeq) {
        //merId, usrMp, usrAddrSeq, regionId, zoneId, usrAddr, isDefaultAddr, receiverName, receiverMp, goodsMerId, chkValue
        String[][] parameter = new String[11][2];
        parameter[0][0] = "merId";
        parameter[0][1] = ServerConfig.channelCode;

        parameter[1][0] = "usrMp";
        parameter[1][1] = UserSession.getInstance().getMobile();

        parameter[2][0] = "usrAddrSeq";
        parameter[2][1] = usrAddrSeq;

        parameter[3][0] = "regionId";
        parameter[3][1] = currentCityId;

        parameter[4][0] = "zoneId";
        parameter[4][1] = currentVilageId;

        parameter[5][0] = "usrAddr";
        parameter[5][1] = editTextAddressDetail.getText().toString();

        parameter[6][0] = "isDefaultAddr";
        // isDefaultAddr is sent empty on modify, and that empty value is part of the chkValue
        // input.
        parameter[6][1] = "";

        parameter[7][0] = "receiverName";
        parameter[7][1] = editTextName.getText().toString();

        parameter[8][0] = "receiverMp";
        parameter[8][1] = editTextTelphone.getText().toString();

        parameter[9][0] = "goodsMerId";
        parameter[9][1] = ServerConfig.institutionId;

        parameter[10][0] = "chkValue";
        // The check input is merId + usrMp + usrAddrSeq + the empty isDefaultAddr + receiverMp +
        // apiKey, md5-hashed and upper-cased. The reply is request code 64. Unlike add, no waiting
        // dialog is shown first.
        parameter[10][1] = this.md5(parameter[0][1] + parameter[1][1] + parameter[2][1] + parameter[6][1] + parameter[8][1] + ServerConfig.apiKey).toUpperCase();


        String str = this.getHttpStringNewHttp(parameter);
        sendAsyncHttpRequestPayUrl("modifyUsrAddr", ServerConfig.transEntryUrl, str, "post", null, 64, 20 * 1000);
    }

    /**
     * 从http查询获取城市的列表
     */
    private void queryRegionList() {
        String[][] parameter = new String[5][2];
        parameter[0][0] = "merId";
        parameter[0][1] = ServerConfig.channelCode;

        parameter[1][0] = "usrMp";
        parameter[1][1] = UserSession.getInstance().getMobile();

        // regionId is sent empty. The check input is merId + usrMp + that empty regionId + apiKey;
        // goodsMerId is sent but not included. The reply is request code 140.
        parameter[2][0] = "regionId";
        parameter[2][1] = "";

        parameter[3][0] = "goodsMerId";
        parameter[3][1] = ServerConfig.institutionId;

        parameter[4][0] = "chkValue";
        parameter[4][1] = this.md5(parameter[0][1] + parameter[1][1] + parameter[2][1] + ServerConfig.apiKey).toUpperCase();
        String str = this.getHttpStringNewHttp(parameter);
        dialogRemind("正在获取数据，请稍候", false);
        sendAsyncHttpRequestPayUrl("queryRegionList", ServerConfig.transEntryUrl, str, "post", null, 140, 20 * 1000);

    }

    /**
     * 从http查询获得小区列表
     */
    private void queryZoneList() {
        //merId,usrMp,regionId,supGoodsFlag,goodsMerId,chkValue
        String[][] parameter = new String[6][2];
        parameter[0][0] = "merId";
        parameter[0][1] = ServerConfig.channelCode;

        parameter[1][0] = "usrMp";
        parameter[1][1] = UserSession.getInstance().getMobile();

        parameter[2][0] = "regionId";
        // Zones are requested for currentCityId, so this depends on a city having been picked or
        // loaded. The check input adds supGoodsFlag "Y" after regionId, and the reply is request
        // code 141.
        parameter[2][1] = currentCityId;

        parameter[3][0] = "supGoodsFlag";
        parameter[3][1] = "Y";

        parameter[4][0] = "goodsMerId";
        parameter[4][1] = ServerConfig.institutionId;

        parameter[5][0] = "chkValue";
        parameter[5][1] = this.md5(parameter[0][1] + parameter[1][1] + parameter[2][1] + parameter[3][1] + ServerConfig.apiKey).toUpperCase();
        String str = this.getHttpStringNewHttp(parameter);
        dialogRemind("正在获取数据，请稍候", false);
        sendAsyncHttpRequestPayUrl("queryZoneList", ServerConfig.transEntryUrl, str, "post", null, 141, 20 * 1000);

    }

    //处理http导入的城市
    private void dearWithCity() {
        // Only a non-empty regionList replaces the cache and sets isGetCityFromHttp to false. An
        // empty list keeps the old citys and the flag, so the next tap queries again. The popup
        // opens in both cases, possibly with no rows.
        if ("S".equals(_jsonData.get("transStat"))) {
            try {
                JSONArray jsonArray = new JSONArray(_jsonData.get("regionList"));
                if (jsonArray.length() > 0) {
                    citys.clear();
                    isGetCityFromHttp = false;
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        HashMap<String, String> map = new HashMap<>();
                        map.put("regionId", jsonObject.optString("regionId"));
                        map.put("regionDesc", jsonObject.optString("regionDesc"));
                        citys.add(map);
                    }
                }
                // This item handler matches the one in onClick. Both must change together so that
                // cached and freshly fetched picks update state the same way.
                showPop(_activity, 0, "请选择所在城市", citys, CommodityAddressAddActivity.this, new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        viewDialog.dismiss();
                        currentCityName = citys.get(position).get("regionDesc");
                        currentCityId = citys.get(position).get("regionId");
                        textViewcity.setText(currentCityName);
                        textViewcity.setTextColor(Color.parseColor("#333333"));
                        textViewvilage.setText("请选择所在小区");
                        textViewvilage.setTextColor(Color.parseColor("#bcbcbc"));
                        isInputcity = true;
                        isInputvilage = false;
                        isGetVilageFromHttp = true;
                        doCheck();
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else {
            showToast(CommodityAddressAddActivity.this, _jsonData.get("respMsg"), Toast.LENGTH_SHORT);
        }
    }

    //处理http导入的小区
    private void dealWithVilage() {
        // Same cache rule for zones: only a non-empty zoneList clears vilage and turns off
        // isGetVilageFromHttp. Parse errors are logged through AppManager rather than printed.
        if ("S".equals(_jsonData.get("transStat"))) {
            try {
                JSONArray jsonArray = new JSONArray(_jsonData.get("zoneList"));
                if (jsonArray.length() > 0) {
                    isGetVilageFromHttp = false;
                    vilage.clear();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        HashMap<String, String> map = new HashMap<>();
                        map.put("zoneId", jsonObject.optString("zoneId"));
                        map.put("zoneDesc", jsonObject.optString("zoneDesc"));
                        vilage.add(map);
                    }
                }
                AppManager.getInstance().log(">>>>>>>>>>>.isGetVilageFromHttp:" + isGetVilageFromHttp);
                // A zone pick sets the zone name and id and marks isInputvilage, leaving the city
                // untouched.
                showPop(_activity, 1, "请选择所在小区", vilage, CommodityAddressAddActivity.this, new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        viewDialog.dismiss();
                        currentVilageName = vilage.get(position).get("zoneDesc");
                        currentVilageId = vilage.get(position).get("zoneId");
                        textViewvilage.setText(currentVilageName);
                        textViewvilage.setTextColor(Color.parseColor("#333333"));
                        isInputvilage = true;
                        doCheck();
                    }
                });
            } catch (JSONException e) {
                AppManager.getInstance().log(">>>>>>>>>>>.e:" + e);
            }
        } else {
            showToast(CommodityAddressAddActivity.this, _jsonData.get("respMsg"), Toast.LENGTH_SHORT);
        }
    }


    /**
     * No-op TextWatcher, so the anonymous watchers above override only afterTextChanged, and their
     * super calls do nothing.
     */
    private class MyWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }

    }
}
