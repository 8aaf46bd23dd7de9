/*
 * Draws one month as a weekday header row over six week rows and lets a tap select a day. The
 * selected year, month and day are the shared state. previousMonth and nextMonth roll the month
 * through setMonth, and onDraw lays out the days from firstWeekDay and monthDays. onTouchEvent
 * turns a short tap into a cell, which clickAt maps back to a day before notifying the listener,
 * which then reads the getters.
 */
package com.cylenor.view.datepicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.Calendar;

/**
 * 月历：显示一个月的日期，点选某天后回调OnDateClickListener。
 * 月份从0开始(与Calendar一致)，打开时为当月、选中今天
 */
public class MonthDateView extends View {

	/** 点选了某天，用getmSelDay()取得 */
	public interface OnDateClickListener {
		void onClickOnDate();
	}

	private static final String[] WEEK = { "日", "一", "二", "三", "四", "五", "六" };
	/**
	 * Six rows fit any month: a 31-day month starting on Saturday has index 36 for its last day,
	 * which is week row 5, the sixth.
	 */
	private static final int ROWS = 6;
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final int touchSlop;
	private int mSelYear, mSelMonth, mSelDay;
	/**
	 * Ring-marked day of the month; it carries no month, so it is ringed in whichever month is
	 * shown.
	 */
	private int thingDay;
	private float downX, downY;
	private OnDateClickListener dateClick;

	public MonthDateView(Context context) {
		this(context, null);
	}

	public MonthDateView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setTextSize(15 * getResources().getDisplayMetrics().scaledDensity);
		Calendar calendar = Calendar.getInstance();
		mSelYear = calendar.get(Calendar.YEAR);
		mSelMonth = calendar.get(Calendar.MONTH);
		mSelDay = calendar.get(Calendar.DAY_OF_MONTH);
	}

	public int getmSelYear() {
		return mSelYear;
	}

	public int getmSelMonth() {
		return mSelMonth;
	}

	public int getmSelDay() {
		return mSelDay;
	}

	public void previousMonth() {
		setMonth(mSelMonth - 1);
	}

	public void nextMonth() {
		setMonth(mSelMonth + 1);
	}

	private void setMonth(int month) {
		Calendar calendar = Calendar.getInstance();
		// clear drops the current time fields, so only the date set below counts.
		calendar.clear();
		// Calendar rolls an out-of-range month over: month -1 of year Y becomes month 11 of Y - 1,
		// and month 12 becomes month 0 of Y + 1. The clamp below turns day 31 into 30 in a 30-day
		// month.
		calendar.set(mSelYear, month, 1);
		mSelYear = calendar.get(Calendar.YEAR);
		mSelMonth = calendar.get(Calendar.MONTH);
		// 换月后选中的日子不超过该月天数
		mSelDay = Math.min(mSelDay, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
		invalidate();
	}

	/** 标出有日程的一天，0为不标 */
	public void setDaysHasThingList(int day) {
		thingDay = day;
		invalidate();
	}

	public void setDateClick(OnDateClickListener dateClick) {
		this.dateClick = dateClick;
	}

	/** 本月1号是星期几(0为星期日) */
	private int firstWeekDay() {
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		calendar.set(mSelYear, mSelMonth, 1);
		// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so this gives 0 to 6, matching the
		// WEEK columns.
		return calendar.get(Calendar.DAY_OF_WEEK) - 1;
	}

	private int monthDays() {
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		calendar.set(mSelYear, mSelMonth, 1);
		return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cellW = getWidth() / 7f;
		// One header row plus ROWS week rows share the height.
		float cellH = getHeight() / (ROWS + 1f);
		float radius = Math.min(cellW, cellH) / 2 - 2;
		// ascent is negative, so subtracting this average puts the text's vertical middle on the
		// given y.
		float textOffset = (textPaint.descent() + textPaint.ascent()) / 2;
		textPaint.setColor(Color.parseColor("#999999"));
		for (int i = 0; i < 7; i++) {
			canvas.drawText(WEEK[i], cellW * i + cellW / 2, cellH / 2 - textOffset, textPaint);
		}
		int first = firstWeekDay();
		int days = monthDays();
		for (int day = 1; day <= days; day++) {
			// With the 1st on Wednesday (3), day 10 has index 12, which is column 5 and week row
			// 1, drawn in screen row 2 below the header.
			int index = first + day - 1;
			float cx = cellW * (index % 7) + cellW / 2;
			float cy = cellH * (index / 7 + 1) + cellH / 2;
			int textColor = Color.parseColor("#333333");
			// The selected day wins over the marked day when both coincide.
			if (day == mSelDay) {
				circlePaint.setStyle(Paint.Style.FILL);
				circlePaint.setColor(Color.parseColor("#E34D18"));
				canvas.drawCircle(cx, cy, radius, circlePaint);
				textColor = Color.WHITE;
			} else if (day == thingDay) {
				circlePaint.setStyle(Paint.Style.STROKE);
				circlePaint.setColor(Color.parseColor("#E34D18"));
				canvas.drawCircle(cx, cy, radius, circlePaint);
			}
			textPaint.setColor(textColor);
			canvas.drawText(String.valueOf(day), cx, cy - textOffset, textPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getX();
			downY = event.getY();
			return true;
		case MotionEvent.ACTION_UP:
			// Only a lift within the touch slop of the press counts as a tap; a drag selects
			// nothing.
			if (Math.abs(event.getX() - downX) < touchSlop && Math.abs(event.getY() - downY) < touchSlop) {
				clickAt(event.getX(), event.getY());
			}
			return true;
		}
		return super.onTouchEvent(event);
	}

	private void clickAt(float x, float y) {
		float cellW = getWidth() / 7f;
		float cellH = getHeight() / (ROWS + 1f);
		// Row 0 is the weekday header, so subtracting 1 maps the first week row to 0; taps on the
		// header or below the last row are dropped.
		int row = (int) (y / cellH) - 1;
		int column = (int) (x / cellW);
		if (row < 0 || row >= ROWS || column > 6) {
			return;
		}
		// Inverse of the drawing index: with the 1st on Wednesday, row 1 and column 5 give 7 + 5 -
		// 3 + 1 = 10. Empty leading or trailing cells fall outside 1 to monthDays and are ignored.
		int day = row * 7 + column - firstWeekDay() + 1;
		if (day < 1 || day > monthDays()) {
			return;
		}
		mSelDay = day;
		invalidate();
		if (dateClick != null) {
			dateClick.onClickOnDate();
		}
	}
}
