/*
 * Dialog subclass that turns back-key cancelling and outside-touch cancelling on or off together.
 */
package com.cylenor.view;

import android.app.Dialog;
import android.content.Context;

/**
 * 对话框基类
 */
public class BaseDialog extends Dialog {

	public BaseDialog(Context context) {
		super(context);
	}

	/** 能否用返回键或点击外部关闭 */
	public void setCancelEnabled(boolean enabled) {
		setCancelable(enabled);
		setCanceledOnTouchOutside(enabled);
	}
}
