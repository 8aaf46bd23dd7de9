package com.flipboard.bottomsheet;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Stand-in for Flipboard's bottomsheet library (no registry serves it): a FrameLayout that shows
 * a sheet view at its bottom over its content, under a dimmed cover that closes it when tapped.
 */
public class BottomSheetLayout extends FrameLayout {

	private View cover;
	private View sheetView;

	public BottomSheetLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void showWithSheetView(View view) {
		if (sheetView != null) {
			dismissSheet();
		}
		if (view.getParent() instanceof ViewGroup) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		cover = new View(getContext());
		cover.setBackgroundColor(Color.argb(0x66, 0, 0, 0));
		cover.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dismissSheet();
			}
		});
		addView(cover, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		sheetView = view;
		addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
	}

	public void dismissSheet() {
		if (sheetView == null) {
			return;
		}
		removeView(sheetView);
		removeView(cover);
		sheetView = null;
		cover = null;
	}

	public boolean isSheetShowing() {
		return sheetView != null;
	}
}
