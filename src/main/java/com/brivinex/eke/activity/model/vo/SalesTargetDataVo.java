/*
 * Holds one staff member's share of a target: their id, name, a percentage, and a count and an
 * amount.
 */
package com.brivinex.eke.activity.model.vo;

/**
 * 员工的目标
 */
public class SalesTargetDataVo {
    private long saleId;
    private String name;
    /**
     * A whole-number percentage; for example, 25 means a quarter of the target, with no decimals
     * possible.
     */
    private int ratio; // 百分比
    private int total;
    /**
     * Stored apart from ratio; this class does not work it out from the ratio.
     */
    private double money;

    public long getSaleId() {
        return saleId;
    }

    public void setSaleId(long saleId) {
        this.saleId = saleId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getRatio() {
        return ratio;
    }

    public void setRatio(int ratio) {
        this.ratio = ratio;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public double getMoney() {
        return money;
    }

    public void setMoney(double money) {
        this.money = money;
    }
}
