package com.bm.library;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * Stand-in for bm's PhotoView library (no registry serves it): an ImageView that, once enable()
 * is called, zooms its picture with two fingers (1x to 4x of the fitted size, around the fingers).
 */
public class PhotoView extends ImageView {

	private static final float MAX_SCALE = 4f;
	private ScaleGestureDetector scaleDetector;
	private final Matrix baseMatrix = new Matrix();
	private final Matrix matrix = new Matrix();
	private float scale = 1f;

	public PhotoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Turns on pinch zoom. */
	public void enable() {
		scaleDetector = new ScaleGestureDetector(getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				if (getScaleType() != ScaleType.MATRIX) {
					// start from the picture as the current scale type lays it out
					baseMatrix.set(getImageMatrix());
					matrix.set(baseMatrix);
					setScaleType(ScaleType.MATRIX);
				}
				float factor = Math.max(1f / scale, Math.min(MAX_SCALE / scale, detector.getScaleFactor()));
				scale *= factor;
				matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
				if (scale <= 1.001f) {
					// back at the fitted size: back at the fitted place too
					scale = 1f;
					matrix.set(baseMatrix);
				}
				setImageMatrix(matrix);
				return true;
			}
		});
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (scaleDetector == null) {
			return super.onTouchEvent(event);
		}
		scaleDetector.onTouchEvent(event);
		return true;
	}
}
