/*
 * A vertical list that bindOrder rebuilds from an order's payment records, one inflated row per
 * payment, and that hides itself when there are none. Each row shows the pay type text with a
 * phase label, the amount and the time produced by formatPayTime.
 */
package com.brivinex.eke.activity.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivinex.eke.activity.R;
import com.brivinex.eke.activity.common.utils.AppUtils;
import com.brivinex.eke.activity.model.vo.CustomerOrderPayVo;
import com.brivinex.eke.activity.model.vo.OrderListVo;
import com.qiakr.lib.manager.common.utils.DateUtils;

import java.util.List;

/**
 * 订单详情的支付明细：每笔支付一行，显示支付方式、阶段、金额和支付时间(未支付显示“未支付”)
 */
public class OrderDetailPayInfoList extends LinearLayout {

    public OrderDetailPayInfoList(Context context) {
        this(context, null);
    }

    public OrderDetailPayInfoList(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void bindOrder(OrderListVo orderVo) {
        // Rows are cleared first, so rebinding replaces the list instead of appending to it.
        removeAllViews();
        List<CustomerOrderPayVo> payList = orderVo == null ? null : orderVo.getCustomerOrderPayList();
        if (payList == null || payList.isEmpty()) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (CustomerOrderPayVo item : payList) {
            View row = inflater.inflate(R.layout.order_detail_pay_info_item, this, false);
            // A lone payment is labelled as full payment. With several payments, phase 1 is
            // labelled a prepayment and any other value a balance payment.
            String phase = payList.size() == 1 ? "全额支付" : item.getPayPhase() == 1 ? "预支付" : "支付尾款";
            ((TextView) row.findViewById(R.id.pay_info_type_text))
                    .setText(AppUtils.getPayTypeText(item.getPayType()) + "（" + phase + "）");
            ((TextView) row.findViewById(R.id.pay_info_amount_text))
                    .setText("¥" + AppUtils.formatPrice(item.getPayment()));
            ((TextView) row.findViewById(R.id.pay_info_time_text)).setText(formatPayTime(item.getPayTime()));
            addView(row);
        }
    }

    /**
     * Reads payTime through its string form. Null or empty means unpaid. A string that parses as a
     * long is formatted by DateUtils.formatDateTime, and anything else, such as "abc", is shown
     * unchanged.
     */
    private static String formatPayTime(Object payTime) {
        if (payTime == null || String.valueOf(payTime).isEmpty()) {
            return "未支付";
        }
        try {
            return DateUtils.formatDateTime(Long.parseLong(String.valueOf(payTime)));
        } catch (NumberFormatException e) {
            return String.valueOf(payTime);
        }
    }
}
