/*
 * Carries only the order id sent with an order push message.
 */
package com.brivinex.eke.activity.model.vo;

/**
 * 订单推送内容
 */
public class CustomerOrderActionVo {
    private long id; // 订单id

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }
}
