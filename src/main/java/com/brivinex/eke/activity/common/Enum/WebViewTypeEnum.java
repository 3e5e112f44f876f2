/*
 * Tells a web page whether it shows an activity detail or a goods detail.
 */
package com.brivinex.eke.activity.common.Enum;

/**
 * 网页打开的内容：活动详情、商品详情
 */
public enum WebViewTypeEnum {
    ACTIVITY_DETAIL, GOODS_DETAIL
}
