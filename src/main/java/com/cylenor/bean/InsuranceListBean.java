/*
 * Holds the same fifteen private goods values, with the same types and accessor names, as the
 * private block of GoodsBean, but without its six public extra fields. The two classes share no
 * supertype, so one cannot be passed where the other is expected, and copying between them means
 * calling each setter in turn. Accessors store and return values unchanged; ints start at 0 and
 * strings at null.
 */
package com.cylenor.bean;

/**
 * Not Serializable, unlike GoodsBean, so writing an instance with ObjectOutputStream throws
 * NotSerializableException.
 */
public class InsuranceListBean {

    private String goodsCode;
    private String merId;
    private String snCode;
    private String goodsName;
    private String goodsDetail;
    /**
     * An int like GoodsBean.goodsPrice, so a price copied between the two classes keeps its exact
     * value.
     */
    private int goodsPrice;
    private String receiveDate;
    private String goodsStat;
    private int stockNum;
    private int limitBuyNum;
    private int saleNum;
    private String guuid;
    private String goodsDeadline;
    private String imageUrl1;
    private String imageUrl2;

    public String getGoodsCode() {
        return goodsCode;
    }
    public void setGoodsCode(String goodsCode) {
        this.goodsCode = goodsCode;
    }
    public String getMerId() {
        return merId;
    }
    public void setMerId(String merId) {
        this.merId = merId;
    }
    public String getSnCode() {
        return snCode;
    }
    public void setSnCode(String snCode) {
        this.snCode = snCode;
    }
    public String getGoodsName() {
        return goodsName;
    }
    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }
    public String getGoodsDetail() {
        return goodsDetail;
    }
    public void setGoodsDetail(String goodsDetail) {
        this.goodsDetail = goodsDetail;
    }
    public int getGoodsPrice() {
        return goodsPrice;
    }
    public void setGoodsPrice(int goodsPrice) {
        this.goodsPrice = goodsPrice;
    }
    public String getReceiveDate() {
        return receiveDate;
    }
    public void setReceiveDate(String receiveDate) {
        this.receiveDate = receiveDate;
    }
    public String getGoodsStat() {
        return goodsStat;
    }
    public void setGoodsStat(String goodsStat) {
        this.goodsStat = goodsStat;
    }
    public int getStockNum() {
        return stockNum;
    }
    public void setStockNum(int stockNum) {
        this.stockNum = stockNum;
    }
    public int getLimitBuyNum() {
        return limitBuyNum;
    }
    public void setLimitBuyNum(int limitBuyNum) {
        this.limitBuyNum = limitBuyNum;
    }
    public int getSaleNum() {
        return saleNum;
    }
    public void setSaleNum(int saleNum) {
        this.saleNum = saleNum;
    }
    public String getGuuid() {
        return guuid;
    }
    public void setGuuid(String guuid) {
        this.guuid = guuid;
    }
    public String getGoodsDeadline() {
        return goodsDeadline;
    }
    public void setGoodsDeadline(String goodsDeadline) {
        this.goodsDeadline = goodsDeadline;
    }
    public String getImageUrl1() {
        return imageUrl1;
    }
    public void setImageUrl1(String imageUrl1) {
        this.imageUrl1 = imageUrl1;
    }
    public String getImageUrl2() {
        return imageUrl2;
    }
    public void setImageUrl2(String imageUrl2) {
        this.imageUrl2 = imageUrl2;
    }

}
