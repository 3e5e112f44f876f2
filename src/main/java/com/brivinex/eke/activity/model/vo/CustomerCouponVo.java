/*
 * Holds one coupon a customer has received: its numeric id plus the coupon code and bar code as
 * strings, kept Serializable so it can be stored or handed over whole.
 */
package com.brivinex.eke.activity.model.vo;

import java.io.Serializable;

/**
 * 客户领到的券
 */
public class CustomerCouponVo implements Serializable {
    /**
     * Fixed at 1 so serialized copies stay readable as long as the field set is unchanged.
     */
    private static final long serialVersionUID = 1L;

    private long id;
    private String couponCode; // 券码
    private String barCode; // 条码

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getCouponCode() {
        return couponCode;
    }

    public void setCouponCode(String couponCode) {
        this.couponCode = couponCode;
    }

    public String getBarCode() {
        return barCode;
    }

    public void setBarCode(String barCode) {
        this.barCode = barCode;
    }
}
