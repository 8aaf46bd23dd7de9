/*
 * Holds three String values, orderId, orderSyate and sendTime, each stored and returned unchanged;
 * all start null.
 */
package com.cylenor.bean;

public class MallBottomBean {
    private String orderId;
    /**
     * The field and both accessors use the spelling orderSyate, so name-based mapping must match
     * it exactly.
     */
    private String orderSyate;
    private String sendTime;
    public String getOrderId() {
        return orderId;
    }
    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }
    public String getOrderSyate() {
        return orderSyate;
    }
    public void setOrderSyate(String orderSyate) {
        this.orderSyate = orderSyate;
    }
    public String getSendTime() {
        return sendTime;
    }
    public void setSendTime(String sendTime) {
        this.sendTime = sendTime;
    }
}
