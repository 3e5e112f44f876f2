/*
 * Lists coupons the salesperson can still give out, as BaseCustomerListActivity rows showing the
 * coupon name above its formatted value and remaining amount. In select mode (type extra 2),
 * tapping a row returns that SalesCouponVo; otherwise taps do nothing. Each successful response
 * replaces coupons, and rows are built from it in the same order, so the position in onRowClick
 * picks the right coupon.
 */
package com.brivinex.eke.activity.controller;

import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.brivinex.eke.activity.R;
import com.brivinex.eke.activity.common.utils.AppUtils;
import com.brivinex.eke.activity.http.OrderHttpAction;
import com.brivinex.eke.activity.model.vo.Coupon;
import com.brivinex.eke.activity.model.vo.SalesCouponVo;
import com.qiakr.lib.manager.mq.EventStatusEnum;
import com.qiakr.lib.manager.mq.HttpResponseEventMessage;

import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 导购手里还能送出的优惠券；type 2 为选券，点一张以 RESULT_OK 返回 data(SalesCouponVo)
 */
public class CouponListActivity extends BaseCustomerListActivity {
    private static final int TYPE_SELECT = 2;

    private List<SalesCouponVo> coupons = new ArrayList<>();

    @Override
    protected void initData() {
        // The title follows the mode; a missing type extra reads as 0, which is list mode.
        mTitleTextView.setText(isSelectMode() ? R.string.coupon_select_title : R.string.coupon_list_title);
        Map<String, String> params = new HashMap<>();
        params.put("token", mApp.getToken());
        params.put("index", "0");
        params.put("length", "100");
        // Only the first 100 coupons are requested.
        sendHttpRequest(params, OrderHttpAction.GET_COUPON_LIST);
    }

    private boolean isSelectMode() {
        return getIntent().getIntExtra("type", 0) == TYPE_SELECT;
    }

    @Override
    protected void onRowClick(int position) {
        if (isSelectMode()) {
            Intent data = new Intent();
            data.putExtra("data", coupons.get(position));
            setResult(RESULT_OK, data);
            finish();
        }
    }

    @Override
    @Subscribe
    public boolean onReceiveHttpResponseEvent(HttpResponseEventMessage event) {
        if (super.onReceiveHttpResponseEvent(event)) {
            return true;
        }
        if (OrderHttpAction.GET_COUPON_LIST.equals(event.actionEnum)) {
            if (event.eventType == EventStatusEnum.SUCCESS.ordinal()) {
                JSONObject result = JSON.parseObject((String) event.obj);
                coupons = JSON.parseArray(result.getString("couponList"), SalesCouponVo.class);
                List<Map<String, String>> rows = new ArrayList<>();
                for (SalesCouponVo vo : coupons) {
                    Coupon coupon = vo.getCoupon();
                    // A record without its Coupon still gets a row, with an empty name and value,
                    // so positions stay aligned with coupons.
                    rows.add(row(coupon == null ? "" : coupon.getCouponName(), getString(R.string.coupon_row_format,
                            coupon == null ? "" : AppUtils.formatPrice(coupon.getCouponValue()), vo.getAmount())));
                }
                showRows(rows);
            } else {
                AppUtils.handleHttpError(mContext, event, R.string.tip_network_error);
            }
            // The event is consumed on both outcomes, and on failure the previous rows stay on
            // screen.
            return true;
        }
        return false;
    }
}
