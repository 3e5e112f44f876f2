/*
 * Holds one indicator's progress: its name, unit, decimal places, type code and completed value.
 */
package com.brivinex.eke.activity.model.vo;

/**
 * 指标完成情况
 */
public class QuotaItemDailyVo {
    private String itemName;
    private String unit;
    /**
     * Tells how many decimals to show; for example, a scale of 2 means 12.5 is meant to be shown
     * as 12.50.
     */
    private int scale; // 小数位数
    private int type;
    /**
     * A double, so whole-number indicators also arrive as doubles and rely on the scale for
     * display.
     */
    private double complete; // 完成值

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public int getScale() {
        return scale;
    }

    public void setScale(int scale) {
        this.scale = scale;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public double getComplete() {
        return complete;
    }

    public void setComplete(double complete) {
        this.complete = complete;
    }
}
