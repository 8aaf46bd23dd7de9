/*
 * Describes one order in a list as a mutable bean with seventeen fields, plus a nested type for
 * each item in the order. The order holds its items in orderGoodList, and each item carries its
 * own orderInfoId next to a goodName. Nothing here checks that an item's id matches the id of the
 * enclosing order. Every method only reads or assigns a field.
 */
package com.cylenor.bean;

import java.util.List;

public class FoodOrderListBean {
    private String buyNum;
    private Double discount;
    private String evaluateName;
    private String evaluateStat;
    private String evaluateid;
    private String getCode;
    private String mealType;
    /**
     * orderGoodList is stored by reference: the setter keeps the caller's list and the getter
     * hands out that same list, so edits through either side show up in the bean. It stays null
     * until set, so loops over it need a null check first.
     */
    private List<OrderGoodListEntity> orderGoodList;
    private String orderInfoId;
    private String orderTime;
    private String receiveDate;
    private String receiveTime;
    private String refundAble;
    /**
     * The price is held twice, as String strTransPrice and as Double transPrice. The two are set
     * by separate setters and nothing keeps them equal.
     */
    private String strTransPrice;
    private Double transPrice;
    /**
     * transStat and transStatName are likewise independent fields: setting one does not change the
     * other.
     */
    private String transStat;
    private String transStatName;

    public String getBuyNum() {
        return buyNum;
    }

    public Double getDiscount() {
        return discount;
    }

    public String getEvaluateName() {
        return evaluateName;
    }

    public String getEvaluateStat() {
        return evaluateStat;
    }

    /**
     * The accessor name follows the field's lower-case "id", so JavaBeans introspection sees the
     * property as evaluateid, not evaluateId.
     */
    public String getEvaluateid() {
        return evaluateid;
    }

    public String getGetCode() {
        return getCode;
    }

    public String getMealType() {
        return mealType;
    }

    public List<OrderGoodListEntity> getOrderGoodList() {
        return orderGoodList;
    }

    public String getOrderInfoId() {
        return orderInfoId;
    }

    public String getOrderTime() {
        return orderTime;
    }

    public String getReceiveDate() {
        return receiveDate;
    }

    public String getReceiveTime() {
        return receiveTime;
    }

    public String getRefundAble() {
        return refundAble;
    }

    public String getStrTransPrice() {
        return strTransPrice;
    }

    public Double getTransPrice() {
        return transPrice;
    }

    public String getTransStat() {
        return transStat;
    }

    public String getTransStatName() {
        return transStatName;
    }

    public void setBuyNum(String buyNum) {
        this.buyNum = buyNum;
    }

    public void setDiscount(Double discount) {
        this.discount = discount;
    }

    public void setEvaluateName(String evaluateName) {
        this.evaluateName = evaluateName;
    }

    public void setEvaluateStat(String evaluateStat) {
        this.evaluateStat = evaluateStat;
    }

    public void setEvaluateid(String evaluateid) {
        this.evaluateid = evaluateid;
    }

    public void setGetCode(String getCode) {
        this.getCode = getCode;
    }

    public void setMealType(String mealType) {
        this.mealType = mealType;
    }

    public void setOrderGoodList(List<OrderGoodListEntity> orderGoodList) {
        this.orderGoodList = orderGoodList;
    }

    public void setOrderInfoId(String orderInfoId) {
        this.orderInfoId = orderInfoId;
    }

    public void setOrderTime(String orderTime) {
        this.orderTime = orderTime;
    }

    public void setReceiveDate(String receiveDate) {
        this.receiveDate = receiveDate;
    }

    public void setReceiveTime(String receiveTime) {
        this.receiveTime = receiveTime;
    }

    public void setRefundAble(String refundAble) {
        this.refundAble = refundAble;
    }

    public void setStrTransPrice(String strTransPrice) {
        this.strTransPrice = strTransPrice;
    }

    public void setTransPrice(Double transPrice) {
        this.transPrice = transPrice;
    }

    public void setTransStat(String transStat) {
        this.transStat = transStat;
    }

    public void setTransStatName(String transStatName) {
        this.transStatName = transStatName;
    }

    /**
     * This type is static nested, so items can exist without an enclosing FoodOrderListBean
     * instance. It shares its simple name with the innermost type in FoodRecieveOrderListBean, but
     * the two are separate classes with different fields. A wrong import gives a type whose
     * accessors differ.
     */
    public static class OrderGoodListEntity {
        private String goodName;
        private String orderInfoId;

        public String getGoodName() {
            return goodName;
        }

        public String getOrderInfoId() {
            return orderInfoId;
        }

        public void setGoodName(String goodName) {
            this.goodName = goodName;
        }

        public void setOrderInfoId(String orderInfoId) {
            this.orderInfoId = orderInfoId;
        }
    }
}
