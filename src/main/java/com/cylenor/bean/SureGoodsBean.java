/*
 * Carries a goods id and name with two charge amounts as strings, and makes them Parcelable. The
 * fields are public and also have accessors, so they can be changed either directly or through the
 * setters.
 */
package com.cylenor.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class SureGoodsBean implements Parcelable {

	public String realCharge;

	public String goodId;

	public String goodName;

	public String dueCharge;

	public String getDueCharge() {
		return dueCharge;
	}

	public String getGoodId() {
		return goodId;
	}

	public String getGoodName() {
		return goodName;
	}

	public String getRealCharge() {
		return realCharge;
	}

	public void setDueCharge(String dueCharge) {
		this.dueCharge = dueCharge;
	}

	public void setGoodId(String goodId) {
		this.goodId = goodId;
	}

	public void setGoodName(String goodName) {
		this.goodName = goodName;
	}

	public void setRealCharge(String realCharge) {
		this.realCharge = realCharge;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Writes realCharge, goodId, goodName and dueCharge in that order, which the Parcel
		// constructor reads back one for one.
		dest.writeString(realCharge);
		dest.writeString(goodId);
		dest.writeString(goodName);
		dest.writeString(dueCharge);

	}

	public static final Parcelable.Creator<SureGoodsBean> CREATOR = new Creator<SureGoodsBean>() {

		@Override
		public SureGoodsBean[] newArray(int size) {
			return new SureGoodsBean[size];
		}

		@Override
		public SureGoodsBean createFromParcel(Parcel source) {
			return new SureGoodsBean(source);
		}
	};

	/**
	 * The only declared constructor takes a Parcel, so there is no no-argument constructor.
	 * Instances come from CREATOR, or from code in this package or in subclasses.
	 */
	protected SureGoodsBean(Parcel in) {
		realCharge = in.readString();
		goodId = in.readString();
		goodName = in.readString();
		dueCharge = in.readString();
	}

}
