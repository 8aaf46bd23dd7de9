/*
 * Mall item that can be passed between pages as a Parcelable, carrying its server fields plus the
 * cart count num. writeToParcel and the Parcel constructor handle the same ten values, and Android
 * rebuilds instances through CREATOR.
 */
package com.cylenor.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 商城商品(queryThGoodList应答goodInfoList的一项)；stockNum、goodLimit为"-1"表示不限，num为购物车中的份数
 */
public class PromotionListBean implements Parcelable {

	private String goodId;
	private String goodNumId;
	private String goodName;
	private String goodPrice;
	private String stockNum;
	private String goodLimit;
	private String imageUrl1;
	private String imageUrl2;
	private String[] detailImgList;
	private int num;

	public String getGoodId() {
		return goodId;
	}

	public String getGoodNumId() {
		return goodNumId;
	}

	public String getGoodName() {
		return goodName;
	}

	public String getGoodPrice() {
		return goodPrice;
	}

	public String getStockNum() {
		return stockNum;
	}

	public String getGoodLimit() {
		return goodLimit;
	}

	public String getImageUrl1() {
		return imageUrl1;
	}

	public String getImageUrl2() {
		return imageUrl2;
	}

	public String[] getDetailImgList() {
		return detailImgList;
	}

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		// Nothing here checks the count against stockNum or goodLimit; callers must enforce any
		// limit.
		this.num = num;
	}

	/** 读的顺序与writeToParcel写的顺序一致 */
	protected PromotionListBean(Parcel in) {
		// Parcel stores no field names, so a new field must be added at the same position here and
		// in writeToParcel.
		goodId = in.readString();
		goodNumId = in.readString();
		goodName = in.readString();
		goodPrice = in.readString();
		stockNum = in.readString();
		goodLimit = in.readString();
		imageUrl1 = in.readString();
		imageUrl2 = in.readString();
		// createStringArray returns null when a null array was written, so a null detailImgList
		// stays null after unparceling.
		detailImgList = in.createStringArray();
		// num travels with the item, so a cart count survives passing the item to another page.
		num = in.readInt();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(goodId);
		dest.writeString(goodNumId);
		dest.writeString(goodName);
		dest.writeString(goodPrice);
		dest.writeString(stockNum);
		dest.writeString(goodLimit);
		dest.writeString(imageUrl1);
		dest.writeString(imageUrl2);
		dest.writeStringArray(detailImgList);
		dest.writeInt(num);
	}

	@Override
	public int describeContents() {
		// 0 means the parcel contents hold no file descriptors.
		return 0;
	}

	public static final Creator<PromotionListBean> CREATOR = new Creator<PromotionListBean>() {
		@Override
		public PromotionListBean createFromParcel(Parcel in) {
			return new PromotionListBean(in);
		}

		@Override
		public PromotionListBean[] newArray(int size) {
			// Only allocates an empty array of the requested size for the framework.
			return new PromotionListBean[size];
		}
	};
}
