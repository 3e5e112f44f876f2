/*
 * Reuses PerformanceOrderFragment's order list unchanged, adding only a static factory method.
 */
package com.brivinex.eke.activity.controller.orders;

import com.brivinex.eke.activity.view.fragment.PerformanceOrderFragment;

/**
 * 订单列表页的“历史订单”：按宿主 intent 的 type、data(顾客 id)、position、title 列出订单
 */
public class HistoryOrderFragment extends PerformanceOrderFragment {

    public static HistoryOrderFragment newInstance() {
        return new HistoryOrderFragment();
    }
}
