/*
 * Pairs a product SKU with its stock record. Java serialization writes both fields, so the
 * ProductSku object held must itself be serializable.
 */
package com.brivinex.eke.activity.model.vo;

import java.io.Serializable;

/**
 * 商品sku及其库存
 */
public class StockSkuVo implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Either field may be null until set.
     */
    private ProductSku productSku;
    private StockSku stockSku;

    public ProductSku getProductSku() {
        return productSku;
    }

    public void setProductSku(ProductSku productSku) {
        this.productSku = productSku;
    }

    public StockSku getStockSku() {
        return stockSku;
    }

    public void setStockSku(StockSku stockSku) {
        this.stockSku = stockSku;
    }
}
