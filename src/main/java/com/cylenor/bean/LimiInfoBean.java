/*
 * Groups a list of BuyGoodInfoListEntity objects, one GoodLimitInfo and a receiveDate string,
 * storing each reference exactly as the setter received it.
 */
package com.cylenor.bean;

import java.util.List;

public class LimiInfoBean {
    private List<BuyGoodInfoListEntity> buyGoodList;
    private GoodLimitInfo buyLimitInfo;
    private String receiveDate;

    public List<BuyGoodInfoListEntity> getBuyGoodList() {
        return buyGoodList;
    }

    /**
     * Keeps the caller's list itself, not a copy, so later changes to that list show through
     * getBuyGoodList; null stays null.
     */
    public void setBuyGoodList(List<BuyGoodInfoListEntity> buyGoodList) {
        this.buyGoodList = buyGoodList;
    }

    public GoodLimitInfo getBuyLimitInfo() {
        return buyLimitInfo;
    }

    public void setBuyLimitInfo(GoodLimitInfo buyLimitInfo) {
        this.buyLimitInfo = buyLimitInfo;
    }

    public String getReceiveDate() {
        return receiveDate;
    }

    public void setReceiveDate(String receiveDate) {
        this.receiveDate = receiveDate;
    }
}
