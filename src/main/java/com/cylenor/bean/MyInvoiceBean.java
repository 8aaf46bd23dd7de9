/*
 * Holds eleven invoice fields, nine strings and two ints, with plain accessors, and makes them
 * Parcelable. writeToParcel and the Parcel constructor must agree on both order and type. The ints
 * isDefault and userId sit third and ninth and use writeInt and readInt. Every other field uses
 * writeString and readString. CREATOR sends the platform's rebuild to that constructor and creates
 * typed arrays for it.
 */
package com.cylenor.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 我的发票实体类
 * 
 */
public class MyInvoiceBean  implements Parcelable{
	
	/**
	 * 发票Guuid
	 */
	private String guuid;
	
	/**
	 * 银行卡号
	 */
	private String bankNum;
	
	/**
	 * 是否默认
	 */
	private int isDefault;
	
	/**
	 * 邮寄地址
	 */
	private String address;
	
	/**
	 * 联系电话
	 */
	private String phone;
	
	/**
	 * 纳税识别号
	 */
	private String tin;
	
	/**
	 * 发票抬头
	 */
	private String billTitle;
	
	/**
	 * 开户银行
	 */
	private String bankName;
	
	/**
	 * 用户ID
	 */
	private int userId;
	
	/**
	 * 邮箱
	 */
	private String email;

	/**
	 * 发票类型
	 */
	private String billType;

	public String getAddress() {
		return address;
	}
	public String getBankName() {
		return bankName;
	}
	public String getBankNum() {
		return bankNum;
	}
	public String getBillTitle() {
		return billTitle;
	}

	public String getBillType() {
		return billType;
	}

	public String getEmail() {
		return email;
	}
	public String getGuuid() {
		return guuid;
	}
	public int getIsDefault() {
		return isDefault;
	}
	public String getPhone() {
		return phone;
	}
	public String getTin() {
		return tin;
	}
	public int getUserId() {
		return userId;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public void setBankName(String bankName) {
		this.bankName = bankName;
	}
	public void setBankNum(String bankNum) {
		this.bankNum = bankNum;
	}
	public void setBillTitle(String billTitle) {
		this.billTitle = billTitle;
	}

	public void setBillType(String billType) {
		this.billType = billType;
	}

	public void setEmail(String email) {
		this.email = email;
	}
	public void setGuuid(String guuid) {
		this.guuid = guuid;
	}
	public void setIsDefault(int isDefault) {
		this.isDefault = isDefault;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public void setTin(String tin) {
		this.tin = tin;
	}
	public void setUserId(int userId) {
		this.userId = userId;
	}

	@Override  
    public int describeContents() {  
        // Returns 0 because only strings and ints are written, with no file descriptors.
        return 0;  
    }  
  
    @Override  
    public void writeToParcel(Parcel dest, int flags) {  
        // Full sequence: guuid, bankNum, isDefault, address, phone, tin, billTitle, bankName,
        // userId, email, billType. The constructor must read in the same sequence.
        dest.writeString(guuid);  
        dest.writeString(bankNum);
        // isDefault is written as an int, so it must be read back with readInt at this same
        // position.
        dest.writeInt(isDefault);
        dest.writeString(address);
        dest.writeString(phone); 
        dest.writeString(tin); 
        dest.writeString(billTitle); 
        dest.writeString(bankName);
        dest.writeInt(userId);
        // email and billType are the last two entries. A field appended after billType in both
        // methods leaves every existing position unchanged.
        dest.writeString(email);
        dest.writeString(billType);
    }  
      
    public static final Parcelable.Creator<MyInvoiceBean> CREATOR = new Creator<MyInvoiceBean>() {  
  
        @Override  
        public MyInvoiceBean[] newArray(int size) {  
            return new MyInvoiceBean[size];  
        }  
          
        @Override  
        public MyInvoiceBean createFromParcel(Parcel source) {  
            return new MyInvoiceBean(source);
        }  
    };  
    
    /**
     * Rebuilds the bean by reading in write order. A String written as null is read back as null,
     * and ints come back as stored.
     */
    protected MyInvoiceBean(Parcel in) { 
    	
    	guuid = in.readString();
    	bankNum = in.readString();
    	isDefault = in.readInt();
    	address = in.readString();
    	phone = in.readString();
    	tin = in.readString();
    	billTitle = in.readString();
    	bankName = in.readString();
    	// userId is the second int slot, the ninth value overall, which matches its position in
    	// writeToParcel.
    	userId = in.readInt();
    	email = in.readString();
        billType = in.readString();
    	
    }
	
}
