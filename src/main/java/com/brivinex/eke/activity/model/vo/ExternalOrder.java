/*
 * Adds nothing to its parent and only gives external orders their own type.
 */
package com.brivinex.eke.activity.model.vo;

/**
 * 外部订单，字段同 CustomerOrder（payTime 为毫秒数的字符串）
 */
public class ExternalOrder extends CustomerOrder {
    private static final long serialVersionUID = 1L;
}
