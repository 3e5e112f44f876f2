/*
 * Describes one shipped package: its tracking number, who shipped it, when it was shipped, an item
 * count and the items it holds.
 */
package com.brivinex.eke.activity.model.vo;

import java.io.Serializable;
import java.util.List;

/**
 * 发货包裹
 */
public class PackageInfoVo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String expressCode; // 发货单号
    private String operatorName; // 发货操作员
    /**
     * A long time value, which reads 0 when never set.
     */
    private long timeStamp; // 发货时间
    /**
     * Stored apart from orderItemList; nothing here keeps it equal to that list's size or to the
     * sum of its quantities.
     */
    private int shoppingCount;
    /**
     * Reuses OrderItemVo, so a package shows the same item fields as the order.
     */
    private List<OrderItemVo> orderItemList;

    public String getExpressCode() {
        return expressCode;
    }

    public void setExpressCode(String expressCode) {
        this.expressCode = expressCode;
    }

    public String getOperatorName() {
        return operatorName;
    }

    public void setOperatorName(String operatorName) {
        this.operatorName = operatorName;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public int getShoppingCount() {
        return shoppingCount;
    }

    public void setShoppingCount(int shoppingCount) {
        this.shoppingCount = shoppingCount;
    }

    public List<OrderItemVo> getOrderItemList() {
        return orderItemList;
    }

    public void setOrderItemList(List<OrderItemVo> orderItemList) {
        this.orderItemList = orderItemList;
    }
}
