/*
 * Wraps a single supplier id as a bean; it reads as 0 when unset because the field is a primitive
 * long.
 */
package com.brivinex.eke.activity.model.vo;

/**
 * 老板信息
 */
public class BossInfo {
    private long supplierId;

    public long getSupplierId() {
        return supplierId;
    }

    public void setSupplierId(long supplierId) {
        this.supplierId = supplierId;
    }
}
