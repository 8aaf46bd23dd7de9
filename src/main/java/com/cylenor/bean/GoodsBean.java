/*
 * Carries one goods record as fifteen private values, each with a getter and setter, plus six more
 * int or String values declared as public fields that are reachable both directly and through
 * their own accessors. No accessor validates, converts or copies anything, so each getter returns
 * exactly the last value set. Ints start at 0 and strings at null until set.
 */
package com.cylenor.bean;

import java.io.Serializable;

/**
 * Serializable with no declared serialVersionUID, so the runtime derives the stream version from
 * the class structure; adding, removing or retyping a field or non-private member changes that id,
 * and instances serialized before the change then fail to deserialize with InvalidClassException.
 */
public class GoodsBean implements Serializable {

    private String goodsCode;
    private String merId;
    private String snCode;
    private String goodsName;
    private String goodsDetail;
    /**
     * An int, so a price has no fractional part here; whatever unit it counts in, 12.5 cannot be
     * stored.
     */
    private int goodsPrice;
    /**
     * Dates are kept as plain text; nothing parses them or compares receiveDate with
     * goodsDeadline.
     */
    private String receiveDate;
    private String goodsStat;
    /**
     * stockNum, limitBuyNum and saleNum are independent; no setter checks one against another, so
     * saleNum may exceed stockNum.
     */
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

    /**
     * The accessor names keep the underscore spelling, so JavaBeans introspection reports this
     * property as is_package_status rather than a camel-case name.
     */
    public int getIs_package_status() {
        return is_package_status;
    }
    public void setIs_package_status(int is_package_status) {
        this.is_package_status = is_package_status;
    }

    /**
     * Public as well as wrapped by its accessors; a direct write such as bean.is_package_status =
     * 1 is what getIs_package_status returns next, because both routes touch this one field.
     */
    public int is_package_status;// 产品包标识

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public int num;//商品购买数量

    public String getSpecification() {
        return specification;
    }

    public void setSpecification(String specification) {
        this.specification = specification;
    }

    public String specification;//规格名称

    public int getCategory_id() {
        return category_id;
    }

    public void setCategory_id(int category_id) {
        this.category_id = category_id;
    }

    public int category_id;

    public int getProduct_id() {
        return product_id;
    }

    public void setProduct_id(int product_id) {
        this.product_id = product_id;
    }

    public int product_id;

    /**
     * Separate from num: setting cart_num never changes num, and both start at 0.
     */
    public int cart_num;

    public int getCart_num() {
        return cart_num;
    }

    public void setCart_num(int cart_num) {
        this.cart_num = cart_num;
    }
}
