/*
 * Callback reporting an action on the row at a position, the action named by a string.
 */
package com.cylenor.view.listener;

/**
 * 订单操作(取消、确认等)
 */
public interface OnOrderActionListener {

	void onItemClick(int position, String action);
}
