/*
 * Pull-down list header whose visible part is one inflated container whose height the caller sets,
 * with text and a spinner for the refresh state.
 */
package com.cylenor.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cylenor.activity.R;

/**
 * XListView的下拉头：可见高度随手指变化，内容贴底显示。
 * 状态：0下拉刷新，1松开刷新，2正在刷新
 */
public class XListViewHeader extends LinearLayout {

	private final LinearLayout container;
	private final TextView hintText;
	private final ProgressBar progressBar;

	public XListViewHeader(Context context) {
		super(context);
		// Inflated without a parent and then added with explicit params, so the container starts
		// at height 0.
		container = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.xlistview_header, null);
		// 初始高度为0，即不可见
		addView(container, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
		setGravity(Gravity.BOTTOM);
		hintText = (TextView) findViewById(R.id.xlistview_header_hint_textview);
		progressBar = (ProgressBar) findViewById(R.id.xlistview_header_progressbar);
	}

	public void setState(int state) {
		if (state == 2) {
			hintText.setText("正在刷新...");
			progressBar.setVisibility(View.VISIBLE);
		} else {
			hintText.setText(state == 1 ? "松开刷新数据" : "下拉刷新");
			progressBar.setVisibility(View.INVISIBLE);
		}
	}

	public void setVisiableHeight(int height) {
		// Negative heights are clamped to 0, hiding the header.
		if (height < 0) {
			height = 0;
		}
		LayoutParams lp = (LayoutParams) container.getLayoutParams();
		lp.height = height;
		container.setLayoutParams(lp);
	}

	public int getVisiableHeight() {
		// Returns the pixel height last set, 0 at first, not a measured value.
		return container.getLayoutParams().height;
	}
}
