/*
 * Adds nothing to its parent and only gives external order items their own type.
 */
package com.brivinex.eke.activity.model.vo;

/**
 * 外部订单的商品，字段同 OrderItemVo
 */
public class ExtOrderItemVo extends OrderItemVo {
    private static final long serialVersionUID = 1L;
}
