/*
 * Describes one payment step of an order: the method code, whether it is the deposit or the
 * balance, the amount, and when it was paid, if it was.
 */
package com.brivinex.eke.activity.model.vo;

import java.io.Serializable;

/**
 * 订单支付明细
 */
public class CustomerOrderPayVo implements Serializable {
    private static final long serialVersionUID = 1L;

    private int payType;
    private int payPhase; // 1:预付款 2:尾款
    /**
     * A binary double, so summing several payments may show small rounding differences.
     */
    private double payment;
    /**
     * Boxed so that an unpaid step can be null; unboxing it into a long without a null check
     * throws NullPointerException.
     */
    private Long payTime; // 未付时为空

    public int getPayType() {
        return payType;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    public int getPayPhase() {
        return payPhase;
    }

    public void setPayPhase(int payPhase) {
        this.payPhase = payPhase;
    }

    public double getPayment() {
        return payment;
    }

    public void setPayment(double payment) {
        this.payment = payment;
    }

    public Long getPayTime() {
        return payTime;
    }

    public void setPayTime(Long payTime) {
        this.payTime = payTime;
    }
}
