/*
 * Holds a customer's trade statistics: all-time order count and amount, the last payment time, and
 * the count and amount over three months. All fields are primitives, so a customer with no orders
 * reads as zeros, not nulls.
 */
package com.brivinex.eke.activity.model.vo;

/**
 * 客户交易统计
 */
public class CustomerPayInfo {
    private int orderCount;
    private double orderMoney;
    /**
     * A long time value; it stays 0 when the customer has never paid, so 0 has to be read as no
     * order, not as a real time.
     */
    private long lastOrderPaytime;
    /**
     * The three-month figures are stored apart from the totals and are not derived from them;
     * nothing in this class keeps them at or below the all-time values.
     */
    private int orderCountForThreeMonth;
    private double orderMoneyForThreeMonth;

    public int getOrderCount() {
        return orderCount;
    }

    public void setOrderCount(int orderCount) {
        this.orderCount = orderCount;
    }

    public double getOrderMoney() {
        return orderMoney;
    }

    public void setOrderMoney(double orderMoney) {
        this.orderMoney = orderMoney;
    }

    public long getLastOrderPaytime() {
        return lastOrderPaytime;
    }

    public void setLastOrderPaytime(long lastOrderPaytime) {
        this.lastOrderPaytime = lastOrderPaytime;
    }

    public int getOrderCountForThreeMonth() {
        return orderCountForThreeMonth;
    }

    public void setOrderCountForThreeMonth(int orderCountForThreeMonth) {
        this.orderCountForThreeMonth = orderCountForThreeMonth;
    }

    public double getOrderMoneyForThreeMonth() {
        return orderMoneyForThreeMonth;
    }

    public void setOrderMoneyForThreeMonth(double orderMoneyForThreeMonth) {
        this.orderMoneyForThreeMonth = orderMoneyForThreeMonth;
    }
}
