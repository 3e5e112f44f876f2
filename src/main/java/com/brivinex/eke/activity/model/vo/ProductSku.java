/*
 * Holds one SKU of a product: its id, color, size, and two bar codes, one general and one for the
 * store. It is kept Serializable so it can be stored or handed over.
 */
package com.brivinex.eke.activity.model.vo;

import java.io.Serializable;

/**
 * 商品sku
 */
public class ProductSku implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * An int, unlike the long ids of most sibling types.
     */
    private int id;
    private String color;
    private String size;
    /**
     * Kept apart from the store's own code below, so lookups must say which of the two they match.
     */
    private String shapeCode; // 条码
    private String storeShapeCode; // 门店条码

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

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

    public String getShapeCode() {
        return shapeCode;
    }

    public void setShapeCode(String shapeCode) {
        this.shapeCode = shapeCode;
    }

    public String getStoreShapeCode() {
        return storeShapeCode;
    }

    public void setStoreShapeCode(String storeShapeCode) {
        this.storeShapeCode = storeShapeCode;
    }
}
