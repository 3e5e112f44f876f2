/*
 * Loads the salesperson's customers in one request and shows them through the list base class,
 * opening a customer detail page when a row is tapped. The response handler replaces customers,
 * and the rows given to showRows are built from that same list. A tapped row's position is
 * therefore used directly as an index into customers.
 */
package com.brivinex.eke.activity.controller;

import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.brivinex.eke.activity.R;
import com.brivinex.eke.activity.common.utils.AppUtils;
import com.brivinex.eke.activity.db.dao.CustomerBean;
import com.brivinex.eke.activity.http.CustomerHttpAction;
import com.qiakr.lib.manager.mq.EventStatusEnum;
import com.qiakr.lib.manager.mq.HttpResponseEventMessage;

import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的顾客：点一位进顾客详情
 */
public class MemberActivity extends BaseCustomerListActivity {
    private List<CustomerBean> customers = new ArrayList<>();

    @Override
    protected void initData() {
        mTitleTextView.setText(R.string.member_title);
        // The request puts allStore "0" in the filter JSON, sets status 1, and asks for index 0
        // with length 100.
        JSONObject filter = new JSONObject();
        filter.put("allStore", "0");
        Map<String, String> params = new HashMap<>();
        params.put("token", mApp.getToken());
        params.put("index", "0");
        params.put("length", "100");
        params.put("status", "1");
        params.put("filter", filter.toJSONString());
        sendHttpRequest(params, CustomerHttpAction.GET_CUSTOMER_LIST_BY_SALES);
    }

    @Override
    protected void onRowClick(int position) {
        Intent intent = new Intent(mContext, CustomerDetailActivity.class);
        // Relies on the row positions matching the order of the customers list.
        intent.putExtra("customer_id", customers.get(position).getId());
        startActivity(intent);
    }

    @Override
    @Subscribe
    public boolean onReceiveHttpResponseEvent(HttpResponseEventMessage event) {
        // The base class sees the event first, and anything it handles is reported as handled here
        // too.
        if (super.onReceiveHttpResponseEvent(event)) {
            return true;
        }
        if (CustomerHttpAction.GET_CUSTOMER_LIST_BY_SALES.equals(event.actionEnum)) {
            if (event.eventType == EventStatusEnum.SUCCESS.ordinal()) {
                // The body is a JSON object whose "list" array is parsed into CustomerBean, and
                // the result replaces the old list rather than being appended to it.
                customers = JSON.parseArray(JSON.parseObject((String) event.obj).getString("list"), CustomerBean.class);
                showRows(CustomerSearchActivity.customerRows(customers));
            } else {
                AppUtils.handleHttpError(mContext, event, R.string.tip_network_error);
            }
            // Both success and failure of this action count as handled; any other action returns
            // false.
            return true;
        }
        return false;
    }
}
