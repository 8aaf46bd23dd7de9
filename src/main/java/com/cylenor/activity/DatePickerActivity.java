/*
 * Shows a month calendar from which the user picks a date no earlier than the minimum date passed
 * in the "minedate" extra, read as year-month-day separated by dashes. initView opens on the
 * minimum date's month and marks that day, and the arrow buttons then move between months.
 * minedate and currentdataMonth are shared by the arrow handler and the date-click listener, so
 * the minimum-day checks hold only in the minimum month. A valid pick is returned as a zero-padded
 * yyyy-MM-dd string in the "checkdata" extra with result code 10086.
 */
package com.cylenor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cylenor.activity.R;
import com.cylenor.view.datepicker.MonthDateView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DatePickerActivity extends BaseActivity implements View.OnClickListener {
    private MonthDateView monthDateView;
    private ImageView iv_left;
    private TextView mDate_text;
    //当前可允许的最小日期
    private String minedate;
    //当前显示的月份，格式yyyy-MM
    private String currentdataMonth;

    //点击左右按钮，切换月份的日历展示
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Going back re-derives the month label; if this lands on the minimum month, the
            // minimum day is re-marked and the left arrow is disabled, so the user cannot page
            // earlier.
            case R.id.iv_left:
                monthDateView.previousMonth();
                int y = monthDateView.getmSelYear();
                // The view's month value gets 1 added before display, e.g. 2 becomes 3, giving
                // "2024-03" and "2024年03月" through the zero-padding branch.
                int m = monthDateView.getmSelMonth()+1;
                if (m < 10) {
                    currentdataMonth = y + "-0" + m;
                    mDate_text.setText(y + "年0" + m + "月");
                } else {
                    currentdataMonth = y + "-" + m;
                    mDate_text.setText(y + "年" + m + "月");
                }
                String data = minedate;
                String[] split = data.split("-");
                if (currentdataMonth.equals(split[0]+"-"+split[1])) {
                    // Passing the minimum day number marks that day; other months pass 0.
                    monthDateView.setDaysHasThingList(Integer.parseInt(split[2]));//设置某天有日程
                    iv_left.setClickable(false);
                    iv_left.setImageResource(R.drawable.optionalmeal_arrows_left_disabled);
                } else {
                    monthDateView.setDaysHasThingList(0);
                }
                break;
            // Moving forward always re-enables the left arrow, since the view has then left the
            // earliest allowed month.
            case R.id.iv_right:
                monthDateView.nextMonth();
                iv_left.setClickable(true);
                iv_left.setImageResource(R.drawable.optionalmeal_arrows_left_normal);
                int year = monthDateView.getmSelYear();
                int month = monthDateView.getmSelMonth()+1;
                if (month < 10) {
                    currentdataMonth = year + "-0" + month;
                    mDate_text.setText(year + "年0" + month + "月");
                } else {
                    currentdataMonth = year + "-" + month;
                    mDate_text.setText(year + "年" + month + "月");
                }
                String data1 = minedate;
                String[] split1 = data1.split("-");
                if (currentdataMonth.equals(split1[0]+"-"+split1[1])) {
                    monthDateView.setDaysHasThingList(Integer.parseInt(split1[2]));
                } else {
                    monthDateView.setDaysHasThingList(0);
                }
                break;
        }
    }

    /**
     * 日期格式转换为yyyy-MM格式进行判断大小
     */
    public static int compare_date(String DATE1, String DATE2) {
        DateFormat df = new SimpleDateFormat("yyyy-MM");
        try {
            Date dt1 = df.parse(DATE1);
            Date dt2 = df.parse(DATE2);
            if (dt1.getTime() > dt2.getTime()) {
                return 1;
            } else if (dt1.getTime() < dt2.getTime()) {
                return -1;
            } else {
                return 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_date_picker);
        initView();
    }

    private void initView() {
        minedate = getIntent().getStringExtra("minedate");
        findViewById(R.id.realNameImageViewBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DatePickerActivity.this.finish();
            }
        });
        iv_left = (ImageView) findViewById(R.id.iv_left);
        iv_left.setOnClickListener(this);
        // The calendar opens on the minimum month, so going back is disabled from the start.
        iv_left.setClickable(false);
        findViewById(R.id.iv_right).setOnClickListener(this);
        mDate_text = (TextView) findViewById(R.id.date_text);
        String date1 = minedate;
        String[] split1 = date1.split("-");
        mDate_text.setText(split1[0] + "年" + split1[1] + "月");
        monthDateView = (MonthDateView) findViewById(R.id.monthDateView);
        // The view's own month is built without zero padding, e.g. "2024-3". If the minimum month
        // is later, the view advances exactly one month.
        if (compare_date(split1[0]+"-"+split1[1], monthDateView.getmSelYear() + "-" + (monthDateView.getmSelMonth()+1)) == 1) {
            monthDateView.nextMonth();
        }
        monthDateView.setDaysHasThingList(Integer.parseInt(split1[2]));//设置某天有日程
        monthDateView.invalidate();
        // currentdataMonth is built from the view, not from minedate, so it matches whatever month
        // the view settled on above.
        if ((monthDateView.getmSelMonth()+1) < 10) {
            currentdataMonth = monthDateView.getmSelYear() + "-" + 0 + (monthDateView.getmSelMonth()+1);
        } else {
            currentdataMonth = monthDateView.getmSelYear() + "-" + (monthDateView.getmSelMonth()+1);
        }
        monthDateView.setDateClick(new MonthDateView.OnDateClickListener() {
            @Override
            public void onClickOnDate() {
                int selDay = monthDateView.getmSelDay();
                String date = minedate;
                String[] split = date.split("-");
                //最小日期之前的日期不能被点选
                if (currentdataMonth.equals(split[0]+"-"+split[1]) && selDay < Integer.parseInt(split[2])) {
                    showToast(DatePickerActivity.this, "请选择正确的可选餐日期", 1);
                } else {
                    if (selDay < 10) {
                        // minedate is overwritten with the chosen date before it is returned, e.g.
                        // day 7 in "2024-03" gives "2024-03-07".
                        minedate = currentdataMonth + "-0" + selDay;
                    } else {
                        minedate = currentdataMonth + "-" + selDay;
                    }
                    Intent data = new Intent();
                    data.putExtra("checkdata",minedate);
                    setResult(10086,data);
                    finish();
                }
            }
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
