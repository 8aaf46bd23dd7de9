/*
 * Carries one coupon's seven text fields and lets Android move it between components as a Parcel.
 * writeToParcel writes the fields in a fixed order, and the Parcel constructor reads them back in
 * that same order. CREATOR calls that constructor when the platform rebuilds the object. Position
 * is the only thing tying a written value to its field, so any added, removed or reordered field
 * must change both methods identically.
 */
package com.cylenor.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 我的优惠券实体类
 * 
 */
public class MyCouponBean implements Parcelable {
	

	/**
	 * 起始价格
	 */
	private String startPrice;
	
	/**
	 * 有效期
	 */
	private String validityPeriod;
	
	/**
	 * 优惠金额
	 */
	private String discountPrice;
	
	/**
	 * 优惠券ID
	 */
	private String userCouponId;
	
	/**
	 * 是否可用
	 */
	private String canUse;
	
	/**
	 * 活动名称
	 */
	private String activName;
	
	/**
	 * 优惠券状态
	 */
	private String couponStat;
	
	
	public String getActivName() {
		return activName;
	}
	
	public String getCanUse() {
		return canUse;
	}
	
	public String getCouponStat() {
		return couponStat;
	}
	
	public String getDiscountPrice() {
		return discountPrice;
	}
	
	public String getStartPrice() {
		return startPrice;
	}
	
	public String getUserCouponId() {
		return userCouponId;
	}
	
	public String getValidityPeriod() {
		return validityPeriod;
	}
	
	public void setActivName(String activName) {
		this.activName = activName;
	}
	
	public void setCanUse(String canUse) {
		this.canUse = canUse;
	}
	
	public void setCouponStat(String couponStat) {
		this.couponStat = couponStat;
	}
	
	public void setDiscountPrice(String discountPrice) {
		this.discountPrice = discountPrice;
	}
	
	public void setStartPrice(String startPrice) {
		this.startPrice = startPrice;
	}
	
	public void setUserCouponId(String userCouponId) {
		this.userCouponId = userCouponId;
	}
	
	public void setValidityPeriod(String validityPeriod) {
		this.validityPeriod = validityPeriod;
	}


	@Override
	public int describeContents() {
		// Returns 0 because the parcel carries only strings and no file descriptors.
		return 0;
	}


	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Write order is startPrice, validityPeriod, discountPrice, userCouponId, canUse,
		// activName, couponStat. The constructor below consumes exactly this sequence.
		dest.writeString(startPrice);
		dest.writeString(validityPeriod);
		dest.writeString(discountPrice);
		dest.writeString(userCouponId);
		dest.writeString(canUse);
		dest.writeString(activName);
		dest.writeString(couponStat);
		
	}
	
	public static final Parcelable.Creator<MyCouponBean> CREATOR = new Creator<MyCouponBean>() {  

        @Override  
        public MyCouponBean[] newArray(int size) {  
            return new MyCouponBean[size];  
        }  
          
        @Override  
        public MyCouponBean createFromParcel(Parcel source) {  
            return new MyCouponBean(source);
        }  
    };  
    
    
    /**
     * The only declared constructor takes a Parcel, so there is no no-argument constructor for
     * building a coupon directly.
     */
    protected MyCouponBean(Parcel in) { 
    	
    	// Swapping two reads here would raise no error and would silently put, for example, the
    	// validity value into startPrice.
    	startPrice = in.readString();
    	validityPeriod = in.readString();
    	discountPrice = in.readString();
    	userCouponId = in.readString();
    	canUse = in.readString();
    	activName = in.readString();
    	couponStat = in.readString();
    	
    }
}
