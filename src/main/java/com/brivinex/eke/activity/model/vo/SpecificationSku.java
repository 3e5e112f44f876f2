/*
 * Holds one color/size specification entered when a new product is added, with its shape code,
 * count and price. Unlike Stock and StockSku it is not Serializable, so it cannot go into an
 * Intent extra as is.
 */
package com.brivinex.eke.activity.model.vo;

/**
 * 新增商品时的规格
 */
public class SpecificationSku {
    private String color;
    private String size;
    private String storeShapeCode;
    /**
     * Primitive long, so the count defaults to 0 instead of being null.
     */
    private long skuCount;
    /**
     * Float price, 0 when never set.
     */
    private float skuPrice;

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getStoreShapeCode() {
        return storeShapeCode;
    }

    public void setStoreShapeCode(String storeShapeCode) {
        this.storeShapeCode = storeShapeCode;
    }

    public long getSkuCount() {
        return skuCount;
    }

    public void setSkuCount(long skuCount) {
        this.skuCount = skuCount;
    }

    public float getSkuPrice() {
        return skuPrice;
    }

    public void setSkuPrice(float skuPrice) {
        this.skuPrice = skuPrice;
    }
}
