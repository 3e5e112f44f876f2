package com.brivinex.eke.activity.model.vo;

/**
 * 裂变活动带来的客户
 */
public class SalesInfoBean {
    private long customerId;

    public long getCustomerId() {
        return customerId;
    }

    public void setCustomerId(long customerId) {
        this.customerId = customerId;
    }
}
