/*
 * RecyclerView measured at the height of all its items, with nested scrolling turned off in both
 * constructors, for use inside a scrolling parent.
 */
package com.cylenor.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * 自身不滚动的RecyclerView：高度按全部条目计算，由外层布局滚动
 */
public class MyRecycleView extends RecyclerView {

	public MyRecycleView(Context context) {
		super(context);
		setNestedScrollingEnabled(false);
	}

	public MyRecycleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setNestedScrollingEnabled(false);
	}

	@Override
	protected void onMeasure(int widthSpec, int heightSpec) {
		// The AT_MOST size is the largest that fits the 30 bits MeasureSpec leaves for it, so the
		// list asks for as much height as its items need.
		super.onMeasure(widthSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
