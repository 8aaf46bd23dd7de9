/*
 * Shows the user's weekly nutrition report. On creation it posts a signed request for the health
 * report, and the asynchronous reply arrives in onExchange under request code 227. The reply's
 * indicator list and per-date intake list are parsed with Gson into nutriListInfo and
 * chartInfoList, which every later step reads. initProgress draws the indicator selected by
 * indication as a seekbar with animated markers and a tip text, and demo1Line with updateChartView
 * draws the line chart from chartInfoList. Tapping an indicator tab repeats those steps for that
 * index, and the ordering link in the tip requests lunch dates (code 229) and opens
 * OptionalMealActivity with them.
 */
package com.cylenor.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cylenor.bean.GoodTopdataBean;
import com.cylenor.bean.NutritIndicatBean;
import com.cylenor.bean.NutritInfoListBean;
import com.cylenor.config.ServerConfig;
import com.cylenor.session.UserSession;
import com.cylenor.view.MySeekbar;
import com.cylenor.view.hightchart.ChartPoint;
import com.cylenor.view.hightchart.LineChartData;
import com.cylenor.view.hightchart.LineChartView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;

/**
 * 我的营养
 */
public class MyNutritionActivity extends BaseActivity implements View.OnClickListener {
    private MySeekbar seekbar;
    LineChartView chatView;
    private String recentReceiveDate;
    private ImageView iv_targetprogress;
    private TextView tv_target;
    private TextView tv_target1;
    private TextView tv_eat;
    private TextView tv_eat1;
    private TextView tv_unit;
    private TextView tv_unit1;
    private TextView tv_unit2;
    private TextView tv_unit3;
    private LinearLayout ll_eat;
    private TextView tv_indication1, tv_indication2, tv_indication3;
    LineChartData chartLine;
    private TextView tv_tips;
    /**
     * Upper bound of the selected indicator, used as the divisor for both seekbar ratios in
     * initProgress.
     */
    private int maxprogrss = 0;//指标的最大值
    private int targetprogress = 0;  //推荐摄入量
    private int myeat = 0;//已摄入量
    /**
     * Index into nutriListInfo of the selected tab, from 0 to 2; initProgress reads it, so set it
     * before calling that method.
     */
    private int indication = 0;
    /**
     * Filled with addAll, so each successful report reply appends to what is already here rather
     * than replacing it.
     */
    private ArrayList<NutritIndicatBean> nutriListInfo = new ArrayList<NutritIndicatBean>();
    /**
     * Set by initProgress from the selected indicator; demo1Line compares it against "01", "02"
     * and "03" to choose which intake column to plot.
     */
    private String nutritType;
    private ArrayList<NutritInfoListBean> chartInfoList = new ArrayList<NutritInfoListBean>();
    /**
     * Passed to setYAxisRange as the chart's vertical range in updateChartView.
     */
    private double weekMaxIndicat;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_nutrition);
        initView();
    }


    private void initView() {
        seekbar = findViewById(R.id.seekbar);
        chatView = findViewById(R.id.chartView);
        iv_targetprogress = findViewById(R.id.iv_targetprogress);
        tv_target = findViewById(R.id.tv_target);
        tv_target1 = findViewById(R.id.tv_target1);
        tv_eat = findViewById(R.id.tv_eat);
        tv_eat1 = findViewById(R.id.tv_eat1);
        tv_unit = findViewById(R.id.tv_unit);
        tv_unit1 = findViewById(R.id.tv_unit1);
        tv_unit2 = findViewById(R.id.tv_unit2);
        tv_unit3 = findViewById(R.id.tv_unit3);
        tv_unit3 = findViewById(R.id.tv_unit3);
        ll_eat = findViewById(R.id.ll_eat);
        tv_indication1 = findViewById(R.id.tv_indication1);
        tv_indication2 = findViewById(R.id.tv_indication2);
        tv_indication3 = findViewById(R.id.tv_indication3);
        tv_tips = findViewById(R.id.tv_tips);

        tv_indication1.setOnClickListener(this);
        tv_indication2.setOnClickListener(this);
        tv_indication3.setOnClickListener(this);
        findViewById(R.id.realNameImageViewBack).setOnClickListener(this);
        seekbar.setShowThumb(true);
        seekbar.setDraggable(true);

        // Sent last so that every view is bound before the reply handler writes to them.
        reqData();
    }

    private void reqData() {
        dialogRemind("加载中，请稍候", false);
        String[][] infos = new String[3][2];
        infos[0][0] = "merId";
        infos[0][1] = ServerConfig.channelCode;
        infos[1][0] = "userId";
        infos[1][1] = UserSession.getInstance().getUserId();
        infos[2][0] = "chkValue";
        // The check value is the uppercased MD5 of merId, then userId, then the API key,
        // concatenated in that order; changing a field or the order changes the digest.
        infos[2][1] = md5(infos[0][1] + infos[1][1] + ServerConfig.apiKey).toUpperCase();
        String mapStr = getHttpStringNewHttp(infos);
        // Request code 227 is what onExchange uses to route this reply to dealWithDataInfo.
        sendAsyncHttpRequestPayUrl("queryHealthReport", ServerConfig.transEntryUrl, mapStr, "post",
                null, 227, 20000);
    }

    /**
     * Closes the loading dialog, then dispatches by request code; replies with any other code are
     * ignored.
     */
    @Override
    public void onExchange(HashMap<String, String> message, int requestCode) {
        dialogDismiss();
        if (requestCode == 227) {
            dealWithDataInfo(message);
        } else if (requestCode == 229) {
            dealFoodsDates(message);
        }
    }

    /**
     * On transStat "S", parses receiveDateList into GoodTopdataBean objects and opens the meal
     * screen with lunch type "02" and that list; on any other status it shows the server's
     * respMsg.
     */
    private void dealFoodsDates(HashMap<String, String> map) {
        dialogDismiss();
        if (map.containsKey("transStat") && "S".equals(map.get("transStat"))) {
            try {
                ArrayList<GoodTopdataBean> topdataBeans = null;
                // Concatenating with "" turns a missing key into the text "null", which is not
                // empty, so it reaches the JSONArray parse, throws, and ends in the error dialog.
                String s = "" + map.get("receiveDateList");

                if (!TextUtils.isEmpty(s)) {
                    JSONArray jsonArray = new JSONArray(s);
                    Gson gson = new Gson();
                    topdataBeans = gson.fromJson(jsonArray.toString(), new TypeToken<List<GoodTopdataBean>>() {
                    }.getType());
                    Intent intent = new Intent();
                    intent.setClass(this, OptionalMealActivity.class);
                    intent.putExtra("mealType", "02");
                    // putParcelableArrayListExtra requires the element type to be Parcelable, so
                    // GoodTopdataBean must implement it for this call to compile.
                    intent.putParcelableArrayListExtra("topdatalist", topdataBeans);
                    startActivity(intent);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Any parse failure shows a generic retry dialog instead of opening the meal
                // screen.
                showDialogOK(this, "数据异常，请稍后重试", "提示", 100,
                        "确认");
            }
        } else {
            showDialogOK(this, "" + map.get("respMsg"), "提示", 100,
                    "确认");
        }


    }

    /**
     * 处理指标和折线图数据
     *
     * @param map
     */
    private void dealWithDataInfo(HashMap<String, String> map) {
        dialogDismiss();
        // Both lists are parsed only when transStat is "S"; otherwise respMsg is shown and the
        // fields stay as they were.
        if (map.containsKey("transStat") && "S".equals(map.get("transStat"))) {
            recentReceiveDate = map.get("recentReceiveDate");
            String nutritIndicatList = map.get("nutritIndicatList");//近期的营养指标
            String nutritInfoList = map.get("nutritInfoList");//营养分析详情
            List<NutritIndicatBean> nutritIndicatBeen = new ArrayList<NutritIndicatBean>();
            List<NutritInfoListBean> nutritInfoListBeans = new ArrayList<NutritInfoListBean>();
            try {
                // Both lists are parsed inside this one guard, so the intake list is read only
                // when the indicator list is non-empty.
                if (!TextUtils.isEmpty(nutritIndicatList)) {
                    Gson gson = new Gson();
                    nutritIndicatBeen = gson.fromJson(new JSONArray(nutritIndicatList).toString(),
                            new TypeToken<List<NutritIndicatBean>>() {
                            }.getType());
                    nutriListInfo.addAll(nutritIndicatBeen);
                    nutritInfoListBeans = gson.fromJson(new JSONArray(nutritInfoList).toString(),
                            new TypeToken<List<NutritInfoListBean>>() {
                            }.getType());
                    chartInfoList.addAll(nutritInfoListBeans);

                    // Tab labels are set only when there are at least two indicators, and the
                    // third only when there are three; with a single indicator no label is
                    // written.
                    if (nutriListInfo.size() > 1) {
                        tv_indication1.setText(nutriListInfo.get(0).getNutritName());
                        tv_indication2.setText(nutriListInfo.get(1).getNutritName());
                        if (nutriListInfo.size() > 2) {
                            tv_indication3.setText(nutriListInfo.get(2).getNutritName());
                        }
                    }
                    // Resets the selection to the first indicator before drawing.
                    indication = 0;
                    // Must run before demo1Line, because it sets nutritType, which demo1Line
                    // compares.
                    initProgress();


                    chartLine = demo1Line();
                    initlinechart();
                }
            } catch (Exception e) {
                e.printStackTrace();
                showDialogOK(this, "数据异常，请稍后重试", "提示", 100,
                        "确认");
            }
        } else {
            showDialogOK(this, "" + map.get("respMsg"), "提示", 100,
                    "确认");
        }
    }

    /**
     * Converts dp to pixels using the system display metrics and truncates the result; for
     * example, 2 dp at density 3 gives 6 px.
     */
    public static int dp2px(float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, Resources.getSystem().getDisplayMetrics());
    }

    private void initProgress() {
        int targetoffset;
        int eatoffset;
        NutritIndicatBean nutritIndicatBean = nutriListInfo.get(indication);
        weekMaxIndicat = nutritIndicatBean.getWeekMaxIndicat();
        nutritType = nutritIndicatBean.getNutritType();
        String nutritName = nutritIndicatBean.getNutritName();
        // Appending "" lets the comparison work whatever type getOrderStat returns. "3" means the
        // target is met, "2" means weekly ordering is full, and any other value shows the prompt
        // with an ordering link.
        String orderStat = nutritIndicatBean.getOrderStat() + "";
        if (orderStat.equals("3")) {
            tv_tips.setText("恭喜您，本周" + nutritName + "摄入量已达标。可以去查看其他健康数据是否达标哦~");
        } else if (orderStat.equals("2")) {
            tv_tips.setText("很遗憾，本周订餐数量已满，" + nutritName + "摄入量还差一点点,请下周再接再厉~");
        } else {
            String str = " 您本周还有未预定午餐，离本周的" + nutritName + "摄入量达还有一步之遥，赶快预定午餐吧~ ";
            tv_tips.setText(str);
            // The leading spaces separate the link from the sentence that setText wrote before it.
            SpannableString spannableString = new SpannableString("  去订餐");
            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    // Tapping the link sends the lunch-date request, whose reply is handled by
                    // dealFoodsDates.
                    initfooddates();

                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(Color.parseColor("#274689"));
                    ds.setUnderlineText(true);


                }
            }, 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Appended after setText so the link follows the message. The movement method is
            // required for a ClickableSpan to receive taps, and highlight colour 0 makes the
            // pressed highlight transparent.
            tv_tips.append(spannableString);
            tv_tips.setHighlightColor(0);
            tv_tips.setMovementMethod(LinkMovementMethod.getInstance());
        }

        // The casts to int drop any fractional part of the indicator values.
        targetprogress = (int) nutritIndicatBean.getIndicat();
        maxprogrss = (int) nutritIndicatBean.getMaxIndicat();
        myeat = (int) nutritIndicatBean.getTotalIndicat();//已经吃了
        // Clamps intake to the maximum so the seekbar ratio cannot exceed the one computed for a
        // full bar.
        if (myeat > maxprogrss) {
            myeat = maxprogrss;
        }


        tv_target.setText(targetprogress + "");
        tv_target1.setText(targetprogress + "");
        tv_eat.setText(myeat + "");
        tv_eat1.setText(myeat + "");
        tv_unit.setText(nutritIndicatBean.getUnit() + "");
        tv_unit1.setText(nutritIndicatBean.getUnit() + "");
        tv_unit2.setText(nutritIndicatBean.getUnit() + "");
        tv_unit3.setText("单位:" + nutritIndicatBean.getUnit());
        // Integer arithmetic, for example target 60 with max 100 gives 60*97/100 = 58; an intake
        // of 120 is first clamped to 100 and gives 97.
        targetoffset = targetprogress * 97 / maxprogrss;//推荐摄入量的百分比
        eatoffset = myeat * 97 / maxprogrss;//进度条的百分比
        seekbar.setProgress(eatoffset);
        // The target offset is scaled to dp, then to pixels; for example, 58*3.08 = 178.64,
        // truncated to 178 dp.
        int ww = (int) (targetoffset * 3.08);
        int targetleft = dp2px(ww);
        // setFillAfter keeps the views at their shifted position after the 10 ms animation. A view
        // animation moves only the drawing, not the layout position.
        TranslateAnimation translateAnimation = new TranslateAnimation(0, (float) targetleft, 0, 0);
        translateAnimation.setFillAfter(true);
        translateAnimation.setDuration(10);
        iv_targetprogress.startAnimation(translateAnimation);
        // The marker image and the target label share one animation instance, so they move by the
        // same distance.
        tv_target.startAnimation(translateAnimation);
        // For example, an offset of 97 gives 291, which the cap reduces to 260 dp.
        int newone = (int) (eatoffset * 3);//滑块与文字的偏移量比进度比扩大3倍
        if (newone > 260) {
            newone = 260;
        }
        int eatleft = dp2px(newone);
        TranslateAnimation translateAnimation2 = new TranslateAnimation(0, (float) eatleft, 0, 0);
        translateAnimation2.setFillAfter(true);
        translateAnimation2.setDuration(10);
        ll_eat.startAnimation(translateAnimation2);
    }

    /**
     * Signs merId, userId, cmpsId, mealType and loginRoleType followed by the API key, in that
     * order, and tags the request with code 229 so onExchange routes it to dealFoodsDates.
     */
    private void initfooddates() {
        dialogRemind("加载中，请稍候", false);
        String[][] infos = new String[6][2];
        infos[0][0] = "merId";
        infos[0][1] = ServerConfig.channelCode;
        infos[1][0] = "userId";
        infos[1][1] = UserSession.getInstance().getUserId();
        infos[2][0] = "cmpsId";
        infos[2][1] = UserSession.getInstance().getCmpsId() + "";
        infos[3][0] = "mealType";
        infos[3][1] = "02";//午餐
        infos[4][0] = "loginRoleType";
        infos[4][1] = UserSession.getInstance().getLoginRoleType();
        infos[5][0] = "chkValue";
        infos[5][1] = md5(infos[0][1] + infos[1][1] + infos[2][1] + infos[3][1] + infos[4][1] + ServerConfig.apiKey).toUpperCase();
        String mapStr = getHttpStringNewHttp(infos);
        sendAsyncHttpRequestPayUrl("queryReceiveDateAxis", ServerConfig.transEntryUrl, mapStr, "post",
                null, 229, 20000);
    }


    /**
     * chartLine must already be built, because updateChartView dereferences it on its first line.
     */
    private void initlinechart() {
        chatView.setClickable(false);//不能点击
        chatView.setEnabled(false);//不能点击
        updateChartView(false, 0, 3, 6, true, false,
                false, 8, false, false, 0);
    }

    /**
     * Starts with a point of value 0 and then adds one point per chartInfoList entry, taking
     * energy, protein or calcium according to nutritType; for any other type no value is set on
     * the point. Each label is the point's value as text.
     */
    public LineChartData demo1Line() {
        LineChartData lineChartData = new LineChartData();

        List<ChartPoint> pointList = new ArrayList<>();

        ChartPoint point1 = new ChartPoint();
        point1.setValue(0d);
        point1.setLabel(String.valueOf(point1.getValue()));
        pointList.add(point1);
        for (int i = 0; i < chartInfoList.size(); i++) {
            ChartPoint point = new ChartPoint();
            if (nutritType.equals("01")) {
                point.setValue((double) chartInfoList.get(i).getEnergy());
            } else if (nutritType.equals("02")) {
                point.setValue((double) chartInfoList.get(i).getProtein());
            } else if (nutritType.equals("03")) {
                point.setValue((double) chartInfoList.get(i).getCalcium());
            }
            point.setLabel(String.valueOf(point.getValue()));
            pointList.add(point);
        }

        lineChartData.setPoints(pointList);
        lineChartData.setLineWidth(dp2px(2));
        lineChartData.setLineColor(Color.parseColor("#e83b29"));
        lineChartData.setPointColor(Color.parseColor("#e83b29"));
        lineChartData.setPointRadius(4);
        return lineChartData;
    }

    /**
     * The leading "0" matches the leading zero point in demo1Line, so n entries give n+1 titles
     * and n+1 points.
     */
    public List<String> demoXAixsTitles() {
        List<String> xAixsList = new ArrayList<>();
        xAixsList.add("0");
        for (int i = 0; i < chartInfoList.size(); i++) {
            xAixsList.add(chartInfoList.get(i).getReceiveDate() + "");
        }
        return xAixsList;
    }


    @Override
    public void onClick(View v) {
        // Each tab case checks the list size before indexing, so a tab does nothing when that
        // indicator is absent. A valid tab redraws the progress and the chart and highlights
        // itself while greying out the other two.
        switch (v.getId()) {
            case R.id.tv_indication1:
                if (nutriListInfo.size() <= 0) break;
                indication = 0;
                initProgress();
                chartLine = demo1Line();
                initlinechart();
                tv_indication1.setTextColor(getResources().getColor(R.color.Mybase_color));
                tv_indication2.setTextColor(Color.parseColor("#666666"));
                tv_indication3.setTextColor(Color.parseColor("#666666"));
                break;
            case R.id.tv_indication2:
                if (nutriListInfo.size() <= 1) break;
                indication = 1;
                initProgress();
                chartLine = demo1Line();
                initlinechart();
                tv_indication2.setTextColor(getResources().getColor(R.color.Mybase_color));
                tv_indication1.setTextColor(Color.parseColor("#666666"));
                tv_indication3.setTextColor(Color.parseColor("#666666"));
                break;
            case R.id.tv_indication3:
                if (nutriListInfo.size() <= 2) break;
                indication = 2;
                initProgress();
                chartLine = demo1Line();
                initlinechart();
                tv_indication3.setTextColor(getResources().getColor(R.color.Mybase_color));
                tv_indication2.setTextColor(Color.parseColor("#666666"));
                tv_indication1.setTextColor(Color.parseColor("#666666"));
                break;
            case R.id.realNameImageViewBack:
                MyNutritionActivity.this.finish();
                break;
        }
    }

    /**
     * @param showLabelPixWidth        是否隐藏Y轴标签
     * @param yAixsPositon             Y轴位置
     * @param xAixsPosition            X轴位置
     * @param showHoriGridLine         是否显示平行X轴的网格线
     * @param showVerGridLine          是否显示平行Y轴的网格线
     * @param showStandardLine         是否显示标准线
     * @param standardLineStyle        标准线样式
     * @param showAuxiliaryAixsLabel   显示两边的Y轴标签
     * @param disableTouch             是否禁用触摸事件
     * @param youtiaobubianzhexian     点线到Y轴的位置，仅在未禁用触摸时设置
     */
    public void updateChartView(boolean showLabelPixWidth, int yAixsPositon, int xAixsPosition, int labelsFitMode,
                                boolean showHoriGridLine, boolean showVerGridLine, boolean showStandardLine, int standardLineStyle,
                                boolean showAuxiliaryAixsLabel, boolean disableTouch, int youtiaobubianzhexian) {
        // The labelsFitMode argument is used as the point radius, overriding the 4 set in
        // demo1Line; initlinechart passes 6.
        chartLine.setPointRadius(labelsFitMode);
        //图表属性设置
        chatView.getChartAttrs().setAxisColor(Color.parseColor("#fff000")); //设置XY轴的颜色
        chatView.getChartAttrs().setAxisWidth(4); //设置XY轴的粗细
        chatView.setAixsLineAlign(true);

        chatView.setShowHorGridLine(showHoriGridLine); //显示水平网格线
        chatView.setShowVerGridLine(showVerGridLine); //显示纵向网格线

        chatView.setHideYAixsTitles(showLabelPixWidth);

        chatView.setShowYAuxAixsTitles(showAuxiliaryAixsLabel);//显示两边的Y轴标签

        chatView.setyAixsPostion(yAixsPositon);
        chatView.setxAixsPostion(xAixsPosition);
        chatView.setShowStandardLine(showStandardLine);
        if (showStandardLine) {
            chatView.setStandardLineStyle(standardLineStyle); //标准线的风格
        }
        chatView.setShowStandardVal(true);

        chatView.setDisableTouch(disableTouch);
        if (!(disableTouch)) {
            chatView.setPathPointToYAixsPosion(youtiaobubianzhexian);
        }
        // Clears the previous drawing, then rebuilds with a vertical range from weekMaxIndicat,
        // freshly generated x titles and the current chartLine.
        chatView.clearChart();
        chatView.setStandardAixsVal(60);

        chatView.setYAxisRange(weekMaxIndicat, 5).setStandardValue(120d)
                .setXAxisTitles(demoXAixsTitles())
                .setData(chartLine).build();
        //绘制图线
        chatView.invalidate();
    }
}
