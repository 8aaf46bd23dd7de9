/*
 * Shows one meal product's detail page (images, price, stock, sales count) and lets the user add
 * it to or remove it from a cart held in static state on OptionalMealActivity. onCreate reads the
 * product bean, its id and a minimum order amount from the intent, then runs initView to fill the
 * page and initData to set the buttons. Every add, remove or clear goes through setBottomData,
 * which recomputes the cart count, the total and the daily limit flag that addFoodtocar checks
 * next. Network replies arrive in onExchange and are routed by tag to handlers that change the buy
 * button, open a card-password dialog or open the payment result screen.
 */
package com.cylenor.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.cylenor.activity.R;
import com.cylenor.adapter.FoodsProductAdapter;
import com.cylenor.bean.AsyncImageLoader;
import com.cylenor.bean.CatograyBean;
import com.cylenor.bean.GoodInfoListEntity;
import com.cylenor.session.UserSession;
import com.cylenor.utils.AppManager;
import com.cylenor.utils.DensityUtil;
import com.cylenor.utils.ImageUtil;
import com.cylenor.utils.ScreenUtils;
import com.cylenor.utils.ToastUtils;
import com.cylenor.view.recycler.DividerItemDecoration;
import com.cylenor.view.MyRecycleView;
import com.cylenor.view.PasswordInputView;
import com.flipboard.bottomsheet.BottomSheetLayout;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class FoodsProductDetailActivity extends BaseActivity implements
		OnClickListener {
	private TextView tv_totalcount;
	private TextView tv_totle_money;
	private TextView tv_next;
	private BottomSheetLayout bottomSheetLayout;
	private ImageView product_detail_img;
	/**
	 * Key into OptionalMealActivity.selectedList and the id passed to its per-product count
	 * lookups; defaults to 0 when the intent has no "product_id" extra.
	 */
	private int product_id;
	private TextView tv_addbutton;
	private TextView tv_acount;
	private LinearLayout ll_submit;
	private LinearLayout ll_control;
	private View bottomSheet;
	private FoodsProductAdapter productAdapter;
	private GoodInfoListEntity mGoodBean;
	private DisplayImageOptions options;
	private TextView mGo_buy;

	private Boolean ishasCard = false;
	private Boolean isrefresh = false;
	private ImageLoader mImageLoader;
	/**
	 * Running sum used only inside setBottomData, which adds to it and then sets it back to 0.00
	 * so the next call starts from zero.
	 */
	private Double totleMoney = 0.00;
	/**
	 * Smallest cart total that enables checkout; read from the "priceLimit" extra, which defaults
	 * to 0 so any non-empty cart can check out.
	 */
	private Double mPriceLimit;
	private String bindBankcardFlg;
	/**
	 * Card number and balance come from the userCard JSON in dealWithData and are shown masked in
	 * the password dialog; bindBankcardFlg decides whether recharge opens or asks to bind a bank
	 * card first.
	 */
	private String mCardCode;
	private String avaBalance;
	private String mCardPwd;

	/**
	 * Builds a new cart sheet view each time it is called; showBottomSheet calls it on every tap,
	 * so the adapter field always points at the newest sheet's adapter.
	 */
	private View createBottomSheetView() {

		View view = LayoutInflater.from(this).inflate(
				R.layout.layout_bottom_sheet,
				(ViewGroup) getWindow().getDecorView(), false);
		final MyRecycleView lv = (MyRecycleView) view
				.findViewById(R.id.lv_product);
		TextView mClear = (TextView) view.findViewById(R.id.clear);
		mClear.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The clear action works through the live meal-list activity held by AppManager;
				// if that activity is gone, nothing is cleared, but the totals are still redrawn.
				OptionalMealActivity mAppManager = AppManager.getInstance()
						.getOptionalMealActivity();
				if (mAppManager != null) {
					mAppManager.clearCart();
				}
				setBottomData();
				if (bottomSheetLayout.isSheetShowing()) {
					bottomSheetLayout.dismissSheet();
				}
			}
		});
		View mClosed = view.findViewById(R.id.v_dismiss);
		mClosed.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (bottomSheetLayout.isSheetShowing()) {
					bottomSheetLayout.dismissSheet();
				}
			}
		});
		lv.setNestedScrollingEnabled(false);
		lv.setHasFixedSize(false);

		// The adapter reads OptionalMealActivity.newselectedList directly; keeping it in a field
		// lets setBottomData call notifyDataSetChanged after each cart change.
		productAdapter = new FoodsProductAdapter(this,
				OptionalMealActivity.newselectedList);
		LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(this,
				LinearLayoutManager.VERTICAL, false) {
		};
		lv.setLayoutManager(mLinearLayoutManager);
		lv.addItemDecoration(new DividerItemDecoration(this,
				R.drawable.itemdivider));
		lv.setAdapter(productAdapter);
		return (View) view;
	}

	/**
	 * Handles the tag 209 reply. On success, the buy button's state follows payFlg, but only when
	 * the session buy status is "1"; any other status leaves the button as initData set it. Any
	 * other transStat shows respMsg in a dialog.
	 */
	private void dealGoodDetail(HashMap<String, String> result) {
		dialogDismiss();

		if (result.containsKey("transStat")
				&& "S".equals(result.get("transStat"))) {
			String payFlg = result.get("payFlg");
			if (UserSession.getInstance().getBuyStat().equals("1")) {
				if (payFlg.equals("0")) {
					mGo_buy.setEnabled(false);
					mGo_buy.setBackgroundResource(R.color.bt_color_enable);
				} else {
					mGo_buy.setBackgroundResource(R.color.Mybase_color);
					mGo_buy.setEnabled(true);
				}
			}

		} else {
			showDialogOK(context, result.get("respMsg") + "", "提示", 100,
					"确认");
		}
	}

	/**
	 * Handles the tag 201 reply. If the user has a bound card ("usrBindCardStat" is "1"), it
	 * parses the userCard JSON, keeps the card code and balance (each defaults to "" when
	 * missing), and opens the payment password dialog. Otherwise it asks the user to buy a meal
	 * card.
	 */
	private void dealWithData(HashMap<String, String> result) {
		dialogDismiss();

		if (result.containsKey("transStat")
				&& "S".equals(result.get("transStat"))) {
			String usrBindCardStat = result.get("usrBindCardStat");
			bindBankcardFlg = result.get("bindBankcardFlg") + "";
			if (usrBindCardStat.equals("1")) {
				String string = result.get("userCard");
				try {
					JSONObject item = new JSONObject(string);
					mCardCode = item.optString("cardCode", "");
					avaBalance = item.optString("avaBalance", "");
					showPayPasswordDialg1();
				} catch (JSONException e) {
					// On a JSON parse error no dialog opens; the trace is printed and the page
					// stays as it was.
					e.printStackTrace();
				}
			} else {
				showDialogOK(context, "请购买订餐卡", "提示", 100, "确认");
			}

		} else {
			showDialogOK(context, result.get("respMsg") + "", "提示", 100,
					"确认");
		}
	}

	/**
	 * 下单结果
	 * 
	 * @param result
	 */
	private void dealWithResulr(HashMap<String, String> result) {
		Intent intent;
		boolean issuccess;
		// transStat "S" opens the result screen marked as success. "T" keeps the user on this page
		// with only a dialog. Any other value, or no transStat at all, opens the same result
		// screen marked as failed. Every path except "T" finishes this activity.
		if (result.containsKey("transStat")
				&& "S".equals(result.get("transStat"))) {
			intent = new Intent(this, PaySuccess.class);
			issuccess = true;
		} else if (result.containsKey("transStat")
				&& "T".equals(result.get("transStat"))) {
			showDialogOK(context, result.get("respMsg") + "", "提示", 100,
					"确认");
			return;
		} else {
			intent = new Intent(this, PaySuccess.class);
			issuccess = false;
		}
		intent.putExtra("issuccess", issuccess);
		intent.putExtra("respMsg", result.get("respMsg"));
		startActivity(intent);
		finish();
	}

	/**
	 * Loads the image at url through AsyncImageLoader and sets it as the detail image view's
	 * background; a null drawable falls back to the large loading placeholder.
	 */
	private void getPicture(String url) {

		AsyncImageLoader asyncImageLoader = new AsyncImageLoader();
		asyncImageLoader.loadDrawable(url,
				new AsyncImageLoader.ImageCallback() {

					@Override
					@SuppressLint("NewApi")
					public void imageLoaded(Drawable imageDrawable, String imageUrl) {
						if (imageDrawable != null) {
							product_detail_img.setBackground(imageDrawable);
						} else {
							product_detail_img.setBackground(
									getResources().getDrawable(
											R.drawable.img_load_big));
						}
					}
				});
	}

	private void initData() {
		findViewById(R.id.back).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mGo_buy = (TextView) findViewById(R.id.go_buy);
		// Buy status "2" starts the buy button disabled; dealGoodDetail may later change it when
		// the status is "1".
		if (UserSession.getInstance().getBuyStat().equals("2")) {
			mGo_buy.setEnabled(false);
			mGo_buy.setBackgroundResource(R.color.bt_color_enable);
		} else {
			mGo_buy.setBackgroundResource(R.color.Mybase_color);
			mGo_buy.setEnabled(true);
		}

		findViewById(R.id.go_buy).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Asks for confirmation with tag 10086; the choice goes to dialogOK or
				// dialogCancel with that tag, and this class passes 10086 on to the base class.
				showDialogOKCancel(FoodsProductDetailActivity.this,
						"您购买的" + mGoodBean.getGoodName() + "请于"
								+ mGoodBean.getReceiveDate() + "领取", "提示",
						10086, "确认", "取消", false);
			}
		});
		// If the cart already holds this product, show the quantity controls with the current
		// count. Otherwise show the add button, but only while stock is not "0". setBottomData
		// then applies the same rule again from the cart counts.
		if (OptionalMealActivity.selectedList.size() != 0
				&& OptionalMealActivity.getSelectedItemCountById(product_id) > 0) {
			ll_control.setVisibility(View.VISIBLE);
			tv_addbutton.setVisibility(View.GONE);
			tv_acount.setText(OptionalMealActivity.getSelectedItemCountById(product_id)
					+ "");
		} else {
			if (mGoodBean.getStockNum().equals("0")) {
				tv_addbutton.setVisibility(View.GONE);
			} else {
				tv_addbutton.setVisibility(View.VISIBLE);
			}
			ll_control.setVisibility(View.GONE);
		}
		setBottomData();
	}

	/**
	 * Binds all views and fills them from mGoodBean, so the bean must be read from the intent
	 * first; initData uses the fields set here, so this must run before it.
	 */
	private void initView() {
		findViewById(R.id.iv_phone).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_DIAL);
				intent.setData(Uri.parse("tel:" + "010-55501234"));
				startActivity(intent);
			}
		});
		tv_totalcount = (TextView) findViewById(R.id.tv_totalcount);
		tv_totle_money = (TextView) findViewById(R.id.tv_totle_money);
		ll_submit = (LinearLayout) findViewById(R.id.ll_submit);
		ll_submit.setOnClickListener(this);
		tv_next = (TextView) findViewById(R.id.tv_next);
		bottomSheetLayout = (BottomSheetLayout) findViewById(R.id.bottomSheetLayout);
		product_detail_img = (ImageView) findViewById(R.id.iv_image);
		tv_addbutton = (TextView) findViewById(R.id.tv_addbutton);
		tv_acount = (TextView) findViewById(R.id.tv_acount);
		tv_addbutton.setOnClickListener(this);

		findViewById(R.id.iv_remove).setOnClickListener(this);
		findViewById(R.id.iv_add).setOnClickListener(this);
		ll_control = (LinearLayout) findViewById(R.id.ll_control);
		TextView tv_totalnum = (TextView) findViewById(R.id.tv_totalnum);
		TextView tv_foodname = (TextView) findViewById(R.id.tv_foodname);
		TextView tv_foodnum = (TextView) findViewById(R.id.tv_foodnum);
		TextView tv_price = (TextView) findViewById(R.id.tv_price);
		TextView tv_des = (TextView) findViewById(R.id.tv_des);

		mImageLoader = ImageLoader.getInstance();

		// One options set is shared by the main and detail images: the placeholder shows while
		// loading and on an empty or failed URI, and results are cached in memory and on disk
		// using RGB_565 to use less bitmap memory.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.img_load_big)
				.showImageForEmptyUri(R.drawable.img_load_big)
				.showImageOnFail(R.drawable.img_load_big).cacheInMemory(true).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.EXACTLY).build();

		// Appending "" turns a null URL into the text "null", which the loader then fails to load,
		// so the placeholder shows.
		mImageLoader.displayImage(mGoodBean.getImageUrl2() + "", product_detail_img,
				options);
		ImageUtil.fitToScreenWidth(FoodsProductDetailActivity.this,
				product_detail_img);

		tv_foodname.setText(mGoodBean.getGoodName() + "");
		tv_des.setText(mGoodBean.getGoodsDetail() + "");
		tv_price.setText(mGoodBean.getGoodPrice() + "");
		if (UserSession.getInstance().getShowSaleNumFlg().equals("1")) {
			tv_foodnum.setVisibility(View.VISIBLE);
			tv_foodnum.setText("已售出" + mGoodBean.getSaleNum() + "份");
		} else {
			tv_foodnum.setVisibility(View.GONE);
		}
		// Stock "-1" means no stock count is kept, so the stock label is hidden. "0" shows sold
		// out and hides the add/remove block. Any other value shows that block, and shows the
		// count unless the session ShowStockFlg is "0".
		String stockNum = mGoodBean.getStockNum();
		if (!stockNum.equals("-1")) {
			tv_totalnum.setVisibility(View.VISIBLE);
			if (stockNum.equals("0")) {
				tv_totalnum.setText("已售罄");
				findViewById(R.id.ll_stockControl).setVisibility(View.GONE);
			} else {
				findViewById(R.id.ll_stockControl).setVisibility(View.VISIBLE);

				if (!UserSession.getInstance().getShowStockFlg().equals("0")) {
					tv_totalnum.setText("库存" + mGoodBean.getStockNum() + "份");
				} else {
					tv_totalnum.setVisibility(View.GONE);
				}

			}
		} else {
			tv_totalnum.setVisibility(View.GONE);
		}
		final ImageView iv_image1 = (ImageView) findViewById(R.id.iv_image1);
		final ImageView iv_image2 = (ImageView) findViewById(R.id.iv_image2);
		final ImageView iv_image3 = (ImageView) findViewById(R.id.iv_image3);
		// Only lists of length 1, 2 or 3 are loaded, one URL per image view in order; a null list
		// or any other length loads no detail image. Views 2 and 3 are made visible only when the
		// list has that many URLs.
		String[] detailImgList = mGoodBean.getDetailImgList();
		if (detailImgList != null && detailImgList.length == 1) {
			mImageLoader.displayImage(detailImgList[0] + "", iv_image1, options,
					new ImageLoadingListener() {

						@Override
						public void onLoadingStarted(String imageUri, View view) {
						}

						@Override
						public void onLoadingFailed(String imageUri, View view,
								FailReason failReason) {
						}

						@Override
						public void onLoadingComplete(String imageUri, View view,
								Bitmap loadedImage) {
							// Runs after the bitmap arrives, so the view is resized to the screen
							// width based on the real image size.
							ImageUtil.fitToScreenWidth(FoodsProductDetailActivity.this,
									iv_image1);

						}

						@Override
						public void onLoadingCancelled(String imageUri, View view) {
						}
					});

		} else if (detailImgList != null && detailImgList.length == 2) {
			mImageLoader.displayImage(detailImgList[0] + "", iv_image1, options,
					new ImageLoadingListener() {

						@Override
						public void onLoadingStarted(String imageUri, View view) {
						}

						@Override
						public void onLoadingFailed(String imageUri, View view,
								FailReason failReason) {
						}

						@Override
						public void onLoadingComplete(String imageUri, View view,
								Bitmap loadedImage) {
							ImageUtil.fitToScreenWidth(FoodsProductDetailActivity.this,
									iv_image1);

						}

						@Override
						public void onLoadingCancelled(String imageUri, View view) {
						}
					});
			mImageLoader.displayImage(detailImgList[1] + "", iv_image2, options,
					new ImageLoadingListener() {

						@Override
						public void onLoadingStarted(String imageUri, View view) {
						}

						@Override
						public void onLoadingFailed(String imageUri, View view,
								FailReason failReason) {
						}

						@Override
						public void onLoadingComplete(String imageUri, View view,
								Bitmap loadedImage) {
							ImageUtil.fitToScreenWidth(FoodsProductDetailActivity.this,
									iv_image2);
						}

						@Override
						public void onLoadingCancelled(String imageUri, View view) {
						}
					});
			iv_image2.setVisibility(View.VISIBLE);

		} else if (detailImgList != null && detailImgList.length == 3) {
			mImageLoader.displayImage(detailImgList[0] + "", iv_image1, options,
					new ImageLoadingListener() {

						@Override
						public void onLoadingStarted(String imageUri, View view) {
						}

						@Override
						public void onLoadingFailed(String imageUri, View view,
								FailReason failReason) {
						}

						@Override
						public void onLoadingComplete(String imageUri, View view,
								Bitmap loadedImage) {
							ImageUtil.fitToScreenWidth(FoodsProductDetailActivity.this,
									iv_image1);

						}

						@Override
						public void onLoadingCancelled(String imageUri, View view) {
						}
					});
			mImageLoader.displayImage(detailImgList[1] + "", iv_image2, options,
					new ImageLoadingListener() {

						@Override
						public void onLoadingStarted(String imageUri, View view) {
						}

						@Override
						public void onLoadingFailed(String imageUri, View view,
								FailReason failReason) {
						}

						@Override
						public void onLoadingComplete(String imageUri, View view,
								Bitmap loadedImage) {
							ImageUtil.fitToScreenWidth(FoodsProductDetailActivity.this,
									iv_image2);

						}

						@Override
						public void onLoadingCancelled(String imageUri, View view) {
						}
					});
			mImageLoader.displayImage(detailImgList[2] + "", iv_image3, options,
					new ImageLoadingListener() {

						@Override
						public void onLoadingStarted(String imageUri, View view) {
						}

						@Override
						public void onLoadingFailed(String imageUri, View view,
								FailReason failReason) {
						}

						@Override
						public void onLoadingComplete(String imageUri, View view,
								Bitmap loadedImage) {
							ImageUtil.fitToScreenWidth(FoodsProductDetailActivity.this,
									iv_image3);

						}

						@Override
						public void onLoadingCancelled(String imageUri, View view) {
						}
					});
			iv_image2.setVisibility(View.VISIBLE);
			iv_image3.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Tapping the bottom bar toggles the sheet: an open sheet is closed, and a closed one opens
	 * only if the cart has items. The view is rebuilt even when the tap only closes it.
	 */
	private void showBottomSheet() {
		bottomSheet = createBottomSheetView();
		if (bottomSheetLayout.isSheetShowing()) {
			bottomSheetLayout.dismissSheet();
		} else {
			if (OptionalMealActivity.selectedList.size() != 0) {
				bottomSheetLayout.showWithSheetView(bottomSheet);
			}
		}
	}

	@Override
	public void dialogCancel(int tag) {
		switch (tag) {
		case 10010:
			isrefresh = true;
			startActivityForResult(new Intent(_activity, AddBankCardActivity.class), 12);
			break;
		}

	}

	@Override
	public void dialogOK(int tag) {

		super.dialogOK(tag);
	}

	/**
	 * Tries to add one unit of this product and stops at the first failed check. The checks, in
	 * order: buy status "2", the daily total limit, the "iscanclick" extra, the category limit,
	 * the product's own limit, then stock. A check that fails with a message falls through to the
	 * toast at the end; the stock check shows its own toast and returns; a success updates the
	 * cart, redraws and returns.
	 */
	public void addFoodtocar() {

		String hasBuyTip;
		if (UserSession.getInstance().getBuyStat().equals("2")) {
			hasBuyTip = "抱歉，您无法购买餐品！";
		} else {

			String mealTypeName = "";
			// Reads the "mealType" extra without a null check; "01" picks the breakfast label, and
			// any other value picks the work-meal label.
			if (getIntent().getStringExtra("mealType").equals("01")) {
				mealTypeName = "早餐";
			} else {
				mealTypeName = "工作餐(中餐或晚餐)";
			}
			// isTotalLimit is set by the last setBottomData call, so it reflects the cart as of
			// the last redraw.
			if (isTotalLimit) {
				hasBuyTip = "本日" + mealTypeName + "限购"
						+ OptionalMealActivity.mTotalGoodLimit + "份";
			} else {

				if (getIntent().getBooleanExtra("iscanclick", true)) {
					String CatograyLimitTotalNumFromCar = "0";
					String goodTypeCode = mGoodBean.getGoodTypeCode();
					int CatograyNumFromCar = 0;
					// catograylimitMap holds, per goods type code, the units of that type now in
					// the cart and that type's limit as text. A missing type keeps count 0 and
					// limit "0"; an exception keeps whatever was read before it.
					try {
						if (OptionalMealActivity.catograylimitMap
								.containsKey(goodTypeCode)) {
							CatograyNumFromCar = ((CatograyBean) OptionalMealActivity.catograylimitMap
									.get(goodTypeCode)).getCount();
							CatograyLimitTotalNumFromCar = ((CatograyBean) OptionalMealActivity.catograylimitMap
									.get(goodTypeCode)).getTypeGoodLimit();
						} else {
							CatograyNumFromCar = 0;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					Boolean Catograycheck = false;
					// A limit of "0" means the category has no cap. Example: limit "2" with 2 of
					// that type in the cart makes 2 <= 2 true, so the add is refused.
					if (!CatograyLimitTotalNumFromCar.equals("0")
							&& Integer.valueOf(CatograyLimitTotalNumFromCar) <= CatograyNumFromCar) {
						Catograycheck = true;
					}

					if (Catograycheck) {
						hasBuyTip = "本日"
								+ OptionalMealActivity.catograyLimitType
								+ "限购"
								+ OptionalMealActivity.catograyLimitCount + "份";
					} else {
						int num = OptionalMealActivity.getSelectedItemCountById(product_id);
						// When the product is not in the cart yet, the controls are switched on
						// here, before the product and stock checks; if a check then refuses the
						// add, the controls stay on until the next setBottomData.
						if (num < 1) {
							ll_control.setVisibility(View.VISIBLE);
							tv_addbutton.setVisibility(View.GONE);
							tv_acount.setText(OptionalMealActivity
									.getSelectedItemCountById(product_id) + "");
						}
						String cmpsGoodLimit = mGoodBean.getCmpsGoodLimit();
						// cmpsGoodLimit "0" means no per-product cap, so only stock is checked;
						// otherwise the cart count must stay below the cap. Example: cap "3" with
						// num 3 is refused, and num 2 goes on to the stock check.
						if (cmpsGoodLimit.equals("0")) {
							// Stock "-1" bypasses the check through the second condition, but
							// Integer.valueOf runs first, so the stock text must still parse as a
							// number.
							if (mGoodBean.getNum() >= Integer.valueOf(mGoodBean
									.getStockNum())
									&& !mGoodBean.getStockNum().equals("-1")) {
								ToastUtils.show(
										FoodsProductDetailActivity.this,
										"您购买的" + mealTypeName + "，已超过上限", 1);
								return;
							}
							mGoodBean.setNum(mGoodBean.getNum() + 1);
							// The bean's own count and the cart entry are both updated;
							// OptionalMealActivity.handlerCarNum is given 1 here and 0 in
							// removeFoodtocar.
							OptionalMealActivity.handlerCarNum(1, OptionalMealActivity.selectedList
									.get(product_id));
							setBottomData();
							return;

						} else {
							if (num >= Integer.valueOf(cmpsGoodLimit)) {
								hasBuyTip = "本日" + mGoodBean.getGoodName()
										+ "限购" + cmpsGoodLimit + "份";
							} else {
								if (mGoodBean.getNum() >= Integer
										.valueOf(mGoodBean.getStockNum())
										&& !mGoodBean.getStockNum().equals(
												"-1")) {
									ToastUtils
											.show(FoodsProductDetailActivity.this,
													"您购买的" + mealTypeName + "，已超过上限",
													1);
									return;
								}
								mGoodBean.setNum(mGoodBean.getNum() + 1);
								OptionalMealActivity.handlerCarNum(1, OptionalMealActivity.selectedList
										.get(product_id));
								setBottomData();
								return;
							}
						}
					}

				} else {
					hasBuyTip = "您已购买" + OptionalMealActivity.hasBuyNum + "次"
							+ mealTypeName + "，已达当日购买上限";
				}

			}

		}

		showToast(FoodsProductDetailActivity.this, hasBuyTip, 1);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_addbutton:
			addFoodtocar();
			break;
		case R.id.iv_remove:
			removeFoodtocar();
			break;
		case R.id.iv_add:
			addFoodtocar();
			break;
		case R.id.ll_submit:
			// Checkout collects the cart entries in selectedList index order and passes them on
			// with the incoming receiveDate and mealType. When "iscanclick" is false, it shows the
			// daily purchase limit message instead.
			if (getIntent().getBooleanExtra("iscanclick", true)) {
				Intent intent = new Intent(this, SubmitFoodListActivity.class);
				ArrayList<GoodInfoListEntity> selectlist = new ArrayList<GoodInfoListEntity>();
				for (int i = 0; i < OptionalMealActivity.selectedList.size(); i++) {

					GoodInfoListEntity mGoodItem = OptionalMealActivity.selectedList.valueAt(i);
					selectlist.add(mGoodItem);
				}
				intent.putParcelableArrayListExtra("selectlist", selectlist);
				intent.putExtra("receiveDate",
						getIntent().getStringExtra("receiveDate"));
				intent.putExtra("mealType",
						getIntent().getStringExtra("mealType"));
				startActivity(intent);
			} else {
				String mealTypeName = "";
				if (getIntent().getStringExtra("mealType").equals("01")) {
					mealTypeName = "早餐";
				} else {
					mealTypeName = "工作餐(中餐或晚餐)";
				}

				String hasBuyTip = "您已购买" + OptionalMealActivity.hasBuyNum + "次"
						+ mealTypeName + "，已达当日购买上限";
				showToast(FoodsProductDetailActivity.this, hasBuyTip, 1);
			}

			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_product_detail);

		// The extras must be read before initView and initData, since both read mGoodBean and
		// product_id.
		mGoodBean = getIntent().getParcelableExtra("goodBean");
		product_id = getIntent().getIntExtra("product_id", 0);
		mPriceLimit = getIntent().getDoubleExtra("priceLimit", 0);

		initView();
		initData();
		findViewById(R.id.rl_bottom).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				showBottomSheet();
			}
		});
	}

	@Override
	public void onExchange(HashMap<String, String> exchangeResponse, int netTag) {
		dialogDismiss();
		if (netTag == 201) {
			dealWithData(exchangeResponse);
		} else if (netTag == 202) {
			dealWithResulr(exchangeResponse);
		} else if (netTag == 209) {
			dealGoodDetail(exchangeResponse);

		}

	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	/**
	 * Removes one unit. A count below 2 before removal means it will reach zero, so the add button
	 * comes back right away. The cart is then updated with flag 0 and everything is redrawn.
	 */
	public void removeFoodtocar() {
		int num = OptionalMealActivity.getSelectedItemCountById(product_id);
		if (num < 2) {
			tv_addbutton.setVisibility(View.VISIBLE);
			ll_control.setVisibility(View.GONE);
		}
		mGoodBean.setNum(mGoodBean.getNum() - 1);
		OptionalMealActivity.handlerCarNum(0, OptionalMealActivity.selectedList
				.get(product_id));
		setBottomData();
	}

	/**
	 * Recomputes everything that depends on the cart and must run after every cart change: total
	 * units, units for this page's receive day, total price, the checkout button, the add/control
	 * toggle and isTotalLimit.
	 */
	public void setBottomData() {
		int thiDayCount = 0;
		int totalCount = 0;
		int size = OptionalMealActivity.selectedList.size();
		for (int i = 0; i < size; i++) {
			GoodInfoListEntity mGoodItem = OptionalMealActivity.selectedList.valueAt(i);
			totalCount += mGoodItem.getNum();
			// The item date is the text before the first space, split on "/"; the page's
			// "receiveDate" extra is split on "-". Only the fields at index 1 and 2 are compared,
			// so an item with the same month and day but another year still counts toward today.
			String[] strReceiveDate = mGoodItem.getStrReceiveDate()
					.split(" ")[0].split("/");
			String receiveDate = getIntent().getStringExtra("receiveDate");
			String[] split = receiveDate.split("-");
			if (split[2].equals(strReceiveDate[2])
					&& split[1].equals(strReceiveDate[1])) {
				thiDayCount += mGoodItem.getNum();
			}
			// Price is parsed from the item's price text. Example: 2 units at "12.5" plus 1 at "8"
			// gives 33.0, shown as "￥33.00".
			totleMoney += mGoodItem.getNum()
					* Double.parseDouble(mGoodItem.getGoodPrice() + "");
		}

		DecimalFormat df = new DecimalFormat("0.00");

		if (totleMoney == 0.00) {
			tv_totle_money.setText("未选购商品");
		} else {
			tv_totle_money.setText("￥" + df.format(totleMoney));
		}
		// Checkout needs a non-empty cart and a total of at least mPriceLimit. Example: with a
		// limit of 20 and a total of 15.5, the button is disabled and shows "￥20.00 起送".
		if (totleMoney >= mPriceLimit && size > 0) {
			ll_submit.setClickable(true);
			ll_submit.setBackgroundResource(R.drawable.cart_buy_normal);
			tv_next.setText("去结算");
		} else {
			ll_submit.setClickable(false);
			ll_submit.setBackgroundResource(R.drawable.cart_buy_disabled);
			tv_next.setText("￥" + df.format(mPriceLimit) + " 起送");
		}
		// Reset after use, because the loop adds to the field instead of a local.
		totleMoney = 0.00;
		if (totalCount < 1) {
			tv_addbutton.setVisibility(View.VISIBLE);
			ll_control.setVisibility(View.GONE);
		} else {
			ll_control.setVisibility(View.VISIBLE);
			tv_addbutton.setVisibility(View.GONE);

		}
		if (totalCount < 1) {
			tv_totalcount.setVisibility(View.INVISIBLE);
		} else {
			tv_totalcount.setVisibility(View.VISIBLE);

		}
		// mTotalGoodLimit "0" means no daily cap. Example: limit "3" with 3 units for this day
		// sets the flag, so the next addFoodtocar is refused.
		if (!OptionalMealActivity.mTotalGoodLimit.equals("0")
				&& thiDayCount >= Integer
						.valueOf(OptionalMealActivity.mTotalGoodLimit)) {
			isTotalLimit = true;

		} else {
			isTotalLimit = false;
		}
		tv_totalcount.setText(String.valueOf(totalCount));

		tv_acount.setText(OptionalMealActivity.getSelectedItemCountById(product_id)
				+ "");
		// The per-product count decides the add/control toggle last, overriding the cart-wide
		// toggle set above.
		if (OptionalMealActivity.getSelectedItemCountById(product_id) == 0) {
			tv_addbutton.setVisibility(View.VISIBLE);
			ll_control.setVisibility(View.GONE);
		} else {
			ll_control.setVisibility(View.VISIBLE);
			tv_addbutton.setVisibility(View.GONE);
			tv_acount.setText(OptionalMealActivity.getSelectedItemCountById(product_id)
					+ "");
		}
		if (bottomSheetLayout.isSheetShowing() && OptionalMealActivity.selectedList.size() < 1) {
			bottomSheetLayout.dismissSheet();
		}
		if (productAdapter != null) {
			productAdapter.notifyDataSetChanged();
		}

	}

	/**
	 * Shows the card payment dialog with the product price, the balance (hidden when empty or the
	 * text "null"), and the card code masked to its first 4 and last 3 characters. It also offers
	 * a recharge link, which opens recharge only when the session user status is "1" and a bank
	 * card is bound.
	 */
	protected void showPayPasswordDialg1() {

		LayoutInflater inflater = LayoutInflater.from(context);
		final LinearLayout layout = (LinearLayout) inflater.inflate(
				R.layout.paykee_paypasswordinputdialog_new1, null);
		viewDialog = new AlertDialog.Builder(context).create();
		viewDialog.setCancelable(true);
		// The dialog is shown before its window gets the content view. Clearing
		// FLAG_ALT_FOCUSABLE_IM lets the soft keyboard open for the password field.
		viewDialog.show();
		Window window1 = viewDialog.getWindow();
		window1.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		window1.setContentView(layout);
		viewDialog.setCanceledOnTouchOutside(true);
		ScreenUtils.init(context);
		// Width is the screen width minus 20dp on each side; height is fixed at 280dp.
		viewDialog.getWindow().setLayout(
				ScreenUtils.getInstance().screenWidth - DensityUtil.dip2px(20) * 2,
				DensityUtil.dip2px(280));
		TextView tv_goodprice = (TextView) layout
				.findViewById(R.id.tv_goodprice);
		TextView tv_cardcode = (TextView) layout.findViewById(R.id.tv_cardcode);
		TextView tv_avaBalance = (TextView) layout
				.findViewById(R.id.tv_avaBalance);
		TextView tv_avaBalance1 = (TextView) layout
				.findViewById(R.id.tv_tv_avaBalance1);
		TextView tv_tochargemoney = (TextView) layout
				.findViewById(R.id.tv_tochargemoney);

		tv_tochargemoney.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				String usrStat = UserSession.getInstance().getUsrStat();
				if (usrStat.equals("1")) {
					if (bindBankcardFlg.equals("1")) {
						isrefresh = true;
						Intent intent = new Intent();
						intent.putExtra("mCardCode", mCardCode);
						intent.putExtra("fromfood", true);
						intent.setClass(FoodsProductDetailActivity.this,
								ChargeMoneyActivity.class);
						startActivity(intent);
					} else {
						showDialogOKCancel(_activity, "充值前您需先绑定银行卡！", "提示",
								10010, "取消", "去设置", false);
					}
					viewDialog.dismiss();
				} else {
					showToast(FoodsProductDetailActivity.this, "该功能暂无法使用，敬请期待", 1);
				}
			}
		});

		PasswordInputView paypassworddialogInputView = (PasswordInputView) layout
				.findViewById(R.id.paypassworddialogInputView);
		tv_goodprice.setText("￥" + mGoodBean.getGoodPrice());
		if (TextUtils.isEmpty(avaBalance) || avaBalance.equals("null")) {
			tv_avaBalance.setVisibility(View.INVISIBLE);
			tv_avaBalance1.setVisibility(View.INVISIBLE);

		} else {
			tv_avaBalance.setText("￥" + avaBalance);
			tv_avaBalance.setVisibility(View.VISIBLE);
			tv_avaBalance1.setVisibility(View.VISIBLE);
		}

		// Codes of 4 characters or fewer keep the layout's default text.
		if (!TextUtils.isEmpty(mCardCode) && mCardCode.length() > 4) {
			String str = mCardCode.substring(0, 4);
			tv_cardcode.setText(str + " **** **** **** "
					+ mCardCode.substring(mCardCode.length() - 3));
		}
		paypassworddialogInputView.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable text) {

				// Once exactly 6 characters are entered, the password is stored in mCardPwd and
				// the dialog closes.
				if (text != null && text.length() == 6) {
					mCardPwd = text.toString();
					viewDialog.dismiss();
				}
			}
		});
	}

	/**
	 * Set by setBottomData from the day's unit count and the daily total limit, and read by
	 * addFoodtocar to refuse more adds once that limit is reached.
	 */
	public boolean isTotalLimit = false;

}
