/*
 * SeekBar whose thumb can be hidden and shown again, and whose touch dragging can be switched off.
 */
package com.cylenor.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * 进度条：可隐藏滑块，可禁止拖动
 */
public class MySeekbar extends SeekBar {

	private Drawable thumb;
	private boolean draggable = true;

	public MySeekbar(Context context) {
		super(context);
		// The thumb from construction is kept so that setShowThumb(true) can put it back after it
		// was replaced with null.
		thumb = getThumb();
	}

	public MySeekbar(Context context, AttributeSet attrs) {
		super(context, attrs);
		thumb = getThumb();
	}

	public void setShowThumb(boolean show) {
		setThumb(show ? thumb : null);
		invalidate();
	}

	public void setDraggable(boolean draggable) {
		this.draggable = draggable;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// When not draggable, every touch returns false and never reaches SeekBar, so touch cannot
		// move the progress.
		return draggable && super.onTouchEvent(event);
	}
}
