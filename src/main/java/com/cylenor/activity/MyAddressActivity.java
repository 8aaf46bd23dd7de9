/*
 * Lists the signed-in user's saved addresses and lets the user pick one to return to the caller,
 * edit one, or add a new one. Every onResume calls queryAddList, which posts a signed
 * queryUserAddList request with request code 244. The reply arrives in onExchange, which hands it
 * to dealWithData to rebuild datalist and refresh the adapter. Picking a row, or leaving while the
 * list is empty, finishes with result code 10010 and three string extras. Editing and adding both
 * need the coarse and fine location permissions; when these are missing, requestPermission asks
 * for them and opens AddAddressActivity once both are granted.
 */
package com.cylenor.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.permission.helper.PermissionCallback;
import com.permission.helper.PermissionHelper;
import com.cylenor.adapter.AddressAdapter;
import com.cylenor.bean.MyAddBean;
import com.cylenor.session.UserSession;
import com.cylenor.view.recycler.DividerItemDecoration;
import com.cylenor.view.listener.OnItemClickListener;
import com.cylenor.view.listener.OnOrderActionListener;
import com.cylenor.config.ServerConfig;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.malinskiy.superrecyclerview.OnMoreListener;
import com.malinskiy.superrecyclerview.SuperRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class MyAddressActivity extends BaseActivity implements View.OnClickListener {


    private SuperRecyclerView fincacingListView;
    private LinearLayoutManager layoutManager;
    /**
     * Passed to AddressAdapter; dealWithData clears and refills this same instance instead of
     * assigning a new list.
     */
    private ArrayList<MyAddBean> datalist = new ArrayList<MyAddBean>();
    private AddressAdapter myExtraMoneryAdapter;
    /**
     * Row chosen for editing while the permission request is pending; requestPermission reads it
     * back when type is 1.
     */
    private MyAddBean myAddBean;
    private Boolean isEnd = false;
    private int pageNum = 1;
    private TextView mWalletfinacinglist_listviewnoinfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_my_address);

        initView();
    }

    private void initView() {
        findViewById(R.id.imageViewBack).setOnClickListener(this);
        fincacingListView = (SuperRecyclerView) findViewById(R.id.walletfinacinglist_listview);

        myExtraMoneryAdapter = new AddressAdapter(this, datalist, new OnItemClickListener() {
            @Override
            public void onItemClick(View view, String postion) {
                // The position comes from the tapped view inside the RecyclerView, not from the
                // string argument.
                int position = fincacingListView.getRecyclerView().getChildAdapterPosition(view);
                Intent intent = new Intent();
                intent.putExtra("userAddId", "" + datalist.get(position).getGuuid());
                // The address is the area name and room number joined with no separator, e.g.
                // addName "Block A" and roomNo "101" give "Block A101".
                intent.putExtra("userAdd", datalist.get(position).getAddName()
                        + datalist.get(position).getRoomNo());
                // Name and phone are joined by four spaces, e.g. "X" and "123" become "X    123".
                intent.putExtra("userAddNamePhone", datalist.get(position).getUserName() +
                        "    " + datalist.get(position).getUserMp());

                // Result code 10010 is also used for the empty-list exit, so the caller reads
                // these three extras on both paths.
                setResult(10010, intent);

                MyAddressActivity.this.finish();
            }
        }, new OnOrderActionListener() {
            @Override
            public void onItemClick(int position, String postion) {

                // Editing opens AddAddressActivity with type "1" and the row's bean only when both
                // location permissions are already held. Otherwise the bean is parked in myAddBean
                // so the permission callback can still find it.
                if (PermissionHelper.isGranted(MyAddressActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)) {
                    Intent intent = new Intent(MyAddressActivity.this, AddAddressActivity.class);
                    intent.putExtra("type", "1");
                    intent.putExtra("myAddBean", datalist.get(position));
                    startActivity(intent);
                } else {
                    myAddBean = datalist.get(position);
                    requestPermission(1);
                }
            }
        });

        fincacingListView.setAdapter(myExtraMoneryAdapter);
        layoutManager = new LinearLayoutManager(this);

        fincacingListView.getSwipeToRefresh().setColorSchemeResources(R.color.Mybase_color);
        fincacingListView.setLayoutManager(layoutManager);
        fincacingListView.addItemDecoration(new DividerItemDecoration(this, R.drawable.itemdivider));
        // Both branches only hide the load-more progress, so scrolling to the end loads nothing
        // extra; the whole list comes from one request.
        fincacingListView.setupMoreListener(new OnMoreListener() {
            @Override
            public void onMoreAsked(int numberOfItems, int numberBeforeMore, int currentItemPos) {
                if (isEnd)
                    fincacingListView.hideMoreProgress();
                else
                    fincacingListView.hideMoreProgress();
            }
        }, 1);

        mWalletfinacinglist_listviewnoinfo = (TextView) findViewById(R.id.walletfinacinglist_listviewnoinfo);


        // Pull-to-refresh resets the paging state and re-runs the full list query; dealWithData or
        // httpError later stops the spinner.
        fincacingListView.setRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                isEnd = false;
                pageNum = 1;
                queryAddList();
            }
        });
        findViewById(R.id.tv_addAddress).setOnClickListener(this);
    }


    /**
     * 获取用户地址列表
     */
    private void queryAddList() {
        // Key and value pairs handed to getHttpStringNewHttp; the last pair carries the check
        // value.
        String[][] sign = new String[2][2];
        sign[0][0] = "userId";
        sign[0][1] = UserSession.getInstance().getUserId();

        sign[1][0] = "chkValue";
        // The check value is the uppercased md5 of the user id immediately followed by
        // ServerConfig.apiKey.
        sign[1][1] = md5(sign[0][1] + ServerConfig.apiKey).toUpperCase();

        String params = getHttpStringNewHttp(sign);

        // This blocking dialog is closed in onExchange, dealWithData or httpError.
        dialogRemind("正在获取信息，请稍候", false);
        // Request code 244 is what onExchange matches to route the reply to dealWithData.
        sendAsyncHttpRequestPayUrl("queryUserAddList",
                ServerConfig.transEntryUrl, params, "post", null, 244, 20000);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imageViewBack:
                // With no saved addresses, leaving clears the caller's selection by returning
                // empty strings under result 10010. With addresses, no result is set here.
                if (datalist.size() == 0) {
                    Intent intent = new Intent();
                    intent.putExtra("userAddId", "");
                    intent.putExtra("userAdd", "");
                    intent.putExtra("userAddNamePhone", "");

                    setResult(10010, intent);
                }
                finish();
                break;
            case R.id.tv_addAddress:
                // Adding uses type "0" and no bean; without both location permissions, the same
                // screen is opened by requestPermission(0) after the grant.
                if (PermissionHelper.isGranted(MyAddressActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)) {
                    Intent intent1 = new Intent(this, AddAddressActivity.class);
                    intent1.putExtra("type","0");
                    startActivity(intent1);
                } else {
                    requestPermission(0);
                }
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Hardware back mirrors the back-arrow case so both exits return the same result;
        // returning true consumes the key after finish().
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (datalist.size() == 0) {
                Intent intent = new Intent();
                intent.putExtra("userAddId", "");
                intent.putExtra("userAdd", "");
                intent.putExtra("userAddNamePhone", "");

                setResult(10010, intent);
            }
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void dealWithData(HashMap<String, String> hashMap) {
        // Spinners and the dialog are stopped first so they end whatever the reply holds.
        fincacingListView.hideMoreProgress();
        fincacingListView.setRefreshing(false);
        dialogDismiss();
        // Both transStat and respMsg must be present; otherwise the reply is treated as a network
        // or system error.
        if (hashMap.containsKey("transStat") && hashMap.containsKey("respMsg")) {
            if ("S".equals(hashMap.get("transStat"))) {
                // The list is cleared only on success, so a failed reply leaves the previously
                // shown addresses in place.
                datalist.clear();
                ArrayList<MyAddBean> tempList = new ArrayList<MyAddBean>();

                try {
                    String datas = hashMap.get("userAddList");
                    // An absent or empty userAddList counts as a valid empty result: the list
                    // stays empty and the no-data text is shown.
                    if (!TextUtils.isEmpty(datas)) {

                        JSONArray data = new JSONArray(datas);

                        Gson gson = new Gson();
                        tempList = gson.fromJson(data.toString(), new TypeToken<List<MyAddBean>>() {
                        }.getType());
                        datalist.addAll(tempList);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();

                }
                myExtraMoneryAdapter.notifyDataSetChanged();
                if (datalist.size() == 0) {
                    mWalletfinacinglist_listviewnoinfo.setVisibility(View.VISIBLE);
                } else {
                    mWalletfinacinglist_listviewnoinfo.setVisibility(View.GONE);
                }

            } else {

                // For any status other than "S", the server's respMsg is shown as is.
                showDialogOK(this, hashMap.get("respMsg"), "提示", 0,
                        "确定");
            }
        } else {

            showDialogOK(this, "网络或系统错误", "提示", 0, "确定");
        }

    }

    @Override
    public void onExchange(HashMap<String, String> hash, int requestCode) {
        super.onExchange(hash, requestCode);
        dialogDismiss();
        // Only request code 244 belongs to the address query; replies with other codes are not
        // processed here.
        if (requestCode == 244) {
            dealWithData(hash);
        }
    }

    @Override
    protected void httpError() {
        super.httpError();

        fincacingListView.hideMoreProgress();
        fincacingListView.setRefreshing(false);
        dialogDismiss();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Querying on every resume reloads the list after returning from AddAddressActivity, so an
        // added or edited address appears without a manual refresh.
        queryAddList();
    }
    /**
     * Type 1 means edit the address stored in myAddBean, and any other value means add. The screen
     * opens only when both permissions are granted; a partial grant or a denial only shows a
     * toast.
     */
    public void requestPermission(final int type) {
        PermissionHelper.with(MyAddressActivity.this)
                .permission(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
                .request(new PermissionCallback() {
                    @Override
                    public void hasPermission(List<String> permissionsGranted, boolean isAll) {
                        if (isAll) {
                            Intent intent;
                            if (type==1) {
                                intent = new Intent(MyAddressActivity.this, AddAddressActivity.class);
                                intent.putExtra("type", "1");
                                intent.putExtra("myAddBean", myAddBean);

                            }else{
                                intent = new Intent(MyAddressActivity.this, AddAddressActivity.class);
                                intent.putExtra("type", "0");
                            }
                            startActivity(intent);
                        } else {
                            // 至少有一项权限被授予了
                            showToast(MyAddressActivity.this, "获取权限成功，部分权限未正常授予", Toast.LENGTH_LONG);
                        }
                    }

                    @Override
                    public void noPermission(List<String> permissionsDenied, boolean isDonotAskAgain) {
                        // isDonotAskAgain separates a permanent refusal, which the user must undo
                        // in settings, from a plain denial.
                        if (isDonotAskAgain) {
                            showToast(MyAddressActivity.this, "被永久拒绝授权，请手动授予权限", Toast.LENGTH_LONG);
                        } else {
                            showToast(MyAddressActivity.this, "获取权限失败", Toast.LENGTH_LONG);
                        }
                    }
                });
    }
}
