/*
 * Holds seven String values and two ints, and lets Android pass the object as a Parcelable:
 * writeToParcel writes the nine fields in one fixed sequence, and the Parcel constructor, reached
 * through CREATOR, reads them back in that same sequence. Accessors store and return values
 * unchanged.
 */
package com.cylenor.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class MyAddBean implements Parcelable {
    private String addName;
    private String guuid;
    /**
     * An int rather than a boolean; nothing here limits it to particular values.
     */
    private int isDefault;
    /**
     * Coordinates are text, so they cross the Parcel unchanged, with no floating-point rounding.
     */
    private String latitude;
    private String longitude;
    private String roomNo;
    private int userId;
    private String userMp;
    private String userName;
    /**
     * Reads guuid, isDefault, roomNo, userMp, latitude, addName, userName, userId, longitude; this
     * differs from the declaration order above and must match writeToParcel in order and type,
     * since reading an int where a String was written misaligns every later value. It is protected
     * and the only constructor, so other code obtains instances through CREATOR.
     */
    protected MyAddBean(Parcel in) {
        guuid = in.readString();
        isDefault = in.readInt();
        roomNo = in.readString();
        userMp = in.readString();
        latitude = in.readString();
        addName = in.readString();
        userName = in.readString();
        userId = in.readInt();
        longitude = in.readString();
    }
    /**
     * Android looks this field up by the exact name CREATOR when unparcelling, so it must stay
     * public, static and final under that name.
     */
    public static final Creator<MyAddBean> CREATOR = new Creator<MyAddBean>() {
        @Override
        public MyAddBean createFromParcel(Parcel in) {
            return new MyAddBean(in);
        }

        @Override
        public MyAddBean[] newArray(int size) {
            return new MyAddBean[size];
        }
    };

    public String getAddName() {
        return addName;
    }

    public void setAddName(String addName) {
        this.addName = addName;
    }

    public String getGuuid() {
        return guuid;
    }

    public void setGuuid(String guuid) {
        this.guuid = guuid;
    }

    public int getIsDefault() {
        return isDefault;
    }

    public void setIsDefault(int isDefault) {
        this.isDefault = isDefault;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getRoomNo() {
        return roomNo;
    }

    public void setRoomNo(String roomNo) {
        this.roomNo = roomNo;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getUserMp() {
        return userMp;
    }

    public void setUserMp(String userMp) {
        this.userMp = userMp;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    @Override
    public int describeContents() {
        // 0 means no file descriptors among the parcelled contents; only strings and ints are
        // written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Mirrors the constructor's read order; a new field must go at the same position in both
        // methods, with the same write and read type.
        dest.writeString(guuid);
        dest.writeInt(isDefault);
        dest.writeString(roomNo);
        dest.writeString(userMp);
        dest.writeString(latitude);
        dest.writeString(addName);
        dest.writeString(userName);
        dest.writeInt(userId);
        dest.writeString(longitude);
    }
}
