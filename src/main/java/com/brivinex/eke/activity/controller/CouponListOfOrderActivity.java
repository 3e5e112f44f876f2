/*
 * Offers the discounts an order can use and returns the chosen one. initData sends the shopping
 * list, payment, sales id and customer id taken from the intent. The response fills rows with a
 * leading "no coupon" text, then promotions, customer coupons and sales coupons, in that order.
 * The adapter labels each row by its runtime type and marks the row whose id equals selectedId. A
 * tap returns that row as data, with a data_type of 0, 1 or 2, or with no extras for the leading
 * row.
 */
package com.brivinex.eke.activity.controller;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.brivinex.eke.activity.R;
import com.brivinex.eke.activity.app.GuideAppLike;
import com.brivinex.eke.activity.common.utils.AppUtils;
import com.brivinex.eke.activity.http.OrderHttpAction;
import com.brivinex.eke.activity.model.vo.Coupon;
import com.brivinex.eke.activity.model.vo.CouponModel;
import com.brivinex.eke.activity.model.vo.DiscountPromotionVo;
import com.brivinex.eke.activity.model.vo.SalesCouponVo;
import com.common.adapter.CommonListAdapter;
import com.common.adapter.ItemViewHolder;
import com.qiakr.lib.manager.activity.BaseTitleHttpEventDispatchActivity;
import com.qiakr.lib.manager.mq.EventStatusEnum;
import com.qiakr.lib.manager.mq.HttpResponseEventMessage;

import org.greenrobot.eventbus.Subscribe;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 订单可用的优惠：优惠活动(data_type 0)、顾客的优惠券(1)、导购可派的券(2)，或不使用优惠(不带 data_type)
 */
public class CouponListOfOrderActivity extends BaseTitleHttpEventDispatchActivity<GuideAppLike> {
    /**
     * A mixed list of one String and three value types; all are Serializable, so any row can be
     * put into the result intent.
     */
    private final List<Serializable> rows = new ArrayList<>();
    private CommonListAdapter<Serializable> adapter;
    private long selectedId;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_coupon_list_of_order;
    }

    @Override
    protected void initViews() {
        mTitleTextView.setText(R.string.coupon);
        // 当前选中的活动或券
        selectedId = getIntent().getLongExtra("discountPromotionId", getIntent().getLongExtra("coupon_id", 0));
        ListView listView = (ListView) findViewById(R.id.coupon_list_view);
        adapter = new CommonListAdapter<Serializable>(this, R.layout.item_order_text, rows) {
            @Override
            protected void bindItem(int position, ItemViewHolder holder, Serializable item) {
                String text = getString(R.string.no_selected_coupon);
                // Stays -1 for the leading text row and for sales coupons, so with the default
                // selectedId of 0 neither is marked as selected.
                long id = -1;
                if (item instanceof DiscountPromotionVo) {
                    text = "活动：" + ((DiscountPromotionVo) item).getPromotionName();
                    id = ((DiscountPromotionVo) item).getId();
                } else if (item instanceof CouponModel) {
                    text = couponText(((CouponModel) item).getCoupon());
                    // A customer coupon is matched by its customer coupon id, not by the id of the
                    // coupon itself.
                    id = ((CouponModel) item).getCustomerCouponId();
                } else if (item instanceof SalesCouponVo) {
                    text = couponText(((SalesCouponVo) item).getCoupon()) + "（派券）";
                }
                holder.setText(R.id.item_text_view, id == selectedId ? text + "（已选）" : text);
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Serializable item = rows.get(position);
                Intent data = new Intent();
                // The leading row is a String and fails this check, so its result is RESULT_OK
                // with an intent that has no extras.
                if (item instanceof DiscountPromotionVo || item instanceof CouponModel || item instanceof SalesCouponVo) {
                    data.putExtra("data_type", item instanceof DiscountPromotionVo ? 0 : item instanceof CouponModel ? 1 : 2);
                    data.putExtra("data", item);
                }
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }

    private static String couponText(Coupon coupon) {
        return "优惠券：" + (coupon == null ? "" : coupon.getCouponName());
    }

    private <T extends Serializable> void addParsed(JSONObject result, String key, Class<T> clazz) {
        // A missing key gives a null list, which adds nothing.
        List<T> list = JSONArray.parseArray(result.getString(key), clazz);
        if (list != null) {
            rows.addAll(list);
        }
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        Map<String, String> params = new HashMap<>();
        params.put("token", mApp.getToken());
        params.put("shoppingListJson", intent.getStringExtra("shoppingListJson"));
        params.put("payment", intent.getStringExtra("payment"));
        params.put("salesId", String.valueOf(intent.getLongExtra("salesId", 0)));
        // Missing ids are sent as 0, while shoppingListJson and payment are passed on exactly as
        // the caller gave them.
        params.put("customerId", String.valueOf(intent.getLongExtra("customerId", 0)));
        sendHttpRequest(params, OrderHttpAction.GET_COUPON);
    }

    @Override
    @Subscribe
    public boolean onReceiveHttpResponseEvent(HttpResponseEventMessage event) {
        if (super.onReceiveHttpResponseEvent(event) || !OrderHttpAction.GET_COUPON.equals(event.actionEnum)) {
            return false;
        }
        if (event.eventType == EventStatusEnum.SUCCESS.ordinal()) {
            JSONObject result = JSONObject.parseObject((String) event.obj);
            rows.clear();
            // Always added first, so position 0 is the no-discount choice.
            rows.add(getString(R.string.no_selected_coupon));
            addParsed(result, "discountPromotionList", DiscountPromotionVo.class);
            addParsed(result, "couponList", CouponModel.class);
            addParsed(result, "salesCouponList", SalesCouponVo.class);
            adapter.notifyDataSetChanged();
        } else {
            AppUtils.handleHttpError(mContext, event);
        }
        // Both outcomes consume the event, and on failure rows keep their earlier contents.
        return true;
    }
}
