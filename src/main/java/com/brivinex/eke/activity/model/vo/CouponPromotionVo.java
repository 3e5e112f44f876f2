/*
 * Serializable pair of a Coupon and the customer's CustomerCouponVo record, carried together as
 * one object. Either may be null if it was never set.
 */
package com.brivinex.eke.activity.model.vo;

import java.io.Serializable;

/**
 * 待核销的优惠券
 */
public class CouponPromotionVo implements Serializable {
    private static final long serialVersionUID = 1L;

    private Coupon coupon;
    private CustomerCouponVo customerCoupon;

    public Coupon getCoupon() {
        return coupon;
    }

    public void setCoupon(Coupon coupon) {
        this.coupon = coupon;
    }

    public CustomerCouponVo getCustomerCoupon() {
        return customerCoupon;
    }

    public void setCustomerCoupon(CustomerCouponVo customerCoupon) {
        this.customerCoupon = customerCoupon;
    }
}
