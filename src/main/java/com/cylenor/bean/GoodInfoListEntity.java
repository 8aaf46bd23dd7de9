/*
 * Carries one goods record between Android components by implementing Parcelable. It has
 * twenty-seven String fields, a String array detailImgList and two public int counters.
 * writeToParcel writes every field in a fixed order, and the Parcel constructor, reached through
 * CREATOR, reads them back in that same order. The two sequences must stay aligned field for
 * field, or values land in the wrong fields. The getters and setters only read or assign.
 */
package com.cylenor.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * There is no no-argument constructor. The only constructor takes a Parcel and is protected, so
 * outside this package and its subclasses, instances come from CREATOR.createFromParcel.
 */
public class GoodInfoListEntity implements Parcelable {
    /**
     * num and cart_num are public ints that default to 0, and they are the last two values written
     * to and read from the parcel. Code may assign them directly, bypassing setNum and
     * setCart_num.
     */
    public int num;
    public int cart_num;

    public int getCart_num() {
        return cart_num;
    }

    public void setCart_num(int cart_num) {
        this.cart_num = cart_num;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    private String snCode;
    private String isValid;
    private String shelfTime;
    private String receiveDate;
    private String strReceiveDate;
    private String memo;
    private String isDiscount;
    private String cmpsGoodLimit;
    private String goodId;
    private String saleNum;
    private String priority;
    private String orgId;
    private String orgGoodId;
    private String imageUrl1;
    private String createTime;
    private String imageUrl2;
    private String goodPrice;
    private String merId;
    private String goodTypeIoc;
    private String goodsCode;
    private String goodsDeadline;
    private String goodTypeName;
    private String goodName;
    private String goodTypeCode;
    private String goodsDetail;
    private String mealType;
    private String stockNum;
    /**
     * detailImgList may be null. writeStringArray records a null array and createStringArray then
     * returns null, so a round trip keeps null rather than turning it into an empty array.
     */
    private String[] detailImgList;

    /**
     * Reads fields in exactly the order writeToParcel writes them: 27 strings, then the array,
     * then num and cart_num. Adding a field means putting its read and its write at the same
     * position in both methods. A mismatch shifts every later value; for example, dropping the
     * read of memo would put isDiscount's value into memo and move each following field along by
     * one.
     */
    protected GoodInfoListEntity(Parcel in) {
        // readString returns null for a string that was written as null, so unset fields survive
        // the trip unchanged.
        snCode = in.readString();
        isValid = in.readString();
        shelfTime = in.readString();
        receiveDate = in.readString();
        strReceiveDate = in.readString();
        memo = in.readString();
        isDiscount = in.readString();
        cmpsGoodLimit = in.readString();
        goodId = in.readString();
        saleNum = in.readString();
        priority = in.readString();
        orgId = in.readString();
        orgGoodId = in.readString();
        imageUrl1 = in.readString();
        createTime = in.readString();
        imageUrl2 = in.readString();
        goodPrice = in.readString();
        merId = in.readString();
        goodTypeIoc = in.readString();
        goodsCode = in.readString();
        goodsDeadline = in.readString();
        goodTypeName = in.readString();
        goodName = in.readString();
        goodTypeCode = in.readString();
        goodsDetail = in.readString();
        mealType = in.readString();
        stockNum = in.readString();
        // The array is read between the last string and the two ints, matching its position in
        // writeToParcel.
        detailImgList = in.createStringArray();
        num = in.readInt();
        cart_num = in.readInt();
    }

    public String getCmpsGoodLimit() {
        return cmpsGoodLimit;
    }

    public String getCreateTime() {
        return createTime;
    }

    /**
     * Returns the stored array itself, so writing into it changes this object's contents; the
     * setter likewise keeps the caller's array rather than a copy.
     */
    public String[] getDetailImgList() {
        return detailImgList;
    }

    public String getGoodId() {
        return goodId;
    }

    public String getGoodName() {
        return goodName;
    }

    public String getGoodPrice() {
        return goodPrice;
    }

    public String getGoodTypeCode() {
        return goodTypeCode;
    }

    public String getGoodTypeIoc() {
        return goodTypeIoc;
    }

    public String getGoodTypeName() {
        return goodTypeName;
    }

    public String getGoodsCode() {
        return goodsCode;
    }

    public String getGoodsDeadline() {
        return goodsDeadline;
    }

    public String getGoodsDetail() {
        return goodsDetail;
    }

    public String getImageUrl1() {
        return imageUrl1;
    }

    public String getImageUrl2() {
        return imageUrl2;
    }

    public String getIsDiscount() {
        return isDiscount;
    }

    public String getIsValid() {
        return isValid;
    }

    public String getMealType() {
        return mealType;
    }

    public String getMemo() {
        return memo;
    }

    public String getMerId() {
        return merId;
    }

    public String getOrgGoodId() {
        return orgGoodId;
    }

    public String getOrgId() {
        return orgId;
    }

    public String getPriority() {
        return priority;
    }

    public String getReceiveDate() {
        return receiveDate;
    }

    public String getSaleNum() {
        return saleNum;
    }

    public String getShelfTime() {
        return shelfTime;
    }

    public String getSnCode() {
        return snCode;
    }

    public String getStockNum() {
        return stockNum;
    }

    public String getStrReceiveDate() {
        return strReceiveDate;
    }

    public void setCmpsGoodLimit(String cmpsGoodLimit) {
        this.cmpsGoodLimit = cmpsGoodLimit;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setDetailImgList(String[] detailImgList) {
        this.detailImgList = detailImgList;
    }

    public void setGoodId(String goodId) {
        this.goodId = goodId;
    }

    public void setGoodName(String goodName) {
        this.goodName = goodName;
    }

    public void setGoodPrice(String goodPrice) {
        this.goodPrice = goodPrice;
    }

    public void setGoodTypeCode(String goodTypeCode) {
        this.goodTypeCode = goodTypeCode;
    }

    public void setGoodTypeIoc(String goodTypeIoc) {
        this.goodTypeIoc = goodTypeIoc;
    }

    public void setGoodTypeName(String goodTypeName) {
        this.goodTypeName = goodTypeName;
    }

    public void setGoodsCode(String goodsCode) {
        this.goodsCode = goodsCode;
    }

    public void setGoodsDeadline(String goodsDeadline) {
        this.goodsDeadline = goodsDeadline;
    }

    public void setGoodsDetail(String goodsDetail) {
        this.goodsDetail = goodsDetail;
    }

    public void setImageUrl1(String imageUrl1) {
        this.imageUrl1 = imageUrl1;
    }

    public void setImageUrl2(String imageUrl2) {
        this.imageUrl2 = imageUrl2;
    }

    public void setIsDiscount(String isDiscount) {
        this.isDiscount = isDiscount;
    }

    public void setIsValid(String isValid) {
        this.isValid = isValid;
    }

    public void setMealType(String mealType) {
        this.mealType = mealType;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public void setMerId(String merId) {
        this.merId = merId;
    }

    public void setOrgGoodId(String orgGoodId) {
        this.orgGoodId = orgGoodId;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    public void setPriority(String priority) {
        this.priority = priority;
    }

    public void setReceiveDate(String receiveDate) {
        this.receiveDate = receiveDate;
    }

    public void setSaleNum(String saleNum) {
        this.saleNum = saleNum;
    }

    public void setShelfTime(String shelfTime) {
        this.shelfTime = shelfTime;
    }

    public void setSnCode(String snCode) {
        this.snCode = snCode;
    }

    public void setStockNum(String stockNum) {
        this.stockNum = stockNum;
    }

    public void setStrReceiveDate(String strReceiveDate) {
        this.strReceiveDate = strReceiveDate;
    }

    /**
     * Returns 0 because none of the written values is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The flags argument is not used: every value is written the same way whatever flags are
     * passed.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(snCode);
        dest.writeString(isValid);
        dest.writeString(shelfTime);
        dest.writeString(receiveDate);
        dest.writeString(strReceiveDate);
        dest.writeString(memo);
        dest.writeString(isDiscount);
        dest.writeString(cmpsGoodLimit);
        dest.writeString(goodId);
        dest.writeString(saleNum);
        dest.writeString(priority);
        dest.writeString(orgId);
        dest.writeString(orgGoodId);
        dest.writeString(imageUrl1);
        dest.writeString(createTime);
        dest.writeString(imageUrl2);
        dest.writeString(goodPrice);
        dest.writeString(merId);
        dest.writeString(goodTypeIoc);
        dest.writeString(goodsCode);
        dest.writeString(goodsDeadline);
        dest.writeString(goodTypeName);
        dest.writeString(goodName);
        dest.writeString(goodTypeCode);
        dest.writeString(goodsDetail);
        dest.writeString(mealType);
        dest.writeString(stockNum);
        // The array goes after all 27 strings and before the two ints, the same position at which
        // the constructor reads it.
        dest.writeStringArray(detailImgList);
        // num and cart_num go last, so their current values travel with the parcel even though
        // callers can also change them through public field access.
        dest.writeInt(num);
        dest.writeInt(cart_num);
    }

    /**
     * Android looks up this public static field by the name CREATOR to rebuild instances, so it
     * must keep that name and stay static.
     */
    public static final Creator<GoodInfoListEntity> CREATOR = new Creator<GoodInfoListEntity>() {
        @Override
        public GoodInfoListEntity createFromParcel(Parcel in) {
            return new GoodInfoListEntity(in);
        }

        // Returns an array of the requested size with every slot null, for the platform to fill
        // when unparceling arrays of this type.
        @Override
        public GoodInfoListEntity[] newArray(int size) {
            return new GoodInfoListEntity[size];
        }
    };
}
