/*
 * Shows the outcome of a QR-code payment using values passed in the launching Intent: a status
 * icon and text, the amount, the payment method, cash-back, subsidy, a coupon card, the total
 * reduction and an advertising image. onCreate sets the layout, getMyintent copies the extras into
 * fields, and init then binds views, chooses visibility for each part and computes the total, so
 * getMyintent must run before init. Clicks go through onClick to MainActivity, the dialer or
 * WebviewActivity with a URL taken from the extras. The back key is swallowed, so the "知道了" button
 * is the way out. Image loading is configured on the Universal Image Loader singleton before the
 * ad image is requested.
 */
package com.cylenor.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.cylenor.activity.R;

import java.io.File;
import java.lang.ref.WeakReference;
import java.text.DecimalFormat;

/**
 * 二维码支付结果
 */
public class BarCodePayResultActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Subdirectory name given to StorageUtils.getOwnCacheDirectory in initImageLoader for the disk
	 * cache.
	 */
	private String IMAGE_CACHE_PATH = "imageloader/Cache";// 图片缓存的路径

	/**
	 * Built in init after initImageLoader; the same placeholder drawable is shown while loading,
	 * for an empty URI and on failure.
	 */
	private DisplayImageOptions options; // DisplayImageOptions是用于设置图片显示的类

	private Button barcodepayresult_result_ok;// 知道了

	private ImageView barcodepayresult_result_icon;// 图片

	private TextView barcodepayresult_result_status, tv_butie;// 支付结果,补贴

	private TextView barcodepayresult_result_status_amount;// 支付金额

	private TextView barcodepayresult_payway;// 支付方式

	private TextView barcodepayresult_result_status_desc;// 描述

	private TextView barcodepayresult_result_status_phone;// 打电话

	private LinearLayout ll_butie;// 补贴线性布局

	private ImageView iv_guanggao; // 补贴广告

	private LinearLayout reductionAmtinearHeader; // 减免金额

	/**
	 * In init, "S" selects the success layout; any other value, null included, selects the failure
	 * layout.
	 */
	private String transStat;// 交易结果

	private String transStatDesc;// 交易描述

	private String advName; // 补贴

	private String oppSide;// 支付方式

	private String transAmt;// 支付金额

	/**
	 * Starts as "" but getMyintent overwrites it, so it is null when the extra is absent.
	 */
	private String disAmt = "";// 返现金额

	private String subsidyAmt; // 补贴金额

	private String transDate;// 交易日期

	private String transSeqId;// 交易流水

	private String advImageUrl2; // 图片路径

	private String advImageHref2; // 图片链接

	/**
	 * Coupon amount as text; null, empty or "0.00" count as no coupon when the total is summed.
	 */
	private String couponsRealAmt;

	private String couponsName;

	private String faceValue;

	/**
	 * "01" selects the cash-coupon face and "02" the discount face; any other value leaves both
	 * faces as the layout set them.
	 */
	private String couponsModus;

	private String validDate;

	private String useCond;

	private String merCustName;

	private String clickUrl;

	/**
	 * A non-empty id is what makes the coupon card visible, and it keeps the reduction header
	 * shown even without cash-back or subsidy.
	 */
	private String couponsId;

	private TextView return_present_text;// 返现

	private TextView return_present_datail_text;// 点击查看

	private LinearLayout allticketslistitem_linear,swipcodewithinput_ticketslistitem_firstlineright,allticketslistitem_firstlinescaleticketsright;// 优惠券

	private TextView allticketslistitem_ticketsname, allticketslistitem_instru, swipcodewithinput_ticketslistitem_amountText,allticketslistitem_scaleintText,allticketslistitem_scalefloatText,
			allticketslistitem_limitdate,allticketslistitem_ticketcontent;

	private ImageView swipcodewithinput_ticketslistitem_dot2;

	/**
	 * Numeric cash-back and subsidy parsed in init; each stays 0.0 when its string is null, empty
	 * or "0", so the total adds only the amounts that are present.
	 */
	private double disAmt1=0.0,subsidyAmt1=0.0; // 减免

	/**
	 * The layout must be set first so findViewById works, and the extras must be read before init
	 * because init reads the fields.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_barcodepayresult);

		getMyintent();

		init();

	}

	/**
	 * Returning true for the back key consumes the press, so the activity cannot be left that way;
	 * other keys get the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (KeyEvent.KEYCODE_BACK == keyCode) { // 屏蔽返回键
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * getStringExtra yields null for any extra that was not supplied; the checks in init and
	 * onClick are written to handle that null.
	 */
	private void getMyintent() {

		oppSide = getIntent().getStringExtra("oppSide"); // 支付方式

		transAmt = getIntent().getStringExtra("transAmt"); // 支付金额

		transStat = getIntent().getStringExtra("transStat"); // 支付状态

		transStatDesc = getIntent().getStringExtra("transStatDesc");

		transDate = getIntent().getStringExtra("transDate"); // 交易日期

		transSeqId = getIntent().getStringExtra("transSeqId"); // 交易流水

		disAmt = getIntent().getStringExtra("disAmt"); // 返现金额

		advName = getIntent().getStringExtra("advName"); // 补贴

		subsidyAmt = getIntent().getStringExtra("subsidyAmt"); // 补贴金额

		advImageUrl2 = getIntent().getStringExtra("advImageUrl2"); // 图片路径

		advImageHref2 = getIntent().getStringExtra("advImageHref2"); // 图片链接

		couponsRealAmt = getIntent().getStringExtra("couponsRealAmt");

		couponsName = getIntent().getStringExtra("couponsName");

		faceValue = getIntent().getStringExtra("faceValue");

		couponsModus = getIntent().getStringExtra("couponsModus");

		validDate = getIntent().getStringExtra("validDate");

		useCond = getIntent().getStringExtra("useCond");

		merCustName = getIntent().getStringExtra("merCustName");

		clickUrl = getIntent().getStringExtra("clickUrl");

		couponsId = getIntent().getStringExtra("couponsId");

	}

	/**
	 * Binds views and listeners, fills text and visibility from the fields, computes the total
	 * reduction, configures the image loader, then shows the ad, the result status and the coupon
	 * card.
	 */
	private void init() {


		ll_butie = (LinearLayout) findViewById(R.id.ll_butie); // 补贴线性布局

		reductionAmtinearHeader = (LinearLayout)findViewById(R.id.reductionAmtLinear);// 减免金额（现金，立减）

		iv_guanggao = (ImageView) findViewById(R.id.iv_guanggao); // 补贴广告

		tv_butie = (TextView) findViewById(R.id.tv_butie);  // 补贴名称

		// 减免金额（现金，立减）
		// 补贴
		tv_subsidyAmt = (TextView) findViewById(R.id.subsidyAmt);

		// 返现
		tv_returnAmt = (TextView) findViewById(R.id.returnAmt);

		// 总立减
		tv_allAmt = (TextView) findViewById(R.id.allAmt);

		//优惠券
		allticketslistitem_linear = (LinearLayout) findViewById(R.id.swipcodewithinput_ticketslistitem_linear);
		
		allticketslistitem_ticketsname =(TextView)findViewById(R.id.swipcodewithinput_ticketslistitem_ticketsname);//优惠券名称

		allticketslistitem_instru =(TextView)findViewById(R.id.swipcodewithinput_ticketslistitem_instru);//说明
		
		swipcodewithinput_ticketslistitem_firstlineright =(LinearLayout)findViewById(R.id.swipcodewithinput_ticketslistitem_firstlineright);//现金券
		
		swipcodewithinput_ticketslistitem_amountText =(TextView)findViewById(R.id.swipcodewithinput_ticketslistitem_amountText);//现金券金额
		
		allticketslistitem_firstlinescaleticketsright =(LinearLayout)findViewById(R.id.allticketslistitem_firstlinescaleticketsright);//折扣券

		allticketslistitem_scaleintText =(TextView)findViewById(R.id.allticketslistitem_scaleintText);//折扣，整数部分

		allticketslistitem_scalefloatText =(TextView)findViewById(R.id.allticketslistitem_scalefloatText);//折扣，小数部分
		

		allticketslistitem_limitdate =(TextView)findViewById(R.id.swipcodewithinput_ticketslistitem_limitdate);//有效期


		allticketslistitem_ticketcontent =(TextView)findViewById(R.id.swipcodewithinput_ticketslistitem_ticketcontent);//使用规则
		
		swipcodewithinput_ticketslistitem_dot2 =(ImageView)findViewById(R.id.swipcodewithinput_ticketslistitem_dot2);//线
		

		// 优惠券金额
		ticketsAmt = (TextView) findViewById(R.id.ticketsAmt);



		//优惠券
		allticketslistitem_linear.setOnClickListener(this);



			// 补贴广告
			iv_guanggao.setOnClickListener(this);

		barcodepayresult_result_icon = (ImageView) findViewById(R.id.barcodepayresult_result_icon); // 图片

		barcodepayresult_result_status = (TextView) findViewById(R.id.barcodepayresult_result_status); // 支付结果
		barcodepayresult_result_status_amount = (TextView) findViewById(R.id.barcodepayresult_result_status_amount); // 支付金额
		barcodepayresult_payway = (TextView) findViewById(R.id.barcodepayresult_payway); // 支付方式

		barcodepayresult_result_ok = (Button) findViewById(R.id.barcodepayresult_result_ok); // 知道了

		barcodepayresult_result_status_desc = (TextView) findViewById(R.id.barcodepayresult_result_status_desc);
		barcodepayresult_result_status_phone = (TextView) findViewById(R.id.barcodepayresult_result_status_phone);
		// Padding, in pixels, between the phone text and its compound drawable.
		barcodepayresult_result_status_phone.setCompoundDrawablePadding(30);

		barcodepayresult_result_status_phone.setOnClickListener(this);

		// 支付返现文本
		return_present_text = (TextView) findViewById(R.id.return_present_text);
		return_present_datail_text = (TextView) findViewById(R.id.return_present_datail_text);


		barcodepayresult_result_ok.setOnClickListener(this);

		return_present_text.setOnClickListener(this);
		return_present_datail_text.setOnClickListener(this);


		barcodepayresult_payway.setText(oppSide); // 支付方式

		barcodepayresult_result_status_amount.setText(transAmt);// 支付金额

		// 返现
		if (!"0".equals(disAmt) && !"".equals(disAmt) && disAmt != null) {
			// The flag decides below whether the reduction header is shown. Example: disAmt "1.50"
			// gives the text "交易成功返现1.50元，点击查看>>" and disAmt1 = 1.5; a non-numeric string makes
			// parseDouble throw NumberFormatException.
			disAmtIsHave = true;
			return_present_datail_text.setVisibility(View.VISIBLE);
			return_present_datail_text.setText("交易成功返现" + disAmt + "元，点击查看>>");
			tv_returnAmt.setText(disAmt);
			disAmt1 = Double.parseDouble(disAmt);
		} else {
			disAmtIsHave = false;
			return_present_datail_text.setVisibility(View.GONE);
			tv_returnAmt.setText("--");
		}

		// 补贴
		if (!"0".equals(subsidyAmt) && !"".equals(subsidyAmt) && subsidyAmt != null) {
			// Same rule as cash-back: a present, non-"0" subsidy is shown and parsed into
			// subsidyAmt1 for the total.
			subsidyAmtIsHave = true;
			tv_subsidyAmt.setText(subsidyAmt);
			subsidyAmt1 = Double.parseDouble(subsidyAmt);
		} else {
			tv_subsidyAmt.setText("--");
			subsidyAmtIsHave = false;
		}


		// 如果减免立减/现金为空就隐藏（减免立减/现金）

		if((subsidyAmtIsHave || disAmtIsHave)){
			// 减免金额（现金，立减）
			reductionAmtinearHeader.setVisibility(View.VISIBLE);
		}else{

			// With neither cash-back nor subsidy, the header still shows when a coupon id is
			// present, because the coupon amount is shown in it.
			if(couponsId == null || couponsId.length() == 0){
				// 减免金额（现金，立减）
				reductionAmtinearHeader.setVisibility(View.GONE);
			}else{
				// 减免金额（现金，立减）
				reductionAmtinearHeader.setVisibility(View.VISIBLE);
			}

		}




		// 优惠券
		if(!"0.00".equals(couponsRealAmt) && !TextUtils.isEmpty(couponsRealAmt)){
			// Example: coupon "2.00", subsidy "1.00" and cash-back "0.50" give 3.5, formatted as
			// "3.50".
			ticketsAmt.setText(couponsRealAmt);
			double ticketsAmtNum = Double.parseDouble(couponsRealAmt);
			// 总立减
			tv_allAmt.setText(formatDouble4(ticketsAmtNum+subsidyAmt1+disAmt1)+"");
		}else{
			// Without a coupon the total is subsidy plus cash-back; with neither of those it shows
			// "0.00".
			ticketsAmt.setText("--");
			// 总立减
			tv_allAmt.setText(formatDouble4(subsidyAmt1+disAmt1)+"");
		}





		// Must come before displayImage below, since the ImageLoader singleton has to be
		// configured before it can display images.
		initImageLoader(); // 初始化ImageLoader

		/** 使用ImageLoader加载资源ID图片的参数 */
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.bnner) // 设置图片在下载期间显示的图片
				.showImageForEmptyUri(R.drawable.bnner)// 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.bnner) // 设置图片加载/解码过程中错误时候显示的图片
				.cacheInMemory(true)// 设置下载的图片是否缓存在内存中
				.cacheOnDisk(true)// 设置下载的图片是否缓存在SD卡中
				.bitmapConfig(Bitmap.Config.RGB_565)// 设置图片的解码类型
				.imageScaleType(ImageScaleType.EXACTLY)// 设置图片以如何的编码方式显示
				.build();// 构建完成

		// 补贴广告

		if (!"0".equals(advImageUrl2) && !"".equals(advImageUrl2) && advImageUrl2 != null) {
			iv_guanggao.setVisibility(View.VISIBLE);
			// Loads asynchronously with options, so the placeholder appears until the download
			// finishes or fails.
			ImageLoader.getInstance().displayImage(advImageUrl2, iv_guanggao, options);
		} else {
			iv_guanggao.setVisibility(View.GONE);
		}

		// 补贴
		if (!"0".equals(advName) && !"".equals(advName) && advName != null) {
			ll_butie.setVisibility(View.VISIBLE);
			// Wraps the name in Chinese quotation marks.
			tv_butie.setText("“"+advName+"”");
		} else {
			ll_butie.setVisibility(View.GONE);
		}

		// On success only the icon changes; the status text and description keep what the layout
		// gives them.
		if ("S".equals(transStat)) {

			barcodepayresult_result_icon.setBackgroundResource(R.drawable.creditcard_add_result_success);

		} else {

			barcodepayresult_result_icon.setBackgroundResource(R.drawable.creditcard_add_result_failed);

			barcodepayresult_result_status.setText("支付失败");

			barcodepayresult_result_status_desc.setText(transStatDesc);

			// The phone link appears only when the description ends with "拨打", that is, when the
			// message asks the user to call.
			if(transStatDesc != null && transStatDesc.endsWith("拨打")){
				barcodepayresult_result_status_phone.setVisibility(View.VISIBLE);
			}else{
				barcodepayresult_result_status_phone.setVisibility(View.GONE);
			}


			barcodepayresult_result_status_desc.setVisibility(View.VISIBLE);
		}

		// 优惠券

		couponsRealAmt = getIntent().getStringExtra("couponsRealAmt");

		couponsName = getIntent().getStringExtra("couponsName");

		faceValue = getIntent().getStringExtra("faceValue");

		couponsModus = getIntent().getStringExtra("couponsModus");

		validDate = getIntent().getStringExtra("validDate");

		useCond = getIntent().getStringExtra("useCond");

		merCustName = getIntent().getStringExtra("merCustName");

		 clickUrl = getIntent().getStringExtra("clickUrl");

		couponsId = getIntent().getStringExtra("couponsId");

		// The coupon card is filled and shown only for a non-empty couponsId; otherwise it keeps
		// the visibility set in the layout.
		if(couponsId != null && couponsId.length() > 0){
			allticketslistitem_linear.setVisibility(View.VISIBLE);

			allticketslistitem_ticketsname.setText(couponsName);
			allticketslistitem_instru.setText(merCustName);
			allticketslistitem_limitdate.setText(validDate);

			if("01".equals(couponsModus)){// 现金券
				swipcodewithinput_ticketslistitem_firstlineright.setVisibility(View.VISIBLE);
				allticketslistitem_firstlinescaleticketsright.setVisibility(View.GONE);
				swipcodewithinput_ticketslistitem_amountText.setText(faceValue);
			}else if("02".equals(couponsModus)){// 折扣券
				swipcodewithinput_ticketslistitem_firstlineright.setVisibility(View.GONE);
				allticketslistitem_firstlinescaleticketsright.setVisibility(View.VISIBLE);
				// Example: "8.5" splits into "8" and ".5"; a value without a dot goes whole into
				// the integer text. split takes a regex, hence the escaped dot.
				if (faceValue != null && faceValue.contains(".")) {
					String[] disstr = faceValue.toString().split("\\.");
					allticketslistitem_scaleintText.setText(disstr[0]);
					allticketslistitem_scalefloatText.setText("."+disstr[1]);
				}else{
					allticketslistitem_scaleintText.setText(faceValue);
				}

			}

			// The rule text and its separator line are shown or hidden together.
			if(useCond != null && useCond.length() > 0){
				allticketslistitem_ticketcontent.setText(useCond);
				allticketslistitem_ticketcontent.setVisibility(View.VISIBLE);
				swipcodewithinput_ticketslistitem_dot2.setVisibility(View.VISIBLE);
			}else{
				allticketslistitem_ticketcontent.setVisibility(View.GONE);
				swipcodewithinput_ticketslistitem_dot2.setVisibility(View.GONE);
			}



		}




	}

	/**
	 * 加载ImageLoader【这里是参数设置】
	 **/
	private void initImageLoader() {
		//获取缓存的路径
		File cacheDir = StorageUtils.getOwnCacheDirectory(_activity, IMAGE_CACHE_PATH);

		// Defaults for displayImage calls made without options; init passes its own options.
		DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
		                        .cacheInMemory(true)// 设置下载的图片是否缓存在内存中
		                        .cacheOnDisk(true)// 设置下载的图片是否缓存在SD卡中
		                        .build();

		// 12 MB memory cache with frequency-limited eviction, a disk cache in cacheDir, three
		// loader threads, and LIFO so the newest requests are served first.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(_activity)
					.defaultDisplayImageOptions(defaultOptions)// 使用上面的参数
		            .memoryCache(new com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache(12* 1024* 1024))
		            .memoryCacheSize(12* 1024* 1024)
		           .discCacheSize(32* 1024* 1024)
		           .discCacheFileCount(100)
		           .discCache(new  UnlimitedDiscCache(cacheDir))
		           .threadPoolSize(3)
		           .tasksProcessingOrder(QueueProcessingType.LIFO)
		           .build();
		// Sets the configuration on the process-wide singleton; the library ignores a second init
		// once a configuration is set.
		ImageLoader.getInstance().init(config);
	}

	/**
	 * Dispatches on the clicked view's id; the two return-present views also register this
	 * listener but have no case, so they fall to default.
	 */
	@Override
	public void onClick(View v) {

		Intent intent;

		switch (v.getId()) {

			case R.id.barcodepayresult_result_ok:// 知道了

				intent = new Intent();
				intent.setClass(this, MainActivity.class);
				// CLEAR_TOP with SINGLE_TOP returns to an existing MainActivity in the task,
				// closing activities above it and reusing that instance; finish then removes this
				// screen.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
				finish();
				break;
			case R.id.barcodepayresult_result_status_phone:// 打电话
				// ACTION_DIAL opens the dialer with the number filled in; it does not place the
				// call and needs no call permission.
				intent = new Intent(Intent.ACTION_DIAL);
				intent.setData(Uri.parse("tel:00000"));
				startActivity(intent);
				break;

			case R.id.iv_guanggao: // 补贴
				
				// Same non-null, non-empty, non-"0" test used for the ad image URL.
				if (!"0".equals(advImageHref2) && !"".equals(advImageHref2) && advImageHref2 != null) {
					intent = new Intent();
					intent.setClass(this, WebviewActivity.class);
					intent.putExtra("url", advImageHref2);
					startActivity(intent);
				}
				break;

		case R.id.swipcodewithinput_ticketslistitem_linear: // 优惠券列表
			// Only URLs starting with "http", which includes "https", are opened in
			// WebviewActivity.
			if (clickUrl != null && clickUrl.startsWith("http")) {
				intent = new Intent();
				intent.setClass(this, WebviewActivity.class);
				intent.putExtra("url", clickUrl);
				startActivity(intent);
			}
			break;

			default:
			break;
		}

	}

	/**
	 * Holds the activity through a WeakReference so queued messages do not keep a finished
	 * activity alive; handleMessage returns early once it has been collected.
	 */
	@SuppressLint("HandlerLeak")
	class MyHandler extends Handler {

		private WeakReference<BarCodePayResultActivity> mOuter;

		public MyHandler(BarCodePayResultActivity activity) {
			mOuter = new WeakReference<>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			BarCodePayResultActivity outer = mOuter.get();
			if (outer == null)
				return;

			int what = msg.what;
		}
	}

	/**
	 * Set in init and read right after to choose whether the reduction header is shown.
	 */
	private boolean disAmtIsHave = false, subsidyAmtIsHave = false;


	private TextView tv_subsidyAmt;// 补贴

	private TextView tv_returnAmt;// 返现

	private TextView tv_allAmt;// 总立减

	private TextView ticketsAmt;// 优惠券金额

	/**
	 * The pattern keeps at least one integer digit and exactly two decimals with HALF_EVEN
	 * rounding, using the default locale's separator: 3.5 gives "3.50", 0.125 gives "0.12".
	 */
	public static String formatDouble4(double d) {
		DecimalFormat df = new DecimalFormat("######0.00");
		return df.format(d);
	}

}
