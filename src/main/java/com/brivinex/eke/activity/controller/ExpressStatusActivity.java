/*
 * Shows the tracking of one package of an order. initIntent reads the order and package from the
 * "data" and "data_another" extras. initViews shows the order code, waybill number and pay way,
 * and binds traces to the list adapter. initData requests express info by order id and express
 * code. The reply sets the company name, replaces traces in place and notifies the adapter. Both
 * extras are used without null checks, so callers must pass them.
 */
package com.brivinex.eke.activity.controller;

import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.brivinex.eke.activity.R;
import com.brivinex.eke.activity.app.GuideAppLike;
import com.brivinex.eke.activity.common.utils.AppUtils;
import com.brivinex.eke.activity.http.OrderHttpAction;
import com.brivinex.eke.activity.model.vo.CustomerOrder;
import com.brivinex.eke.activity.model.vo.CustomerOrderPayVo;
import com.brivinex.eke.activity.model.vo.PackageInfoVo;
import com.common.adapter.CommonListAdapter;
import com.common.adapter.ItemViewHolder;
import com.qiakr.lib.manager.activity.BaseTitleHttpEventDispatchActivity;
import com.qiakr.lib.manager.common.utils.DateUtils;
import com.qiakr.lib.manager.mq.EventStatusEnum;
import com.qiakr.lib.manager.mq.HttpResponseEventMessage;

import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 包裹的物流信息：订单(data)、包裹(data_another)、支付明细(pay_type_info)及物流轨迹
 */
public class ExpressStatusActivity extends BaseTitleHttpEventDispatchActivity<GuideAppLike> {
    private CustomerOrder order;
    private PackageInfoVo packageInfo;
    private TextView companyText;
    /**
     * The adapter holds this same list, so it is cleared and refilled in place rather than
     * reassigned.
     */
    private final List<JSONObject> traces = new ArrayList<>();
    private CommonListAdapter<JSONObject> adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_express_status;
    }

    @Override
    protected void initIntent() {
        order = (CustomerOrder) getIntent().getSerializableExtra("data");
        packageInfo = (PackageInfoVo) getIntent().getSerializableExtra("data_another");
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void initViews() {
        mTitleTextView.setText(R.string.express_status);
        ((TextView) findViewById(R.id.order_code_text_view)).setText(getString(R.string.order_number, order.getCode()));
        ((TextView) findViewById(R.id.express_code_text_view)).setText("运单号：" + packageInfo.getExpressCode());
        ((TextView) findViewById(R.id.pay_way_text_view)).setText(AppUtils.getPayWayText(
                (List<CustomerOrderPayVo>) getIntent().getSerializableExtra("pay_type_info")));
        companyText = (TextView) findViewById(R.id.express_company_text_view);
        adapter = new CommonListAdapter<JSONObject>(this, R.layout.item_express_trace, traces) {
            @Override
            protected void bindItem(int position, ItemViewHolder holder, JSONObject item) {
                holder.setText(R.id.trace_context_text_view, item.getString("context"));
                // "time" is read as a long, 0 when absent, and formatted by
                // DateUtils.formatDateTime.
                holder.setText(R.id.trace_time_text_view, DateUtils.formatDateTime(item.getLongValue("time")));
            }
        };
        ((ListView) findViewById(R.id.trace_list_view)).setAdapter(adapter);
    }

    @Override
    protected void initData() {
        Map<String, String> params = new HashMap<>();
        params.put("token", mApp.getToken());
        params.put("orderId", String.valueOf(order.getId()));
        params.put("expressCode", packageInfo.getExpressCode());
        sendHttpRequest(params, OrderHttpAction.QUERY_EXPRESS_INFO);
    }

    @Override
    @Subscribe
    public boolean onReceiveHttpResponseEvent(HttpResponseEventMessage event) {
        // Returns false for events the superclass consumes and for any other action.
        if (super.onReceiveHttpResponseEvent(event) || !OrderHttpAction.QUERY_EXPRESS_INFO.equals(event.actionEnum)) {
            return false;
        }
        if (event.eventType == EventStatusEnum.SUCCESS.ordinal()) {
            JSONObject result = JSONObject.parseObject((String) event.obj);
            companyText.setText("物流公司：" + result.getString("expressCompany"));
            traces.clear();
            // "traces" in the reply is a JSON array string, parsed into one JSONObject per trace
            // step.
            traces.addAll(JSONArray.parseArray(result.getString("traces"), JSONObject.class));
            adapter.notifyDataSetChanged();
        } else {
            // On failure the old traces and company text stay as they were.
            AppUtils.handleHttpError(mContext, event);
        }
        return true;
    }
}
