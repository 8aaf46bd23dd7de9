/*
 * Builds and tracks the dialogs a payment screen needs: the pay-password dialog, the
 * payment-method list, a progress spinner, one reused toast and alert popups, all created from the
 * public activity field. Network replies arrive through dataCallback. It hides the spinner, parses
 * the JSON reply and, on the UI thread, routes it by transStat to the network-error alert, to the
 * abort hook plus a message dialog, or to the onDataLoaded hook. Both pay dialogs share one
 * AlertDialog field, so opening either one first cancels whichever is showing. The activity field
 * must be set before any method runs.
 */
package com.cylenor.service;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Paint;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cylenor.activity.R;
import com.cylenor.adapter.PaymentMethodAdapter;
import com.cylenor.net.RequestConfig.RequestType;
import com.cylenor.net.ResultHandler.ResultListener;
import com.cylenor.utils.DensityUtil;
import com.cylenor.utils.DialogHelper;
import com.cylenor.utils.JsonUtils;
import com.cylenor.utils.Logger;
import com.cylenor.utils.ResourceUtil;
import com.cylenor.utils.ScreenUtils;
import com.cylenor.utils.VerifyCodeDialog;
import com.cylenor.view.CustomDialog;
import com.cylenor.view.PasswordInputView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PayDialogHelper{

	/**
	 * One slot shared by the pay-password and payment-method dialogs. It is replaced on each show
	 * and still holds the last dialog after that dialog closes.
	 */
	private AlertDialog dialog;
	private ProgressDialog progressDialog;
	public Activity activity;
	/**
	 * Last parsed reply, written on the UI thread just before it is routed, so subclasses can read
	 * it from onDataLoaded or onTransactionAborted.
	 */
	protected Map<String, Object> responseMap;
	/**
	 * Kept so that repeated showToast calls update one toast instead of queueing several.
	 */
	private Toast toast;
	/**
	 * Held in a field so the confirm button's listener can dismiss the same dialog it belongs to.
	 */
	private CustomDialog messageDialog;

	/**
	 * 网络数据回调
	 */
	public ResultListener dataCallback =  new ResultListener(){
		private RequestType lastType;
		@Override
		public void gainDataStart(RequestType requestType) {

		}

		@Override
		public void gainDataFailed(RequestType requestType, String error) {
			// Posts the alert to the UI thread so it works from any calling thread; the error text
			// is not shown.
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					showNetworkError();
				}
			});
		}

		// Unlike the other callbacks, this one touches the spinner and the alert on the calling
		// thread, with the server's result text as the message.
		@Override
		public void validateFailed(RequestType requestType, String result) {
			dismissProgress();
			showAlert(result);
		}

		@Override
		public void gainDataSuccess(final RequestType requestType, final Object data) {

			// The spinner is hidden before the reply is checked, so it closes for every outcome,
			// null data included.
			dismissProgress();	

			lastType = requestType;
			Logger.log(data + "");
			if (data != null) {
				// The response is parsed on the calling thread and read later inside the UI-thread
				// runnable through a local copy, so each runnable sees its own response.
				final Map<String, Object> responseMap = (Map) JsonUtils.fromJson(data.toString(), Map.class);
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							PayDialogHelper.this.responseMap = responseMap;

							// "E" gives the network-error alert, and "A" calls the abort hook,
							// then shows respMsg. Any other value, or a missing one, goes to
							// onDataLoaded with the raw data, not the parsed map.
							if ("E".equals(responseMap
													.get("transStat"))) {
								showNetworkError();
							} else if ("A".equals(responseMap
													.get("transStat"))) {
								onTransactionAborted();
								showMessageDialog(responseMap.get("respMsg") + "");
							} else {
								onDataLoaded(requestType, data);
							}
						}
					});
			}else{
				// Null data counts as a failed request and ends in the network-error alert.
				gainDataFailed(requestType, null);
			}
		}

	};

	/**
	 * Looks up a resource named from bankNo, e.g. "123" looks up "icon123bank"; setBankIcon treats
	 * 0 as no matching icon.
	 */
	public int getBankIconRes(String bankNo){
		return ResourceUtil.getResourceId(activity, "icon"+bankNo+"bank");	
	}

	/**
	 * The literal "wallet" shows the wallet drawable and a bank with an icon shows that icon; any
	 * other value hides the image but keeps its space. bankNo must not be null.
	 */
	private void setBankIcon(ImageView imageView,String bankNo){
		if(bankNo.equals("wallet")){
			imageView.setImageResource(R.drawable.wallet_pay_ion);
			imageView.setVisibility(View.VISIBLE);
		}else if(getBankIconRes(bankNo)!=0){
			imageView.setImageResource(getBankIconRes(bankNo));;
		}else{
			imageView.setVisibility(View.INVISIBLE);
		}
	}

	private void showMessageDialog(String message){
		// The message is padded with a line break before and after it. The dialog cannot be
		// cancelled, so the confirm button is the only way to close it.
		messageDialog = new CustomDialog(activity).builder().setMessage("\n"+message+"\n").setPositiveButton("确认", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				messageDialog.dismiss();
			}
		});
		messageDialog.setCancelable(false);
		messageDialog.show();
	}
	
	protected AlertDialog showDialog(String msg,VerifyCodeDialog.Callback callback){
		return VerifyCodeDialog.getInstance().show(activity, msg, callback);
	}

	public void showToast(Activity activity , String msg, int dutation) {
		// Durations above 2000 map to the long toast and all others to the short one, before the
		// null check.
		dutation = dutation > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT;
		if(activity == null || msg == null){
			return;
		}
		if(activity != null && msg != null){
			// The first call creates the toast with this activity; later calls reuse it and change
			// only its text and duration.
			if (toast == null) {
				  toast = Toast.makeText(activity, msg, dutation);
			}else{
				 toast.setText(msg);
				 toast.setDuration(dutation);
			}
		
			toast.show();
		}
	}

	/**
	 * Hook for subclasses, empty here. It runs on the UI thread for every reply whose transStat is
	 * neither "E" nor "A".
	 */
	public void onDataLoaded(RequestType requestType, Object data) {

	}

	public void showAlert(String message){
		DialogHelper.showConfirmDialog((Context) activity, message, "提示");
	}

	protected void showPayPasswordDialog(String imageUrl,String cardNo,String money,
			String amount,String bankName,View.OnClickListener exchangeOnclickListener,TextWatcher textWatcher){		
		LinearLayout layout =(LinearLayout) LayoutInflater.from(activity).inflate(ResourceUtil.getLayout(activity, "paykee_paypasswordinputdialog"), null);
		// The field is about to be overwritten, so a visible pay dialog is cancelled first.
		if(dialog != null && dialog.isShowing()){
			dismissPayDialog();
		}
		dialog = new AlertDialog.Builder(activity).create();

		// Back and outside touches are ignored, leaving the close image as the only way out.
		dialog.setCancelable(false);

		// The window content is set after show(). Clearing FLAG_ALT_FOCUSABLE_IM lets the soft
		// keyboard open for the password field in the custom layout.
		dialog.show();
		dialog.getWindow().clearFlags(
				WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM); 
		dialog.getWindow().setContentView(layout);
		dialog.setCanceledOnTouchOutside(false);

		int width = 0;
		int height = DensityUtil.dip2px(220);
		ScreenUtils.init(activity);
		// Leaves 15dp of margin on each side: if dip2px(15) returns 45 on a 1080px screen, the
		// width is 1080 - 90 = 990px, with a fixed 220dp height.
		width = ScreenUtils.getInstance().screenWidth - DensityUtil.dip2px(15)* 2;
		dialog.getWindow().setLayout(width, height);

		ImageView close = (ImageView) layout.findViewById(ResourceUtil.getViewId(activity, "paypassworddialogcloseimg"));
		ImageView cardImageView = (ImageView) layout.findViewById(ResourceUtil.getViewId(activity, "paypassworddialog_cardimg"));
		TextView desribeText = (TextView) layout.findViewById(ResourceUtil.getViewId(activity, "paypassworddialogTitle"));
		TextView amountText = (TextView) layout.findViewById(ResourceUtil.getViewId(activity, "paypassworddialogAmount"));
		TextView cardText = (TextView) layout.findViewById(ResourceUtil.getViewId(activity, "paypassworddialog_card"));
		TextView changeCardTextView = (TextView) layout.findViewById(ResourceUtil.getViewId(activity, "paypassworddialog_exchange"));
		PasswordInputView passwordInputView = (PasswordInputView) layout.findViewById(ResourceUtil.getViewId(activity, "paypassworddialogInputView"));

		// A null or empty cardNo shows the wallet icon.
		setBankIcon(cardImageView, cardNo == null || cardNo.length() == 0?"wallet":cardNo);

		desribeText.setText(money);
		amountText.setText(amount);
		cardText.setText(bankName);
		close.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// Closes the dialog with dismiss, while dismissPayDialog uses cancel.
				dialog.dismiss();
			}

		});
		// setFlags replaces every paint flag with underline, so anti-aliasing is switched back on
		// next.
		changeCardTextView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); 
		changeCardTextView.getPaint().setAntiAlias(true);
		changeCardTextView.setOnClickListener(exchangeOnclickListener);
		passwordInputView.addTextChangedListener(textWatcher);

	}

	/**
	 * Lists payment methods through PaymentMethodAdapter and sends row taps to
	 * onItemClickListener. The close image calls exchangeOnclickListener, so the caller decides
	 * whether the dialog closes.
	 */
	protected void showPayMethodDialog(String paymentMethodNo,
			String imageUrl,String message,List<HashMap<String, String>> data,View.OnClickListener exchangeOnclickListener,AdapterView.OnItemClickListener onItemClickListener){
		LinearLayout layout =(LinearLayout) LayoutInflater.from(activity).inflate(R.layout.exchangepaymethoddialog, null);
		if(dialog != null && dialog.isShowing()){
			dismissPayDialog();
		}
		dialog = new AlertDialog.Builder(activity).create();
		// Outside touches are ignored, but the back key can still cancel it because setCancelable
		// is not called.
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		dialog.getWindow().clearFlags(
				WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM); 
		dialog.getWindow().setContentView(layout);

		int width = 0;
		int height = 0;
		// With fewer than five methods the height is 50dp plus 45dp per row, e.g. 3 rows give
		// 185dp. Five or more, or null data, cap it at 275dp.
		if(data != null && data.size()< 5){
			height = DensityUtil.dip2px(50 + data.size()*45);
		}else{
			height = DensityUtil.dip2px(275);
		}
		ScreenUtils.init(activity);
		width = (ScreenUtils.getInstance().screenWidth) - DensityUtil.dip2px(15) * 2;
		dialog.getWindow().setLayout(width, height);

		ImageView close = (ImageView) layout.findViewById(R.id.exchangepaymetholddialog_closeimg);
		TextView desribeText = (TextView) layout.findViewById(R.id.exchangepaymetholddialog_Title);

		desribeText.setText(message);
		close.setOnClickListener(exchangeOnclickListener);

		ListView listView = (ListView) layout.findViewById(R.id.exchangepaymetholddialog_listview);

		listView.setAdapter(new PaymentMethodAdapter(activity, data,imageUrl));
		listView.setOnItemClickListener(onItemClickListener);
	}

	/**
	 * Uses cancel, so any cancel listener fires; it does nothing before the first pay dialog
	 * exists.
	 */
	protected void dismissPayDialog(){
		if(dialog != null){
			dialog.cancel();
		}
	}

	public void onTransactionAborted() {

	}

	/**
	 * Each call closes a visible spinner and makes a new one, so only one is on screen.
	 */
	public void showProgress(String message,boolean canceable){
		if(progressDialog!= null && progressDialog.isShowing()){
			progressDialog.dismiss();
		}
		progressDialog = new ProgressDialog(activity);
		progressDialog.setCancelable(canceable);
		progressDialog.setMessage(message);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.show();
	}

	public void showAddCardAlert(String message){
		DialogHelper.showAddCardDialog(activity, "该操作前必须先添加银行卡！", message);
	}

	public void dismissProgress(){
		if(progressDialog != null){
			progressDialog.dismiss();
		}
	}

	/**
	 * Used for failed requests and "E" replies: shows the alert, then clears the spinner and any
	 * open pay dialog.
	 */
	public void showNetworkError(){
		showAlert("网络或系统异常");
		dismissProgress();
		dismissPayDialog();
	}


}
