/*
 * Lists the customer's coupons taken from the "coupon_list" extra, with no network request. Each
 * row is the coupon name plus a line built from its formatted value and end date, and the rows go
 * to showRows.
 */
package com.brivinex.eke.activity.controller;

import com.brivinex.eke.activity.R;
import com.brivinex.eke.activity.common.utils.AppUtils;
import com.brivinex.eke.activity.model.vo.Coupon;
import com.brivinex.eke.activity.model.vo.CouponModel;
import com.qiakr.lib.manager.common.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 顾客持有的可用优惠券（coupon_list 由顾客详情传入）
 */
public class CustomerCouponListActivity extends BaseCustomerListActivity {

    @Override
    @SuppressWarnings("unchecked")
    protected void initData() {
        mTitleTextView.setText(R.string.customer_coupon);
        List<CouponModel> coupons = (List<CouponModel>) getIntent().getSerializableExtra("coupon_list");
        List<Map<String, String>> rows = new ArrayList<>();
        // A missing extra shows an empty list; models without a coupon are skipped rather than
        // shown as blank rows.
        if (coupons != null) {
            for (CouponModel model : coupons) {
                Coupon coupon = model.getCoupon();
                if (coupon != null) {
                    rows.add(row(coupon.getCouponName(), getString(R.string.customer_coupon_row_format,
                            AppUtils.formatPrice(coupon.getCouponValue()), TimeUtils.formatDate(coupon.getEndTime()))));
                }
            }
        }
        showRows(rows);
    }
}
