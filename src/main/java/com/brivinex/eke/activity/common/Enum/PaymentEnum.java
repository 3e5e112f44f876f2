/*
 * Names the screens that can open the payment page; NONE means the origin is unknown.
 */
package com.brivinex.eke.activity.common.Enum;

/**
 * 收款页从哪里打开：确认订单、预存款、订单详情、核销优惠券，NONE 为未知
 */
public enum PaymentEnum {
    NONE, CONFIRM_ORDER, DEPOSIT_ORDER, ORDER_DETAIL, VERIFY_COUPON
}
