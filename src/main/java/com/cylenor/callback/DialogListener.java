package com.cylenor.callback;

/**
 * 对话框回调
 */
public interface DialogListener {

	/** 点击确定后执行的操作 */
	public void dialogOK(int position);

	/** 点击取消后执行的操作 */
	public void dialogCancel(int position);
}
