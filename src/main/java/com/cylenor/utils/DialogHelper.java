/*
 * Builds and shows non-cancelable CustomDialogs while keeping at most one of them showing through
 * the shared static currentDialog: each show method first dismisses a still-showing previous
 * dialog, then replaces it. Only the buttons can close these dialogs, since outside touches and
 * the back key are both disabled. The add-card dialog sends the user to AddBankCardActivity for a
 * result, or on cancel back to BarCodePayActivity for bar-code payments.
 */
package com.cylenor.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.cylenor.activity.AddBankCardActivity;
import com.cylenor.activity.BarCodePayActivity;
import com.cylenor.view.CustomDialog;

public class DialogHelper {
	public static int TYPE_ONE = 1;
	public static int TYPE_TWO = 2;
	/**
	 * Request code (3) passed to startActivityForResult by the add-card dialog, so the calling
	 * Activity's onActivityResult matches on this value.
	 */
	public static int REQUEST_ADD_BANK_CARD = 3;
	public static int TYPE_FOUR = 4;
	public static int TYPE_FIVE = 5;
	/**
	 * Shared by all three show methods; the next show dismisses it if it is still showing.
	 */
	private static CustomDialog currentDialog;
	
	public static CustomDialog showConfirmDialog(final Context context, String message, String title) {

		if (currentDialog != null && currentDialog.isShowing()) {
			currentDialog.dismiss();
			currentDialog = null;
		}

		currentDialog = new CustomDialog(context).builder().setTitle(title).setMessage(message).setPositiveButton("确认", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 确认按钮无额外操作
			}
		});

		currentDialog.setCanceledOnTouchOutside(false);
		currentDialog.setCancelable(false);
		currentDialog.show();
		return currentDialog;
	}
	
	public static CustomDialog showAddCardDialog(final Activity activity, String message, final String transType) {
		if (currentDialog != null && currentDialog.isShowing()) {
			currentDialog.dismiss();
			currentDialog = null;
		}
		
		currentDialog = new CustomDialog(activity).builder().setMessage(message).setPositiveButton("去添加", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dismisses through currentDialog, which at click time is this dialog unless
				// another show call has replaced it.
				currentDialog.dismiss();
				Intent intent = new Intent();
				intent.setClass(activity, AddBankCardActivity.class);
				intent.putExtra("transType", transType);
				activity.startActivityForResult(intent, REQUEST_ADD_BANK_CARD);
			}
		}).setNegativeButton("取消", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only for bar-code payment does cancel navigate, clearing activities above
				// BarCodePayActivity and passing isMain "Y"; for other types this handler does
				// nothing.
				if (Constants.TRANS_TYPE_BAR_CODE_PAY.equals(transType)) {
					Intent intent = new Intent(activity, BarCodePayActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("isMain", "Y");
					activity.startActivity(intent);
				}
			}
		});
		
		currentDialog.setCanceledOnTouchOutside(false);
		currentDialog.setCancelable(false);
		currentDialog.show();
		return currentDialog;
	}
	
	/**
	 * @param negativeButtonText 取消按钮文字
	 */
	public static CustomDialog showCustomDialog(Activity activity, String message, String positiveButtonText, View.OnClickListener positiveButtonHandler, String negativeButtonText, View.OnClickListener negativeButtonHandler) {
		if (currentDialog != null && currentDialog.isShowing()) {
			currentDialog.dismiss();
			currentDialog = null;
		}
		
		currentDialog = new CustomDialog(activity).builder().setMessage(message).setPositiveButton(positiveButtonText, positiveButtonHandler).setNegativeButton(negativeButtonText, negativeButtonHandler);

		currentDialog.setCanceledOnTouchOutside(false);
		currentDialog.setCancelable(false);
		currentDialog.show();
		return currentDialog;
	}
}
