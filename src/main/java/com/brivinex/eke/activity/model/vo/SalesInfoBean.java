/*
 * Holds one customer brought in by a referral campaign: the customer's id, name, avatar, and when
 * they arrived.
 */
package com.brivinex.eke.activity.model.vo;

/**
 * 裂变活动带来的客户
 */
public class SalesInfoBean {
    private long customerId;
    private String name;
    private String avatar;
    /**
     * A long time value, which reads 0 when never set.
     */
    private long time; // 客户经由线索到来的时间

    public long getCustomerId() {
        return customerId;
    }

    public void setCustomerId(long customerId) {
        this.customerId = customerId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
