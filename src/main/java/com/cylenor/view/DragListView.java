/*
 * Lets the user reorder rows by dragging when the adapter is a PaymentDragAdapter and the list is
 * not locked. A touch-down on a row snapshots that row into a bitmap and takes over the gesture.
 * Each move asks the adapter to move the item to the row under the finger and scrolls near the
 * edges. Lifting or cancelling ends the drag and, if the row ended somewhere new, hands the
 * adapter's items to the listener. A non-null dragBitmap marks a drag in progress, and
 * dispatchDraw paints it under the finger.
 */
package com.cylenor.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.cylenor.adapter.PaymentDragAdapter;

import java.util.List;
import java.util.Map;

/**
 * 可拖动排序的列表(配合PaymentDragAdapter)：按住一行拖到别的位置松手，
 * 列表按新顺序排列并通知OnDragListener
 */
public class DragListView extends ListView {

	/** 拖动结束，datas为排好的新顺序 */
	public interface OnDragListener {
		void onDraged(List<Map<String, String>> datas);
	}

	private final Paint dragPaint = new Paint();
	private boolean lock;
	private OnDragListener onDragListener;
	private int startPosition = INVALID_POSITION;
	private int dragPosition = INVALID_POSITION;
	private Bitmap dragBitmap;
	private int dragOffsetY;
	private int dragY;

	public DragListView(Context context) {
		super(context);
		// Alpha 180 out of 255 makes the floating row partly transparent.
		dragPaint.setAlpha(180);
	}

	public DragListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		dragPaint.setAlpha(180);
	}

	/** true：不能拖动 */
	public void setLock(boolean lock) {
		this.lock = lock;
	}

	public void setOnDraggedListener(OnDragListener listener) {
		this.onDragListener = listener;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Any touch-down on a row starts a drag at once. With an unlocked PaymentDragAdapter, taps
		// and scrolls that begin on a row are handled as drags too.
		if (ev.getAction() == MotionEvent.ACTION_DOWN && !lock && getAdapter() instanceof PaymentDragAdapter) {
			int position = pointToPosition((int) ev.getX(), (int) ev.getY());
			if (position != INVALID_POSITION) {
				startDrag(position, (int) ev.getY());
				// Returning true sends the rest of the gesture to onTouchEvent.
				return true;
			}
		}
		return super.onInterceptTouchEvent(ev);
	}

	private void startDrag(int position, int y) {
		View row = getChildAt(position - getFirstVisiblePosition());
		// Width and height are at least 1 because Bitmap.createBitmap rejects a zero size, as for
		// a row not yet laid out.
		dragBitmap = Bitmap.createBitmap(Math.max(1, row.getWidth()), Math.max(1, row.getHeight()), Bitmap.Config.ARGB_8888);
		row.draw(new Canvas(dragBitmap));
		// Keeps the finger's offset inside the row so the floating image does not jump its top
		// edge to the finger.
		dragOffsetY = y - row.getTop();
		dragY = y;
		startPosition = position;
		dragPosition = position;
		PaymentDragAdapter adapter = (PaymentDragAdapter) getAdapter();
		adapter.loadTempItems();
		// 被拖的行留空，由浮在手指下的图代替
		adapter.setHideDraggedItem(false);
		adapter.setDragPosition(position);
		adapter.notifyDataSetChanged();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (dragBitmap == null) {
			return super.onTouchEvent(ev);
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			dragY = (int) ev.getY();
			// The target row is found at the horizontal centre. Above or below the list, it falls
			// back to the first or last visible row.
			int to = pointToPosition(getWidth() / 2, dragY);
			if (dragY < 0) {
				to = getFirstVisiblePosition();
			} else if (dragY >= getHeight()) {
				to = getLastVisiblePosition();
			}
			// The item moves from the tracked position to the row now under the finger. Dragging
			// row 2 over row 4 moves it to 4 and updates dragPosition to 4.
			if (to != INVALID_POSITION && to != dragPosition) {
				PaymentDragAdapter adapter = (PaymentDragAdapter) getAdapter();
				adapter.moveItem(dragPosition, to);
				adapter.saveTempItems();
				adapter.setDragPosition(to);
				adapter.notifyDataSetChanged();
				dragPosition = to;
			}
			// 拖到上下边缘时滚动列表
			int edge = getHeight() / 6;
			if (dragY < edge) {
				smoothScrollBy(-edge / 4, 50);
			} else if (dragY > getHeight() - edge) {
				smoothScrollBy(edge / 4, 50);
			}
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			stopDrag();
			break;
		}
		// The whole gesture is consumed while dragging, so the list neither scrolls nor clicks
		// from it.
		return true;
	}

	private void stopDrag() {
		PaymentDragAdapter adapter = (PaymentDragAdapter) getAdapter();
		adapter.setDragPosition(INVALID_POSITION);
		adapter.notifyDataSetChanged();
		dragBitmap = null;
		invalidate();
		// Dropping the row back where it started reports nothing to the listener.
		if (dragPosition != startPosition && onDragListener != null) {
			onDragListener.onDraged(adapter.getItems());
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (dragBitmap != null) {
			// Drawn after the children so the snapshot floats above them at x 0, keeping the
			// original grab offset.
			canvas.drawBitmap(dragBitmap, 0, dragY - dragOffsetY, dragPaint);
		}
	}
}
