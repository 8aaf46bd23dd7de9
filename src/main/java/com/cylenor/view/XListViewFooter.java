/*
 * Footer for a pull-up list. It shows either a hint or a spinner for its state, and exposes the
 * bottom margin of its content so a caller can widen the gap as the user pulls. It can also
 * collapse or restore the content height.
 */
package com.cylenor.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cylenor.activity.R;

/**
 * XListView的上拉底部：上拉时加大底边距。
 * 状态：0查看更多，1松开载入，2正在加载
 */
public class XListViewFooter extends LinearLayout {

	private final View content;
	private final TextView hintText;
	private final ProgressBar progressBar;

	public XListViewFooter(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.xlistview_footer, this);
		content = findViewById(R.id.xlistview_footer_content);
		hintText = (TextView) findViewById(R.id.xlistview_footer_hint_textview);
		progressBar = (ProgressBar) findViewById(R.id.xlistview_footer_progressbar);
	}

	/**
	 * State 2 swaps the hint for the spinner; 1 and any other value show the hint, with the
	 * release text only for 1.
	 */
	public void setState(int state) {
		if (state == 2) {
			hintText.setVisibility(View.INVISIBLE);
			progressBar.setVisibility(View.VISIBLE);
		} else {
			hintText.setText(state == 1 ? "松开载入更多" : "查看更多");
			hintText.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.INVISIBLE);
		}
	}

	public void setBottomMargin(int height) {
		// Negative heights are ignored, leaving the previous margin in place.
		if (height < 0) {
			return;
		}
		LayoutParams lp = (LayoutParams) content.getLayoutParams();
		lp.bottomMargin = height;
		content.setLayoutParams(lp);
	}

	public int getBottomMargin() {
		return ((LayoutParams) content.getLayoutParams()).bottomMargin;
	}

	/** 收起底部，不占高度 */
	public void hide() {
		// Height 0 collapses the content; show sets it back to WRAP_CONTENT, and the bottom margin
		// is kept either way.
		LayoutParams lp = (LayoutParams) content.getLayoutParams();
		lp.height = 0;
		content.setLayoutParams(lp);
	}

	public void show() {
		LayoutParams lp = (LayoutParams) content.getLayoutParams();
		lp.height = LayoutParams.WRAP_CONTENT;
		content.setLayoutParams(lp);
	}
}
