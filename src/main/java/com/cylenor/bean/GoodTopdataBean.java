/*
 * Holds three String values, buyStat, week and receiveDate, and passes them between Android
 * components as a Parcelable. writeToParcel writes them in that order, and the Parcel constructor,
 * called from CREATOR, reads them back in the same order.
 */
package com.cylenor.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class GoodTopdataBean implements Parcelable {
    private String buyStat;
    private String week;
    private String receiveDate;

    /**
     * The only constructor takes a Parcel, so new instances come through CREATOR. Reordering these
     * reads without reordering the writes would mix up fields; for example, swapping the last two
     * reads would put week's value into receiveDate.
     */
    protected GoodTopdataBean(Parcel in) {
        buyStat = in.readString();
        week = in.readString();
        receiveDate = in.readString();
    }

    public static final Creator<GoodTopdataBean> CREATOR = new Creator<GoodTopdataBean>() {
        @Override
        public GoodTopdataBean createFromParcel(Parcel in) {
            return new GoodTopdataBean(in);
        }

        @Override
        public GoodTopdataBean[] newArray(int size) {
            return new GoodTopdataBean[size];
        }
    };

    public String getBuyStat() {
        return buyStat;
    }

    public String getReceiveDate() {
        return receiveDate;
    }

    public String getWeek() {
        return week;
    }

    public void setBuyStat(String buyStat) {
        this.buyStat = buyStat;
    }

    public void setReceiveDate(String receiveDate) {
        this.receiveDate = receiveDate;
    }

    public void setWeek(String week) {
        this.week = week;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order buyStat, week, receiveDate must match the constructor's reads. The flags
     * argument is not used.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(buyStat);
        dest.writeString(week);
        dest.writeString(receiveDate);
    }
}
