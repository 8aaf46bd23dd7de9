/*
 * Holds limit settings as a tree of mutable beans. At the top are two meal-level limit strings and
 * a list of per-type entries. Each per-type entry has its own type code, a type-level limit and a
 * list of per-goods limits. All methods only get or set fields, and lists are kept by reference.
 * No code here compares or enforces the limits, which stay as String.
 */
package com.cylenor.bean;

import java.util.List;

public class GoodLimitInfo {
    /**
     * mealGoodLimit and mealOrderLimit are strings, so any numeric comparison needs parsing by the
     * caller, which must also handle null while they are unset.
     */
    private String mealGoodLimit;
    private String mealOrderLimit;
    private List<CustomGoodInfoListEntity> customGoodInfoList;

    public List<CustomGoodInfoListEntity> getCustomGoodInfoList() {
        return customGoodInfoList;
    }

    public String getMealGoodLimit() {
        return mealGoodLimit;
    }

    public String getMealOrderLimit() {
        return mealOrderLimit;
    }

    public void setCustomGoodInfoList(List<CustomGoodInfoListEntity> customGoodInfoList) {
        this.customGoodInfoList = customGoodInfoList;
    }

    public void setMealGoodLimit(String mealGoodLimit) {
        this.mealGoodLimit = mealGoodLimit;
    }

    public void setMealOrderLimit(String mealOrderLimit) {
        this.mealOrderLimit = mealOrderLimit;
    }

    /**
     * This type is static nested, so entries can exist without an outer GoodLimitInfo. Its full
     * name is GoodLimitInfo.CustomGoodInfoListEntity.
     */
    public static class CustomGoodInfoListEntity {
        private String goodTypeCode;
        private String typeGoodLimit;
        /**
         * This GoodInfoListEntity is the nested class below, which shadows the top-level
         * com.cylenor.bean.GoodInfoListEntity inside this file. It carries only
         * cmpsGoodLimit and orgGoodId and is not Parcelable.
         */
        private List<GoodInfoListEntity> goodInfoList;

        public List<GoodInfoListEntity> getGoodInfoList() {
            return goodInfoList;
        }

        public String getGoodTypeCode() {
            return goodTypeCode;
        }

        public String getTypeGoodLimit() {
            return typeGoodLimit;
        }

        public void setGoodInfoList(List<GoodInfoListEntity> goodInfoList) {
            this.goodInfoList = goodInfoList;
        }

        public void setGoodTypeCode(String goodTypeCode) {
            this.goodTypeCode = goodTypeCode;
        }

        public void setTypeGoodLimit(String typeGoodLimit) {
            this.typeGoodLimit = typeGoodLimit;
        }

        /**
         * Code outside this file must name this type
         * GoodLimitInfo.CustomGoodInfoListEntity.GoodInfoListEntity to get it rather than the
         * Parcelable top-level class of the same simple name.
         */
        public static class GoodInfoListEntity {
            private String cmpsGoodLimit;
            private String orgGoodId;

            public String getCmpsGoodLimit() {
                return cmpsGoodLimit;
            }

            public String getOrgGoodId() {
                return orgGoodId;
            }

            public void setCmpsGoodLimit(String cmpsGoodLimit) {
                this.cmpsGoodLimit = cmpsGoodLimit;
            }

            public void setOrgGoodId(String orgGoodId) {
                this.orgGoodId = orgGoodId;
            }
        }
    }
}
