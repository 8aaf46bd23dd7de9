/*
 * Base activity that pages extend, providing two request paths, dialog helpers and small
 * utilities. Form requests go through sendAsyncHttpRequestPayUrl, which runs exchange on a
 * TaskExecutor thread and posts the flattened reply to the main looper, where onExchange or
 * httpError handles it. The other path is serviceHelperDelegate: it parses the reply into the
 * shared response map on the UI thread, then calls onSucess or onError. The default handlers only
 * close the loading dialog opened by dialogRemind, so an override must call dialogDismiss itself.
 * onCreate registers a receiver that onDestroy unregisters.
 */
package com.cylenor.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cylenor.adapter.PaymentMethodAdapter;
import com.cylenor.callback.DialogListener;
import com.cylenor.config.ResponseParser;
import com.cylenor.net.HttpUtil;
import com.cylenor.net.NetConstants;
import com.cylenor.net.RequestConfig;
import com.cylenor.net.ResultHandler.ResultListener;
import com.cylenor.net.SafeRunnable;
import com.cylenor.net.TaskExecutor;
import com.cylenor.receiver.HomeKeyReceiver;
import com.cylenor.session.UserSession;
import com.cylenor.utils.JsonUtils;
import com.cylenor.utils.Logger;
import com.cylenor.utils.MoneyFormatter;
import com.cylenor.utils.PreferenceHelper;
import com.cylenor.utils.ResourceUtil;
import com.cylenor.utils.ToastUtils;

import org.json.JSONObject;

import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

/**
 * 所有页面的基类：网络请求、对话框与提示
 */
public class BaseActivity extends FragmentActivity implements DialogListener {

	/** 屏幕宽高(像素) */
	public static int[] phoneXY;
	/** 微信支付来源："1"充值，"2"订单支付 */
	public static String payTag = "";

	/**
	 * Set to this in onCreate, together with _activity and _delegate. It is null until
	 * super.onCreate runs, so field initializers in subclasses must not use it.
	 */
	protected Context context;
	protected Activity _activity;
	/**
	 * Receives dialogOK and dialogCancel from showDialogOK and showDialogOKCancel. A subclass can
	 * assign another listener to route button clicks elsewhere.
	 */
	protected DialogListener _delegate;
	/**
	 * Records the index passed to the latest showDialogOKCancel call; showDialogOK leaves it
	 * unchanged.
	 */
	protected int _index;
	/** 报文请求(RequestHandler)的应答 */
	public Map<String, Object> response = new HashMap<String, Object>();
	protected HashMap<String, String> _jsonData;
	/**
	 * Keeps the latest payment-method dialog so that viewdialogdissmiss and onDestroy can close
	 * it.
	 */
	protected AlertDialog viewDialog;
	/**
	 * At most one tracked two-button dialog: showDialogOKCancel closes a showing one before it
	 * creates the next.
	 */
	protected AlertDialog okAndCancelDialog;
	/**
	 * Reused by every dialogRemind call, so repeated calls update a single dialog instead of
	 * stacking new ones.
	 */
	private ProgressDialog loadingDialog;
	private HomeKeyReceiver homeKeyReceiver;
	/**
	 * Last click time for each view id used by checkClick. Entries are never removed, so the map
	 * holds one entry per distinct id for the life of the activity.
	 */
	private final HashMap<Integer, Long> clickTimes = new HashMap<Integer, Long>();

	/** RequestHandler的回调：解析应答后在主线程交给onSucess/onError */
	protected ResultListener serviceHelperDelegate = new ResultListener() {

		@Override
		public void gainDataStart(RequestConfig.RequestType req) {
		}

		@Override
		public void gainDataSuccess(final RequestConfig.RequestType req, final Object data) {
			Logger.log("" + data);
			// Parsing runs before the post to the UI thread. A reply that JsonUtils cannot turn
			// into a Map gives null, and that leads to onError rather than onSucess.
			final Map<String, Object> parsed = parseObject(data);
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (parsed == null) {
						onError();
						return;
					}
					// response is replaced only on the UI thread and only for a parsed reply.
					// onSucess overrides therefore read the new map, and a failed request leaves
					// the previous map in place.
					response = parsed;
					onSucess(req, data);
				}
			});
		}

		@Override
		public void gainDataFailed(RequestConfig.RequestType req, String message) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					onError();
				}
			});
		}

		@Override
		public void validateFailed(RequestConfig.RequestType req, String message) {
			// A validation failure is handled like a transport failure: onError is called and the
			// message is dropped.
			gainDataFailed(req, message);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// These three assignments must run before any code that shows a dialog, because
		// showDialogOK passes _delegate and permissionValiidate passes _activity.
		context = this;
		_activity = this;
		_delegate = this;
		// Recomputed on each page creation and stored in a static field, so phoneXY holds the
		// metrics of the most recently created page.
		phoneXY = getPhoneXY();
		homeKeyReceiver = new HomeKeyReceiver();
		// Listens for ACTION_CLOSE_SYSTEM_DIALOGS, which the system sends for example when the
		// Home key is pressed.
		registerReceiver(homeKeyReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
	}

	/**
	 * 从后台(Home键、多任务键)回来时，已开启手势密码的用户先解锁
	 */
	@Override
	protected void onResume() {
		super.onResume();
		PreferenceHelper background = new PreferenceHelper(this, "onbackground");
		// OUT is cleared before anything else, so the unlock screen opens once per return and not
		// on later resumes.
		if (background.getBoolean("OUT", false)) {
			background.putBoolean("OUT", false);
			String userId = UserSession.getInstance().getUserId();
			// Only a logged-in user (non-empty id) whose flag userId + "have_gestrue" is true in
			// the "gestrue" preferences is sent to the unlock screen.
			if (userId != null && userId.length() > 0
					&& new PreferenceHelper(this, "gestrue").getBoolean(userId + "have_gestrue", false)) {
				startActivity(new Intent(this, UnlockGesturePasswordActivity.class));
			}
		}
	}

	@Override
	protected void onDestroy() {
		// All three dialogs are closed before super.onDestroy so none outlives the window. The
		// receiver is set to null after unregistering so that a repeated call skips unregistering.
		dialogDismiss();
		viewdialogdissmiss();
		if (okAndCancelDialog != null && okAndCancelDialog.isShowing()) {
			okAndCancelDialog.dismiss();
		}
		if (homeKeyReceiver != null) {
			unregisterReceiver(homeKeyReceiver);
			homeKeyReceiver = null;
		}
		super.onDestroy();
	}

	// ---------------- 请求：表单报文 ----------------

	/** 由{名称,值}数组生成请求报文(JSON)，保持数组顺序 */
	public String getHttpStringNewHttp(String[][] keyValues) {
		return buildRequest(keyValues);
	}

	/**
	 * Builds a flat JSON object by hand, keeping array order and any duplicate names. Each name
	 * and value is quoted, so every value is a JSON string, and a null becomes the quoted text
	 * "null". Example: {{"a","1"},{"b","x"}} gives {"a":"1","b":"x"}, and an empty array gives {}.
	 * Each row needs at least two entries.
	 */
	public static String buildRequest(String[][] keyValues) {
		StringBuilder sb = new StringBuilder("{");
		for (int i = 0; i < keyValues.length; i++) {
			if (i > 0) {
				sb.append(',');
			}
			sb.append(JSONObject.quote(String.valueOf(keyValues[i][0]))).append(':')
					.append(JSONObject.quote(String.valueOf(keyValues[i][1])));
		}
		return sb.append('}').toString();
	}

	public String md5(String text) {
		return md5Hex(text);
	}

	/**
	 * Returns the MD5 of the UTF-8 bytes as 32 lower-case hex characters, two per byte (0x0a gives
	 * "0a"). Any exception, including a null text, is logged and "" is returned.
	 */
	public static String md5Hex(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			Logger.logError(e);
			return "";
		}
	}

	/**
	 * 后台发送报文，应答在主线程交给onExchange(map, mark)，失败时httpError()
	 */
	public void sendAsyncHttpRequestPayUrl(final String cmdId, final String url, final String body, String method,
			HashMap<String, String> extra, final int mark, final int timeout) {
		// The handler is bound to the main looper, so results reach the UI thread whichever
		// executor thread runs the task.
		final Handler handler = new Handler(Looper.getMainLooper());
		TaskExecutor.execute(new SafeRunnable() {
			@Override
			public void doWork() {
				final HashMap<String, String> map = exchange(cmdId, url, body, timeout);
				handler.post(new Runnable() {
					@Override
					public void run() {
						// A page that is finishing gets no callback, so handlers never touch the
						// views of a closing activity.
						if (isFinishing()) {
							return;
						}
						// exchange returns null only for the network-failure reply, which leads to
						// httpError. Any other reply, even one with an error status, goes to
						// onExchange.
						if (map == null) {
							httpError();
						} else {
							onExchange(map, mark);
						}
					}
				});
			}
		});
	}

	/** 表单提交cmdId与reqData(HttpUtil.post)，返回应答中各字段(嵌套的列表和对象为其JSON文本)；失败返回null */
	public static HashMap<String, String> exchange(String cmdId, String url, String body, int timeout) {
		// The request is a form with two fields: cmdId names the operation and reqData carries the
		// JSON body.
		Map<String, Object> form = new HashMap<String, Object>();
		form.put("cmdId", cmdId);
		form.put("reqData", body);
		String text = HttpUtil.post(url, form);
		// Reply text exactly equal to NetConstants.emptyResponse counts as failure. Any other text
		// is flattened by ResponseParser into top-level string fields.
		return NetConstants.emptyResponse.equals(text) ? null : ResponseParser.parseResponse(text);
	}

	/** 表单报文的应答 */
	public void onExchange(HashMap<String, String> result, int requestCode) {
		// Subclasses override this and switch on requestCode, which is the mark given to
		// sendAsyncHttpRequestPayUrl.
		dialogDismiss();
	}

	/** 表单报文失败 */
	protected void httpError() {
		dialogDismiss();
	}

	// ---------------- 请求：RequestHandler ----------------

	@SuppressWarnings("unchecked")
	private static Map<String, Object> parseObject(Object data) {
		try {
			// data is turned into text with String.valueOf before parsing. Any exception from
			// parsing is logged and becomes null.
			return (Map<String, Object>) JsonUtils.fromJson(String.valueOf(data), Map.class);
		} catch (Exception e) {
			Logger.logError(e);
			return null;
		}
	}

	/** RequestHandler请求成功，应答已在response中 */
	public void onSucess(RequestConfig.RequestType type, Object data) {
		dialogDismiss();
	}

	/** RequestHandler请求失败 */
	public void onError() {
		dialogDismiss();
	}

	// ---------------- 对话框与提示 ----------------

	/** 等待框 */
	public void dialogRemind(String msg, boolean cancelable) {
		// No dialog is shown for a page that is finishing.
		if (!isFinishing()) {
			loadingDialog = loading(loadingDialog, this, msg, cancelable);
		}
	}

	/**
	 * Creates a dialog only when none is passed in, and shows it only when hidden. A second call
	 * therefore updates the message and cancelability of the same dialog, and callers must keep
	 * the returned instance.
	 */
	public static ProgressDialog loading(ProgressDialog dialog, Context ctx, String msg, boolean cancelable) {
		if (dialog == null) {
			dialog = new ProgressDialog(ctx);
		}
		dialog.setMessage(msg);
		dialog.setCancelable(cancelable);
		if (!dialog.isShowing()) {
			dialog.show();
		}
		return dialog;
	}

	public void dialogDismiss() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}

	public void viewdialogdissmiss() {
		if (viewDialog != null && viewDialog.isShowing()) {
			viewDialog.dismiss();
		}
	}

	public void showToast(Context ctx, String msg, int time) {
		ToastUtils.show(ctx, msg, time);
	}

	/** 带图标的提示 */
	public void showNewToast(Context ctx, String msg, int time, int iconResId) {
		LinearLayout layout = new LinearLayout(ctx);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER);
		layout.setBackgroundColor(0xCC000000);
		// 16 dp converted to pixels; for example, density 2.0 gives 32 px.
		int padding = (int) (16 * getResources().getDisplayMetrics().density);
		layout.setPadding(padding, padding, padding, padding);
		ImageView icon = new ImageView(ctx);
		icon.setImageResource(iconResId);
		layout.addView(icon);
		TextView text = new TextView(ctx);
		text.setText(msg);
		text.setTextColor(0xFFFFFFFF);
		layout.addView(text);
		Toast toast = new Toast(ctx);
		toast.setView(layout);
		toast.setGravity(Gravity.CENTER, 0, 0);
		// Toast offers only two lengths, so time is compared with 2000 ms: 3000 gives LENGTH_LONG,
		// and 2000 or less gives LENGTH_SHORT.
		toast.setDuration(time > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
		toast.show();
	}

	/** 单按钮对话框，确定时回调dialogOK(index) */
	public void showDialogOK(Context ctx, String msg, String title, int index, String okString) {
		// Button clicks go to _delegate, which is this activity unless a subclass replaces it.
		okDialog(ctx, msg, title, index, okString, _delegate);
	}

	/**
	 * Not cancelable, so the button is the only way out. The button dismisses the dialog, then
	 * calls listener.dialogOK(index); with a null listener it only closes.
	 */
	public static AlertDialog okDialog(Context ctx, String msg, String title, final int index, String okString,
			final DialogListener listener) {
		return new AlertDialog.Builder(ctx).setPositiveButton(okString, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dlg, int which) {
				dlg.dismiss();
				if (listener != null) {
					listener.dialogOK(index);
				}
			}
		}).setCancelable(false).setTitle(title).setMessage(msg).show();
	}

	/** 双按钮对话框，回调dialogOK(index)或dialogCancel(index) */
	public void showDialogOKCancel(Context ctx, String msg, String title, int index, String positive,
			String negative, boolean canCancel) {
		if (okAndCancelDialog != null && okAndCancelDialog.isShowing()) {
			okAndCancelDialog.dismiss();
		}
		_index = index;
		okAndCancelDialog = okCancelDialog(ctx, msg, title, index, positive, negative, canCancel, _delegate);
	}

	/**
	 * Both buttons dismiss the dialog before the callback runs, so a callback that opens a new
	 * dialog finds this one already closed. Cancelling by back or an outside touch, allowed only
	 * when canCancel is true, calls neither dialogOK nor dialogCancel.
	 */
	public static AlertDialog okCancelDialog(Context ctx, String msg, String title, final int index, String positive,
			String negative, boolean canCancel, final DialogListener listener) {
		return new AlertDialog.Builder(ctx).setPositiveButton(positive, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dlg, int which) {
				dlg.dismiss();
				if (listener != null) {
					listener.dialogOK(index);
				}
			}
		}).setNegativeButton(negative, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dlg, int which) {
				dlg.dismiss();
				if (listener != null) {
					listener.dialogCancel(index);
				}
			}
		}).setCancelable(canCancel).setTitle(title).setMessage(msg).show();
	}

	/**
	 * The default button handlers do nothing. Pages override them and switch on position, which is
	 * the index given when the dialog was shown.
	 */
	@Override
	public void dialogOK(int position) {
	}

	@Override
	public void dialogCancel(int position) {
	}

	/** 更换支付方式(银行卡)对话框 */
	public void showExchangePayMethodDialg(String title, List<HashMap<String, String>> cards,
			View.OnClickListener click, AdapterView.OnItemClickListener itemClick) {
		LinearLayout layout = (LinearLayout) View.inflate(this, R.layout.exchangepaymethoddialog, null);
		viewDialog = new AlertDialog.Builder(this).create();
		// The dialog is shown before setContentView on its window because AlertDialog builds its
		// window content on show. Clearing FLAG_ALT_FOCUSABLE_IM lets fields in the custom layout
		// open the keyboard.
		viewDialog.show();
		viewDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		viewDialog.getWindow().setContentView(layout);
		((TextView) layout.findViewById(R.id.exchangepaymetholddialog_Title)).setText(title);
		layout.findViewById(R.id.exchangepaymetholddialog_closeimg).setOnClickListener(click);
		ListView list = (ListView) layout.findViewById(R.id.exchangepaymetholddialog_listview);
		// Each card map becomes one row through PaymentMethodAdapter. Row taps go to itemClick and
		// the close image goes to click; the caller closes the dialog with viewdialogdissmiss.
		list.setAdapter(new PaymentMethodAdapter(this, cards));
		list.setOnItemClickListener(itemClick);
	}

	// ---------------- 其他 ----------------

	/** 防止重复提交：同一id一秒内只放行一次 */
	public boolean checkClick(int id) {
		long now = System.currentTimeMillis();
		Long last = clickTimes.get(id);
		// The time is stored even when the click is refused, so repeated tapping stays blocked
		// until a full second passes with no taps. Example: taps at 0, 600 and 1700 ms give true,
		// false, true (1700 - 600 = 1100 > 1000). A gap of exactly 1000 ms gives false.
		clickTimes.put(id, now);
		return last == null || now - last > 1000;
	}

	/**
	 * 操作前的校验，返回true表示不能继续
	 * @param needRealName 需要实名认证
	 * @param needTradePassword 需要已设置交易密码
	 */
	public boolean permissionValiidate(boolean needRealName, boolean needTradePassword) {
		// The real-name check runs first, so a user missing both sees only that message. Tapping
		// the button calls dialogOK(0) on the page.
		if (needRealName && !UserSession.getInstance().hasRealName()) {
			showDialogOK(_activity, "该操作前必须先完成实名认证！", "提示", 0, "确定");
			return true;
		}
		if (needTradePassword && !UserSession.getInstance().hasTradePassword()) {
			showDialogOK(_activity, "该操作前必须先设置交易密码！", "提示", 0, "确定");
			return true;
		}
		return false;
	}

	/** 新订单号 */
	public String getOrderId() {
		// A 17-digit timestamp down to milliseconds plus a random number from 1000 to 9999, 21
		// characters in all. Two calls in the same millisecond differ only by chance.
		return new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.CHINA).format(new Date())
				+ (1000 + new Random().nextInt(9000));
	}

	public String getVersion() {
		try {
			// If the package lookup fails, the error is logged and "" is returned.
			return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (Exception e) {
			Logger.logError(e);
			return "";
		}
	}

	public String StringFormatWith2Decimal(String amount) {
		return MoneyFormatter.formatAmountSafe(amount);
	}

	/** 银行图标，余额为"wallet" */
	public void findBankicon(ImageView img, String bankCode) {
		// "wallet" uses the fixed wallet drawable. Any other code is looked up by the name "icon"
		// + code + "bank"; for example, "abc" gives "iconabcbank".
		if ("wallet".equals(bankCode)) {
			img.setImageResource(R.drawable.wallet_pay_ion);
			img.setVisibility(View.VISIBLE);
			return;
		}
		int id = ResourceUtil.getResourceId(this, "icon" + bankCode + "bank");
		if (id != 0) {
			img.setImageResource(id);
			img.setVisibility(View.VISIBLE);
		} else {
			// A missing resource (id 0) hides the image with INVISIBLE, so its space in the layout
			// is kept.
			img.setVisibility(View.INVISIBLE);
		}
	}

	public int[] getPhoneXY() {
		// Pixel size taken from the resource display metrics for the current orientation.
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		return new int[] { metrics.widthPixels, metrics.heightPixels };
	}

	public void hindSoftInputMode() {
		// With no focused view there is no window token to hide from, so nothing is done.
		View focus = getCurrentFocus();
		if (focus != null) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
		}
	}
}
