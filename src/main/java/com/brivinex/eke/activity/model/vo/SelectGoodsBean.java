/*
 * Carries one goods entry chosen to send to a customer: stock id, name, picture URL and two
 * prices. It is Serializable, so it can be written into a Bundle or Intent extra.
 */
package com.brivinex.eke.activity.model.vo;

import java.io.Serializable;

/**
 * 发送给客户的商品
 */
public class SelectGoodsBean implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Boxed Long, so the stock id is null until set, and unboxing it then would throw.
     */
    private Long stockId;
    private String productName;
    private String productPicUrl;
    /**
     * Both prices are plain floats that default to 0, so an unset price reads as 0 rather than as
     * missing.
     */
    private float price;
    private float maxPrice;

    /**
     * Plain accessors with no checks; any value, null included, is stored as given.
     */
    public Long getStockId() {
        return stockId;
    }

    public void setStockId(Long stockId) {
        this.stockId = stockId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductPicUrl() {
        return productPicUrl;
    }

    public void setProductPicUrl(String productPicUrl) {
        this.productPicUrl = productPicUrl;
    }

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public float getMaxPrice() {
        return maxPrice;
    }

    public void setMaxPrice(float maxPrice) {
        this.maxPrice = maxPrice;
    }
}
