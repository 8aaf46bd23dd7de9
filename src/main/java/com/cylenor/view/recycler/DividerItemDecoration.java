/*
 * Support-library divider decoration for vertical lists, drawing the drawable resource passed to
 * the constructor as each divider.
 */
package com.cylenor.view.recycler;

import android.content.Context;

/**
 * 列表分割线：每一项下方画一条图片
 */
public class DividerItemDecoration extends android.support.v7.widget.DividerItemDecoration {

	public DividerItemDecoration(Context context, int drawableRes) {
		super(context, VERTICAL);
		setDrawable(context.getResources().getDrawable(drawableRes));
	}
}
