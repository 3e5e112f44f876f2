/*
 * Fetches a customer's extra properties and shows each property name with its value as a row.
 * initData sends the token and the "customer_id" extra. onReceiveHttpResponseEvent reads
 * "extPropertyList" from the reply and hands the rows to showRows; a failure shows the network
 * error tip instead.
 */
package com.brivinex.eke.activity.controller;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.brivinex.eke.activity.R;
import com.brivinex.eke.activity.common.utils.AppUtils;
import com.brivinex.eke.activity.http.CustomerHttpAction;
import com.qiakr.lib.manager.mq.EventStatusEnum;
import com.qiakr.lib.manager.mq.HttpResponseEventMessage;

import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 顾客的扩展信息（商家自定义的属性和值）
 */
public class CustomerExtraActivity extends BaseCustomerListActivity {

    @Override
    protected void initData() {
        mTitleTextView.setText(R.string.customer_extra);
        Map<String, String> params = new HashMap<>();
        params.put("token", mApp.getToken());
        // A missing extra is sent as "0".
        params.put("customerId", String.valueOf(getIntent().getLongExtra("customer_id", 0)));
        sendHttpRequest(params, CustomerHttpAction.GET_CUSTOMER_EXTRA_PROPERTY);
    }

    @Override
    @Subscribe
    public boolean onReceiveHttpResponseEvent(HttpResponseEventMessage event) {
        // Events the superclass consumes are not examined here.
        if (super.onReceiveHttpResponseEvent(event)) {
            return true;
        }
        if (CustomerHttpAction.GET_CUSTOMER_EXTRA_PROPERTY.equals(event.actionEnum)) {
            if (event.eventType == EventStatusEnum.SUCCESS.ordinal()) {
                JSONArray list = JSON.parseObject((String) event.obj).getJSONArray("extPropertyList");
                List<Map<String, String>> rows = new ArrayList<>();
                // If the reply has no "extPropertyList", the list is null and the loop shows an
                // empty list instead of throwing.
                for (int i = 0; list != null && i < list.size(); i++) {
                    JSONObject property = list.getJSONObject(i);
                    rows.add(row(property.getString("propertyName"), property.getString("propertyValue")));
                }
                showRows(rows);
            } else {
                AppUtils.handleHttpError(mContext, event, R.string.tip_network_error);
            }
            return true;
        }
        // Returning false leaves actions other than GET_CUSTOMER_EXTRA_PROPERTY unhandled by this
        // screen.
        return false;
    }
}
