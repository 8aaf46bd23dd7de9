/*
 * Draws one line chart with a Y scale from 0 to yMax, an optional grid, a second Y scale, a
 * standard line, and a dashed guide from a chosen point to the Y axis. Setters only store options
 * and data. build raises yMax to fit the data and sets built; until then onDraw draws nothing.
 * onDraw computes the plot bounds, saves the left and right ones for onTouchEvent, and places
 * everything through xOf and yOf.
 */
package com.cylenor.view.hightchart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 折线图：先设置样式，再setYAxisRange/setXAxisTitles/setData，最后build()后绘制。
 * 轴的位置：0左，1上，2右，3下(Y轴取0或2，X轴取1或3)
 */
public class LineChartView extends View {

	/** 坐标轴的颜色和粗细 */
	public static class ChartAttrs {
		int axisColor = Color.parseColor("#999999");
		int axisWidth = 2;

		public void setAxisColor(int axisColor) {
			this.axisColor = axisColor;
		}

		public void setAxisWidth(int axisWidth) {
			this.axisWidth = axisWidth;
		}
	}

	private final ChartAttrs chartAttrs = new ChartAttrs();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float density;
	private boolean aixsLineAlign;
	private boolean showHorGridLine, showVerGridLine;
	private boolean hideYAixsTitles, showYAuxAixsTitles;
	private boolean showStandardLine, showStandardVal;
	private boolean disableTouch;
	/**
	 * Only 2 moves the Y axis to the right; every other value keeps it on the left.
	 */
	private int yAixsPostion = 0;
	/**
	 * Only 1 moves the X axis to the top; every other value keeps it at the bottom.
	 */
	private int xAixsPostion = 3;
	private int standardLineStyle;
	/**
	 * -1 draws no guide; onTouchEvent overwrites it with the nearest index.
	 */
	private int pathPointIndex = -1;
	private int standardAixsVal;
	private double yMax;
	private int yCount = 5;
	private double standardValue;
	private List<String> xTitles = new ArrayList<String>();
	private LineChartData data;
	private boolean built;
	/** 上次绘制时图区的左右边界，触摸时找点用 */
	private float plotLeft, plotRight;

	public LineChartView(Context context) {
		this(context, null);
	}

	public LineChartView(Context context, AttributeSet attrs) {
		super(context, attrs);
		density = getResources().getDisplayMetrics().density;
		textPaint.setTextSize(11 * getResources().getDisplayMetrics().scaledDensity);
		textPaint.setColor(Color.parseColor("#666666"));
		textPaint.setTextAlign(Paint.Align.CENTER);
	}

	public ChartAttrs getChartAttrs() {
		return chartAttrs;
	}

	/** true：第一个点在Y轴上、最后一个点在最右端；false：点在各格中间 */
	public void setAixsLineAlign(boolean align) {
		aixsLineAlign = align;
	}

	public void setShowHorGridLine(boolean show) {
		showHorGridLine = show;
	}

	public void setShowVerGridLine(boolean show) {
		showVerGridLine = show;
	}

	public void setHideYAixsTitles(boolean hide) {
		hideYAixsTitles = hide;
	}

	/** 另一边也显示Y轴刻度 */
	public void setShowYAuxAixsTitles(boolean show) {
		showYAuxAixsTitles = show;
	}

	public void setyAixsPostion(int position) {
		yAixsPostion = position;
	}

	public void setxAixsPostion(int position) {
		xAixsPostion = position;
	}

	public void setShowStandardLine(boolean show) {
		showStandardLine = show;
	}

	/** 标准线样式：0实线，大于0为虚线的线段长度(dp) */
	public void setStandardLineStyle(int style) {
		standardLineStyle = style;
	}

	/** 在标准线旁的Y轴上写出标准值 */
	public void setShowStandardVal(boolean show) {
		showStandardVal = show;
	}

	/** 禁用触摸时不标出点到Y轴的连线 */
	public void setDisableTouch(boolean disable) {
		disableTouch = disable;
	}

	/** 画出第几个点到Y轴的连线，触摸时随手指换点 */
	public void setPathPointToYAixsPosion(int index) {
		pathPointIndex = index;
	}

	/** 标准线旁Y轴上写的数值 */
	public void setStandardAixsVal(int value) {
		standardAixsVal = value;
	}

	public void clearChart() {
		data = null;
		// Titles get a fresh list rather than being cleared in place, so a list passed to
		// setXAxisTitles is left untouched.
		xTitles = new ArrayList<String>();
		built = false;
		invalidate();
	}

	/** Y轴从0到max，分count格 */
	public LineChartView setYAxisRange(double max, int count) {
		yMax = max;
		// A count below 1 becomes 1, so the tick loop in onDraw never divides by zero.
		yCount = count > 0 ? count : 1;
		return this;
	}

	/** 标准线的值 */
	public LineChartView setStandardValue(double value) {
		standardValue = value;
		return this;
	}

	public LineChartView setXAxisTitles(List<String> titles) {
		xTitles = titles;
		return this;
	}

	public LineChartView setData(LineChartData data) {
		this.data = data;
		return this;
	}

	public void build() {
		// 数据超出范围时Y轴放大到最大的点
		if (data != null) {
			for (ChartPoint point : data.points) {
				// build only raises yMax: a point of 130 against a range of 100 gives a top tick
				// of 130.
				yMax = Math.max(yMax, point.value);
			}
		}
		// A non-positive maximum becomes 1, so yOf never divides by zero.
		if (yMax <= 0) {
			yMax = 1;
		}
		built = true;
		invalidate();
	}

	private int count() {
		// Slots come from whichever is longer, points or titles, so both share the same x
		// positions.
		return Math.max(data == null ? 0 : data.points.size(), xTitles.size());
	}

	private float xOf(int index, float left, float right) {
		int n = count();
		if (aixsLineAlign) {
			// Aligned, n = 4 over 0 to 300 gives 0, 100, 200, 300; a single point sits at left.
			return n > 1 ? left + (right - left) * index / (n - 1) : left;
		}
		// Otherwise each point is centred in one of n equal slots: 37.5, 112.5, 187.5, 262.5 for
		// the same case.
		return left + (right - left) * (index + 0.5f) / n;
	}

	private float yOf(double value, float top, float bottom) {
		// Linear from bottom at 0 to top at yMax: value 50 with yMax 100, top 0 and bottom 200
		// gives y = 100.
		return (float) (bottom - (bottom - top) * value / yMax);
	}

	private static String format(double value) {
		// Whole numbers print without a decimal, 3.0 as 3; other values get one decimal place.
		return value == Math.floor(value) ? String.valueOf((long) value) : String.format("%.1f", value);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (!built) {
			return;
		}
		float labelW = 36 * density;
		float labelH = 20 * density;
		boolean yRight = yAixsPostion == 2;
		boolean xTop = xAixsPostion == 1;
		// The Y scale side, and the other side too when the auxiliary scale is on, gets a 36 dp
		// label column; a side without labels keeps only 8 dp.
		float left = getPaddingLeft() + (yRight && !showYAuxAixsTitles ? 8 * density : labelW);
		float right = getWidth() - getPaddingRight() - (yRight || showYAuxAixsTitles ? labelW : 8 * density);
		float top = getPaddingTop() + (xTop ? labelH : 8 * density) + 12 * density;
		float bottom = getHeight() - getPaddingBottom() - (xTop ? 8 * density : labelH);
		float textOffset = (textPaint.descent() + textPaint.ascent()) / 2;
		float axisX = yRight ? right : left;
		// Saved so onTouchEvent maps the finger with the same bounds as the last draw.
		plotLeft = left;
		plotRight = right;
		float auxX = yRight ? left : right;

		// 网格线和Y轴刻度
		paint.setStyle(Paint.Style.STROKE);
		paint.setPathEffect(null);
		paint.setStrokeWidth(1);
		paint.setColor(Color.parseColor("#E5E5E5"));
		for (int i = 0; i <= yCount; i++) {
			// yCount + 1 ticks from 0 to yMax: yMax 100 and yCount 5 give 0, 20, 40, 60, 80, 100.
			double value = yMax * i / yCount;
			float y = yOf(value, top, bottom);
			if (showHorGridLine) {
				canvas.drawLine(left, y, right, y, paint);
			}
			if (!hideYAixsTitles) {
				// Main labels sit 4 dp outside the axis, aligned away from the plot; the auxiliary
				// ones mirror them on the opposite side.
				textPaint.setTextAlign(yRight ? Paint.Align.LEFT : Paint.Align.RIGHT);
				canvas.drawText(format(value), axisX + (yRight ? 4 : -4) * density, y - textOffset, textPaint);
			}
			if (showYAuxAixsTitles) {
				textPaint.setTextAlign(yRight ? Paint.Align.RIGHT : Paint.Align.LEFT);
				canvas.drawText(format(value), auxX + (yRight ? -4 : 4) * density, y - textOffset, textPaint);
			}
		}
		textPaint.setTextAlign(Paint.Align.CENTER);
		int n = count();
		for (int i = 0; i < n; i++) {
			float x = xOf(i, left, right);
			if (showVerGridLine) {
				canvas.drawLine(x, top, x, bottom, paint);
			}
			if (i < xTitles.size()) {
				float y = xTop ? top - labelH / 2 : bottom + labelH / 2;
				canvas.drawText(xTitles.get(i), x, y - textOffset, textPaint);
			}
		}

		// 坐标轴
		paint.setColor(chartAttrs.axisColor);
		paint.setStrokeWidth(chartAttrs.axisWidth);
		canvas.drawLine(axisX, top, axisX, bottom, paint);
		float axisY = xTop ? top : bottom;
		canvas.drawLine(left, axisY, right, axisY, paint);

		// 标准线
		if (showStandardLine) {
			float y = yOf(standardValue, top, bottom);
			paint.setColor(Color.parseColor("#3CB371"));
			paint.setStrokeWidth(density);
			// Style 0 or below draws a solid line; 3 draws 3 dp dashes with 3 dp gaps.
			if (standardLineStyle > 0) {
				float dash = standardLineStyle * density;
				paint.setPathEffect(new DashPathEffect(new float[] { dash, dash }, 0));
			}
			Path standard = new Path();
			standard.moveTo(left, y);
			standard.lineTo(right, y);
			canvas.drawPath(standard, paint);
			// Clearing the dash keeps the data line below solid.
			paint.setPathEffect(null);
			if (showStandardVal) {
				textPaint.setColor(Color.parseColor("#3CB371"));
				// Writes standardAixsVal, not standardValue, centred on the Y axis just above the
				// line; the grey is restored for later labels.
				canvas.drawText(String.valueOf(standardAixsVal), axisX, y - 4 * density, textPaint);
				textPaint.setColor(Color.parseColor("#666666"));
			}
		}

		// Without points, only the grid, scales, axes and standard line are drawn.
		if (data == null || data.points.isEmpty()) {
			return;
		}
		// 折线
		Path line = new Path();
		for (int i = 0; i < data.points.size(); i++) {
			float x = xOf(i, left, right);
			float y = yOf(data.points.get(i).value, top, bottom);
			if (i == 0) {
				line.moveTo(x, y);
			} else {
				line.lineTo(x, y);
			}
		}
		paint.setColor(data.lineColor);
		paint.setStrokeWidth(data.lineWidth);
		canvas.drawPath(line, paint);

		// 点到Y轴的连线
		if (!disableTouch && pathPointIndex >= 0 && pathPointIndex < data.points.size()) {
			// The guide needs a valid point index, so a nearest slot that has only an X title
			// draws none; it keeps the line colour, dashed at 4 dp.
			float x = xOf(pathPointIndex, left, right);
			float y = yOf(data.points.get(pathPointIndex).value, top, bottom);
			paint.setStrokeWidth(density);
			paint.setPathEffect(new DashPathEffect(new float[] { 4 * density, 4 * density }, 0));
			Path guide = new Path();
			guide.moveTo(x, y);
			guide.lineTo(axisX, y);
			canvas.drawPath(guide, paint);
			paint.setPathEffect(null);
		}

		// 点和标签
		paint.setStyle(Paint.Style.FILL);
		// Points are filled circles in the point colour, each with its label 4 dp above its top
		// edge.
		paint.setColor(data.pointColor);
		for (int i = 0; i < data.points.size(); i++) {
			ChartPoint point = data.points.get(i);
			float x = xOf(i, left, right);
			float y = yOf(point.value, top, bottom);
			canvas.drawCircle(x, y, data.pointRadius, paint);
			if (point.label != null) {
				canvas.drawText(point.label, x, y - data.pointRadius - 4 * density, textPaint);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (disableTouch || !built || count() == 0) {
			// Disabled, unbuilt or empty charts leave the event to View and do not move the guide.
			return super.onTouchEvent(event);
		}
		// 手指所在位置最近的点
		int nearest = 0;
		for (int i = 1; i < count(); i++) {
			// Only x distance counts; on a tie the lower index is kept because the comparison is
			// strict.
			if (Math.abs(xOf(i, plotLeft, plotRight) - event.getX()) < Math.abs(xOf(nearest, plotLeft, plotRight) - event.getX())) {
				nearest = i;
			}
		}
		pathPointIndex = nearest;
		invalidate();
		// Down, move and up are all consumed and each moves the guide, so it follows a dragging
		// finger.
		return true;
	}
}
