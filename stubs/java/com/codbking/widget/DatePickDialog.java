/*
 * Builds a dialog with a centred message line, an android.widget.DatePicker starting at today, and
 * cancel and confirm buttons. Each date change rewrites the message through messageFormat and goes
 * to the change listener. Confirm dismisses and then hands the chosen date, at local midnight, to
 * the sure listener.
 */
package com.codbking.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.codbking.widget.bean.DateType;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Stand-in for the codbking PickTime library's DatePickDialog (no registry serves it): a dialog
 * over android.widget.DatePicker whose title shows the date turned to (in the message format) and
 * whose confirm button hands that date (at 00:00) to the OnSureLisener.
 */
public class DatePickDialog extends Dialog {

	private final DatePicker picker;
	private final TextView message;
	private String messageFormat = "yyyy-MM-dd";
	private OnChangeLisener onChangeLisener;
	private OnSureLisener onSureLisener;

	public DatePickDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		message = new TextView(context);
		message.setGravity(Gravity.CENTER);
		message.setTextSize(18);
		message.setPadding(pad, pad, pad, pad);
		root.addView(message);

		picker = new DatePicker(context);
		Calendar today = Calendar.getInstance();
		picker.init(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH),
				new DatePicker.OnDateChangedListener() {
					@Override
					public void onDateChanged(DatePicker view, int year, int month, int day) {
						showMessage();
						if (onChangeLisener != null) {
							onChangeLisener.onChanged(getDate());
						}
					}
				});
		root.addView(picker);

		LinearLayout buttons = new LinearLayout(context);
		TextView cancel = new TextView(context);
		cancel.setText("取消");
		cancel.setGravity(Gravity.CENTER);
		cancel.setPadding(pad, pad, pad, pad);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		buttons.addView(cancel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		TextView sure = new TextView(context);
		sure.setText("确定");
		sure.setGravity(Gravity.CENTER);
		sure.setPadding(pad, pad, pad, pad);
		sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				if (onSureLisener != null) {
					onSureLisener.onSure(getDate());
				}
			}
		});
		buttons.addView(sure, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		root.addView(buttons);
		setContentView(root);
		showMessage();
	}

	/** Years offered: this year minus and plus the limit. */
	public void setYearLimt(int limit) {
		int year = Calendar.getInstance().get(Calendar.YEAR);
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		calendar.set(year - limit, Calendar.JANUARY, 1);
		picker.setMinDate(calendar.getTimeInMillis());
		calendar.set(year + limit, Calendar.DECEMBER, 31);
		picker.setMaxDate(calendar.getTimeInMillis());
	}

	public void setType(DateType type) {
		// TYPE_YMD is the only type, and the DatePicker shows year, month and day.
	}

	public void setMessageFormat(String format) {
		messageFormat = format;
		showMessage();
	}

	public void setOnChangeLisener(OnChangeLisener listener) {
		onChangeLisener = listener;
	}

	public void setOnSureLisener(OnSureLisener listener) {
		onSureLisener = listener;
	}

	private Date getDate() {
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		calendar.set(picker.getYear(), picker.getMonth(), picker.getDayOfMonth());
		return calendar.getTime();
	}

	private void showMessage() {
		message.setText(new SimpleDateFormat(messageFormat).format(getDate()));
	}
}
