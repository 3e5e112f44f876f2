/*
 * Reuses OrderItemAdapter unchanged for external-order items, which works because ExtOrderItemVo
 * items fit the parent's List<? extends OrderItemVo>.
 */
package com.brivinex.eke.activity.adapter;

import android.app.Activity;

import com.brivinex.eke.activity.model.vo.ExtOrderItemVo;

import java.util.List;

/**
 * 外部订单的商品列表，行的样式与订单商品相同
 */
public class ExtOrderItemAdapter extends OrderItemAdapter {

    public ExtOrderItemAdapter(Activity activity, List<ExtOrderItemVo> items) {
        super(activity, items);
    }
}
