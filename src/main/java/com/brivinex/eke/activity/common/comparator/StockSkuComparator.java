/*
 * Orders stock SKUs by color, then by size, using plain string order.
 */
package com.brivinex.eke.activity.common.comparator;

import com.brivinex.eke.activity.model.vo.ProductSku;
import com.brivinex.eke.activity.model.vo.StockSkuVo;

import java.util.Comparator;

/**
 * 库存规格排序：先按颜色，同色再按尺码
 */
public class StockSkuComparator implements Comparator<StockSkuVo> {

    @Override
    public int compare(StockSkuVo a, StockSkuVo b) {
        ProductSku skuA = a.getProductSku();
        ProductSku skuB = b.getProductSku();
        int result = compare(skuA == null ? null : skuA.getColor(), skuB == null ? null : skuB.getColor());
        return result != 0 ? result : compare(skuA == null ? null : skuA.getSize(), skuB == null ? null : skuB.getSize());
    }

    /**
     * Null sorts after any value: (null, "M") gives 1 and ("M", null) gives -1. SKUs with no
     * color, no size or no ProductSku at all therefore go last, and two nulls compare equal.
     */
    private static int compare(String a, String b) {
        if (a == null || b == null) {
            return a == null ? (b == null ? 0 : 1) : -1;
        }
        return a.compareTo(b);
    }
}
