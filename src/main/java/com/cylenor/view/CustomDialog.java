/*
 * Builds a prompt dialog entirely in code: a white vertical panel with a title, a message and a
 * row of two buttons. builder() must run before any other method, because it creates the views and
 * the Dialog that every setter, show and dismiss use. The title and both buttons start hidden and
 * appear only when set. Each button has zero width and weight 1, so a dialog with only
 * setPositiveButton shows one full-width button, and with both set they split the row evenly.
 */
package com.cylenor.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 提示对话框：标题、内容和一到两个按钮，链式设置。
 * 点按钮先执行按钮的监听再关闭对话框
 */
public class CustomDialog {

	private final Context context;
	private Dialog dialog;
	private TextView titleText;
	private TextView messageText;
	private TextView positiveButton;
	private TextView negativeButton;

	public CustomDialog(Context context) {
		this.context = context;
	}

	/** 建立对话框，链式调用的起点 */
	public CustomDialog builder() {
		// 16dp converted to pixels, used for every padding in the panel.
		int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);

		titleText = new TextView(context);
		titleText.setTextSize(18);
		titleText.setTextColor(Color.parseColor("#333333"));
		titleText.setGravity(Gravity.CENTER);
		titleText.setPadding(pad, pad, pad, 0);
		// Hidden until setTitle gets a non-empty string, so a dialog without a title has no blank
		// gap at the top.
		titleText.setVisibility(View.GONE);
		root.addView(titleText);

		messageText = new TextView(context);
		messageText.setTextSize(16);
		messageText.setTextColor(Color.parseColor("#333333"));
		messageText.setGravity(Gravity.CENTER);
		messageText.setPadding(pad, pad, pad, pad);
		root.addView(messageText);

		LinearLayout buttons = new LinearLayout(context);
		buttons.setOrientation(LinearLayout.HORIZONTAL);
		// The negative button is added first, so it sits on the left and the positive button on
		// the right.
		negativeButton = createButton(buttons, Color.parseColor("#666666"), pad);
		positiveButton = createButton(buttons, Color.parseColor("#E34D18"), pad);
		root.addView(buttons);

		dialog = new Dialog(context);
		// Removes the platform title bar. It must come before setContentView, which Android
		// requires for requestWindowFeature.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(root);
		return this;
	}

	private TextView createButton(LinearLayout parent, int color, int pad) {
		TextView button = new TextView(context);
		button.setTextSize(16);
		button.setTextColor(color);
		button.setGravity(Gravity.CENTER);
		button.setPadding(pad, pad, pad, pad);
		button.setVisibility(View.GONE);
		parent.addView(button, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		return button;
	}

	public CustomDialog setTitle(String title) {
		titleText.setText(title);
		// A null or empty title hides the view again, even after an earlier title was shown.
		titleText.setVisibility(title == null || title.length() == 0 ? View.GONE : View.VISIBLE);
		return this;
	}

	public CustomDialog setMessage(String message) {
		messageText.setText(message);
		return this;
	}

	public CustomDialog setPositiveButton(String text, View.OnClickListener listener) {
		bindButton(positiveButton, text, listener);
		return this;
	}

	public CustomDialog setNegativeButton(String text, View.OnClickListener listener) {
		bindButton(negativeButton, text, listener);
		return this;
	}

	private void bindButton(TextView button, String text, final View.OnClickListener listener) {
		button.setText(text);
		button.setVisibility(View.VISIBLE);
		// The caller's listener runs first, then the dialog closes; a null listener just closes
		// it. Binding the same button again replaces this handler and its text.
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onClick(v);
				}
				dialog.dismiss();
			}
		});
	}

	public void setCancelable(boolean cancelable) {
		// dialog is only created in builder(), so calling this earlier hits a null field.
		dialog.setCancelable(cancelable);
	}

	public void setCanceledOnTouchOutside(boolean cancel) {
		dialog.setCanceledOnTouchOutside(cancel);
	}

	public void show() {
		dialog.show();
	}

	public void dismiss() {
		dialog.dismiss();
	}

	public boolean isShowing() {
		return dialog.isShowing();
	}
}
