/*
 * Shows a customer's stored-value balance as the list header and one row per balance log, on top
 * of BaseCustomerListActivity. initData sends one balance-summary request with the token and the
 * customer id. The response handler formats the balance and each log's amount and creation time,
 * then passes the rows to showRows, which also switches to the empty hint when there are none.
 */
package com.brivinex.eke.activity.controller;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.brivinex.eke.activity.R;
import com.brivinex.eke.activity.common.utils.AppUtils;
import com.brivinex.eke.activity.http.OrderHttpAction;
import com.qiakr.lib.manager.common.utils.TimeUtils;
import com.qiakr.lib.manager.mq.EventStatusEnum;
import com.qiakr.lib.manager.mq.HttpResponseEventMessage;

import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 顾客的储值余额和储值记录；data 为顾客 id（推送传文字，顾客详情传 long）
 */
public class AccountBalanceActivity extends BaseCustomerListActivity {

    @Override
    protected void initData() {
        mTitleTextView.setText(R.string.customer_balance);
        // The id arrives either as text or as a long, and String.valueOf turns both into the same
        // request text.
        Object customerId = getIntent().getExtras() == null ? null : getIntent().getExtras().get("data");
        Map<String, String> params = new HashMap<>();
        params.put("token", mApp.getToken());
        params.put("customerId", String.valueOf(customerId));
        sendHttpRequest(params, OrderHttpAction.GET_CUSTOMER_BALANCE_SUM_INFO);
    }

    @Override
    @Subscribe
    public boolean onReceiveHttpResponseEvent(HttpResponseEventMessage event) {
        // The base dispatcher sees the event first; if it consumed the event, this screen does
        // nothing more with it.
        if (super.onReceiveHttpResponseEvent(event)) {
            return true;
        }
        if (OrderHttpAction.GET_CUSTOMER_BALANCE_SUM_INFO.equals(event.actionEnum)) {
            if (event.eventType == EventStatusEnum.SUCCESS.ordinal()) {
                JSONObject result = JSON.parseObject((String) event.obj);
                showHeader(getString(R.string.customer_balance_format, AppUtils.formatPrice(result.getDoubleValue("balance"))));
                JSONArray logs = result.getJSONArray("balanceLogList");
                List<Map<String, String>> rows = new ArrayList<>();
                // A missing balanceLogList leaves rows empty, so showRows shows the empty hint
                // instead of failing.
                for (int i = 0; logs != null && i < logs.size(); i++) {
                    JSONObject log = logs.getJSONObject(i);
                    rows.add(row(getString(R.string.customer_balance_log_format, AppUtils.formatPrice(log.getDoubleValue("amount"))),
                            TimeUtils.formatTime(log.getLongValue("gmtCreate"))));
                }
                showRows(rows);
            } else {
                AppUtils.handleHttpError(mContext, event, R.string.tip_network_error);
            }
            // The event is consumed on both success and failure; responses to any other action
            // return false.
            return true;
        }
        return false;
    }
}
