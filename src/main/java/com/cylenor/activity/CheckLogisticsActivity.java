/*
 * Shows the delivery progress of an order, taken entirely from intent extras. It derives a step
 * from the extras that are present and draws it with the CheckLogistics view; the text views
 * inside that view get the submit time, the delivery person and phone, and the formatted send and
 * finish times. Tapping the phone number opens the dialer, and the back bar closes the screen. The
 * activity registers itself with AppManager when it is created.
 */
package com.cylenor.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.cylenor.activity.R;
import com.cylenor.utils.AppManager;
import com.cylenor.view.CheckLogistics;

import java.text.SimpleDateFormat;
import java.util.Date;

public class CheckLogisticsActivity extends BaseActivity implements View.OnClickListener {
    private CheckLogistics view_CheckLogistics;
    private int progress = 0;
    private String acceptName;
    private String acceptMp;
    private String acceptDt;
    private String completeDt;
    private TextView tv_sending_time, tv_phone, tv_submit_time, tv_name, tv_finish_time;
    /**
     * Shared output format for resultDate, e.g. "20240105143000" is shown as "2024-01-05 14:30".
     */
    SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    private String acctDateDesc;
    private String acctDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getInstance().addActivity(this);
        setContentView(R.layout.activity_check_logistics);
        init();
    }

    private void init() {
        //提交时间
        acctDateDesc = getIntent().getStringExtra("acctDateDesc");
        acctDate = getIntent().getStringExtra("acctDate");
        //配送人
        acceptName = getIntent().getStringExtra("acceptName");
        acceptMp = getIntent().getStringExtra("acceptMp");
        acceptDt = getIntent().getStringExtra("acceptDt");//收货时间
        completeDt = getIntent().getStringExtra("completeDt");//完成时间
        // Checked from the latest stage back: a completion time gives step 2 even when no delivery
        // person is set, and a delivery person alone gives step 1.
        if (completeDt != null && completeDt.length() > 0) {
            progress = 2;
        } else if (acceptName != null && acceptName.length() > 0) {
            progress = 1;
        } else {
            progress = 0;
        }
        view_CheckLogistics = (CheckLogistics) findViewById(R.id.view_CheckLogistics);
        view_CheckLogistics.setProgress(progress);
        // These text views are looked up inside the CheckLogistics view, not the activity layout
        // root.
        tv_phone = (TextView) view_CheckLogistics.findViewById(R.id.tv_phone);
        findViewById(R.id.mobilerecharge_navRel).setOnClickListener(this);
        tv_phone.setOnClickListener(this);
        tv_finish_time = (TextView) view_CheckLogistics.findViewById(R.id.tv_finish_time);
        tv_name = (TextView) view_CheckLogistics.findViewById(R.id.tv_name);
        tv_sending_time = (TextView) view_CheckLogistics.findViewById(R.id.tv_sending_time);
        tv_submit_time = (TextView) view_CheckLogistics.findViewById(R.id.tv_submit_time);
        // The submit time is shown exactly as received, while the other two times go through
        // resultDate.
        tv_submit_time.setText(acctDateDesc);
        tv_sending_time.setText(resultDate(acceptDt));
        tv_name.setText(acceptName);
        tv_finish_time.setText(resultDate(completeDt));
        tv_phone.setText(acceptMp);
    }

    /**
     * Converts a compact 14-digit timestamp in yyyyMMddHHmmss form to "yyyy-MM-dd HH:mm", dropping
     * the seconds. A null or unparseable value shows as an empty string.
     */
    private String resultDate(String time) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
            Date date = sdf.parse(time);
            String dateStr = dateformat.format(date);
            return dateStr;
        } catch (Exception e) {
            return "";
        }

    }

    @Override
    public void onClick(View arg0) {
        switch (arg0.getId()) {
            case R.id.mobilerecharge_navRel://返回
                finish();
                break;
            case R.id.tv_phone://拨打电话
                // ACTION_DIAL only fills in the dialer without placing the call; a null acceptMp
                // gives "tel:null".
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri
                        .parse("tel:" + acceptMp));
                startActivity(intent);
                break;
            default:
                break;
        }
    }


}
