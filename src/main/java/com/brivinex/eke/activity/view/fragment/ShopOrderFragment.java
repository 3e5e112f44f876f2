/*
 * Store-order tab: a PerformanceOrderFragment set up by passing 1 to the inherited page helper.
 */
package com.brivinex.eke.activity.view.fragment;

/**
 * 订单管理的“门店订单”页：本店全部订单
 */
public class ShopOrderFragment extends PerformanceOrderFragment {

    public static ShopOrderFragment newInstance() {
        return page(new ShopOrderFragment(), 1);
    }
}
