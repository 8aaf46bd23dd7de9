/*
 * Holds one set of order and item values as a plain mutable bean with sixteen private fields. Each
 * field has a matching getter and setter that only read or assign it. No method validates,
 * converts or copies anything, and nothing ties one field to another, so callers must fill and
 * check the values themselves.
 */
package com.cylenor.bean;

/**
 * Has only the implicit no-argument constructor, so every field starts as null until its setter
 * runs.
 */
public class FoodDetailBean {
    private String buyCount;
    private String buyNum;
    private String cmdsId;
    private String custId;
    /**
     * discount is a boxed Double, as is transPrice below, so both can hold null. Unboxing either
     * getter's result into a double throws NullPointerException while the field is unset.
     */
    private Double discount;
    private String getCode;
    private String goodName;
    /**
     * goodPrice and transAmt are kept as String while transPrice is a Double. The class does no
     * parsing between them, so any arithmetic needs a caller-side conversion that copes with null
     * and with text that is not a number.
     */
    private String goodPrice;
    private String merId;
    private String orderInfoId;
    private String orderTime;
    private String orgName;
    private String receiveDate;
    private String transAmt;
    private Double transPrice;
    private String transStat;

    public String getBuyCount() {
        return buyCount;
    }

    public String getBuyNum() {
        return buyNum;
    }

    public String getCmdsId() {
        return cmdsId;
    }

    public String getCustId() {
        return custId;
    }

    public Double getDiscount() {
        return discount;
    }

    /**
     * The accessor is called getGetCode because the field itself is named getCode. JavaBeans
     * introspection therefore maps this method to the property getCode.
     */
    public String getGetCode() {
        return getCode;
    }

    public String getGoodName() {
        return goodName;
    }

    public String getGoodPrice() {
        return goodPrice;
    }

    public String getMerId() {
        return merId;
    }

    public String getOrderInfoId() {
        return orderInfoId;
    }

    public String getOrderTime() {
        return orderTime;
    }

    public String getOrgName() {
        return orgName;
    }

    public String getReceiveDate() {
        return receiveDate;
    }

    public String getTransAmt() {
        return transAmt;
    }

    public Double getTransPrice() {
        return transPrice;
    }

    public String getTransStat() {
        return transStat;
    }

    public void setBuyCount(String buyCount) {
        this.buyCount = buyCount;
    }

    public void setBuyNum(String buyNum) {
        this.buyNum = buyNum;
    }

    public void setCmdsId(String cmdsId) {
        this.cmdsId = cmdsId;
    }

    public void setCustId(String custId) {
        this.custId = custId;
    }

    /**
     * Accepts null and does no range check, so any value, negative or otherwise, is stored exactly
     * as given.
     */
    public void setDiscount(Double discount) {
        this.discount = discount;
    }

    public void setGetCode(String getCode) {
        this.getCode = getCode;
    }

    public void setGoodName(String goodName) {
        this.goodName = goodName;
    }

    public void setGoodPrice(String goodPrice) {
        this.goodPrice = goodPrice;
    }

    public void setMerId(String merId) {
        this.merId = merId;
    }

    public void setOrderInfoId(String orderInfoId) {
        this.orderInfoId = orderInfoId;
    }

    public void setOrderTime(String orderTime) {
        this.orderTime = orderTime;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public void setReceiveDate(String receiveDate) {
        this.receiveDate = receiveDate;
    }

    public void setTransAmt(String transAmt) {
        this.transAmt = transAmt;
    }

    public void setTransPrice(Double transPrice) {
        this.transPrice = transPrice;
    }

    public void setTransStat(String transStat) {
        this.transStat = transStat;
    }
}
