/*
 * Groups orders under a receive date in three levels of mutable beans. The outer object holds
 * receiveDate and a list of order details. Each detail holds a list of item entries, and each
 * entry repeats order-level values such as meal type, times and status. Every method is a plain
 * getter or setter, lists are kept by reference, and all fields start as null. receiveDate appears
 * at all three levels, and nothing here keeps those copies in step.
 */
package com.cylenor.bean;

import java.util.List;

public class FoodRecieveOrderListBean {

    /**
     * The outer list is shared with whoever set it: the getter returns that same list, not a copy,
     * and it is null until set.
     */
    private List<OrderDetailListEntity> orderDetailList;
    private String receiveDate;

    public List<OrderDetailListEntity> getOrderDetailList() {
        return orderDetailList;
    }

    public String getReceiveDate() {
        return receiveDate;
    }

    public void setOrderDetailList(List<OrderDetailListEntity> orderDetailList) {
        this.orderDetailList = orderDetailList;
    }

    public void setReceiveDate(String receiveDate) {
        this.receiveDate = receiveDate;
    }

    /**
     * This type is static nested, so a detail can be built without an outer bean; outside this
     * file it is reached as FoodRecieveOrderListBean.OrderDetailListEntity.
     */
    public static class OrderDetailListEntity {
        private String buyNum;
        private String getCode;
        private String mealType;
        private List<OrderGoodListEntity> orderGoodList;
        private String orderInfoId;
        private String orderTime;
        private String receiveDate;
        /**
         * Unlike the item entries below, a detail keeps discount and price only as strings, with
         * no Double fields. Any numeric use therefore needs parsing by the caller, including
         * handling of null.
         */
        private String strDiscount;
        private String strTransPrice;
        private String transStatName;

        public String getBuyNum() {
            return buyNum;
        }

        /**
         * The accessor is named getGetCode because the field is getCode, so JavaBeans
         * introspection maps it to the property getCode.
         */
        public String getGetCode() {
            return getCode;
        }

        public String getMealType() {
            return mealType;
        }

        /**
         * Returns the stored list itself, or null if setOrderGoodList was never called, so callers
         * iterating it must check for null.
         */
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

        public String getStrDiscount() {
            return strDiscount;
        }

        public String getStrTransPrice() {
            return strTransPrice;
        }

        public String getTransStatName() {
            return transStatName;
        }

        public void setBuyNum(String buyNum) {
            this.buyNum = buyNum;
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

        public void setStrDiscount(String strDiscount) {
            this.strDiscount = strDiscount;
        }

        public void setStrTransPrice(String strTransPrice) {
            this.strTransPrice = strTransPrice;
        }

        public void setTransStatName(String transStatName) {
            this.transStatName = transStatName;
        }

        /**
         * Nested two levels deep, its full name is
         * FoodRecieveOrderListBean.OrderDetailListEntity.OrderGoodListEntity. It is distinct from
         * FoodOrderListBean.OrderGoodListEntity even though the simple names match, and the two
         * have different fields.
         */
        public static class OrderGoodListEntity {
            /**
             * Each entry holds discount and price both as boxed Double and as String (strDiscount,
             * strTransPrice). Each pair is set by separate setters and nothing links the two. The
             * Double getters return null when unset, so unboxing them throws.
             */
            private Double discount;
            private String getCode;
            private String goodName;
            private String mealType;
            private String orderTime;
            private String receiveDate;
            private String strDiscount;
            private String strTransPrice;
            private Double transPrice;
            /**
             * transStat and transStatName are separate values: changing one leaves the other as it
             * was.
             */
            private String transStat;
            private String transStatName;

            public Double getDiscount() {
                return discount;
            }

            public String getGetCode() {
                return getCode;
            }

            public String getGoodName() {
                return goodName;
            }

            public String getMealType() {
                return mealType;
            }

            public String getOrderTime() {
                return orderTime;
            }

            public String getReceiveDate() {
                return receiveDate;
            }

            public String getStrDiscount() {
                return strDiscount;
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

            public void setDiscount(Double discount) {
                this.discount = discount;
            }

            public void setGetCode(String getCode) {
                this.getCode = getCode;
            }

            public void setGoodName(String goodName) {
                this.goodName = goodName;
            }

            public void setMealType(String mealType) {
                this.mealType = mealType;
            }

            public void setOrderTime(String orderTime) {
                this.orderTime = orderTime;
            }

            public void setReceiveDate(String receiveDate) {
                this.receiveDate = receiveDate;
            }

            public void setStrDiscount(String strDiscount) {
                this.strDiscount = strDiscount;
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
        }
    }
}
