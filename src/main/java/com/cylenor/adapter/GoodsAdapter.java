/*
 * Fills the goods list of OptionalMealActivity. Each row shows a good's name, price and image,
 * stock and sales counts when the UserSession flags allow them, and plus and minus controls with
 * the current quantity. The quantity comes first from the activity's selected count for the good's
 * orgGoodId, with the entity's own num as the fallback. The add button checks the session purchase
 * status, three limit flags on the activity, then the good's own limit and stock, before it calls
 * handlerCarNum(1, ...). The remove button calls handlerCarNum(0, ...). After each cart change the
 * CategoryAdapter passed in is notified so it redraws from the activity's updated state.
 */
package com.cylenor.adapter;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.cylenor.activity.OptionalMealActivity;
import com.cylenor.activity.R;
import com.cylenor.bean.GoodInfoListEntity;
import com.cylenor.session.UserSession;
import com.cylenor.utils.ToastUtils;

import java.util.List;

/**
 * 选餐界面的商品listview的
 *
 */
public class GoodsAdapter extends BaseAdapter {
	private OptionalMealActivity activity;
	private List<GoodInfoListEntity> goods;
	/**
	 * Used only to call notifyDataSetChanged after the cart changes, so the category list can
	 * redraw its counts.
	 */
	private CategoryAdapter listener;
	private ImageLoader imageLoader;
	private DisplayImageOptions imageOptions;

	public GoodsAdapter(OptionalMealActivity activity, List<GoodInfoListEntity> goods,
                        CategoryAdapter listener) {
		super();
		this.activity = activity;
		this.goods = goods;
		this.listener = listener;
		imageLoader = ImageLoader.getInstance();
		// One placeholder covers loading, an empty URI and a failed load. RGB_565 stores 2 bytes
		// per pixel instead of 4 for ARGB_8888. Images are cached in memory and on disk, so
		// scrolling back to a row reuses the bitmap.
		imageOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.img_load_small)
				.showImageForEmptyUri(R.drawable.img_load_small)
				.showImageOnFail(R.drawable.img_load_small).cacheInMemory(true).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(com.nostra13.universalimageloader.core.assist.ImageScaleType.EXACTLY).build();
	}

	@Override
	public int getCount() {
		return goods.size();
	}

	@Override
	public Object getItem(int position) {
		return goods.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder;
		// View holder pattern: the child views are looked up once per inflated row and reused
		// through the tag when the row is recycled.
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(
					R.layout.shopcart_right_listview, null);
			viewHolder = new ViewHolder();
			viewHolder.goodImage = (ImageView) convertView
					.findViewById(R.id.iv_pic);
			viewHolder.goodNameText = (TextView) convertView
					.findViewById(R.id.tv_name);
			viewHolder.saleNumText = (TextView) convertView
					.findViewById(R.id.tv_salenum);
			viewHolder.originalPriceText = (TextView) convertView
					.findViewById(R.id.tv_original_price);
			viewHolder.addButton = (ImageView) convertView
					.findViewById(R.id.iv_add);
			viewHolder.removeButton = (ImageView) convertView
					.findViewById(R.id.iv_remove);
			viewHolder.accountText = (TextView) convertView
					.findViewById(R.id.tv_acount);
			viewHolder.saleOverText = (TextView) convertView
					.findViewById(R.id.tv_saleover);
			viewHolder.goodsNumText = (TextView) convertView
					.findViewById(R.id.tv_goodsnum);
			viewHolder.itemLayout = (RelativeLayout) convertView
					.findViewById(R.id.rl_item);
			viewHolder.changeNumLayout = (LinearLayout) convertView
					.findViewById(R.id.ll_changenum);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// 商品名称
		viewHolder.goodNameText.setText(goods.get(position).getGoodName());
		// 商品的原价
		viewHolder.originalPriceText.setText("￥"
				+ goods.get(position).getGoodPrice());
		String stockNum = goods.get(position).getStockNum();
		// 商品的库存
		if(UserSession.getInstance().getShowStockFlag().equals("1")){
			viewHolder.goodsNumText.setVisibility(View.VISIBLE);
			viewHolder.goodsNumText.setText("库存"
					+ goods.get(position).getStockNum() + "份");
			if(stockNum.equals("0")||stockNum.equals("-1")){
				viewHolder.goodsNumText.setVisibility(View.INVISIBLE);
			}else{
				viewHolder.goodsNumText.setVisibility(View.VISIBLE);
			}
		}else{
			viewHolder.goodsNumText.setVisibility(View.GONE);
		}

		// 商品的销量
		if(UserSession.getInstance().getShowSaleFlag().equals("1")){
			viewHolder.saleNumText.setVisibility(View.VISIBLE);
			viewHolder.saleNumText.setText("已售"
					+ goods.get(position).getSaleNum() + "份");
		}else{
			viewHolder.saleNumText.setVisibility(View.GONE);
		}

		// Only "0" counts as sold out. A stock of "-1" keeps the plus and minus controls, and the
		// add checks below treat "-1" as no stock cap.
		if (stockNum.equals("0")) {
			viewHolder.changeNumLayout.setVisibility(View.INVISIBLE);
			viewHolder.saleOverText.setVisibility(View.VISIBLE);
		} else {
			viewHolder.changeNumLayout.setVisibility(View.VISIBLE);
			viewHolder.saleOverText.setVisibility(View.INVISIBLE);
		}

		// orgGoodId is parsed with Integer.valueOf, so it must be numeric text or a
		// NumberFormatException is thrown.
		int selectedNum = activity.getSelectedItemCountById(Integer.valueOf(goods
				.get(position).getOrgGoodId()));
		if(selectedNum>0){
			viewHolder.accountText.setVisibility(View.VISIBLE);
			viewHolder.removeButton.setVisibility(View.VISIBLE);
			viewHolder.accountText.setText(selectedNum + "");
		}else{
			if(goods.get(position)!=null){

				if (goods.get(position).getNum() < 1) {
					viewHolder.accountText.setVisibility(View.GONE);
					viewHolder.removeButton.setVisibility(View.GONE);
				} else {
					viewHolder.accountText.setVisibility(View.VISIBLE);
					viewHolder.removeButton.setVisibility(View.VISIBLE);
					viewHolder.accountText.setText(goods.get(position).getNum() + "");
				}
				listener.notifyDataSetChanged();
			}else{
				viewHolder.accountText.setVisibility(View.INVISIBLE);
				viewHolder.removeButton.setVisibility(View.INVISIBLE);
			}
		}
		imageLoader.displayImage(goods.get(position).getImageUrl1(), viewHolder.goodImage, imageOptions);

		// A new listener is set on every bind so that it captures this row's position and holder,
		// not those of the row the recycled view last showed.
		viewHolder.addButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Purchase status "2" blocks every add before any limit is checked.
				if(UserSession.getInstance().getPurchaseStatus().equals("2")){
					ToastUtils.show(activity, "抱歉，您无法购买餐品！", Toast.LENGTH_LONG);
					return;
				}
				// The meal name is used only in the limit messages below: "01" gives the breakfast
				// wording, and any other type gives the working-meal wording.
				String mealName;
				if(goods.get(position).getMealType().equals("01"))
					mealName = "早餐";
				else
					mealName = "工作餐(中餐或晚餐)";
				// The activity's flags are checked in this order: the total daily limit, then the
				// daily purchase count, then the category limit. The first one set shows its
				// message and stops the add.
				if(activity.isTotalgoodLimit){
					ToastUtils.show(activity, "本日"+mealName+"限购"+ activity.mTotalGoodLimit+"份", Toast.LENGTH_LONG);
					return;
				}
				if(activity.dayLimitCount){
					ToastUtils.show(activity, "您已购买"+activity.hasBuyNum+"次"+mealName+"，已达当日购买上限", Toast.LENGTH_LONG);
					return;
				}
				if(activity.isLimitCount){
					ToastUtils.show(activity, "本日" + activity.catograyLimitType +
							"限购" + activity.catograyLimitCount +
							"份", Toast.LENGTH_LONG);
					return;
				}

				// A limit of "0" means the good has no limit of its own, so only stock is checked.
				// For example, with limit "3" and num 3 the limit message is shown; with num 2 and
				// stock "5" one unit is added.
				String limit = goods.get(position).getCmpsGoodLimit();
				if (limit.equals("0")) {
					if (goods.get(position).getNum() < Integer.valueOf(goods.get(position).getStockNum())||goods.get(position).getStockNum().equals("-1")) {
						// When this is the first unit, the controls are shown at once, before the
						// refresh that follows.
						if (activity.getSelectedItemCountById(Integer.valueOf(goods
								.get(position).getOrgGoodId()))<1){
							viewHolder.removeButton.setVisibility(View.VISIBLE);
							viewHolder.accountText.setVisibility(View.VISIBLE);
						}
						activity.handlerCarNum(1, goods.get(position),true);
						listener.notifyDataSetChanged();
					} else {
						ToastUtils.show(activity,"您购买的"+  goods.get(position).getGoodName() + "，已超过库存上限", Toast.LENGTH_LONG);
					}
				} else {

					// num must stay below the good's limit, then below stock unless stock is "-1".
					// The limit and stock strings are parsed as integers.
					if (goods.get(position).getNum() < Integer.valueOf(limit)) {
						if (goods.get(position).getNum() < Integer.valueOf(goods.get(position).getStockNum())||goods.get(position).getStockNum().equals("-1")) {
							if (activity.getSelectedItemCountById(Integer.valueOf(goods.get(position).getOrgGoodId()))<1){
								viewHolder.removeButton.setVisibility(View.VISIBLE);
								viewHolder.accountText.setVisibility(View.VISIBLE);
							}
							activity.handlerCarNum(1,goods.get(position),true);
							listener.notifyDataSetChanged();
						} else {
							ToastUtils.show(activity, "您购买的"+  goods.get(position).getGoodName() + "，已超过库存上限", Toast.LENGTH_LONG);
						}
					} else{
						ToastUtils.show(activity, "本日"+ goods.get(position).getGoodName() + "限购"+  limit + "份", Toast.LENGTH_LONG);
					}

				}

			}

		});

		viewHolder.removeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A count below 2 means this tap takes the good to zero, so the controls are
				// hidden first.
				if(activity.getSelectedItemCountById(Integer.valueOf(goods
						.get(position).getOrgGoodId()))<2){
					viewHolder.removeButton.setVisibility(View.GONE);
					viewHolder.accountText.setVisibility(View.GONE);
				}
				// Mode 0 takes one unit away. The category list is then notified, as on add.
				activity.handlerCarNum(0, goods.get(position),true);
				listener.notifyDataSetChanged();

			}
		});
		return convertView;
	}

	class ViewHolder {
		ImageView goodImage;
		TextView goodNameText;
		TextView saleNumText;
		TextView originalPriceText;
		ImageView addButton;
		ImageView removeButton;
		TextView accountText;
		TextView saleOverText;
		TextView goodsNumText;
		RelativeLayout itemLayout;
		LinearLayout changeNumLayout;
	}
}
