/*
 * Shows the result of a coupon verification payment for one order. initIntent reads the order id
 * from the "order_id_key" extra and finishes when it is missing. initData then requests the order
 * info with the token and that id. onReceiveHttpResponseEvent fills the six text views from the
 * reply. Both buttons finish the screen; the detail button first opens OrderDetailActivity for the
 * same order.
 */
package com.brivinex.eke.activity.controller;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.brivinex.eke.activity.R;
import com.brivinex.eke.activity.app.GuideAppLike;
import com.brivinex.eke.activity.common.utils.AppUtils;
import com.brivinex.eke.activity.http.OrderHttpAction;
import com.brivinex.eke.activity.model.vo.Coupon;
import com.brivinex.eke.activity.model.vo.CustomerOrder;
import com.brivinex.eke.activity.model.vo.OrderListVo;
import com.qiakr.lib.manager.activity.BaseTitleHttpEventDispatchActivity;
import com.qiakr.lib.manager.mq.EventStatusEnum;
import com.qiakr.lib.manager.mq.HttpResponseEventMessage;

import org.greenrobot.eventbus.Subscribe;

import java.util.HashMap;
import java.util.Map;

/**
 * 优惠券核销收款完成：显示核销订单的金额、用券和收款方式
 */
public class CouponPayShowActivity extends BaseTitleHttpEventDispatchActivity<GuideAppLike> {
    /**
     * Kept as text so it can be compared with the reply's order id; a reply for any other order is
     * ignored.
     */
    private String orderId;
    private TextView resultTextView;
    private TextView orderCodeTextView;
    private TextView orderTotalTextView;
    private TextView couponTextView;
    private TextView paymentTextView;
    private TextView payTypeTextView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_coupon_pay_show;
    }

    @Override
    protected void initIntent() {
        Bundle extras = getIntent().getExtras();
        // A missing bundle and a missing key both give null.
        orderId = extras == null ? null : extras.getString("order_id_key");
        if (orderId == null) {
            finish();
        }
    }

    @Override
    protected void initViews() {
        resultTextView = (TextView) findViewById(R.id.pay_result_text_view);
        orderCodeTextView = (TextView) findViewById(R.id.order_code_text_view);
        orderTotalTextView = (TextView) findViewById(R.id.order_total_text_view);
        couponTextView = (TextView) findViewById(R.id.coupon_value_text_view);
        paymentTextView = (TextView) findViewById(R.id.payment_text_view);
        payTypeTextView = (TextView) findViewById(R.id.pay_type_text_view);
        findViewById(R.id.order_detail_button).setOnClickListener(this);
        findViewById(R.id.finish_button).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        mTitleTextView.setText(R.string.verify_coupons);
        // initIntent may already have called finish() because the id was missing; this check stops
        // a request from going out with no id.
        if (orderId != null) {
            Map<String, String> params = new HashMap<>();
            params.put("token", mApp.getToken());
            params.put("orderId", orderId);
            sendHttpRequest(params, OrderHttpAction.GET_ORDER_INFO);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.order_detail_button) {
            Intent intent = new Intent(this, OrderDetailActivity.class);
            intent.putExtra("order_id_key", orderId);
            startActivity(intent);
            // Finishing here means pressing back on the detail page skips this result screen.
            finish();
        } else if (v.getId() == R.id.finish_button) {
            finish();
        } else {
            super.onClick(v);
        }
    }

    @Override
    @Subscribe
    public boolean onReceiveHttpResponseEvent(HttpResponseEventMessage event) {
        // The superclass gets the event first. This block runs only when the superclass does not
        // consume it and the action is GET_ORDER_INFO. The method returns true in every case.
        if (!super.onReceiveHttpResponseEvent(event) && OrderHttpAction.GET_ORDER_INFO.equals(event.actionEnum)) {
            if (event.eventType != EventStatusEnum.SUCCESS.ordinal()) {
                AppUtils.handleHttpError(mContext, event);
                return true;
            }
            OrderListVo orderVo = JSONObject.parseObject((String) event.obj).getObject("orderVo", OrderListVo.class);
            // The view is left untouched when the order is missing or belongs to another order.
            // For example, reply id 42 against orderId "41" is ignored. String.valueOf turns the
            // numeric id into text so it can match the string extra.
            if (orderVo == null || orderVo.getCustomerOrder() == null || !String.valueOf(orderVo.getCustomerOrder().getId()).equals(orderId)) {
                return true;
            }
            CustomerOrder order = orderVo.getCustomerOrder();
            // 状态 1 为待付款，其余为已收款
            resultTextView.setText(order.getStatus() != null && order.getStatus() == 1 ? R.string.coupon_pay_unpaid : R.string.coupon_pay_success);
            orderCodeTextView.setText(getString(R.string.coupon_pay_order_code, order.getCode()));
            orderTotalTextView.setText(getString(R.string.coupon_pay_total, AppUtils.formatPrice(order.getTotalPrice())));
            Coupon coupon = orderVo.getCoupon();
            // With no coupon, the name part is empty but the coupon value is still formatted and
            // shown.
            couponTextView.setText(getString(R.string.coupon_pay_coupon, coupon == null ? "" : coupon.getCouponName(),
                    AppUtils.formatPrice(order.getCouponValue())));
            paymentTextView.setText(getString(R.string.coupon_pay_payment, AppUtils.formatPrice(order.getPayment())));
            // A null pay type leaves the field blank instead of being passed to getPayTypeText.
            payTypeTextView.setText(order.getPayType() == null ? "" : AppUtils.getPayTypeText(order.getPayType()));
        }
        return true;
    }
}
