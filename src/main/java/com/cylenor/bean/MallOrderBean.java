/*
 * Holds one order's header values as Strings together with a list of its lines, each line a
 * GoodListEntity carrying a name, an order id and an int quantity. Setters are declared ahead of
 * getters, but each pair works on one field and stores values unchanged. Nothing links the order's
 * orderId to the orderId held on its lines; they can differ.
 */
package com.cylenor.bean;

import java.util.List;

public class MallOrderBean {

    private String sendTime;
    private String orderId;
    /**
     * The price is text, so no parsing or rounding happens here; the value set is returned exactly
     * as given.
     */
    private String orderPrice;
    private String orderTime;
    private String transStat;
    private String userName;
    /**
     * Stored as given, without copying, and null until setGoodList is called.
     */
    private List<GoodListEntity> goodList;
    private String transStatName;
    private String userMp;

    public void setSendTime(String sendTime) {
        this.sendTime = sendTime;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setOrderPrice(String orderPrice) {
        this.orderPrice = orderPrice;
    }

    public void setOrderTime(String orderTime) {
        this.orderTime = orderTime;
    }

    public void setTransStat(String transStat) {
        this.transStat = transStat;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setGoodList(List<GoodListEntity> goodList) {
        this.goodList = goodList;
    }

    public void setTransStatName(String transStatName) {
        this.transStatName = transStatName;
    }

    public void setUserMp(String userMp) {
        this.userMp = userMp;
    }

    public String getSendTime() {
        return sendTime;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getOrderPrice() {
        return orderPrice;
    }

    public String getOrderTime() {
        return orderTime;
    }

    public String getTransStat() {
        return transStat;
    }

    public String getUserName() {
        return userName;
    }

    public List<GoodListEntity> getGoodList() {
        return goodList;
    }

    public String getTransStatName() {
        return transStatName;
    }

    public String getUserMp() {
        return userMp;
    }

    /**
     * A non-static inner class: each instance holds a hidden reference to an enclosing
     * MallOrderBean and can only be created through one, as order.new GoodListEntity().
     */
    public class GoodListEntity {

        private String goodName;
        private String orderId;
        /**
         * Quantity as an int, 0 until setBuyNum is called.
         */
        private int buyNum;

        public void setGoodName(String goodName) {
            this.goodName = goodName;
        }

        public void setOrderId(String orderId) {
            this.orderId = orderId;
        }

        public void setBuyNum(int buyNum) {
            this.buyNum = buyNum;
        }

        public String getGoodName() {
            return goodName;
        }

        public String getOrderId() {
            return orderId;
        }

        public int getBuyNum() {
            return buyNum;
        }
    }
}
