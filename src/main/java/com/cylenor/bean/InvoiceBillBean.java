/*
 * Carries one invoice record as seventeen String values and lets Android pass it between
 * components as a Parcelable. writeToParcel writes the fields in a fixed sequence, and the Parcel
 * constructor, reached through CREATOR, reads them back in that same sequence. Parcel stores no
 * field names, so the two lists must match in order and count; one swap shifts every later value
 * into the wrong field.
 */
package com.cylenor.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 发票信息
 */

public class InvoiceBillBean implements Parcelable {

    private String bankNum;
    private String address;
    private String billType;
    private String orderNum;
    private String bankName;
    private String billNum;
    private String billStatName;
    /**
     * The amount is text, written and read with writeString/readString, so no numeric formatting
     * or rounding happens in this class.
     */
    private String billAmt;
    private String billTime;
    private String phone;
    private String billId;
    private String tin;
    private String billTitle;
    private String email;
    private String errorMsg;
    private String billStat = "";
    private String billTypeName = "";


    /**
     * The only constructor; being protected, it is reachable only from this package and
     * subclasses, so other code obtains instances through CREATOR. Field initialisers run before
     * this body, so the initial values of billStat and billTypeName are replaced by whatever was
     * parcelled, which is null when null was written.
     */
    protected InvoiceBillBean(Parcel in) {
        bankNum = in.readString();
        address = in.readString();
        billType = in.readString();
        orderNum = in.readString();
        bankName = in.readString();
        billNum = in.readString();
        billStatName = in.readString();
        billAmt = in.readString();
        billTime = in.readString();
        phone = in.readString();
        billId = in.readString();
        tin = in.readString();
        billTitle = in.readString();
        email = in.readString();
        errorMsg = in.readString();
        // billStat and billTypeName come last both here and in writeToParcel; a new field must be
        // inserted at the same position in both methods.
        billStat = in.readString();
        billTypeName = in.readString();
    }

    /**
     * Android finds this public static final field by the exact name CREATOR through reflection
     * when unparcelling; renaming it or dropping static makes reading the type from a Parcel,
     * Bundle or Intent fail with BadParcelableException.
     */
    public static final Creator<InvoiceBillBean> CREATOR = new Creator<InvoiceBillBean>() {
        @Override
        public InvoiceBillBean createFromParcel(Parcel in) {
            return new InvoiceBillBean(in);
        }

        @Override
        public InvoiceBillBean[] newArray(int size) {
            // Returns an array of the requested length whose slots are all null.
            return new InvoiceBillBean[size];
        }
    };

    public String getBankNum() {
        return bankNum;
    }

    public void setBankNum(String bankNum) {
        this.bankNum = bankNum;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getBillType() {
        return billType;
    }

    public void setBillType(String billType) {
        this.billType = billType;
    }

    public String getOrderNum() {
        return orderNum;
    }

    public void setOrderNum(String orderNum) {
        this.orderNum = orderNum;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getBillNum() {
        return billNum;
    }

    public void setBillNum(String billNum) {
        this.billNum = billNum;
    }

    public String getBillStatName() {
        return billStatName;
    }

    public void setBillStatName(String billStatName) {
        this.billStatName = billStatName;
    }

    public String getBillAmt() {
        return billAmt;
    }

    public void setBillAmt(String billAmt) {
        this.billAmt = billAmt;
    }

    public String getBillTime() {
        return billTime;
    }

    public void setBillTime(String billTime) {
        this.billTime = billTime;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getBillId() {
        return billId;
    }

    public void setBillId(String billId) {
        this.billId = billId;
    }

    public String getTin() {
        return tin;
    }

    public void setTin(String tin) {
        this.tin = tin;
    }

    public String getBillTitle() {
        return billTitle;
    }

    public void setBillTitle(String billTitle) {
        this.billTitle = billTitle;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public String getBillStat() {
        return billStat;
    }

    public void setBillStat(String billStat) {
        this.billStat = billStat;
    }

    public String getBillTypeName() {
        return billTypeName;
    }

    public void setBillTypeName(String billTypeName) {
        this.billTypeName = billTypeName;
    }

    @Override
    public int describeContents() {
        // 0 means none of the parcelled contents is a file descriptor; every value written is a
        // plain string.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // One writeString per field, bankNum first through billTypeName last, mirroring the
        // constructor exactly; flags goes unused because no field is itself a Parcelable.
        dest.writeString(bankNum);
        dest.writeString(address);
        dest.writeString(billType);
        dest.writeString(orderNum);
        dest.writeString(bankName);
        dest.writeString(billNum);
        dest.writeString(billStatName);
        dest.writeString(billAmt);
        dest.writeString(billTime);
        dest.writeString(phone);
        dest.writeString(billId);
        dest.writeString(tin);
        dest.writeString(billTitle);
        dest.writeString(email);
        dest.writeString(errorMsg);
        dest.writeString(billStat);
        dest.writeString(billTypeName);
    }
}
