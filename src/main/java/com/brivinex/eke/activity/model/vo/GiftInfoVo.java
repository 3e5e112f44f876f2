/*
 * Holds one gift item: its product name, picture location, and how many are given.
 */
package com.brivinex.eke.activity.model.vo;

/**
 * 赠品
 */
public class GiftInfoVo {
    private String productName;
    private String picUrl;
    /**
     * A primitive int, so it reads 0 when never set.
     */
    private int sendCount; // 赠送数量

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public int getSendCount() {
        return sendCount;
    }

    public void setSendCount(int sendCount) {
        this.sendCount = sendCount;
    }
}
