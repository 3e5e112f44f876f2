/*
 * Holds the stock of one SKU: its id, the owning stock id, a count and a price. It is
 * Serializable, so it can be nested in StockSkuVo.
 */
package com.brivinex.eke.activity.model.vo;

import java.io.Serializable;

/**
 * sku库存
 */
public class StockSku implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long skuId;
    private Long stockId;
    /**
     * Boxed Long here, unlike SpecificationSku's primitive long, so the count can be null and must
     * be checked before unboxing.
     */
    private Long skuCount;
    /**
     * Float price, which defaults to 0.
     */
    private float skuPrice;

    public Long getSkuId() {
        return skuId;
    }

    public void setSkuId(Long skuId) {
        this.skuId = skuId;
    }

    public Long getStockId() {
        return stockId;
    }

    public void setStockId(Long stockId) {
        this.stockId = stockId;
    }

    public Long getSkuCount() {
        return skuCount;
    }

    public void setSkuCount(Long skuCount) {
        this.skuCount = skuCount;
    }

    public float getSkuPrice() {
        return skuPrice;
    }

    public void setSkuPrice(float skuPrice) {
        this.skuPrice = skuPrice;
    }
}
