/*
 * Holds one customer row as a serializable object whose fields are all boxed and may be null, so
 * any column can be absent. CustomerBeanDao fills it from a cursor through the full constructor or
 * the setters, and reads it back through the getters when it binds an insert or an update. The
 * class does no checking or conversion of its own; turning customerVo into stored text and back is
 * done only by the DAO.
 */
package com.brivinex.eke.activity.db.dao;

import com.brivinex.eke.activity.model.vo.CustomerVo;

/**
 * 客户信息，customerVo 以 JSON 存放
 * Entity mapped to table "CUSTOMER_BEAN".
 */
public class CustomerBean implements java.io.Serializable {

    /**
     * Primary key for column _id. It stays null before the first insert, and afterwards the DAO
     * writes the SQLite row id back through setId.
     */
    private Long id;
    /**
     * Changing the fields of CustomerVo changes what fastjson writes for new rows and what it can
     * parse from rows already stored.
     */
    private CustomerVo customerVo;
    private Double balance;
    /**
     * Stored as 1 or 0 in an INTEGER column, while null stays null rather than becoming false.
     */
    private Boolean hasCard;
    private Long lastActiveTime;
    private String levelName;
    private Long point;
    private Integer subscribe;
    private String unit;
    private Integer vipLevel;

    public CustomerBean() {
    }

    /**
     * Argument order matches column indexes 0 to 9, which readEntity relies on when it builds a
     * bean straight from a cursor row.
     */
    public CustomerBean(Long id, CustomerVo customerVo, Double balance, Boolean hasCard, Long lastActiveTime, String levelName, Long point, Integer subscribe, String unit, Integer vipLevel) {
        this.id = id;
        this.customerVo = customerVo;
        this.balance = balance;
        this.hasCard = hasCard;
        this.lastActiveTime = lastActiveTime;
        this.levelName = levelName;
        this.point = point;
        this.subscribe = subscribe;
        this.unit = unit;
        this.vipLevel = vipLevel;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public CustomerVo getCustomerVo() {
        return customerVo;
    }

    public void setCustomerVo(CustomerVo customerVo) {
        this.customerVo = customerVo;
    }

    public Double getBalance() {
        return balance;
    }

    public void setBalance(Double balance) {
        this.balance = balance;
    }

    public Boolean getHasCard() {
        return hasCard;
    }

    public void setHasCard(Boolean hasCard) {
        this.hasCard = hasCard;
    }

    public Long getLastActiveTime() {
        return lastActiveTime;
    }

    public void setLastActiveTime(Long lastActiveTime) {
        this.lastActiveTime = lastActiveTime;
    }

    public String getLevelName() {
        return levelName;
    }

    public void setLevelName(String levelName) {
        this.levelName = levelName;
    }

    public Long getPoint() {
        return point;
    }

    public void setPoint(Long point) {
        this.point = point;
    }

    public Integer getSubscribe() {
        return subscribe;
    }

    public void setSubscribe(Integer subscribe) {
        this.subscribe = subscribe;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public Integer getVipLevel() {
        return vipLevel;
    }

    public void setVipLevel(Integer vipLevel) {
        this.vipLevel = vipLevel;
    }

}
