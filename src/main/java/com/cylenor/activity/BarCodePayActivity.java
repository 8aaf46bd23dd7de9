/*
 * Shows a payment code the user presents to a merchant, then watches for the resulting payment. On
 * creation it requests a transaction code from the server. The reply is drawn three ways: as
 * spaced text, as a CODE_128 barcode and as a QR image. After the first successful reply, two
 * timers post messages to mHandler, which on the main thread requests a new code every 60 seconds
 * and polls the payment result every 5 seconds. All server replies arrive in onSucess, which
 * dispatches on the request type. The user can also list bound cards, switch the payment method or
 * go add a card, and finishing the screen cancels both timers.
 */
package com.cylenor.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cylenor.session.UserSession;
import com.cylenor.net.RequestConfig.RequestType;
import com.cylenor.net.RequestHandler;
import com.cylenor.utils.AppManager;
import com.cylenor.utils.JsonUtils;
import com.cylenor.utils.Logger;
import com.cylenor.utils.ScreenUtil;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.gson.internal.LinkedTreeMap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class BarCodePayActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	/**
	 * Set to the newest instance in onCreate. onDestroy clears it only while it still points at
	 * this instance, so destroying an older screen does not wipe a newer screen's reference.
	 */
	public static BarCodePayActivity barCodePayActivity;
	/**
	 * Holds the current transaction code. It stays empty until the first successful generation,
	 * and createOneDemCode draws nothing while it is empty.
	 */
	private String code = "";
	
	/**
	 * updateScp sends payId. The select_ fields hold the card picked in the dialog and become the
	 * current values only after the server accepts the change.
	 */
	private String payId;
	private String select_payId;
	private String select_payMethod;
	private String select_bankId;  //可能为空
	private String payFlag;
	
	private String bankId;  //可能为空
	private String payMethod;

	private ImageView barcodepay_Back;
	private ImageView barcodepay_inviteImageView;
	private ImageView barcodepay_barcodeImageView;
	private TextView barcodepay_code;
	private TextView barcodepay_paywayTextview;
	private ImageView barcodepay_paywayImg;
	private List<HashMap<String, String>> cardlist = new ArrayList<HashMap<String, String>>();
	private LinearLayout barcodepay_exchangepayway_linear;
	/**
	 * Stays false until the first successful code generation. It decides whether the loading
	 * dialog is shown and whether the timers still need scheduling.
	 */
	private boolean isNotGenScpTransCodeFirst;
	private Button paySetBtn;
	private Button buyCardBtn;
	private LinearLayout barcodepay_contentLinear;

	/**
	 * 每隔60秒刷新一次条形码
	 */
	private Timer code_timer = new Timer();
	private TimerTask code_tmerTask;
	/**
	 * The timer task checks this flag, so a tick that fires during or after onDestroy posts
	 * nothing.
	 */
	private boolean iscodeTimeropen = true;

	/**
	 * 每隔5秒请求一次支付结果查询
	 */
	private Timer payquery_timer = new Timer();
	private TimerTask payquery_timerTask;
	private boolean payquery_timeropen = true;
	
	private static final int QR_WIDTH = 200;
	private static final int QR_HEIGHT = 200;
	private static final int BLACK = 0xff000000;
	
	/**
	 * This handler is created on the main thread. Messages from the timer threads are therefore
	 * handled there, and the requests and view updates they trigger run on the UI thread.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// 产生交易条码 循环调用此接口
				genScpTransCode();
				break;
			case 2:
				// 调用支付结果查询接口 循环调用此接口
				queryScpResult();
				break;
			default:
				break;
			}
		}

	};

	
	private void init() {
		barcodepay_Back = (ImageView) findViewById(R.id.barcodepay_Back);
		paySetBtn = (Button) findViewById(R.id.button_set);
		barcodepay_barcodeImageView = (ImageView) findViewById(R.id.barcodepay_barcodeImageView);
		barcodepay_inviteImageView = (ImageView) findViewById(R.id.barcodepay_inviteImageView);
		barcodepay_code = (TextView) findViewById(R.id.barcodepay_code);
		barcodepay_exchangepayway_linear = (LinearLayout) findViewById(R.id.barcodepay_exchangepayway_linear);
		barcodepay_paywayImg = (ImageView) findViewById(R.id.barcodepay_paywayImg);
		barcodepay_paywayTextview = (TextView) findViewById(R.id.barcodepay_paywayTextview);
		barcodepay_contentLinear = (LinearLayout) findViewById(R.id.barcodepay_contentLinear);
		buyCardBtn = (Button) findViewById(R.id.buyCardBtn);
		buyCardBtn.setOnClickListener(this);
		barcodepay_exchangepayway_linear.setOnClickListener(this);
		paySetBtn.setOnClickListener(this);
		barcodepay_Back.setOnClickListener(this);
		
		// These tasks only post messages. They are scheduled later, in dealWithGenscptranscode,
		// not here.
		code_tmerTask = new TimerTask() {
			@Override
			public void run() {
				if (iscodeTimeropen) {
					Message message = Message.obtain();
					message.what = 1;
					mHandler.sendMessage(message);
				}
			}
		};

		payquery_timerTask = new TimerTask() {
			@Override
			public void run() {
				if (payquery_timeropen) {
					Message message = Message.obtain();
					message.what = 2;
					mHandler.sendMessage(message);
				}
			}
		};
	}

	/**
	 * 产生条形码
	 */
	private Bitmap createQRCode(String content, BarcodeFormat format, int width, int height) throws WriterException {
		Map<EncodeHintType, String> hints = new Hashtable<EncodeHintType, String>();
		hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
		// The bitmap is sized from the matrix's own width and height rather than from the
		// requested size.
		BitMatrix matrix = new MultiFormatWriter().encode(content, format, width, height);
		int width2 = matrix.getWidth();//条码宽度
		int height2 = matrix.getHeight();//条码高度
		// Pixels for unset modules keep the array's default of 0, which in ARGB_8888 is fully
		// transparent, so only the bars are painted.
		int[] pixels = new int[width2 * height2];
		for (int y = 0; y < height2; y++) {
			int offset = y * width2;
			for (int x = 0; x < width2; x++) {
				boolean boo=matrix.get(x, y);
				if (boo) {
					pixels[offset + x] = BLACK;
				}
			}
		}
		Bitmap bitmap = Bitmap.createBitmap(width2, height2, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, width2, 0, 0, width2, height2);
		return bitmap;
	}

	private String dealWithCode(String code) {
		// Codes shorter than 18 characters display as an empty string, because the insert
		// positions below assume at least that length.
		if (code == null || code.length() < 18) {
			return "";
		}
		StringBuffer buffer = new StringBuffer(code);
		// Each insert shifts the text after it, so positions 4, 10 and 16 yield groups of four.
		// For example, "123456789012345678" becomes "1234  5678  9012  345678".
		buffer.insert(4, "  ");
		buffer.insert(10, "  ");
		buffer.insert(16, "  ");
		return buffer.toString();
	}

	public void createQRImage(String content) {
		try {
			// Null or empty content returns early and leaves the previous QR image in place.
			if (content == null || "".equals(content)
					|| content.length() < 1) {
				return;
			}
			// 生成二维矩阵,编码时指定大小
			Map<EncodeHintType, String> hints = new Hashtable<EncodeHintType, String>();
			hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
			BitMatrix matrix = new QRCodeWriter().encode(
					content, BarcodeFormat.QR_CODE, QR_WIDTH, QR_HEIGHT, hints);
			// 二维矩阵转为一维像素数组,也就是一直横着排了
			int[] pixels = new int[QR_WIDTH * QR_HEIGHT];
			// Unset modules are written as explicit white, so this image has an opaque white
			// background, unlike the barcode.
			for (int y = 0; y < QR_HEIGHT; y++) {
				int offset = y * QR_WIDTH;
				for (int x = 0; x < QR_WIDTH; x++) {
					if (matrix.get(x, y)) {
						pixels[offset + x] = 0xff000000;
					} else {
						pixels[offset + x] = 0xffffffff;
					}
				}
			}
			Bitmap bitmap = Bitmap.createBitmap(QR_WIDTH, QR_HEIGHT, Bitmap.Config.ARGB_8888);
			bitmap.setPixels(pixels, 0, QR_WIDTH, 0, 0, QR_WIDTH, QR_HEIGHT);
			barcodepay_inviteImageView.setImageBitmap(bitmap);

		} catch (WriterException e) {
			e.printStackTrace();
		}
	}

	private void createOneDemCode() {
		try {
			if (code != null && code.length() > 0) {
				// The barcode width comes from the "screenWidth" entry of
				// ScreenUtil.getScreenSize, cast to Integer. The height is fixed at 300 pixels.
				Bitmap codeBitmap = createQRCode(code, BarcodeFormat.CODE_128, (Integer) ScreenUtil
						.getScreenSize(this).get("screenWidth"), 300);
				barcodepay_barcodeImageView.setImageBitmap(codeBitmap);
			}
		} catch (WriterException e) {
			e.printStackTrace();
		}
	}

	private void dealWithGenscptranscode(HashMap<String, Object> result) {
		// Only a transStat of "S" counts as success. Any other value shows the server's respMsg in
		// a dialog and leaves the timers as they were.
		if ("S".equals(result.get("transStat"))) {
			barcodepay_contentLinear.setVisibility(View.VISIBLE);
			// Concatenating with "" turns a missing value into the text "null". bankId is handled
			// separately so that an absent bank stays null and changeViewInfo falls back to the
			// wallet icon.
			code = result.get("transCode") + "";
			payId = result.get("payId") + "";
			bankId = result.get("bankId") == null ? null : result.get("bankId") + "";
			payMethod = result.get("payMethod") + "";
			barcodepay_code.setText(dealWithCode(code));
			createOneDemCode();
			createQRImage(code);
			changeViewInfo();
			// A TimerTask can be scheduled only once, so the timers start on the first success
			// only and later refreshes just redraw. The code refresh first fires 60 s after that
			// reply, and the result poll 5 s after it.
			if (!isNotGenScpTransCodeFirst) {
				code_timer.schedule(code_tmerTask, 60000, 60000);
				payquery_timer.schedule(payquery_timerTask, 5000, 5000);
			}
			isNotGenScpTransCodeFirst = true;
		} else {
			showDialogOK(_activity, result.get("respMsg") + "", "提示", 0, "确认");
		}
	}

	private void changeViewInfo() {
		barcodepay_paywayTextview.setText(payMethod);
		// A null or empty bankId selects the "wallet" icon key.
		findBankicon(barcodepay_paywayImg, (bankId == null || bankId.length() == 0) ? "wallet" : bankId);
	}

	@SuppressWarnings("unchecked")
	private void dearWithQueryscpresult(HashMap<String, Object> result) {
		// Replies other than "S" are ignored, so polling simply continues on the next 5-second
		// tick.
		if ("S".equals(result.get("transStat"))) {
			Intent intent = new Intent();
			Logger.log("dearWithQueryscpresult:" + result.toString());
			try {
				// The nested scpResultLog is cast to a LinkedTreeMap, the map type Gson produces
				// for nested JSON objects. Each of its fields is copied as an extra for the result
				// screen.
				LinkedTreeMap<String, String> data = (LinkedTreeMap<String, String>) result
						.get("scpResultLog");
				intent.putExtra("oppSide", data.get("oppSide"));
				intent.putExtra("tradeDesc", data.get("tradeDesc"));
				intent.putExtra("transAmt", data.get("transAmt"));
				intent.putExtra("transStat", data.get("transStat"));
				intent.putExtra("transStatDesc", data.get("transStatDesc"));
				intent.putExtra("disAmt", data.get("disAmt"));
				intent.putExtra("transDate", data.get("transDate"));
				intent.putExtra("transSeqId", data.get("transSeqId"));
				intent.putExtra("advName", data.get("advName"));
				intent.putExtra("subsidyAmt", data.get("subsidyAmt"));
				intent.putExtra("advImageUrl2", data.get("advImageUrl2"));
				intent.putExtra("advImageHref2", data.get("advImageHref2"));
				intent.putExtra("couponsRealAmt", data.get("couponsRealAmt"));
				intent.putExtra("couponsId", data.get("couponsId"));
				intent.putExtra("stat", data.get("stat"));
				intent.putExtra("couponsName", data.get("couponsName"));
				intent.putExtra("faceValue", data.get("faceValue"));
				intent.putExtra("couponsModus", data.get("couponsModus"));
				intent.putExtra("validDate", data.get("validDate"));
				intent.putExtra("useCond", data.get("useCond"));
				intent.putExtra("merCustName", data.get("merCustName"));
				intent.putExtra("clickUrl", data.get("clickUrl"));
			} catch (Exception e) {
				Logger.logError(e);
			}

			intent.setClass(this, BarCodePayResultActivity.class);
			startActivity(intent);
			// Finishing runs onDestroy, which stops both timers, so no further polling or refresh
			// follows.
			finish();
		}
	}

	private void queryScpResult() {
		// The first element of getPhoneXY() is sent as pictureSize, together with the user's
		// mobile number.
		int pictureWidth = getPhoneXY()[0];
		Map<String, String> param = new HashMap<String, String>();
		param.put("usrMp", UserSession.getInstance().getMobile());
		param.put("pictureSize", pictureWidth + "");
		AppManager.getInstance().log("request:" + param);
		RequestHandler.getInstance().request("queryScpResult", param, serviceHelperDelegate,
				RequestType.QUERYSCPRESULT);
	}

	private void genScpTransCode() {
		Map<String, String> param = new HashMap<String, String>();
		param.put("usrMp", UserSession.getInstance().getMobile());
		// The loading dialog appears only before the first successful code. Periodic refreshes and
		// later requests run silently.
		if (!isNotGenScpTransCodeFirst) {
			dialogRemind("正在加载数据，请稍候", false);
		}
		AppManager.getInstance().log("request:" + param);
		RequestHandler.getInstance().request("genScpTransCode", param, serviceHelperDelegate,
				RequestType.GENSCPTRANSCODE);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bar_code_pay);
		init();
		barCodePayActivity = this;
		// 加载生成交易码接口
		genScpTransCode();
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// This window's brightness is forced to full while the screen is open.
		lp.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_FULL;
		getWindow().setAttributes(lp);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (barCodePayActivity == this) {
			barCodePayActivity = null;
		}
		// The flags are cleared before cancelling, so a task already running at that moment still
		// posts nothing.
		if (code_timer != null) {
			iscodeTimeropen = false;
			code_timer.cancel();
			code_tmerTask.cancel();
		}
		if (payquery_timer != null) {
			payquery_timeropen = false;
			payquery_timer.cancel();
			payquery_timerTask.cancel();
		}
	}

	@Override
	public void onSucess(RequestType type, Object result) {
		super.onSucess(type, result);
		@SuppressWarnings("unchecked")
		HashMap<String, Object> resultMap = (HashMap<String, Object>) JsonUtils.fromJson(result + "", HashMap.class);
		switch (type) {
		case QUERYSCPRESULT:
			// 调用支付结果查询接口
			dearWithQueryscpresult(resultMap);
			break;
		case GENSCPTRANSCODE:
			// 生成交易条码
			dealWithGenscptranscode(resultMap);
			break;
		case UPDATESCP:
			// 修改扫码支付付款方式
			dearWithUpdatescp(resultMap);
			break;
		case QUERYNEWBINDCARDFORZB:
			// 查询绑定的银行卡
			dearWithQueryBindCard(resultMap);
			break;
		default:
			break;
		}
	}

	@SuppressWarnings({ "unchecked", "unused" })
	private void dearWithQueryBindCard(HashMap<String, Object> result) {
		// A reply missing either transStat or respMsg is reported as a generic network or system
		// error.
		if (!result.containsKey("transStat") || !result.containsKey("respMsg")) {
			showDialogOK(_activity, "网络或系统错误", "提示", 0, "确定");
			return;
		}
		if ("S".equals(result.get("transStat"))) {
			// The list is emptied and rebuilt on each query, so opening the dialog repeatedly does
			// not pile up entries.
			cardlist.removeAll(cardlist);
			List<Map<String, String>> queryBindCardResults = null;
			try {
				queryBindCardResults = (List<Map<String, String>>) result.get("queryBindCardResults");
				for (int i = 0; i < queryBindCardResults.size(); i++) {
					Map<String, String> data = queryBindCardResults.get(i);
					HashMap<String, String> map = new HashMap<String, String>();
					// Cards without a bankId get "wallet", the same icon key changeViewInfo uses.
					map.put("bankId", (data.get("bankId") == null || data.get("bankId").length() == 0) ? "wallet"
							: data.get("bankId"));
					map.put("payId", data.get("payId"));
					map.put("payMethod", data.get("payMethod"));
					map.put("payFlag", data.get("payFlag"));
					cardlist.add(map);
				}
			} catch (Exception e) {
				Logger.logError(e);
			}
			// The "add new card" entry is always appended last and has no payId. onItemClick
			// recognises it only by its final position.
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("payMethod", "添加新卡支付");
			cardlist.add(map);

			showExchangePayMethodDialg("更换支付方式", cardlist, this, this);
		} else {
			showDialogOK(_activity, result.get("respMsg") + "", "提示", 0, "确定");
		}
	}

	/**
	 * 更换支付方式
	 */
	private void updateScp() {
		Map<String, String> param = new HashMap<String, String>();
		param.put("usrMp", UserSession.getInstance().getMobile());
		// This payId is the value onItemClick has already set from the chosen card.
		param.put("payId", payId);
		dialogRemind("正在提交数据，请稍候", false);
		AppManager.getInstance().log("request:" + param);
		RequestHandler.getInstance().request("updateScp", param, serviceHelperDelegate,
				RequestType.UPDATESCP);
	}

	private void dearWithUpdatescp(HashMap<String, Object> result) {
		if ("S".equals(result.get("transStat"))) {
			// The selection is committed only after the server accepts it. On failure the
			// displayed method stays unchanged.
			payId = select_payId;
			bankId = select_bankId;
			payMethod = select_payMethod;
			changeViewInfo();
		} else {
			showDialogOK(_activity, result.get("respMsg") + "", "提示", 0, "确认");
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.barcodepay_Back:
			finish();
			break;
		case R.id.barcodepay_exchangepayway_linear:
			// 查询新版绑定卡列表
			queryNewBindCardForZb();
			break;
		// This is the exchange button of the pay-password dialog: it closes that dialog and then
		// opens the card list.
		case R.id.paypassworddialog_exchange:
			viewdialogdissmiss();
			// 查询绑定的银行卡
			queryNewBindCardForZb();
			break;
		case R.id.button_set:
			Intent intent = new Intent(this, PaymentSettingsActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivityForResult(intent, 1);
			break;
		case R.id.buyCardBtn:
			Intent intent2 = new Intent();
			intent2.setClass(this, ActivityBuyCard.class);
			intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent2);
			break;
		default:
			// Any other clicked view just dismisses the open dialog.
			viewdialogdissmiss();
			break;
		}
	}

	/**
	 * 查询新版绑定卡列表
	 */
	private void queryNewBindCardForZb() {
		Map<String, String> param = new HashMap<String, String>();
		param.put("usrMp", UserSession.getInstance().getMobile());
		param.put("transType", "19");
		param.put("transAmt", "");
		param.put("module", "Z");
		AppManager.getInstance().log("request:" + param);
		RequestHandler.getInstance().request("queryNewBindCardForZb", param, serviceHelperDelegate,
				RequestType.QUERYNEWBINDCARDFORZB);
	}

	// 监听对话框里面的列表点击事件
	// 更换支付方式
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// With two cards plus the add entry, positions 0 and 1 select a card and position 2 opens
		// AddBankCardActivity.
		if (position != cardlist.size()-1) {
			select_payId = cardlist.get(position).get("payId");
			select_payMethod = cardlist.get(position).get("payMethod");
			select_bankId = cardlist.get(position).get("bankId");  //可能为空
			payId = cardlist.get(position).get("payId");
			payFlag = cardlist.get(position).get("payFlag");
			// Only a card whose payFlag is "Y" triggers an update. Picking any other card records
			// it but keeps the dialog open and sends nothing.
			if ("Y".equals(payFlag)) {
				viewdialogdissmiss();
				updateScp();
			}
		} else {
			viewdialogdissmiss();
			Intent intent = new Intent();
			intent.putExtra("isFromPayMoney", true);
			intent.setClass(this, AddBankCardActivity.class);
			// The request code here is 13, while onActivityResult tests the result code.
			startActivityForResult(intent, 13);
		}
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// A result code of 13 from any screen launched for a result posts message 1. That
		// regenerates the transaction code through the same path the timer uses.
		if (resultCode == 13) {
			Message message = Message.obtain();
			message.what = 1;
			mHandler.sendMessage(message);
		}
	}

	/**
	 * 对话框取消回调，666 时跳转到设置交易密码
	 */
	@Override
	public void dialogCancel(int num) {
		super.dialogCancel(num);
		// Cancel callback number 666 opens ResetTranPwdActivity with the isfrist extra set to
		// true.
		if (num == 666) {
			startActivity(new Intent(_activity, ResetTranPwdActivity.class).putExtra("isfrist", true));
		}
	}
	
	protected void onRestart() {
		super.onRestart();
		// When the session reports that a refresh is needed, a new code is requested and the flag
		// is cleared so the next restart does not repeat it.
		if (UserSession.getInstance().isNeedRefresh()) {
			genScpTransCode();
			UserSession.getInstance().setNeedRefresh(false);
		}
	}
	
}
