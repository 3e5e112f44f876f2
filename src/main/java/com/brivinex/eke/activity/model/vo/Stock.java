/*
 * Holds one supply record for a product: ids, name, picture, two prices, stock count, category and
 * source type. It is Serializable and carries a fixed serialVersionUID, so stored or passed
 * instances stay readable.
 */
package com.brivinex.eke.activity.model.vo;

import java.io.Serializable;

/**
 * 供货信息
 */
public class Stock implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Boxed Long, so null means the id was never set. Unboxing it in that state throws.
     */
    private Long id;
    /**
     * productId is a String, while id is a Long. The two ids are separate values of different
     * types.
     */
    private String productId;
    private String productName;
    private String productPicUrl;
    private float tagPrice; // 吊牌价
    private float marketPrice; // 现价
    /**
     * long count, which defaults to 0 when never set.
     */
    private long count; // 库存
    /**
     * Primitive int, so an unset category reads as 0.
     */
    private int categoryId;
    /**
     * A numeric code whose values are not defined in this class.
     */
    private int sourceType; // 商品来源

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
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

    public float getTagPrice() {
        return tagPrice;
    }

    public void setTagPrice(float tagPrice) {
        this.tagPrice = tagPrice;
    }

    public float getMarketPrice() {
        return marketPrice;
    }

    public void setMarketPrice(float marketPrice) {
        this.marketPrice = marketPrice;
    }

    public long getCount() {
        return count;
    }

    public void setCount(long count) {
        this.count = count;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public int getSourceType() {
        return sourceType;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }
}
