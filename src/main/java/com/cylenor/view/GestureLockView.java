/*
 * Lets the user trace a path over a three-by-three grid of dots and turns the dots reached into a
 * password made of their indices 0 to 8, in the order reached. onSizeChanged places the dot
 * centres and radius. onTouchEvent passes every touch position to hit, which appends newly reached
 * dots to the shared path list. On lift, finish builds the string, checks it against key unless in
 * set mode, and reports it. onDraw reads path, error and the last touch point.
 */
package com.cylenor.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 九宫格手势密码：按经过的点的序号(0-8)组成密码
 */
public class GestureLockView extends View {

	/** 手势绘制完成：password为本次绘制，success为与设定的密码一致 */
	public interface GestureFinishListener {
		void onGestureFinish(String password, boolean success);
	}

	/** 验证模式：与setKey给出的密码比较 */
	public static final int MODE_CHECK = 1;
	/** 设置模式：只交出绘制的密码 */
	public static final int MODE_SET = 2;

	private final Paint pointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Dot centres as {x, y}, numbered row by row: 0 to 2 on top, 3 to 5 in the middle, 6 to 8 at
	 * the bottom.
	 */
	private final float[][] points = new float[9][2];
	private final List<Integer> path = new ArrayList<Integer>();
	private float radius;
	private float touchX, touchY;
	private int mode = MODE_CHECK;
	private boolean error;
	private String key;
	private GestureFinishListener listener;

	public GestureLockView(Context context) {
		super(context);
	}

	public GestureLockView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	/** 2：两次绘制不一致，当前手势标为错误 */
	public void setCompare2psd(int state) {
		// Any state other than 2 clears the error colour.
		error = state == 2;
		invalidate();
	}

	public void setKey(String key) {
		this.key = key;
	}

	public void setOnGestureFinishListener(GestureFinishListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// The grid is a square on the shorter side, centred in the view; for a 300x400 view the
		// cell is 100, top is 50, radius is 25, and dot 4 sits at (150, 200).
		float side = Math.min(w, h);
		float cell = side / 3;
		float left = (w - side) / 2, top = (h - side) / 2;
		radius = cell / 4;
		for (int i = 0; i < 9; i++) {
			points[i][0] = left + cell * (i % 3) + cell / 2;
			points[i][1] = top + cell * (i / 3) + cell / 2;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		touchX = event.getX();
		touchY = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Each new press starts an empty path and drops the error colour of the previous
			// attempt.
			path.clear();
			error = false;
			hit(touchX, touchY);
			break;
		case MotionEvent.ACTION_MOVE:
			hit(touchX, touchY);
			break;
		case MotionEvent.ACTION_UP:
			hit(touchX, touchY);
			finish();
			break;
		default:
			break;
		}
		invalidate();
		return true;
	}

	private void hit(float x, float y) {
		for (int i = 0; i < 9; i++) {
			float dx = x - points[i][0], dy = y - points[i][1];
			// radius * radius * 4 is (2 * radius) squared, so a dot counts as reached within twice
			// its drawn radius, 50 px when the radius is 25; the contains check keeps each index
			// at most once.
			if (dx * dx + dy * dy <= radius * radius * 4 && !path.contains(i)) {
				path.add(i);
			}
		}
	}

	private void finish() {
		StringBuilder password = new StringBuilder();
		for (int i : path) {
			password.append(i);
		}
		// In set mode success is always false and error is never raised; in check mode an unset
		// key makes every attempt fail.
		boolean success = mode != MODE_SET && key != null && key.equals(password.toString());
		if (mode != MODE_SET && !success) {
			error = true;
		}
		// The path is emptied before the callback, so the redraw after lift shows no lines or
		// coloured dots.
		path.clear();
		// A lift that reached no dot gives an empty string and no callback.
		if (listener != null && password.length() > 0) {
			listener.onGestureFinish(password.toString(), success);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int color = error ? Color.parseColor("#E34D18") : Color.parseColor("#3A7BD5");
		linePaint.setColor(color);
		linePaint.setStrokeWidth(radius / 4);
		for (int i = 1; i < path.size(); i++) {
			float[] a = points[path.get(i - 1)], b = points[path.get(i)];
			canvas.drawLine(a[0], a[1], b[0], b[1], linePaint);
		}
		if (!path.isEmpty()) {
			float[] last = points[path.get(path.size() - 1)];
			canvas.drawLine(last[0], last[1], touchX, touchY, linePaint);
		}
		for (int i = 0; i < 9; i++) {
			pointPaint.setColor(path.contains(i) ? color : Color.parseColor("#BBBBBB"));
			canvas.drawCircle(points[i][0], points[i][1], radius, pointPaint);
		}
	}
}
