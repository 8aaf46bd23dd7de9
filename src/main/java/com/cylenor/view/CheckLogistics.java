/*
 * Vertical layout that paints three progress nodes in a left margin next to its children. The
 * current step is drawn larger, and steps up to it share the accent colour.
 */
package com.cylenor.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 配送进度：竖排放置布局里的子控件，左侧画三个节点(自下而上：已提交、配送中、已完成)，
 * 已到达的步骤为主题色，未到达的为灰色
 */
public class CheckLogistics extends LinearLayout {

	private static final int STEPS = 3;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float radius;
	private int progress;

	public CheckLogistics(Context context) {
		this(context, null);
	}

	public CheckLogistics(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		// LinearLayout skips onDraw by default. Without this call, the nodes would never be
		// painted.
		setWillNotDraw(false);
		float density = getResources().getDisplayMetrics().density;
		// The radius is 6dp. The left padding of five radii leaves room for the largest circle,
		// 1.5 radii, centred at 2.5 radii.
		radius = 6 * density;
		// 左侧留出画节点的位置
		setPadding(getPaddingLeft() + (int) (radius * 5), getPaddingTop(), getPaddingRight(), getPaddingBottom());
		paint.setStrokeWidth(2 * density);
	}

	/** 当前步骤：0已提交，1配送中，2已完成 */
	public void setProgress(int step) {
		// Clamped to 0..2: 5 becomes 2 and -1 becomes 0.
		progress = Math.max(0, Math.min(STEPS - 1, step));
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float x = radius * 2.5f;
		// The height is split into three equal cells. With a height of 300, step 0 is drawn at
		// y=250, step 1 at 150 and step 2 at 50.
		float cell = (float) getHeight() / STEPS;
		for (int i = 0; i < STEPS; i++) {
			// 第i步画在自下而上第i格的中间
			float y = getHeight() - cell * i - cell / 2;
			int color = i <= progress ? Color.parseColor("#E34D18") : Color.parseColor("#CCCCCC");
			paint.setColor(color);
			if (i > 0) {
				// Joins this node to the previous one below it, one cell lower, in this step's
				// colour.
				canvas.drawLine(x, y, x, y + cell, paint);
			}
			// Only the current step gets the radius multiplied by 1.5.
			canvas.drawCircle(x, y, i == progress ? radius * 1.5f : radius, paint);
		}
	}
}
