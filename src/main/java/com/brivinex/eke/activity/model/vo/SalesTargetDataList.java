/*
 * Holds a target split across staff members: whether it counts people or money, the overall
 * figures, and each member's share.
 */
package com.brivinex.eke.activity.model.vo;

import java.util.List;

/**
 * 员工目标拆分
 */
public class SalesTargetDataList {
    /**
     * Decides which overall figure applies; for example, type 0 uses total as a head count, and
     * type 1 uses money.
     */
    private int type; // 0:人数 1:金额
    private int total;
    private double money;
    /**
     * Each entry carries its own ratio, total and money; nothing here checks that they add up to
     * the overall figures.
     */
    private List<SalesTargetDataVo> salesTargetDataVos;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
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

    public List<SalesTargetDataVo> getSalesTargetDataVos() {
        return salesTargetDataVos;
    }

    public void setSalesTargetDataVos(List<SalesTargetDataVo> salesTargetDataVos) {
        this.salesTargetDataVos = salesTargetDataVos;
    }
}
