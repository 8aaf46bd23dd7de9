/*
 * GridView that measures itself tall enough for every row, so that an enclosing scrolling layout
 * does the scrolling.
 */
package com.cylenor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 全部展开的GridView：高度按全部行计算，放在滚动布局里由外层滚动
 */
public class MyGridView extends GridView {

	public MyGridView(Context context) {
		super(context);
	}

	public MyGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// MeasureSpec keeps the mode in the top two bits, so the size must fit the remaining 30;
		// Integer.MAX_VALUE >> 2 is the largest such size.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
