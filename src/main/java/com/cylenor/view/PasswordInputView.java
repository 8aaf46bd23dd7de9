/*
 * Numeric password field that draws six bordered boxes across its width and one dot per character
 * typed, in place of the text itself.
 */
package com.cylenor.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 六位支付密码输入框：画六个格子，每输入一位数字在格子里画一个圆点
 */
public class PasswordInputView extends EditText {

	private static final int LENGTH = 6;
	private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public PasswordInputView(Context context) {
		super(context);
		init();
	}

	public PasswordInputView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		float density = getResources().getDisplayMetrics().density;
		setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
		// The length filter refuses input beyond six characters.
		setFilters(new InputFilter[] { new InputFilter.LengthFilter(LENGTH) });
		setCursorVisible(false);
		setBackgroundColor(Color.TRANSPARENT);
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setStrokeWidth(density);
		borderPaint.setColor(Color.parseColor("#CCCCCC"));
		dotPaint.setColor(Color.parseColor("#333333"));
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// 高度不固定时让格子成为正方形
		if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
			// With a free height the view is one sixth of its width, so a 600 px width gives a 100
			// px height.
			setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth() / LENGTH);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Boxes are inset by half the stroke width so the outer border lines are not clipped at
		// the view edges.
		float half = borderPaint.getStrokeWidth() / 2;
		// At density 2 the stroke is 2 and half is 1, so a 600 px width gives boxes of 598 / 6,
		// about 99.7 px.
		float cell = (getWidth() - half * 2) / LENGTH;
		float bottom = getHeight() - half;
		for (int i = 0; i < LENGTH; i++) {
			canvas.drawRect(half + cell * i, half, half + cell * (i + 1), bottom, borderPaint);
		}
		// Capped at six so no dot is drawn past the last box.
		int count = Math.min(LENGTH, getText().length());
		// The dot radius is an eighth of the smaller of box width and bottom edge.
		float radius = Math.min(cell, bottom) / 8;
		for (int i = 0; i < count; i++) {
			canvas.drawCircle(half + cell * i + cell / 2, getHeight() / 2f, radius, dotPaint);
		}
	}
}
