/*
 * Callback for a click on an order list item, passing the view and that item's detail entry.
 */
package com.cylenor.view.listener;

import android.view.View;

import com.cylenor.bean.FoodRecieveOrderListBean;

/**
 * 订单列表项点击
 */
public interface OnItemClickListener2 {

	void onItemClick(View view, FoodRecieveOrderListBean.OrderDetailListEntity data);
}
