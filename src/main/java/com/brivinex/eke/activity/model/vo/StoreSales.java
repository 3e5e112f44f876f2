/*
 * Links a salesperson to a store and supplier and records their position there. It is a plain
 * holder with no checks.
 */
package com.brivinex.eke.activity.model.vo;

/**
 * 员工的职位信息
 */
public class StoreSales {
    private long id;
    private long salesId;
    /**
     * storeId is an int, while Store.id is a long, so values past the int range cannot be held
     * here.
     */
    private int storeId;
    private long supplierId;
    /**
     * SalesCentreFragment shows store manager for 5 and the sales title for any other value, 0
     * included.
     */
    private int position; // 职位

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getSalesId() {
        return salesId;
    }

    public void setSalesId(long salesId) {
        this.salesId = salesId;
    }

    public int getStoreId() {
        return storeId;
    }

    public void setStoreId(int storeId) {
        this.storeId = storeId;
    }

    public long getSupplierId() {
        return supplierId;
    }

    public void setSupplierId(long supplierId) {
        this.supplierId = supplierId;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
