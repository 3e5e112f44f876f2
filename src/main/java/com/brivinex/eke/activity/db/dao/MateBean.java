/*
 * Plain bean mapped to the MATE_BEAN table with no logic of its own. A caller builds it with the
 * eight-argument constructor or fills it through setters. Three Long ids tie a record to its
 * owner, the employee and a store, alongside a position number and an update time. It also carries
 * a Sales object and a store name. Every field is a boxed or object type, so any of them may be
 * null.
 */
package com.brivinex.eke.activity.db.dao;

import com.brivinex.eke.activity.model.vo.Sales;

/**
 * 同事
 * Entity mapped to table "MATE_BEAN".
 */
public class MateBean {

    private Long id;
    /**
     * ownId and employeeId are separate values, and nothing here relates one to the other, so each
     * must be set on its own.
     */
    private Long ownId;
    private Long employeeId;
    private Integer position;
    private Long storeId;
    private Long updateTime;
    /**
     * Held as a full Sales object rather than an id, so whatever stores or serializes this bean
     * must handle that object as well.
     */
    private Sales sales;
    private String storeName;

    public MateBean() {
    }

    public MateBean(Long id, Long ownId, Long employeeId, Integer position, Long storeId, Long updateTime, Sales sales, String storeName) {
        this.id = id;
        this.ownId = ownId;
        this.employeeId = employeeId;
        this.position = position;
        this.storeId = storeId;
        this.updateTime = updateTime;
        this.sales = sales;
        this.storeName = storeName;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getOwnId() {
        return ownId;
    }

    public void setOwnId(Long ownId) {
        this.ownId = ownId;
    }

    public Long getEmployeeId() {
        return employeeId;
    }

    public void setEmployeeId(Long employeeId) {
        this.employeeId = employeeId;
    }

    public Integer getPosition() {
        return position;
    }

    public void setPosition(Integer position) {
        this.position = position;
    }

    public Long getStoreId() {
        return storeId;
    }

    public void setStoreId(Long storeId) {
        this.storeId = storeId;
    }

    public Long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Long updateTime) {
        this.updateTime = updateTime;
    }

    public Sales getSales() {
        return sales;
    }

    public void setSales(Sales sales) {
        this.sales = sales;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

}
