/*
 * Option row with public fields and no setters, filled once by the constructor. Three int fields
 * reference the icon and texts, and payType holds the method code.
 */
package com.brivinex.eke.activity.model.vo;

/**
 * 收款方式选项
 */
public class CouponPaymentTypeInfo {
    public int iconResId; // 图标
    public int titleResId; // 名称
    public int hintResId; // 说明
    public int payType; // 1:支付宝 2:微信 111:余额 99:现金

    public CouponPaymentTypeInfo(int iconResId, int titleResId, int hintResId, int payType) {
        this.iconResId = iconResId;
        this.titleResId = titleResId;
        this.hintResId = hintResId;
        this.payType = payType;
    }
}
