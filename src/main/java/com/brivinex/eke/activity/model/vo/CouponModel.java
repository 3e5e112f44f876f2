/*
 * Pairs a Coupon with the long id of the customer's copy of it. customerCouponId, not the coupon,
 * tells two holdings of the same coupon apart.
 */
package com.brivinex.eke.activity.model.vo;

import java.io.Serializable;

/**
 * 客户持有的优惠券
 */
public class CouponModel implements Serializable {
    private static final long serialVersionUID = 1L;

    private Coupon coupon;
    private long customerCouponId; // 客户券id

    public Coupon getCoupon() {
        return coupon;
    }

    public void setCoupon(Coupon coupon) {
        this.coupon = coupon;
    }

    public long getCustomerCouponId() {
        return customerCouponId;
    }

    public void setCustomerCouponId(long customerCouponId) {
        this.customerCouponId = customerCouponId;
    }
}
