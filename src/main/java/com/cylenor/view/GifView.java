/*
 * Plays a GIF raw resource through android.graphics.Movie, measured to the GIF's size where the
 * layout allows, centred, and looped until paused or hidden.
 */
package com.cylenor.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;

/**
 * 播放GIF(加载中动画)
 */
public class GifView extends View {

	private Movie movie;
	private long movieStart;
	private boolean paused;

	public GifView(Context context) {
		super(context);
	}

	public GifView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setMovieResource(int rawResId) {
		InputStream is = getResources().openRawResource(rawResId);
		try {
			// The stream is closed in finally even if decoding throws; a failure to close is
			// ignored.
			movie = Movie.decodeStream(is);
		} finally {
			try {
				is.close();
			} catch (IOException ignored) {
			}
		}
		requestLayout();
		invalidate();
	}

	public void setPaused(boolean paused) {
		this.paused = paused;
		if (!paused) {
			// Clearing the start time makes onDraw restart the clock, so playback resumes from the
			// first frame.
			movieStart = 0;
		}
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (movie == null) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return;
		}
		setMeasuredDimension(resolveSize(movie.width(), widthMeasureSpec), resolveSize(movie.height(), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (movie == null) {
			return;
		}
		long now = SystemClock.uptimeMillis();
		if (movieStart == 0) {
			movieStart = now;
		}
		// A GIF reporting no duration is treated as lasting 1000 ms, which also keeps the modulo
		// below from dividing by zero.
		int duration = movie.duration() > 0 ? movie.duration() : 1000;
		movie.setTime((int) ((now - movieStart) % duration));
		movie.draw(canvas, (getWidth() - movie.width()) / 2f, (getHeight() - movie.height()) / 2f);
		// Each frame schedules the next only while running and visible; setPaused(false) calls
		// invalidate to start the loop again.
		if (!paused && getVisibility() == VISIBLE) {
			postInvalidateOnAnimation();
		}
	}
}
